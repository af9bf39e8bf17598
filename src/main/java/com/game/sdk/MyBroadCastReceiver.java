/*
 * Runs the SDK heartbeat on each broadcast received. onReceive checks whether this app's process
 * is in the foreground, and only then calls UserCmsApi.heartbeat. On a successful reply it parses
 * the result data and, unless YTAppService.versionDialogShown is set, builds a Version from
 * "version_check". It passes that Version to UpdateManager.showUpdateDialog with the tag "heat".
 * Failed heartbeats are only logged.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.Version;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.UpdateManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.Logger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadCastReceiver extends BroadcastReceiver {

	/**
	 * 定时服务中发送请求并处理回调
	 */
	public void sendTimedRequest(Context context) {
		UserCmsApi.heartbeat(context, new InitResultListener() {
			@Override
			public void onInitSuccess(ResultCode result) {
				Logger.msg("定时服务发送请求成功");
				// Nothing is parsed while the shared static flag YTAppService.versionDialogShown
				// is true.
				if (!YTAppService.versionDialogShown) {
					JSONObject data;
					try {
						data = new JSONObject(result.data);
						if (data != null) {
							//检查是否有更新进行升级
							Version version = new Version(data.optJSONObject("version_check"));
							UpdateManager.getInstance().showUpdateDialog(version, "heat");
						}
					} catch (JSONException e) {
						Log.e("catch", "err: ", e);

					}
				}

			}

			@Override
			public void onInitFail(ResultCode result) {
				//定时服务发送请求失败
				Logger.msg("定时服务发送请求失败");

			}
		});
	}


	/**
	 * 判断程序是否运行在前台
	 */
    public boolean isProcessForeground(Context context, String packageName) {
        // Returns false for an empty name, a missing ActivityManager or no process list. It
        // returns true only when some process has exactly this name and IMPORTANCE_FOREGROUND, so
        // visible or service-level importance counts as not foreground.
        if (TextUtils.isEmpty(packageName))
            return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if ((list == null))
            return false;
        Iterator<RunningAppProcessInfo> iter = list.iterator();

        RunningAppProcessInfo processInfo;
        while (true) {
            if (!iter.hasNext())
                return false;
            processInfo = iter.next();
            // Null entries are skipped rather than ending the search.
            if (processInfo == null)
                continue;
            String processName = processInfo.processName;
            Logger.msg("自己的程序包名：" + packageName);
            if (processName.equals(packageName) && processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Logger.msg("前台运行的程序包名：" + processName);
                return true;
            }
        }
    }



    public boolean isTopActivityInApp(Context context) {
        ActivityManager mActivityManager = null;

        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        /** 获取当前运行的Activity的包名和组件名 **/
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1);
        if (!list.isEmpty()) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            ComponentName topActivity = info.topActivity;
            Logger.msg("前台运行的页面对应的包名："+ topActivity.getPackageName()+"&&当前运行的应用包名："+ context.getPackageName());
          // Besides the log line, each call shows a toast with both package names.
          Toast.makeText(context,"前台运行的页面对应的包名："+ topActivity.getPackageName()+"&&当前运行的应用包名："+ context.getPackageName(),Toast.LENGTH_SHORT).show();
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.msg("定时服务计时");
        // The app's own package name is used as the name of its main process.
        boolean foreground = isProcessForeground(context, context.getPackageName());
        if (foreground) {
	    	 sendTimedRequest(context);
		}
    }

}
