/*
 * Sends account requests: user info, client logs, SMS codes, password reset and change, identity
 * check, heartbeat, avatar update, image-code check and mobile binding. Each method checks
 * connectivity and builds a BasicNameValuePair list. It then starts a CommResponseNewTask on
 * YTAppService.threadPool with the context, endpoint and list, and the task reports to the given
 * InitResultListener. Nothing here goes through CommonParamFiller, so this class adds no shared
 * fields or signing. When offline, only a toast is shown and the listener is never called.
 */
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

    /**
     * No parameters are sent from this class for this call.
     */
    public static void getUserInfo(Context context, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/getUserInfo", new ArrayList());
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public static void addClientLog(Context context, String msg, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            // Creates the shared PreferencesUtil on first use, so the stored member id can be read
            // even if YTSDKManager has not set it up yet.
            if (YTSDKManager.preferencesUtil == null) {
                YTSDKManager.preferencesUtil = new PreferencesUtil(context);
            }
            // Reads addlog_memid and then clears it before the task starts, so a stored member id
            // goes with one log only. Later logs send an empty id until a new one is stored.
            String memId = YTSDKManager.preferencesUtil.getStringValue("addlog_memid", "");
            YTSDKManager.preferencesUtil.setStringValueAndCommit("addlog_memid", "");
            String encodedMsg = "";
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; for example
            // "hi" becomes "aGk=\n". A null or empty msg sends an empty string.
            if (!TextUtils.isEmpty(msg)) {
                encodedMsg = Base64.encodeToString(msg.getBytes(), Base64.DEFAULT);
            }
            params.add(new BasicNameValuePair("app_id", YTAppService.sdkAppId));
            params.add(new BasicNameValuePair("", memId));
            params.add(new BasicNameValuePair("from", "1"));
            params.add(new BasicNameValuePair("msg", encodedMsg));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/sdk/addclientlog.php?noencrypt=1", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }


    /**
     * smsType is sent under the key smstemp.
     */
    public static void sendSmsCode(Context context, String mobile, String smsType, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("smstemp", smsType));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/sendSmsCode", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public static void resetPwdByMobile(Context context, String mobile, String password, String code, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("", password));
            params.add(new BasicNameValuePair("", password));
            params.add(new BasicNameValuePair("code", code));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/resetPwdByMobile", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }


    public static void verifyIdentity(Context context, String userId, String realName, String idNumber, String mobile, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("", userId));
            params.add(new BasicNameValuePair("", realName));
            params.add(new BasicNameValuePair("", idNumber));
            params.add(new BasicNameValuePair("", mobile));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example//sdk/user/identity.php?noencrypt=1", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }


    public static void heartbeat(Context context, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            String deviceInfo = "";
            String imei = "";
            String uuid = "";
            String userUa = "";
            // Fills the device fields on first need: if deviceInfo is null, RomUtils sets it up,
            // and the next check is repeated because it can still be null.
            if (YTAppService.deviceInfo == null) {
                RomUtils.initDeviceMsg(context);
            }
            // If deviceInfo is still null, imei, deviceInfo, userUa and uuid stay as empty
            // strings.
            if (YTAppService.deviceInfo != null) {
                imei = YTAppService.deviceInfo.imeil;
                deviceInfo = YTAppService.deviceInfo.deviceinfo;
                userUa = YTAppService.deviceInfo.userua;
                uuid = YTAppService.deviceInfo.myUUID;
            }
            // Built by hand rather than through CommonParamFiller. It carries the app id, agent
            // game, DataSafeUtil.code, clientId and versions, but no user id, token or params key.
            List params = new ArrayList();
            params.add(new BasicNameValuePair("", YTAppService.sdkAppId));
            params.add(new BasicNameValuePair("", imei));
            params.add(new BasicNameValuePair("", YTAppService.agentGame));
            params.add(new BasicNameValuePair("", "1"));
            params.add(new BasicNameValuePair("", deviceInfo));
            params.add(new BasicNameValuePair("", userUa));
            params.add(new BasicNameValuePair("", DataSafeUtil.code+""));
            params.add(new BasicNameValuePair("", YTAppService.clientId+""));
            params.add(new BasicNameValuePair("", ""));
            params.add(new BasicNameValuePair("", YTAppService.gameVersionName));
            params.add(new BasicNameValuePair("", YTAppService.sdkVersionName));
            params.add(new BasicNameValuePair("", ""));
            params.add(new BasicNameValuePair("", uuid));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/sdk/heartbeat.php", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * The url is passed as an extra task argument after the empty list rather than as a pair.
     */
    public static void updateAvatar(Context context, String url, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/updateAvatar", new ArrayList(), url);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * newPassword is sent twice, so both of those pairs always carry the same value.
     */
    public static void updatePwd(Context context, String oldPassword, String newPassword, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("", oldPassword));
            params.add(new BasicNameValuePair("", newPassword));
            params.add(new BasicNameValuePair("", newPassword));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/updatePwd", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public static void checkImageCode(Context context, String code, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("code", code));
            // This call passes "checkImageCode" as the task name, where every other call in this
            // class passes "sdk".
            new CommResponseNewTask(context, "checkImageCode", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/checkVerify", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }

    public static void bindMobile(Context context, String mobile, String code, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("code", code));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/bindMobile", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }
    /**
     * bindMobile sends its code under the key code, while this call sends it as smscode.
     */
    public static void checkSmsCode(Context context, String mobile, String smsCode, InitResultListener initResultListener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("smscode", smsCode));
            new CommResponseNewTask(context, "sdk", false, initResultListener).executeOnExecutor(YTAppService.threadPool, context, "https://sdk.gamesdk.example/index.php/Web/Api/checkSmsCode", params);
            return;
        }
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    }
}
