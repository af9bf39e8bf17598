package com.game.sdk.cmsnet;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.task.CmsRequestTask;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CmsRequests {

    private static List buildAppParams() {
        List arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("appid", YTAppService.cmsGameId));
        return arrayList;
    }

    private static List buildSiteParams(String str, String str2) {
        List arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("huoshuid", str));
        arrayList.add(new BasicNameValuePair("siteid", str2));
        return arrayList;
    }

    public static void getCommonInfo(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/app/common_info", buildSiteParams(GetDataImpl.PHPSESSID, "")});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void getAdvData(Context context, InitResultCallback initResultCallback) {

        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(
                    YTAppService.threadPool,
                    new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/adv/data?positioncode=app_adtest", new ArrayList()});
        } else {
            Toast.makeText(context, "", 0).show();
        }
    }

    private static List buildGiftListParams(String str) {
        List arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("appid", YTAppService.cmsGameId));
        arrayList.add(new BasicNameValuePair("pagesize", "100"));
        arrayList.add(new BasicNameValuePair("pageindex", str));
        return arrayList;
    }

    public static void getReceivedGiftData(Context context, String str, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/appgift/received_data", buildGiftListParams(str)});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    private static List buildGiftPageParams(String str) {
        List arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("gameid", YTAppService.cmsGameId));
        arrayList.add(new BasicNameValuePair("pagesize", "10"));
        arrayList.add(new BasicNameValuePair("pageindex", str));
        return arrayList;
    }

    public static void getReceivedGiftList(Context context, String str, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/appgift/received_dataList", buildGiftPageParams(str)});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void getUnreadTidings(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/app/unreadtidings", buildAppParams()});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void receiveGift(Context context, String str, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("giftid", str));
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/appgift/receive", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void requestSdkAppId(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("sdkappid", YTAppService.sdkAppId));
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/app/sdkappid2gameid", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }
}
