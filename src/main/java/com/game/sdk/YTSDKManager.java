package com.game.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.login.LoginRequests;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.AdvertDialogOutUtil;
import com.game.sdk.util.AdvertDialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.PreferencesUtil;

/**
 * The SDK's entry point for the game: init, login, role report, payment, the float ball, the
 * exit dialog and the heartbeat. One per process.
 */
public class YTSDKManager {
    public static PreferencesUtil preferencesUtil;

    private static YTSDKManager instance;
    /**
     * 1 is landscape, anything else portrait.
     */
    private static int screenViewStatus;
    private static Context alarmContext;
    private static PendingIntent alarmIntent;

    private final Context appContext;

    private YTSDKManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The manager, without any I/O.
     */
    public static synchronized YTSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new YTSDKManager(context);
        }
        return instance;
    }

    /**
     * The manager, and an init run on each call: the config is read from the manifest, the SDK
     * service started, and the result (with one retry on failure) comes to the callback on the UI
     * thread. After a successful init the heartbeat runs.
     */
    public static YTSDKManager getInstance(Context context, final InitCallback callback) {
        final YTSDKManager manager = getInstance(context);
        if (preferencesUtil == null) {
            preferencesUtil = new PreferencesUtil(context);
        }
        manager.readConfig(context);
        YTAppService.startServiceIfNeeded(context);
        InitManager.init(context, new Handler(Looper.getMainLooper()), new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                startalarmManager(manager.appContext);
                if (callback != null) callback.onInitSuccess(msg);
            }

            @Override
            public void onInitFail(String msg) {
                if (callback != null) callback.onInitFail(msg);
            }
        });
        return manager;
    }

    private void readConfig(Context context) {
        Bundle meta;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
            YTAppService.gameVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        YTAppService.sdkAppId = String.valueOf(meta.get("YTSDK_APP_ID"));
        YTAppService.clientId = String.valueOf(meta.get("YTSDK_CLIENT_ID"));
        YTAppService.clientKey = String.valueOf(meta.get("YTSDK_CLIENT_KEY"));
        YTAppService.desKeyChars = String.valueOf(meta.get("YTSDK_CIPHER_KEY")).toCharArray();
        YTAppService.agentGame = ChannelUtil.getChannel(context);
    }

    public static void setScreenViewStatus(int status, Activity activity) {
        screenViewStatus = status;
    }

    public int getScreenView() {
        return screenViewStatus;
    }

    /**
     * Opens the login screen. With autoLogin the remembered account logs in by itself after a
     * short splash; without, the account form shows. A successful login also reports to the
     * tracker, shows the advert that init saved and the float ball.
     */
    public void showLogin(final Activity activity, boolean autoLogin, final OnLoginListener listener) {
        LoginActivity.start(activity, autoLogin, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                TouTiaoUtil.setUserUniqueId(logincallBack.mem_id);
                TouTiaoUtil.reportLogin("account", true);
                if (PreferencesUtil.readsharedPreferencesBean(activity, "ADAVERT") != null) {
                    AdvertDialogUtil.showDialog(activity, true);
                }
                showFloatView();
                if (listener != null) listener.loginSuccess(logincallBack);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                TouTiaoUtil.reportLogin("account", false);
                if (listener != null) listener.loginError(loginErrorMsg);
            }
        });
    }

    /**
     * Opens the cashier for a game order: role id, amount (yuan), server id, product name,
     * product description, product type, attach (the game's order number).
     */
    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String productType, String attach, OnPaymentListener listener) {
        ChargeNewActivity.paymentListener = listener;
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException | NullPointerException e) {
            amount = 0;
        }
        Intent intent = new Intent(activity, ChargeNewActivity.class);
        intent.putExtra("roleid", roleId);
        intent.putExtra("money", amount);
        intent.putExtra("serverid", serverId);
        intent.putExtra("productname", productName);
        intent.putExtra("productdesc", productDesc);
        intent.putExtra("attach", attach);
        activity.startActivity(intent);
    }

    /**
     * Reports the game role: area (server) name and id, role name and id, role level.
     */
    public void addUserRole(Activity activity, String areaName, String areaId, String roleName, String roleId,
                            String roleLevel, final RolekCallback callback) {
        LoginRequests.sendAddUserRole(activity, roleLevel, areaId, areaName, roleId, roleName, new InitResultListener() {
            @Override
            public void onInitSuccess(ResultCode result) {
                callback.onSuccess(result);
            }

            @Override
            public void onInitFail(ResultCode result) {
                callback.onFailure(result);
            }
        });
    }

    /**
     * The exit dialog, with the advert that init saved.
     */
    public void doOutAdavert(Activity activity, boolean cancelable, ClickCallback callback) {
        AdvertDialogOutUtil.showDialog(activity, cancelable, callback);
    }

    /**
     * Releases the SDK before the game exits.
     */
    public void recycle() {
        stopAlarmManage();
        FloatWindow.destroy();
        AdvertDialogOutUtil.dismissDialog();
        ActivityTaskManager.getInstance().closeAllActivity();
        appContext.stopService(new Intent(appContext, YTAppService.class));
    }

    /**
     * Shows the float ball once a user is logged in and the app may draw over others.
     */
    public void showFloatView() {
        if (YTAppService.userInfo != null && Settings.canDrawOverlays(appContext)) {
            FloatWindow.getInstance(appContext);
        }
    }

    public void hidFloatView() {
        FloatWindow.hide();
    }

    public static void DestroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public static void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.msg("权限回调 " + requestCode);
    }

    /**
     * The heartbeat: MyBroadCastReceiver every heartbeatInterval seconds. Starting again replaces
     * the running one.
     */
    public static void startalarmManager(Context context) {
        stopAlarmManage();
        alarmContext = context.getApplicationContext();
        long interval = YTAppService.heartbeatInterval * 1000L;
        alarmIntent = PendingIntent.getBroadcast(alarmContext, 0, new Intent(alarmContext, MyBroadCastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, alarmIntent);
        Log.i("YTSDKManager", "heartbeat every " + YTAppService.heartbeatInterval + " s");
    }

    public static void stopAlarmManage() {
        if (alarmIntent != null) {
            ((AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            alarmIntent = null;
        }
    }
}
