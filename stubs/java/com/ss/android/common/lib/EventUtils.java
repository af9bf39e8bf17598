/*
 * Stand-in for the ad tracker's SDK (com.ss.android.common.*), an ad and analytics service that
 * is not rebuilt: it logs each event.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void setRegister(String type, boolean success) {
        Log.i(TAG, "register " + type + " " + success);
    }

    public static void setLogin(String type, boolean success) {
        Log.i(TAG, "login " + type + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int number,
                                   String payChannel, String currency, boolean success, int amount) {
        Log.i(TAG, "purchase " + contentType + " " + contentName + " " + amount + " " + success);
    }

    public static void setUpdateLevel(int level) {
        Log.i(TAG, "level " + level);
    }
}
