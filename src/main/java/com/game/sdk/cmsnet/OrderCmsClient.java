/*
 * Builds signed parameter strings and sends the captcha set-up, captcha check, order-status and
 * pay-record requests. Each builder creates a ParamJson and sets the request fields. It then lets
 * CommonParamFiller add the shared fields and sign them under an API name, and turns buildParams()
 * into a string. The captcha and order calls run a CommResponseTask on YTAppService.threadPool and
 * report through an InitResultListener. fetchPayRecord instead calls GetDataImpl directly and
 * returns the decoded body. getInstance keeps one shared instance and a static context.
 */
package com.game.sdk.cmsnet;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.task.CommResponseTask;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Encrypt;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCmsClient {

    /**
     * Both fields are static, and the constructor also writes appContext, so calling new directly
     * replaces the context held for every instance.
     */
    private static OrderCmsClient instance;
    private static Context appContext;

    public OrderCmsClient(Context context) {
        appContext = context;
    }

    public static OrderCmsClient getInstance(Context context) {
        if (instance == null) {
            instance = new OrderCmsClient(context);
        }
        // This only matters when appContext is still null, so the first context given is kept and
        // later ones are ignored.
        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    private String buildGeetestInitParams() {
        ParamJson paramJson = new ParamJson();
        CommonParamFiller.fillCommonParams(paramJson, "initGeetestCaptcha");
        return paramJson.buildParams().toString();
    }

    /**
     * result is a JSON string whose three captcha values are carried in the general productname,
     * attach and productdesc fields. If it is empty or malformed, only a stack trace is printed,
     * and the request still goes out with those fields unset.
     */
    private String buildGeetestVerifyParams(String result) {
        ParamJson paramJson = new ParamJson();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                paramJson.setProductname(json.optString("geetest_challenge"));
                paramJson.setAttach(json.optString("geetest_seccode"));
                paramJson.setProductdesc(json.optString("geetest_validate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Filling and signing come after the captcha fields, so the params key covers them.
        CommonParamFiller.fillCommonParams(paramJson, "verifyGeetestCaptcha");
        return paramJson.buildParams().toString();
    }

    //支付记录
    private String buildPayRecordParams(String userId, String status, String appId, int page, String userToken) {
        // fillCommonParams always replaces appId with YTAppService.sdkAppId. It also replaces
        // userId and userToken whenever YTAppService.userInfo is set, so those two arguments take
        // effect only when no user is logged in.
        ParamJson paramJson = new ParamJson();
        paramJson.setAppid(appId);
        paramJson.setPage(page + "");
        paramJson.setPaystatus(status);
        paramJson.setUser_token(userToken);
        paramJson.setUserid(userId);
        CommonParamFiller.fillCommonParams(paramJson, "payRecord");
        return paramJson.buildParams().toString();
    }

    public String fetchPayRecord(Context context, String  userId, String status, String appId, int page, String userToke){
        String params = buildPayRecordParams(userId,status,appId,page,userToke);
        // doRequest hands back the response stream directly, so the request runs on the calling
        // thread; call this method off the main thread.
        InputStream inputStream = GetDataImpl.getInstance(context).doRequest("https://sdk.gamesdk.example/sdk/payRecord.php", params, true, true);
        // A null stream yields an empty string rather than null.
        String readNetStream = "";
        if (inputStream != null) {
            readNetStream = Encrypt.readNetStream(inputStream, true, true);
        }
        return readNetStream;
    }


    /**
     * Public, unlike the other builders; the order id and order type travel in productname and
     * productdesc.
     */
    public String buildOrderQueryParams(String orderId, String orderType) {
        ParamJson paramJson = new ParamJson();
        paramJson.setProductname(orderId);
        paramJson.setProductdesc(orderType);
        CommonParamFiller.fillCommonParams(paramJson, "orderQueryStatus");
        return paramJson.buildParams().toString();
    }

    public void initGeetest(Context context, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            // The API name given to the task is the same one used to sign the parameters; the four
            // trailing booleans are passed straight to the task.
            new CommResponseTask(context, "initGeetestCaptcha", true, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/sdk/api/geetest/initCaptcha.php", buildGeetestInitParams(), true, true, true, true);
            return;
        }
        // When offline, onInitFail(null) runs at once on the caller's thread, before the dialog is
        // closed and the toast shown.
        initResultListener.onInitFail(null);
        DialogUtil.dismissDialogOnly();
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public void verifyGeetest(Context context, String result, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseTask(context, "verifyGeetestCaptcha", true, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/sdk/api/geetest/verifyCaptcha.php", buildGeetestVerifyParams(result), true, true, true, true);
            return;
        }
        initResultListener.onInitFail(null);
        DialogUtil.dismissDialogOnly();
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public void queryOrderStatus(Context context, String orderId, String orderType, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseTask(context, "orderQueryStatus", true, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/sdk/order/query_status.php", buildOrderQueryParams(orderId, orderType), true, true, true, true);
            return;
        }
        initResultListener.onInitFail(null);
        DialogUtil.dismissDialogOnly();
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }
}
