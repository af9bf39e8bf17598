/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.tencent.X5;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fivegame.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game page's script reaches as window.android: login(json), pay(json), openUrl(url),
 * each handed to the game screen on the UI thread.
 */
public class JsInteration {
    private final FGMainActivity activity;

    public JsInteration(Context context) {
        activity = (FGMainActivity) context;
    }

    @JavascriptInterface
    public void login(final String json) {
        activity.runOnUiThread(() -> {
            try {
                activity.onGameLogin(new JSONObject(json));
            } catch (JSONException e) {
                Log.e("JsInteration", "login " + json, e);
            }
        });
    }

    @JavascriptInterface
    public void pay(final String json) {
        activity.runOnUiThread(() -> activity.pay(json));
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        activity.runOnUiThread(() -> activity.openWebUrl(url));
    }
}
