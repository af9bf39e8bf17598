/*
 * Runs a Geetest GT3 captcha through one shared instance and connects it to the game server.
 * customVerity builds a fresh config whose listener reports dialog events to a GeeVerifyCallback,
 * then starts the custom flow. When the user presses the captcha button, requestApi1 asks the
 * server through OrderCmsClient for api1 data, stores it in that config and calls getGeetest to
 * show the challenge. api2 separately sends caller data to the server for verification and
 * forwards the outcome. geeDestory releases the GT3 object and clears the shared instance so the
 * next getInstance builds a new one.
 */
package com.game.sdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.cmsnet.OrderCmsClient;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.GeeVerifyCallback;
import com.game.sdk.init.InitResultListener;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;

import org.json.JSONException;
import org.json.JSONObject;

public class GeeCodeUtils {
    private Context context;
    private GT3GeetestUtils geetestUtils;
    private GT3ConfigBean config;
    public final static String TAG = "GeeCodeUtils";
    /**
     * The instance keeps the Context it was first created with until geeDestory clears it.
     */
    private static GeeCodeUtils instance;

    private GeeCodeUtils(Context context) {
        this.context = context;
        initGeetest();
    }

    private void initGeetest() {
        // The GT3GeetestUtils object is tied to the construction context and is reused for every
        // later verification.
        geetestUtils = new GT3GeetestUtils(context);

    }

    //请求api1  接口
    private void requestApi1(final GeeVerifyCallback callback) {
        //向游戏服务器请求数据
        OrderCmsClient.getInstance(context).initGeetest(context, new InitResultListener() {
            @Override
            public void onInitFail(ResultCode result) {
                if (result != null) {
                    Logger.msg("GeeCodeUtilsRequestAPI1-->onPostExecute: " + result.data);
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "验证码初始化失败", Toast.LENGTH_SHORT).show();
                }
                // The check cannot start without api1: its dialog closes and the caller is told.
                geetestUtils.dismissGeetestDialog();
                if (callback != null) {
                    callback.onVerifyFail("验证码初始化失败");
                }
            }

            @Override
            public void onInitSuccess(ResultCode result) {
                // On success, the result is read without a null check.
                Logger.msg("GeeCodeUtilsRequestAPI1-->onPostExecute: " + result.data);
                try {
                    // Data that is not a JSON object fails like a failed request.
                    config.setApi1Json(new JSONObject(result.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onInitFail(result);
                    return;
                }
                geetestUtils.getGeetest();

            }
        });
    }

    /**
     * Once an instance exists, the context passed in later calls is ignored.
     */
    public static GeeCodeUtils getInstance(Context context){
        if(instance == null){
            instance = new GeeCodeUtils(context);

        }
        return instance;

    }

    /**
     * 请求api2接口,结果回调给listener
     * @param data   要发送的参数
     */
    public void api2(String data, InitResultListener listener){
        // The listener passed in sees the server's result only, never the dialog's.
        OrderCmsClient.getInstance(context).verifyGeetest(context, data, new InitResultListener() {
            @Override
            public void onInitFail(ResultCode result) {
                //游戏服务器接口业务错误
                if(listener!=null){
                    listener.onInitFail(result);
                }
            }

            @Override
            public void onInitSuccess(ResultCode result) {
                //调用验证成功接口
                if (result.code==1){
                    if(listener!=null){
                        listener.onInitSuccess(result);
                    }
                }else {
                    if(listener!=null){
                        //返回极验验证失败信息
                        listener.onInitFail(result);
                    }
                }

            }
        });
    }


    /**
     * 初始化极验验证对象并开始自定义流程
     */
    public void customVerity(GeeVerifyCallback callback) {
        // Each call replaces the shared config, and requestApi1 later writes api1 data into this
        // newest config.
        config = new GT3ConfigBean();
        config.setPattern(1);

        //自定义弹窗区域外是否可以点击关闭
        config.setCanceledOnTouchOutside(false);

        //配置自定义语言
        config.setLang(null);

        // 设置加载webview超时时间，单位毫秒
        config.setTimeout(10000);

        //设置webview请求超时，单位毫秒
        config.setWebviewTimeout(10000);

        //设置通信监听器
        config.setListener(new GT3Listener() {

            /**
             * 验证码加载完成
             */
            @Override
            public void onDialogReady(String duration) {
                if(callback!=null){
                    callback.onDialogReady(duration);
                }
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->" + duration);

            }

            /**
             * 验证结果
             */
            @Override
            public void onDialogResult(String result) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                // The dialog is dismissed before success is reported to the callback.
                if(geetestUtils!=null){
                    geetestUtils.dismissGeetestDialog();
                }
                //返回成功信息
                if(callback!=null){
                    callback.onVerifySuccess(result);
                }

            }

            @Override
            public void onApi1Result(String result) {
                Log.e(TAG, "GT3BaseListener-->onApi1Result-->" + result);

            }

            @Override
            public void onStatistics(String result) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->" + result);

            }

            @Override
            public void onClosed(int i) {
                // Closing the dialog counts as a cancellation, and its int argument is only
                // logged.
                if(callback!=null){
                    callback.onVerifyFail("取消验证");
                }
                Log.e(TAG, "GT3BaseListener-->onClosed-->" + i);

            }

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->" + result);
            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                // gt3ErrorBean is used only in the log line; the callback gets a fixed message.
                if(callback!=null){
                    callback.onVerifyFail("验证失败");
                }
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
            }

            // The button press is what starts the api1 request, so no server call happens until
            // the user acts.
            @Override
            public void onButtonClick() {
                //调用api1
                requestApi1(callback);

            }

            @Override
            public void onApi2Result(String s) {
                Log.e(TAG, "GT3BaseListener-->onApi2Result-->" + s);

            }
        });

        // The config must be passed to init before startCustomFlow, because the flow reads its
        // listener and timeouts.
        geetestUtils.init(config);
        //自定义流程开始验证
        geetestUtils.startCustomFlow();

    }



    public void geeDestory(){
        // After this, the next getInstance call creates a new object with a new GT3GeetestUtils.
        geetestUtils.destory();
        instance = null;
    }

    //切换验证码弹窗布局
    public void geechangeLayout(){
        // This acts on the shared GT3 object, so it must not be called after geeDestory.
        geetestUtils.changeDialogLayout();
    }
}
