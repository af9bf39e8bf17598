/*
 * Starts a payment for an order and turns the payment result into callbacks. pay() sends "alipay"
 * to payByAlipay and "weixin" to payByWeixin. Each of these asks PayApi for a route type and a
 * pay-way value, opens a web pay activity when that value is "h5", and otherwise uses the route
 * type to pick the Alipay SDK, PayPlugin's H5 pay or the ipaynow plugin. Alipay results come back
 * through PayResultHandler and ipaynow results through a ReceivePayResult callback. Both set
 * ChargeNewView.ischarge on success, notify the static ChargeNewActivity.paymentListener when it
 * is set, and remove the charge activities from ActivityTaskManager.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.TouTiaoUtil;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Util;
import com.game.sdk.view.ChargeNewView;
import com.game.sdk.view.LoginView;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Map;

/**
 * 支付相关操作类
 */
public class PayManager {
    /**
     * Message code that ties the worker thread's Alipay result to its case in PayResultHandler.
     */
    private static final int ALIPAY_RESULT_CODE = 1000;

    //微信h5支付
    private static void launchWxWeb(Activity activity, String orderId, double amount, String url) {
        if (null != activity) {
            Intent intent = new Intent(activity, PayWxWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", "weixin");
            intent.putExtra("orderType", "game");
            intent.putExtra("charge_money", amount);
            activity.startActivity(intent);

            // The pay page is started before the charge activity is removed from the task manager.
            ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
        }
    }

    //微信支付
    private static void payByWeixin(Activity activity, String payType, String orderId, double amount, String paylink) {
        //判断手机是否安装微信
        if (!Util.isWeixinAvilible(activity)) {
            // This check runs before the route lookup, so even the h5 route requires the app to be
            // installed.
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
            return;
        }
        // Route choice: a pay-way value of "h5" wins; otherwise type "8" goes to payWxH5 and "10"
        // to payByIpaynow, both with paylink as the token, and any other type does nothing.
        String type = PayApi.getDefaultPayType(payType);
        if ("h5".equals(PayApi.getPayWayValue(payType, type))) {//微信h5支付
            // In the h5 route the paylink is the page URL.
            launchWxWeb(activity, orderId, amount, paylink);
        } else {
            if ("8".equals(type)) {//微信h5支付
                payWxH5(activity, orderId, amount, paylink);
            } else if ("10".equals(type)) {//ipaynow支付
                payByIpaynow(activity, orderId, amount, paylink);
            }
        }
    }

    //支付宝客户端
    private static void payByAlipay(Activity activity, String payType, final String orderInfo
            , final String orderId, final double amount) {
        // No app-installed check is made here, unlike the weixin path.
        String type = PayApi.getDefaultPayType(payType);
        // In the h5 route, orderInfo is the page URL; in route "3" it is the order string handed
        // to payV2.
        if ("h5".equals(PayApi.getPayWayValue(payType, type))) {
            Intent intent = new Intent(activity, PayAlipayWebActivity.class);
            intent.putExtra("url", orderInfo);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", "alipay");
            intent.putExtra("orderType", "game");
            intent.putExtra("charge_money", amount);
            activity.startActivity(intent);
            ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
        } else {
            // Outside the h5 route only type "3" starts a payment; other types return silently.
            if ("3".equals(type)) {//支付宝支付
                // Created on the calling thread, so handleMessage runs on that thread's Looper;
                // pay must be called from a thread that has one, such as the main thread.
                final PayResultHandler handler = new PayResultHandler(activity, amount);

                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        // payV2 blocks until the Alipay flow ends, which is why it runs on the
                        // pool thread and posts its result map back.
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = ALIPAY_RESULT_CODE;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }


    /**
     * 按支付方式发起支付
     */
    public static void pay(Activity activity, String payType, String paylink, String orderId
            , String price) {

        // payType must be non-null and price must parse as a number, for example "6.00" gives 6.0;
        // any other pay type starts nothing, and paylink becomes orderInfo for Alipay but the
        // token or page URL for weixin.
        if (payType.equals("alipay")) {//支付宝支付
            payByAlipay(activity, payType, paylink, orderId, Double.parseDouble(price));
        } else if (payType.equals("weixin")) {//微信支付
            payByWeixin(activity, payType, orderId, Double.parseDouble(price), paylink);
        }
    }

    //威富通微信H5支付
    private static void payWxH5(Activity activity, String orderId, double amount, String tokenId) {
        // Wraps amount, token and order number in a RequestMsg with the PAY_WX_WAP trade type for
        // PayPlugin; this class handles no result for this route.
        RequestMsg msg = new RequestMsg();
        msg.setMoney(amount);
        msg.setTokenId(tokenId);
        msg.setOutTradeNo(orderId);//商品订单号
        msg.setTradeType(MainApplication.PAY_WX_WAP);
        PayPlugin.unifiedH5Pay(activity, msg);
    }

    /**
     * ipaynow支付
     */
    private static void payByIpaynow(final Activity activity, final String orderId, final double amount, String tokenId) {

        // The remark text is fixed; the order id and token are passed on to PayApi.payWithIpaynow.
        PayApi.payWithIpaynow(activity, orderId, tokenId, "这是备注信息", new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                // Both stay empty unless responseParams is non-null.
                String respCode = "";
                String respMsg = "";
                StringBuilder resultText = new StringBuilder();
                if (responseParams != null) {
                    respCode = responseParams.respCode;
                    String errorCode = responseParams.errorCode;
                    respMsg = responseParams.respMsg;
                    // Codes map to log text: "00" success, "02" cancel, "01" failure, "03"
                    // unknown; every code except "00" and "02" also shows respMsg in a toast.
                    if (respCode.equals("00")) {
                        resultText.append("交易状态:成功");
                    } else if (respCode.equals("02")) {
                        resultText.append("交易状态:取消");
                    } else if (respCode.equals("01")) {
                        resultText.append("交易状态:失败").append("\n").append("错误码:").append(errorCode)
                                .append("原因:" + respMsg);
                        Toast.makeText(activity.getApplicationContext(),
                                respMsg, Toast.LENGTH_SHORT).show();
                    } else if (respCode.equals("03")) {
                        resultText.append("交易状态:未知").append("\n").append("原因:" + respMsg);
                        Toast.makeText(activity.getApplicationContext(),
                                respMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        resultText.append("respCode=").append(respCode).append("\n")
                                .append("respMsg=").append(respMsg);
                        Toast.makeText(activity.getApplicationContext(),
                                respMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Only "00" counts as success: it refreshes user info, sets ischarge, reports the
                // amount and records the purchase under "weixin", the only path that reaches this
                // method.
                if ("00".equals(respCode)) {

                    LoginView.getsdkUserInfo(activity, null, null, "update");
                    //充值成功
                    ChargeNewView.ischarge = true;
                    PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                    callbackInfo.money = amount;
                    callbackInfo.msg = "支付成功";
                    if (ChargeNewActivity.paymentListener != null) {
                        ChargeNewActivity.paymentListener.paymentSuccess(callbackInfo);
                    }
                    TouTiaoUtil.reportPurchase("payOrder", "元宝", "weixin", true, String.valueOf(amount));
                } else {
                    ChargeNewView.ischarge = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    // The error code is the response code as an int, so a cancel "02" arrives at
                    // paymentError as code 2, and "01" as code 1.
                    errorMsg.code = Integer.valueOf(respCode);
                    errorMsg.msg = respMsg;
                    errorMsg.money = amount;
                    if (ChargeNewActivity.paymentListener != null) {
                        ChargeNewActivity.paymentListener.paymentError(errorMsg);
                    }
                }
                // Both charge activities are removed on every outcome, success or not.
                ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
                ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
                Logger.msg("result:" + resultText.toString());
            }
        });
    }


    /**
     * Per-payment handler that keeps the activity and amount so the result can be reported after
     * the Alipay call returns.
     */
    private static class PayResultHandler extends Handler {

        private Activity activity;
        private double amount;

        public PayResultHandler(Activity activity, double amount) {
            this.activity = activity;
            this.amount = amount;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null activity makes the handler ignore the message entirely.
            if (activity != null) {
                switch (msg.what) {
                    case ALIPAY_RESULT_CODE:
                        @SuppressWarnings("unchecked") Map<String, String> result = (Map<String, String>) msg.obj;
                        if (result != null) {
                            // resultStatus must be numeric; 9000 is the only status treated as
                            // success, and any other is passed through as the error code with memo
                            // as its message.
                            int code = Integer.parseInt(result.get("resultStatus"));
                            String msgTip = result.get("memo");
                            // User info is refreshed for any non-null result, before the success
                            // check, whereas the ipaynow path refreshes only on success.
                            LoginView.getsdkUserInfo(activity, null, null, "update");
                            if (code == 9000) {
                                // Here the purchase is reported before the success callback; the
                                // ipaynow path reports it after.
                                TouTiaoUtil.reportPurchase("payOrder", "元宝", "alipay", true, String.valueOf(amount));
                                //充值成功
                                ChargeNewView.ischarge = true;
                                PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                                callbackInfo.money = amount;
                                callbackInfo.msg = "支付成功";
                                if (ChargeNewActivity.paymentListener != null) {
                                    ChargeNewActivity.paymentListener.paymentSuccess(callbackInfo);
                                }
                            } else {
                                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                errorMsg.code = code;
                                errorMsg.msg = msgTip;
                                errorMsg.money = amount;
                                if (ChargeNewActivity.paymentListener != null) {
                                    ChargeNewActivity.paymentListener.paymentError(errorMsg);
                                }
                            }
                        } else {
                            // A null result map yields a fixed error code and a message telling
                            // the user to check backend data, with ischarge cleared.
                            ChargeNewView.ischarge = false;
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.code = 88888888;
                            errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
                            errorMsg.money = amount;
                            if (ChargeNewActivity.paymentListener != null) {
                                ChargeNewActivity.paymentListener.paymentError(errorMsg);
                            }
                        }
                        // As on the ipaynow path, both charge activities are removed whatever the
                        // result.
                        ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
                        ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
                        Logger.msg("result:" + result);
                        break;
                }
            }
        }
    }


}
