/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.user.impl;

import com.fivegame.fgsdk.module.user.bean.RetRecord;

/**
 * The steps of a platform login; afterAuth gets the reply (null when there is none) on the UI
 * thread.
 */
public interface UserListener {
    void beforeAuth();

    void doAuth();

    void afterAuth(RetRecord record);
}
