/*
 * Bridges JavaScript in a WebView to the native game SDK. Each @JavascriptInterface method is
 * called from page script, posts its work to the UI thread through the activity, and drives
 * YTSDKManager for init, login, payment or role upload. Init and login report back by evaluating
 * "javascript:<callback>(...)" in the same WebView. The reply is a single-quoted object with msg,
 * data and code, where code is '1' for success and '0' for failure. All four methods share the
 * sdkManager field: init stores the instance it creates with its callback, and the others fetch
 * one with the activity alone while it is still null.
 */
package com.game.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToJs {

    /**
     * Written only inside UI-thread runnables, by init or by the lazy fallbacks in the other
     * bridge methods.
     */
    private YTSDKManager sdkManager;
    public Activity mActivity;
    private WebView webView;

    /**
     * Every bridge method does nothing while the activity is null; the WebView is where callback
     * scripts are evaluated.
     */
    public AndroidToJs(Activity mActivity, WebView webView) {
        super();
        this.mActivity = mActivity;
        this.webView = webView;
    }


    /**
     * 初始化SDK（带回调接口）
     * @param callback 回调方法名
     */
    @JavascriptInterface
    public void initSDKOfAndriod(final String callback) {
        // JavaScript-interface calls arrive on a WebView background thread, so the work is posted
        // to the UI thread, where WebView.loadUrl and SDK dialogs must run.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TOJS", "准备调用初始化");
                    // The callback argument is the name of a page-side JS function. For example,
                    // "onInit" yields javascript:onInit( {'msg':'初始化成功','data':{},'code':'1'}).
                    // The session string passed on success is not forwarded to the page.
                    sdkManager = YTSDKManager.getInstance(mActivity, new InitCallback() {

                        @Override
                        public void onInitSuccess(final String session) {
                            //初始化回调
                            Log.i("初始化结果", "初始化成功");
                            webView.loadUrl("javascript:" + callback + "( {'msg':'初始化成功','data':{},'code':'1'})");
                        }

                        @Override
                        public void onInitFail(final String error) {
                            Log.i("初始化结果", " {'msg':'初始化失败','data':{},'code':'0'}");
                            webView.loadUrl("javascript:" + callback + "( {'msg':'初始化失败','data':{},'code':'0'})");

                        }
                    });

                }
            });
        }

    }


    /**
     * 登录
     *
     * @param callback 回调
     */
    @JavascriptInterface
    public void loginSDKOfAndriod(final String callback) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Falls back to the one-argument getInstance when the page calls login before
                    // init has gone through this bridge.
                    if (sdkManager == null) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }

                    sdkManager.showLogin(mActivity, true, new OnLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack logincallback) {
                            String result = "";
                            // A null callback object is reported as code '0'. For example, mem_id
                            // 42 and token t give data {'userId':'42','userToken': 't'} with code
                            // '1'.
                            if (logincallback != null) {
                                result = " {'msg':'登录成功','data':{'userId':'" + logincallback.mem_id + "','userToken': '" + logincallback.user_token + "'},'code':'1'}";
                            } else {
                                result = " {'msg':'登录失败','data':{},'code':'0'}";
                            }
                            Log.i("登录结果", result);
                            webView.loadUrl("javascript:" + callback + "(" + result + ")");

                        }

                        @Override
                        public void loginError(LoginErrorMsg loginfail) {

                            // Login errors only show a toast. The page callback is not invoked on
                            // this path, so script waiting on it gets no reply.
                            if (loginfail != null) {
                                Toast.makeText(mActivity, loginfail.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

            });
        }

    }

    /**
     * 支付
     *
     * @param payData 支付数据
     */
    @JavascriptInterface
    public void paySDKOfAndriod(final String payData) {

        Logger.msg("支付数据" + payData);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (sdkManager == null) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    Logger.msg(payData);

                    String serverInfo = "";
                    String amount = "";
                    String productType = "";
                    String productName = "";
                    String productDescribe = "";

                    String roleID = "";
                    String attachString = "";

                    // A null or empty payload skips showPay entirely, and nothing is reported back
                    // to the page.
                    if (!TextUtils.isEmpty(payData)) {

                        try {
                            // getString throws on a missing key. The fields after the first
                            // missing one keep their "" defaults, and showPay still runs with
                            // them. The description is read from the key "productDiscrible".
                            JSONObject jsonObject = new JSONObject(payData);
                            amount = jsonObject.getString("amount");
                            serverInfo = jsonObject.getString("serverInfo");
                            productName = jsonObject.getString("productName");
                            productDescribe = jsonObject.getString("productDiscrible");
                            roleID = jsonObject.getString("roleID");
                            attachString = jsonObject.getString("attachString");
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);

                        }

                        // productType is never read from the payload and is passed as "".
                        sdkManager.showPay(mActivity, roleID, amount, serverInfo, productName, productDescribe, productType, attachString,
                                new OnPaymentListener() {

                                    @Override
                                    public void paymentSuccess(PaymentCallbackInfo paymentInfo) {
                                        // Payment outcomes go only to toasts, not back to the
                                        // page.
                                        Toast.makeText(mActivity, "支付金额数：" + paymentInfo.money + " 消息提示：" + paymentInfo.msg, Toast.LENGTH_LONG)
                                                .show();
                                    }

                                    @Override
                                    public void paymentError(PaymentErrorMsg paymentInfo) {
                                        Toast.makeText(mActivity, "支付失败：" + "code:" + paymentInfo.code + "  ErrorMsg:" + paymentInfo.msg + "  预支付的金额："
                                                + paymentInfo.money, Toast.LENGTH_LONG).show();

                                    }
                                });
                    }


                }

            });
        }

    }

    /**
     * 上传游戏角色信息
     *
     * @param roleData 角色数据
     */
    @JavascriptInterface
    public void roleSDKOfAndriod(final String roleData) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (sdkManager == null) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }

                    Logger.msg(roleData);

                    String areaName = "";
                    String areaId = "";
                    String currentRole = "";
                    String userRoleID = "";
                    String userRoleRank = "";

                    // As with payment, an empty roleData skips the upload.
                    if (!TextUtils.isEmpty(roleData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(roleData);
                            // optString returns "" for absent keys, so a partial object like
                            // {"roleID":"7"} still uploads with the other fields empty. Only
                            // malformed JSON reaches the catch.
                            areaName = jsonObject.optString("areaName");
                            areaId = jsonObject.optString("areaID");
                            currentRole = jsonObject.optString("roleName");
                            userRoleID = jsonObject.optString("roleID");
                            userRoleRank = jsonObject.optString("roleRank");
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);

                        }

                        // Both callbacks are empty, so the page is never told whether the upload
                        // succeeded.
                        sdkManager.addUserRole(mActivity, areaName, areaId, currentRole, userRoleID, userRoleRank, new RolekCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                            }

                            @Override
                            public void onFailure(Object obj) {
                            }
                        });
                    }


                }

            });
        }

    }
}
