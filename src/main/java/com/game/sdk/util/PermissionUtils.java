package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.game.sdk.event.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

	public static final int REQUESTCODE=32;
	public static final int REQUESTCODESTORAGE=16;
	public static final int REQUESTCODEPhONESTATE=48;
	public static final int REQUESTCODEPhONESTATEANDSTORAGE=64;

	private static int getTargetSdkVersion(Context context) {
		int targetSdkVersion = 19;
		if (context != null) {
			try {
				final PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return targetSdkVersion;
	}

	public static boolean checkPermissions(Context activity, String s) {

		return selfPermissionGranted(activity, s);
	}

	public static void requestPermissions(Context activity, String s, PermissionCallback callback) {
		if (activity != null) {
			if (!selfPermissionGranted(activity, s)) {
			Logger.msg("");
             
			String[] permission ={s};
			ActivityCompat.requestPermissions((Activity) activity, permission, REQUESTCODE);
		} else {
			Logger.msg("有权限直接下一步");
			if (callback != null) callback.hasPermission();
		}
		}

	}

    public static void requestPermissionsArray(Context activity, PermissionCallback callback) {
   
		if (activity != null) {
			String[] permission = {"", ""};
			List<String> s = new ArrayList<>();
			s.clear();
			for (int i = 0; i < permission.length; i++) {
				if (!checkPermissions(activity, permission[i])) {
					s.add(permission[i]);
				}
			}
			if (s.size() > 0) {
					//引导用户去开启权限
					Logger.msg("");
					ActivityCompat.requestPermissions((Activity) activity, permission, REQUESTCODEPhONESTATEANDSTORAGE);
			} else {
				Logger.msg("有权限直接下一步");
				if (callback != null) callback.hasPermission();
			}
		}

	}

	public static void requestPermissionsPhoneState(Context activity, String s, PermissionCallback callback) {
		if (activity != null) {
			if (!selfPermissionGranted(activity, s)) {
				Logger.msg("");

				String[] permission ={s};
				ActivityCompat.requestPermissions((Activity) activity, permission, REQUESTCODEPhONESTATE);
			} else {
				Logger.msg("");
				if (callback != null) callback.hasPermission();
			}
		}

	}
	public static void requestPermissionsStorage(Context activity, String s, PermissionCallback callback) {
		if (activity != null) {
			if (!selfPermissionGranted(activity, s)) {
				Logger.msg("");

				String[] permission ={s};
				ActivityCompat.requestPermissions((Activity) activity, permission, REQUESTCODESTORAGE);
			} else {
				Logger.msg("有权限直接下一步");
				if (callback != null) callback.hasPermission();
			}
		}

	}

	public static boolean selfPermissionGranted(Context context, String permission) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
        	if(getTargetSdkVersion(context)>=23){
        		granted = ContextCompat.checkSelfPermission(context, permission) == 0;
        		Logger.msg("selfPermissionGranted？？"+permission+"==="+granted);
        	}else{
				granted = PermissionChecker.checkSelfPermission(context, permission) == 0;
        	}
		}
		return granted;
	}


}
