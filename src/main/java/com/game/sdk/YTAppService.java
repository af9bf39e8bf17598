/*
 * Android service that mainly acts as a holder of process-wide static state shared across the SDK.
 * That state includes isLoggedIn, versionDialogShown, deviceInfo, userInfo, desKeyChars,
 * timeoutSeconds, retryCount and a cached thread pool. startServiceIfNeeded starts the service
 * only when isServiceRunning finds no running service with this class name. onStartCommand returns
 * START_STICKY so the system recreates the service after it is killed.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YTAppService extends Service {

	public static boolean isInitialized = false;
	public static boolean isDebug = false;
	public static String sessionCookieName = "JSESSIONID";
	public static String userInfoKey = "userInfobean";
	public static String pendingMessage = "";
	public static String openPicCaptcha;
	public static String gameVersionName = "";
	public static String sdkVersionName = "1.1.2";
	/**
	 * Read by MyBroadCastReceiver: while true, heartbeat replies skip the update check.
	 */
	public static boolean versionDialogShown = false;
	/**
	 * A TreeMap keeps its keys sorted, so iteration over cached entries follows key order.
	 */
	public static TreeMap<String, HashMap<String, String>> paramCache = new TreeMap<>();
	public static boolean isLoggedIn = false;

	public static String ipAddrId = "";
	/**
	 * The announcement page URL from init (data.announce).
	 */
	public static String announceUrl = "";
	public static DeviceMsg deviceInfo;

	public static String cmsGameId = "";
	public static String cmsCatalogId;
	public static String userSign;
	static DesDeclaration desHelper;
	public static char[] desKeyChars;

	public static String agentGame;
	public static String sdkAppId;
	public static String contactQq;
	public static String contactWx;
	public static String accountName;
	public static String contactQqGroup;
	public static UserInfo userInfo;


	public static int openRegisterOne =1;
	public static int timeoutSeconds;
	public static int retryCount;
	public static int runCount = 0;
	public static int heartbeatInterval = 60;
	public static String clientId;
	public static String clientKey;

	/**
	 * A cached pool creates threads on demand and reuses idle ones, with no upper bound on thread
	 * count.
	 */
	public static ExecutorService threadPool = Executors.newCachedThreadPool();
	public static boolean installingInitUpdate = false;

	private void ensureRunning() {
	}


	public static void startServiceIfNeeded(Context context) {
		if (!isServiceRunning(context)) {
			/**** 服务未运行时启动该服务 *****/
			Intent intent = new Intent(context, YTAppService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);
		}
	}


	/*****
	 * 检测当前服务是否正在运行
	 *
	 * @param context 上下文
	 * @return 正在运行返回true
	 */
	public static boolean isServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match below compares fully
		// qualified class names.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list == null || list.size() == 0) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).service.getClassName().equals(YTAppService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/*****
	 * 读取外部传入的值
	 *
	 * @param intent  来自外部的意图
	 * @param flags   int 标志字段
	 * @param startId int 开启编号
	 * @return int 整型
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// The extra's value is discarded. After a sticky restart the system can pass a null
			// intent, and the exception that follows is swallowed by this catch.
			intent.getStringExtra("login_success");
		} catch (Exception e) {

		}
		ensureRunning();
		// START_STICKY asks the system to recreate the service after it is killed, without
		// redelivering the last intent.
		return Service.START_STICKY;
	}


}
