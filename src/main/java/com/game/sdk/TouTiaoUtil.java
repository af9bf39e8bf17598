/*
 * Thin static wrapper around the TeaAgent and EventUtils analytics library. initTeaAgent
 * configures it with app name, channel and numeric app id. Every other method forwards only when
 * the static initialized flag is true, so calls made before initialization are silently dropped.
 */
package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class TouTiaoUtil {

    /**
     * Set to true at the start of initTeaAgent, before TeaAgent.init runs; nothing here resets it.
     */
    public static boolean initialized = false;

    public static void setUserUniqueId(String userUniqueID) {
        if (initialized) {
            TeaAgent.setUserUniqueID(userUniqueID);
        }
    }

    public static void reportRegister(String type, boolean success) {
        if (initialized) {
            EventUtils.setRegister(type, success);
        }
    }

    public static void reportLogin(String type, boolean success) {
        if (initialized) {
            EventUtils.setLogin(type, success);
        }
    }


    public static void reportPurchase(String orderId, String productName, String productType, boolean success, String money) {
        if (initialized) {
            int realMoney = 0;
            // Double.parseDouble throws NumberFormatException on non-numeric text, and it is not
            // caught here.
            if (!TextUtils.isEmpty(money)) {
                // The cast truncates toward zero. "12.8" reports 12, while "0.99" becomes 0 and is
                // filtered out below.
                realMoney = (int) Double.parseDouble(money);
            }
            if (realMoney >= 1) {//金额不足1时不上报
                // Each purchase is reported as a quantity of 1 in "RMB", with null as the third
                // argument.
                EventUtils.setPurchase(orderId, productName, null, 1, productType, "RMB", success, realMoney);
            }
        }
    }

    public static void setUpdateLevel(int level) {
        if (initialized) {
            EventUtils.setUpdateLevel(level);
        }
    }

    public static void TeaAgentOnResume(Context activity) {
        if (initialized) {
            TeaAgent.onResume(activity);
        }
    }

    public static void TeaAgentOnPause(Context activity) {
        if (initialized) {
            TeaAgent.onPause(activity);
        }
    }

    public static void initTeaAgent(Context context, String appName, String channel, int appId) {
        try {
            initialized = true;
            TeaAgent.init(TeaConfigBuilder.create(context)
                    .setAppName(appName)
                    .setChannel(channel)
                    .setAid(appId)
                    .createTeaConfig());

            // Debug output of the analytics library is switched off right after init.
            TeaAgent.setDebug(false);
        } catch (Exception e) {
        	Log.e("catch", "err: ", e);

        }
    }
}
