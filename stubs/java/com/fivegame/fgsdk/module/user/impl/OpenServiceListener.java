/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.user.impl;

import org.json.JSONObject;

/**
 * The reply of the open-service check (null when there is none), on the UI thread.
 */
public interface OpenServiceListener {
    void onResult(JSONObject json);
}
