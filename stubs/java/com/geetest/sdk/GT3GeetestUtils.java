/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk.*), a sign-in service that is not
 * rebuilt. The custom flow: startCustomFlow shows a plain dialog whose button asks the app for
 * the api1 data (onButtonClick); getGeetest then shows the check, and passing it gives
 * onDialogResult with the api1 challenge and a validate value, md5(challenge + gt), that the
 * server checks.
 */
package com.geetest.sdk;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;
    private AlertDialog dialog;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        show("点击按钮进行验证", "点击验证", () -> config.getListener().onButtonClick());
    }

    /**
     * Shows the check for the api1 data that the app has set.
     */
    public void getGeetest() {
        final JSONObject api1 = config.getApi1Json();
        if (api1 == null || api1.optInt("success") != 1) {
            dismissGeetestDialog();
            config.getListener().onFailed(new GT3ErrorBean("_01", "api1 data missing"));
            return;
        }
        config.getListener().onApi1Result(api1.toString());
        show("请确认您不是机器人", "我不是机器人", () -> {
            String challenge = api1.optString("challenge");
            String validate = md5(challenge + api1.optString("gt"));
            JSONObject result = new JSONObject();
            try {
                result.put("geetest_challenge", challenge);
                result.put("geetest_validate", validate);
                result.put("geetest_seccode", validate + "|jordan");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            config.getListener().onDialogResult(result.toString());
        });
        config.getListener().onDialogReady("0");
    }

    public void dismissGeetestDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void changeDialogLayout() {
    }

    public void destory() {
        dismissGeetestDialog();
    }

    private void show(String message, String button, final Runnable onClick) {
        dismissGeetestDialog();
        dialog = new AlertDialog.Builder(context).setTitle("安全验证").setMessage(message)
                .setPositiveButton(button, (d, which) -> onClick.run())
                .setOnCancelListener(d -> config.getListener().onClosed(1))
                .create();
        dialog.setCanceledOnTouchOutside(config.isCanceledOnTouchOutside());
        dialog.show();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
