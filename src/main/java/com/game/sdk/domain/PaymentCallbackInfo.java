/*
 * A successful payment's amount and message, given to paymentSuccess.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
