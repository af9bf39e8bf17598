/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.pay.impl;

import com.fivegame.fgsdk.module.user.bean.RetRecord;

/**
 * The reply of an order lookup, on the UI thread; onCancel when there is no reply.
 */
public interface PayListener {
    void onPay(RetRecord record);

    void onCancel();
}
