/*
 * Shared glue between the network replies, the UI and the payment result. The two reply handlers
 * parse a reply into a ResultCode and route it to onInitSuccess or onInitFail. showNetFailToast
 * turns a ResultCode into a toast. The two payment methods first set ChargeNewView.ischarge. They
 * then give a success or error object to ChargeNewActivity.paymentListener, if one is set.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.view.ChargeNewView;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * paymentError code of a payment that the SwiftPass result reports as not paid.
     */
    public static final int PAY_FAIL_CODE = 4000;

    /**
     * A reply of the encrypted channel, already decoded: code 1 is success, any other code a
     * failure with the reply, no reply (or one that is not JSON) a failure with null. The loading
     * dialog is closed first.
     */
    public static void netResponseCommHandler(Context context, String tag, int type, String result,
                                              boolean flag, InitResultListener listener) {
        // The dialog is closed before the listener check, so it closes even when no listener is
        // given.
        DialogUtil.dismissDialogOnly();
        ResultCode resultCode = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                // An empty or null reply skips parsing and leaves resultCode null.
                resultCode = new ResultCode();
                resultCode.parseCommJson(new JSONObject(result));
            } catch (JSONException e) {
                Log.e("catch", "err: " + tag, e);
                // A parse failure resets resultCode, so a half-filled object never reaches the
                // listener.
                resultCode = null;
            }
        }
        if (listener == null) {
            return;
        }
        // Example: a reply with code 0 goes to onInitFail with that ResultCode, while an
        // unparsable reply goes there with null.
        if (resultCode != null && resultCode.code == 1) {
            listener.onInitSuccess(resultCode);
        } else {
            listener.onInitFail(resultCode);
        }
    }

    /**
     * The same for a reply of the plain form channel.
     */
    public static void netResponseCommHandlerN(Context context, String tag, int type, String result,
                                               boolean flag, InitResultListener listener) {
        netResponseCommHandler(context, tag, type, result, flag, listener);
    }

    /**
     * Shows the reply's message, or the given text when the reply has none.
     */
    public static void showNetFailToast(Context context, String text, ResultCode resultCode) {
        // The server's message takes precedence; if neither text is present, no toast is shown.
        String msg = resultCode != null && !TextUtils.isEmpty(resultCode.msg) ? resultCode.msg : text;
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getUserUa(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            // If the WebView lookup fails, the JVM agent property is used; when it is absent,
            // String.valueOf gives the text "null".
            return String.valueOf(System.getProperty("http.agent"));
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * Looks up the package by name; NameNotFoundException means not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void onNewPayReqSuc(String msg, double amount, Activity activity) {
        // The flag is set before the listener runs, even when no listener is registered.
        ChargeNewView.ischarge = true;
        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
        callbackInfo.money = amount;
        callbackInfo.msg = msg;
        if (ChargeNewActivity.paymentListener != null) {
            ChargeNewActivity.paymentListener.paymentSuccess(callbackInfo);
        }
    }

    public static void onNewPayReqFail(String msg, double amount, Activity activity) {
        ChargeNewView.ischarge = false;
        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
        // Every failure reported here carries the same code; only msg and money differ.
        errorMsg.code = PAY_FAIL_CODE;
        errorMsg.msg = msg;
        errorMsg.money = amount;
        if (ChargeNewActivity.paymentListener != null) {
            ChargeNewActivity.paymentListener.paymentError(errorMsg);
        }
    }
}
