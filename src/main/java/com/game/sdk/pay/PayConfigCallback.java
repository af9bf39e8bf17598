package com.game.sdk.pay;

/**
 * The cashier's data loaded by PayApi.
 */
public interface PayConfigCallback {
    void onConfigLoaded(PayOrderInfo orderInfo);

    void onConfigFailed(String msg);
}
