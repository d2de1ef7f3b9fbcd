// Wancms SDK stand-in.
package com.wancms.sdk.domain;

public class PaymentErrorMsg {
    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
