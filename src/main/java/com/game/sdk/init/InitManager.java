/*
 * Runs SDK initialisation: it shows a loading dialog, collects device info, posts it with common
 * parameters to the init endpoint, and on success spreads the reply into static fields of
 * YTAppService, SdkPrefs and other helpers before telling the caller. Control flows init →
 * startInit → DeviceInfoTask → requestInit → sendInitRequest → InitResponseTask → the listener
 * built in requestInit. A failure schedules init again after one second, up to MAX_RETRY_COUNT
 * attempts counted in a static counter. The exception is a failure with no result while
 * GetDataImpl.mException is set, which fails at once. The SdkPrefs init status is cleared at the
 * start and on failure, and set when the core config fields parse.
 */
package com.game.sdk.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.bean.Version;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.cmsnet.CommonParamFiller;
import com.game.sdk.cmsnet.task.InitResponseTask;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.shareprefreneces.SdkPrefs;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {
    @SuppressLint("StaticFieldLeak")
    private static InitManager instance;
    private Context context;
    /**
     * Counts attempts, not extra retries: the first failure makes the count 1 and retries, and the
     * second makes it 2 and reports failure.
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Static, so it is shared by every init call; it goes back to 0 whenever a failure is reported
     * to the caller.
     */
    private static int retryCount = 0;
    public static JSONObject antiCheatConfig = null;

    private InitManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. The first context passed is the one kept, and later contexts are ignored.
     */
    public static InitManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitManager(context);
        }
        return instance;
    }

    /**
     * The device-info JSON string is stored through setProductname.
     */
    private JSONObject buildInitParams(String deviceInfo) {
        ParamJson params = new ParamJson();
        params.setProductname(deviceInfo);
        // The "init" tag sets which common fields CommonParamFiller adds.
        CommonParamFiller.fillCommonParams(params, "init");
        return params.buildParams();
    }

    /**
     * Retries re-enter here too, so each attempt clears the session field and the init status. The
     * dialog is shown only when none is showing, so retries don't stack dialogs.
     */
    public static void init(Context context, Handler handler, InitCallback callback) {
        if (!DialogUtil.isShowing()) {
            DialogUtil.showDialog(context, "加载中...");
        }

        GetDataImpl.PHPSESSID = null;
        SdkPrefs.setInitStatus(false, context);
        startInit(context, handler, callback);
    }

    /**
     * On success a null result leaves the old ids in place; on failure both ids become empty
     * strings.
     */
    private static void loadGameAndCatalog(Context context, String sdkAppId) {
        CmsRequests.requestSdkAppId(context, new InitResultCallback() {
            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    YTAppService.cmsGameId = result.gameid;
                    YTAppService.cmsCatalogId = result.catalogid;
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                YTAppService.cmsGameId = "";
                YTAppService.cmsCatalogId = "";
            }
        });
    }

    /**
     * getInt and getString throw on a missing key, which skips the status flag and the game and
     * advert loads. Fields set before that point keep their new values: if "c" is missing,
     * retryCount and userSign are updated but timeoutSeconds is not.
     */
    public static void applyConfig(Context context, JSONObject data) {
        try {
            YTAppService.retryCount = data.getInt("a");
            YTAppService.userSign = data.getString("b");
            YTAppService.timeoutSeconds = data.getInt("c");
            YTAppService.accountName = data.getString("d");
            YTAppService.heartbeatInterval = data.getInt("heartbeat_cycle");

            SdkPrefs.setInitStatus(true, context);
            loadGameAndCatalog(context, YTAppService.sdkAppId);
            loadAdvert(context);
        } catch (JSONException e) {
            e.printStackTrace();
            SdkPrefs.setInitStatus(false, context);
        }
    }

    private static void parseAntiCheat(JSONObject data) {
        try {
            antiCheatConfig = data.getJSONObject("anticheat");
        } catch (JSONException e) {
            Log.e("catch", "err", e);
        }
    }

    /**
     * Returns true when the update dialog is shown, which makes the caller skip the success
     * callback. Once a version dialog has shown, none is shown again and the result is false.
     */
    public static boolean checkVersion(InitCallback callback, Context context, JSONObject data) {
        boolean status = false;
        // optJSONObject gives null when the key is absent, and Version is built from that null
        // too.
        Version version = new Version(data.optJSONObject("version_check"));
        if (!YTAppService.versionDialogShown) {
            // The callback is handed over before the dialog is shown, because the caller will not
            // call it when this returns true.
            UpdateManager.getInstance(context).setInitCallback(callback);
            status = UpdateManager.getInstance(context).showUpdateDialog(version, "init");
        }
        return status;
    }

    /**
     * Only the first array element is saved, under the "ADAVERT" key; a failure is ignored.
     */
    public static void loadAdvert(final Context context) {
        CmsRequests.getAdvData(context, new InitResultCallback() {
            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null && !TextUtils.isEmpty(result.data)) {
                    try {
                        final JSONArray json = new JSONArray(result.data);
                        if (json.length() > 0) {
                            final JSONObject object = json.optJSONObject(0);
                            if (object != null) {
                                AdavertBean adavertBean = new AdavertBean(object);
                                if (YTSDKManager.preferencesUtil == null) {
                                    YTSDKManager.preferencesUtil = new PreferencesUtil(context);
                                }
                                YTSDKManager.preferencesUtil.saveSharedPreferencesBean(context, adavertBean, "ADAVERT");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }
            }

            @Override
            public void onInitFail(ResultCode result) {

            }
        });
    }

    /**
     * Asynchronous: it returns before any device info is collected or any request is sent.
     */
    public static void startInit(final Context context, final Handler handler, final InitCallback callback) {
        DeviceInfoTask task = new DeviceInfoTask(context, new DeviceInfoCallback() {
            @Override
            public void onDeviceInfoReady(String deviceInfo) {
                requestInit(context, handler, callback, deviceInfo);
            }

        });
        task.execute();
    }

    private static void requestInit(final Context context, final Handler handler, final InitCallback callback, String deviceInfo) {
        InitManager.getInstance(context).sendInitRequest(context, deviceInfo, new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                JSONObject data = null;
                try {
                    data = new JSONObject(result.data);
                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                }
                if (null != data) {
                    applyToutiao(context, data);
                    applyConfig(context, data);
                    applyRegisterConfig(context, data);
                    applyCaptchaConfig(context, data);
                    applyContactInfo(context, data);

                    // Called after every apply step, so the config is in place before any update
                    // dialog appears.
                    boolean showUpdateDialog = checkVersion(callback, context, data);

                    if (DialogUtil.isShowing()) DialogUtil.dismissDialogOnly();
                    if (!showUpdateDialog) {
                        if (callback != null) {
                            // A non-empty server message becomes the success text; otherwise a
                            // fixed text is used.
                            if (result.msg != null && !result.msg.equals("")) {
                                callback.onInitSuccess(result.msg);
                            } else {
                                callback.onInitSuccess("初始化成功");
                            }
                        }
                    }
                } else {
                    // Data that is not JSON fails like an unreadable reply.
                    onInitFail(null);
                }
            }
            @Override
            public void onInitFail(ResultCode result) {
                SdkPrefs.setInitStatus(false, context);
                // A null result together with a stored exception fails at once, with no retry.
                if (null == result && GetDataImpl.mException != null) {
                    retryCount = 0;
                    if (DialogUtil.isShowing()) DialogUtil.dismissDialogOnly();
                    Util.showNetFailToast(context, "服务器连接失败!", null);
                    if (callback != null) callback.onInitFail("服务器连接失败");
                    return;
                }
                retryCount++;
                if (retryCount >= MAX_RETRY_COUNT) {
                    retryCount = 0;
                    if (DialogUtil.isShowing()) DialogUtil.dismissDialogOnly();
                    if (callback != null) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            callback.onInitFail(result.msg);
                        } else {
                            callback.onInitFail("网络异常");
                        }
                    }
                    Util.showNetFailToast(context, "网络异常", result);
                } else {
                    // Without a handler no retry is scheduled and the callback is not called.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // init runs the whole chain again, device collection included.
                                init(context, handler, callback);
                            }

                        }, 1000L);
                    }
                }
            }
        });
    }

    /**
     * With no toutiao_appinfo object, TouTiaoUtil is left as it was. An appid of 0 or an empty
     * name marks it as not initialised.
     */
    public static void applyToutiao(Context context, JSONObject data) {
        JSONObject toutiao = data.optJSONObject("toutiao_appinfo");
        if (toutiao != null) {
            int appid = toutiao.optInt("appid");
            String appname = toutiao.optString("appname");
            String channel = toutiao.optString("channel");
            if (appid != 0 && !TextUtils.isEmpty(appname)) {
                TouTiaoUtil.initTeaAgent(context, appname, channel, appid);
            } else {
                TouTiaoUtil.initialized = false;
            }
        }
    }

    /**
     * Only keys that are present overwrite the fields. open_pic_captcha is stored as a string, and
     * optInt gives 0 when the value is not a number.
     */
    public static void applyRegisterConfig(Context context, JSONObject data) {
        try {
            if (data.has("open_register_one")) {
                YTAppService.openRegisterOne = data.optInt("open_register_one");
            }
            if (data.has("open_pic_captcha")) {
                YTAppService.openPicCaptcha = String.valueOf(data.optInt("open_pic_captcha"));
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    public static void applyContactInfo(Context context, JSONObject data) {
        try {
            // getString throws when "e" is missing, which clears the init status that applyConfig
            // set. An empty string skips the block. A non-empty string that is not an object makes
            // getJSONObject throw, with the same result.
            if (!"".equals(data.getString("e"))) {
                JSONObject jsonObject = data.getJSONObject("e");
                if (jsonObject != null) {
                    if (jsonObject.has("qq")) {
                        YTAppService.contactQq = jsonObject.getString("qq");
                    }
                    if (jsonObject.has("wx")) {
                        YTAppService.contactWx = jsonObject.getString("wx");
                    }
                    if (jsonObject.has("qqgroup")) {
                        YTAppService.contactQqGroup = jsonObject.getString("qqgroup");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
            SdkPrefs.setInitStatus(false, context);
        }
    }

    private static void applyCaptchaConfig(Context context, JSONObject data) {
        // Always written, and optInt gives 0 when captcha_vendor is absent; the code and type are
        // written only when the object exists.
        SdkPrefs.setYidunVendor(data.optInt("captcha_vendor"), context);
        JSONObject jsonObject = data.optJSONObject("yidun_captcha_id");
        if (jsonObject != null) {
            String yidunCode = jsonObject.optString("id");
            boolean yidunType = jsonObject.optBoolean("no_sense");
            SdkPrefs.setYidunCode(yidunCode, context);
            SdkPrefs.setYidunType(yidunType, context);
        }
    }

    /**
     * Without a network the listener is told at once, so its retries and failure callback follow.
     */
    public void sendInitRequest(Context context, String deviceInfo, InitResultListener l) {
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Util.showNetFailToast(context, "请检查网络", null);
            DialogUtil.dismissDialogOnly();
            l.onInitFail(null);
            return;
        }
        String params = buildInitParams(deviceInfo).toString();
        // InitResponseTask runs the request on its own task and reports the outcome to the
        // listener.
        new InitResponseTask(l).execute(context, "https://sdk.platform.example/sdk/init.php", params, true, true, true, true);
    }
}
