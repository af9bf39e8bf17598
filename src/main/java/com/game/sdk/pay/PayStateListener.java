/*
 * Callback pair that receives a PayOrderInfo when a pay step succeeds or fails.
 */
package com.game.sdk.pay;

/**
 * 支付状态监听接口
 */
public interface PayStateListener {
    public void onPaySuccess(PayOrderInfo payOrderInfo);

    public void onPayFailure(PayOrderInfo payOrderInfo);
}
