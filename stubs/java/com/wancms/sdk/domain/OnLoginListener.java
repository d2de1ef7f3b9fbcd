// Wancms SDK stand-in.
package com.wancms.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callbackinfo);

    void loginError(LoginErrorMsg errorMsg);
}
