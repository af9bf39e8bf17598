package com.game.sdk.pay;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.task.CommResponseNewTask;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求优惠券操作类
 */
public class CouponRequester {


    /**
     * Only some arguments are sent, and their keys differ from the argument names: memId goes
     * under "v", appId under "a", p under "o" and v under "r". Only q keeps its own name.
     */
    public static void requestCoupon(String memId, String userToken, String appId, Context context,
                                     String r, String o, String q, String v, String p, InitResultListener listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("a", appId));
            params.add(new BasicNameValuePair("v", memId));
            params.add(new BasicNameValuePair("o", p));
            params.add(new BasicNameValuePair("q", q));
            params.add(new BasicNameValuePair("r", v));

            // Sends a list of name/value pairs through CommResponseNewTask, not the JSON string
            // used by the login requests.
            new CommResponseNewTask(context, "sdk", false, listener).executeOnExecutor(YTAppService.threadPool, context,
                    "https://api.platform.example/sdk/coupon/get_coupon_mem.php?noencrypt=1", params);
        } else {
            // When offline, only a toast is shown; the listener is not called.
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


}
