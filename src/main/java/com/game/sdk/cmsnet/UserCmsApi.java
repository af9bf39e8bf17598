package com.game.sdk.cmsnet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.task.CommResponseNewTask;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.RomUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserCmsApi {

    public static void getUserInfo(Context context, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/getUserInfo", new ArrayList()});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void addClientLog(Context context, String str, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            if (YTSDKManager.preferencesUtil == null) {
                YTSDKManager.preferencesUtil = new PreferencesUtil(context);
            }
            String stringValue = YTSDKManager.preferencesUtil.getStringValue("addlog_memid", "");
            YTSDKManager.preferencesUtil.setStringValueAndCommit("addlog_memid", "");
            String str2 = "";
            if (!TextUtils.isEmpty(str)) {
                str2 = Base64.encodeToString(str.getBytes(), 0);
            }
            arrayList.add(new BasicNameValuePair("app_id", YTAppService.sdkAppId));
            arrayList.add(new BasicNameValuePair("", stringValue));
            arrayList.add(new BasicNameValuePair("from", "1"));
            arrayList.add(new BasicNameValuePair("msg", str2));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/sdk/addclientlog.php?noencrypt=1", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }


    public static void sendSmsCode(Context context, String str, String str2, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("mobile", str));
            arrayList.add(new BasicNameValuePair("smstemp", str2));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/sendSmsCode", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void resetPwdByMobile(Context context, String str, String str2, String str3, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("mobile", str));
            arrayList.add(new BasicNameValuePair("", str2));
            arrayList.add(new BasicNameValuePair("", str2));
            arrayList.add(new BasicNameValuePair("code", str3));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/resetPwdByMobile", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }


    public static void verifyIdentity(Context context, String str, String str2, String str3, String str4, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("", str));
            arrayList.add(new BasicNameValuePair("", str2));
            arrayList.add(new BasicNameValuePair("", str3));
            arrayList.add(new BasicNameValuePair("", str4));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example//sdk/user/identity.php?noencrypt=1", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }


    public static void heartbeat(Context context, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String str = "";
            String str2 = "";
            String str3 = "";
            String str4 = str3;
            if (YTAppService.deviceInfo == null) {
                RomUtils.initDeviceMsg(context);
            }
            if (YTAppService.deviceInfo != null) {
                str2 = YTAppService.deviceInfo.imeil;
                str = YTAppService.deviceInfo.deviceinfo;
                str4 = YTAppService.deviceInfo.userua;
                str3 = YTAppService.deviceInfo.myUUID;
            }
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("", YTAppService.sdkAppId));
            arrayList.add(new BasicNameValuePair("", str2));
            arrayList.add(new BasicNameValuePair("", YTAppService.agentGame));
            arrayList.add(new BasicNameValuePair("", "1"));
            arrayList.add(new BasicNameValuePair("", str));
            arrayList.add(new BasicNameValuePair("", str4));
            arrayList.add(new BasicNameValuePair("", DataSafeUtil.code+""));
            arrayList.add(new BasicNameValuePair("", YTAppService.clientId+""));
            arrayList.add(new BasicNameValuePair("", ""));
            arrayList.add(new BasicNameValuePair("", YTAppService.gameVersionName));
            arrayList.add(new BasicNameValuePair("", YTAppService.sdkVersionName));
            arrayList.add(new BasicNameValuePair("", ""));
            arrayList.add(new BasicNameValuePair("", str3));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/sdk/heartbeat.php", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void updateAvatar(Context context, String str, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/updateAvatar", new ArrayList(), str});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void updatePwd(Context context, String str, String str2, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("", str));
            arrayList.add(new BasicNameValuePair("", str2));
            arrayList.add(new BasicNameValuePair("", str2));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/updatePwd", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void checkImageCode(Context context, String str, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("code", str));
            new CommResponseNewTask(context, "checkImageCode", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/checkVerify", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }

    public static void bindMobile(Context context, String str, String str2, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("mobile", str));
            arrayList.add(new BasicNameValuePair("code", str2));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/bindMobile", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }
    public static void checkSmsCode(Context context, String str, String str2, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("mobile", str));
            arrayList.add(new BasicNameValuePair("smscode", str2));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, new Object[]{context, "https://sdk.gamesdk.example/index.php/Web/Api/checkSmsCode", arrayList});
            return;
        }
        Toast.makeText(context, "", 0).show();
    }
}
