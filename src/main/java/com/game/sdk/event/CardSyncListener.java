package com.game.sdk.event;

import com.game.sdk.bean.CardBean;

/**
 * A coupon picked ("pay" or "recharge") in a coupon list.
 */
public interface CardSyncListener {
    void syncCard(String payType, CardBean card);
}
