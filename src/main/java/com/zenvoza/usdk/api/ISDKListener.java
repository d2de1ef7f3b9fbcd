/*
 * Receives the login and payment outcomes that AbsSDKPlugin's notify methods forward.
 */
package com.zenvoza.usdk.api;

public interface ISDKListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
