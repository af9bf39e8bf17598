/*
 * Decides whether an update prompt is shown during initialization and ties its outcome to the init
 * callback and the YTSDKManager alarm. getInstance(Context) stores the context in a static field
 * that showUpdateDialog later uses, so a Context must be passed in before a dialog is shown;
 * getInstance() alone keeps whatever context was last stored. When a version with a non-empty url
 * arrives, the alarm is stopped and the shared VersionDialog is shown unless it is already open.
 * Choosing cancel reports init success and restarts the alarm.
 */
package com.game.sdk.init;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.ClickCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.util.Logger;
import com.game.sdk.util.VersionDialog;

/**
 * 说明：更新包的初始化操作，包括展示更新包、处理更新
 */
public class UpdateManager {
    private static UpdateManager instance;
    /**
     * Static and shared by every caller; a later getInstance(Context) call replaces it for any
     * dialog shown afterwards.
     */
    private static Context context;
    public InitCallback initCallback;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static UpdateManager getInstance(Context context) {
        UpdateManager.context = context;
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public boolean showUpdateDialog(Version version, String response) {
        boolean isShow = false;
        //最新版本判断
        if (version != null && !TextUtils.isEmpty(version.getUrl())) {
            YTSDKManager.stopAlarmManage();
            //弹出 是否强制更新窗口
            if (VersionDialog.getInstance().isShowing()) {
                Logger.msg("强更窗口已经展示");
                isShow = true;
            } else {
                VersionDialog.getInstance().showVersionDialog(context, version, false, response, new ClickCallback() {
                    @Override
                    public void confirm() {
                        Logger.msg("点击下载");
                    }

                    @Override
                    public void cancel() {
                        Logger.msg("点击取消");
                        //不强更初始化成功
                        if (initCallback != null) {
                            initCallback.onInitSuccess("初始化成功");
                        }
                        YTSDKManager.startalarmManager(context);
                    }
                });
                isShow = true;
            }
        }
        // False only when version is null or its url is empty; both dialog branches return true,
        // even when the dialog was already open.
        return isShow;
    }
}
