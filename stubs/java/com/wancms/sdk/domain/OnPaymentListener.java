// Wancms SDK stand-in.
package com.wancms.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo);

    void paymentError(PaymentErrorMsg errormsg);
}
