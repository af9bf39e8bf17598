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

    private static OrderCmsClient instance;
    private static Context appContext;

    public OrderCmsClient(Context context) {
        appContext = context;
    }

    public static OrderCmsClient getInstance(Context context) {
        if (instance == null) {
            instance = new OrderCmsClient(context);
        }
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

    private String buildGeetestVerifyParams(String str) {
        ParamJson paramJson = new ParamJson();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                paramJson.setProductname(jSONObject.optString("geetest_challenge"));
                paramJson.setAttach(jSONObject.optString("geetest_seccode"));
                paramJson.setProductdesc(jSONObject.optString("geetest_validate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CommonParamFiller.fillCommonParams(paramJson, "verifyGeetestCaptcha");
        return paramJson.buildParams().toString();
    }

    //支付记录
    private String buildPayRecordParams(String userId, String status, String appId, int page, String userToken) {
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
        InputStream inputStream = GetDataImpl.getInstance(context).doRequest("https://sdk.gamesdk.example/sdk/payRecord.php", params, true, true);
        String readNetStream = "";
        if (inputStream != null) {
            readNetStream = Encrypt.readNetStream(inputStream, true, true);
        }
        return readNetStream;
    }


    public String buildOrderQueryParams(String str, String str2) {
        ParamJson paramJson = new ParamJson();
        paramJson.setProductname(str);
        paramJson.setProductdesc(str2);
        CommonParamFiller.fillCommonParams(paramJson, "orderQueryStatus");
        return paramJson.buildParams().toString();
    }

    public void initGeetest(Context context, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseTask(context, "initGeetestCaptcha", true, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/sdk/api/geetest/initCaptcha.php", buildGeetestInitParams().toString(), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true)});
            return;
        }
        initResultListener.onInitFail(null);
        DialogUtil.dismissDialogOnly();
        Toast.makeText(context, "", 0).show();
    }

    public void verifyGeetest(Context context, String str, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseTask(context, "verifyGeetestCaptcha", true, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/sdk/api/geetest/verifyCaptcha.php", buildGeetestVerifyParams(str).toString(), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true)});
            return;
        }
        initResultListener.onInitFail(null);
        DialogUtil.dismissDialogOnly();
        Toast.makeText(context, "", 0).show();
    }

    public void queryOrderStatus(Context context, String str, String str2, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseTask(context, "orderQueryStatus", true, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/sdk/order/query_status.php", buildOrderQueryParams(str, str2).toString(), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(true)});
            return;
        }
        initResultListener.onInitFail(null);
        DialogUtil.dismissDialogOnly();
        Toast.makeText(context, "", 0).show();
    }
}
