/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had: the members this app
 * uses, talking to the platform server stand-in (stubs/server).
 */
package com.fivegame.fgsdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fivegame.bean.LoginBean;
import com.fivegame.fgsdk.module.e.eLogin;
import com.fivegame.fgsdk.module.e.ePay;
import com.fivegame.fgsdk.module.gamerole.LoadRoleListener;
import com.fivegame.fgsdk.module.http.HttpRequest;
import com.fivegame.fgsdk.module.pay.impl.PayListener;
import com.fivegame.fgsdk.module.user.bean.RetRecord;
import com.fivegame.fgsdk.module.user.impl.OpenServiceListener;
import com.fivegame.fgsdk.module.user.impl.UserListener;
import com.fivegame.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform API: requests signed with FG_APP_KEY to API_URL, each answered on the UI thread.
 * The config comes from the manifest's meta-data, read by FGApplication.
 */
public class FGSDKApi {
    private static final Map<String, String> config = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Activity activity;
    private static AlertDialog dialog;

    public static void setConfig(Map<String, String> values) {
        config.putAll(values);
    }

    public static String getConfig(String key) {
        return config.get(key);
    }

    /**
     * The game page template; its %s takes the api_token.
     */
    public static String getHostUrl() {
        return config.get("GAME_URL");
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void login(eLogin channel, LoginBean bean, UserListener listener) {
        listener.beforeAuth();
        listener.doAuth();
        JSONObject params = new JSONObject();
        put(params, "channel", channel.channel);
        put(params, "openid", bean.getOpenid());
        request("/api/user/login", params, reply -> listener.afterAuth(reply == null ? null : new RetRecord(reply)));
    }

    public static void checkOpenService(eLogin channel, OpenServiceListener listener) {
        JSONObject params = new JSONObject();
        put(params, "channel", channel.channel);
        request("/api/server/check", params, listener::onResult);
    }

    public static void loadGameUserInfo(String openId, String serverId, LoadRoleListener listener) {
        JSONObject params = new JSONObject();
        put(params, "openid", openId);
        if (serverId != null) {
            put(params, "server_id", serverId);
        }
        request("/api/role/info", params, reply -> {
            if (reply == null) {
                listener.loadFailed(null);
            } else {
                listener.loadSuccess(reply);
            }
        });
    }

    public static void getFGOrder(String orderNo, ePay channel, PayListener listener, String roleId, String serverId) {
        JSONObject params = new JSONObject();
        put(params, "order_no", orderNo);
        put(params, "channel", channel.channel);
        if (roleId != null) {
            put(params, "role_id", roleId);
        }
        if (serverId != null) {
            put(params, "server_id", serverId);
        }
        request("/api/pay/order", params, reply -> {
            if (reply == null) {
                listener.onCancel();
            } else {
                listener.onPay(new RetRecord(reply));
            }
        });
    }

    public static void showTwoButtonDialog(String msg, String leftText, String rightText,
                                           View.OnClickListener left, View.OnClickListener right) {
        dialogDismiss();
        dialog = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(leftText, null).setNegativeButton(rightText, null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(left);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(right);
    }

    public static void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private interface Reply {
        void onReply(JSONObject reply);
    }

    private static void request(String path, JSONObject params, Reply reply) {
        new Thread(() -> {
            JSONObject json = post(path, params);
            mainHandler.post(() -> reply.onReply(json));
        }).start();
    }

    /**
     * Signs and posts the params; the reply as JSON, or null when there is none.
     */
    private static JSONObject post(String path, JSONObject params) {
        put(params, "sdkappid", getConfig("SDK_APP_ID"));
        put(params, "sign", SignUtils.digest(SignUtils.joinParams(params) + "&key=" + getConfig("FG_APP_KEY")));
        String body = new HttpRequest().url(getConfig("API_URL") + path).params(params).execute();
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            Log.e("FGSDKApi", path, e);
            return null;
        }
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
