/*
 * Sends requests to the CMS service for common info, ads, gift lists, gift claiming, unread
 * messages and the SDK-app-id lookup. Each public method checks connectivity, then starts a new
 * CmsRequestTask on the shared YTAppService.threadPool, handing it the context, an endpoint and a
 * list of BasicNameValuePair parameters. Results go to the caller only through the
 * InitResultCallback given to that task. When there is no connection, no task is created and only
 * a short toast is shown. The private builders read YTAppService.cmsGameId when called, so that
 * static must be set before the gift and unread requests run.
 */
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

    /**
     * Holds a single appid pair taken from YTAppService.cmsGameId; only getUnreadTidings uses it.
     */
    private static List buildAppParams() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("appid", YTAppService.cmsGameId));
        return params;
    }

    /**
     * getCommonInfo passes GetDataImpl.PHPSESSID as huoshuid and an empty site id.
     */
    private static List buildSiteParams(String huoshuid, String siteId) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("huoshuid", huoshuid));
        params.add(new BasicNameValuePair("siteid", siteId));
        return params;
    }

    public static void getCommonInfo(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            // After the executor, the arguments are the context, the endpoint and the parameter
            // list, in that order; the task takes them as its inputs.
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/app/common_info", buildSiteParams(GetDataImpl.PHPSESSID, ""));
            return;
        }
        // On this offline path nothing is sent and initResultCallback is never called, so a caller
        // waiting on it gets no answer.
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public static void getAdvData(Context context, InitResultCallback initResultCallback) {

        if (NetworkImpl.isNetWorkConneted(context)) {
            // The position code is already in the query string, so the body parameter list is
            // empty.
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(
                    YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/adv/data?positioncode=app_adtest", new ArrayList());
        } else {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Page size is fixed at 100 here, against 10 in buildGiftPageParams; pageIndex is passed
     * through unchanged as a string.
     */
    private static List buildGiftListParams(String pageIndex) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("appid", YTAppService.cmsGameId));
        params.add(new BasicNameValuePair("pagesize", "100"));
        params.add(new BasicNameValuePair("pageindex", pageIndex));
        return params;
    }

    public static void getReceivedGiftData(Context context, String pageIndex, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/appgift/received_data", buildGiftListParams(pageIndex));
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the same cmsGameId as buildGiftListParams but under the key gameid, with a page size
     * of 10.
     */
    private static List buildGiftPageParams(String pageIndex) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("gameid", YTAppService.cmsGameId));
        params.add(new BasicNameValuePair("pagesize", "10"));
        params.add(new BasicNameValuePair("pageindex", pageIndex));
        return params;
    }

    public static void getReceivedGiftList(Context context, String pageIndex, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/appgift/received_dataList", buildGiftPageParams(pageIndex));
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public static void getUnreadTidings(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/app/unreadtidings", buildAppParams());
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the gift id is sent from here; no app id or user parameter is added.
     */
    public static void receiveGift(Context context, String giftId, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("giftid", giftId));
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/appgift/receive", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keyed by YTAppService.sdkAppId; this is the only request in this class that sends that
     * field.
     */
    public static void requestSdkAppId(Context context, InitResultCallback initResultCallback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("sdkappid", YTAppService.sdkAppId));
            new CmsRequestTask(context, initResultCallback).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/rewrite/api/app/sdkappid2gameid", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }
}
