package com.game.sdk.event;

import com.game.sdk.bean.GiftBean;

/**
 * A claimed gift, passed between the gift screens ("add", "getgiftAndAdd").
 */
public interface GiftCallback {
    void giftCallback(String callbackType, int resultCode, String msg, GiftBean bean);
}
