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

import org.apache.a.h.l;

public class CmsRequests {

    private static List buildAppParams() {
        List arrayList = new ArrayList();
        arrayList.add(new l("appid", YTAppService.deviceId));
        return arrayList;
    }

    private static List buildSiteParams(String str, String str2) {
        List arrayList = new ArrayList();
        arrayList.add(new l("huoshuid", str));
        arrayList.add(new l("siteid", str2));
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
        arrayList.add(new l("appid", YTAppService.deviceId));
        arrayList.add(new l("pagesize", "100"));
        arrayList.add(new l("pageindex", str));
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
        arrayList.add(new l("gameid", YTAppService.deviceId));
        arrayList.add(new l("pagesize", "10"));
        arrayList.add(new l("pageindex", str));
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
            arrayList.add(new l("giftid", str));
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/rewrite/api/appgift/receive", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void requestSdkAppId(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new l("sdkappid", YTAppService.gameId));
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }
}
