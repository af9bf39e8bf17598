/*
 * Checks and requests Android runtime permissions. Every request method first calls
 * selfPermissionGranted, which uses the device API level and the app's target SDK (from
 * getTargetSdkVersion) to choose how to check. When the permission is already held, the
 * PermissionCallback's hasPermission runs at once. Otherwise ActivityCompat.requestPermissions is
 * called with one of four distinct request codes, and the answer arrives through the Activity's
 * permission-result callback, not through the callback passed here.
 */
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

	/**
	 * The four codes (32, 16, 48, 64) differ, so the Activity's result handler can tell which
	 * request method opened the dialog.
	 */
	public static final int REQUESTCODE=32;
	public static final int REQUESTCODESTORAGE=16;
	public static final int REQUESTCODEPhONESTATE=48;
	public static final int REQUESTCODEPhONESTATEANDSTORAGE=64;

	/**
	 * Falls back to KITKAT when the context is null or the package lookup fails, which sends
	 * selfPermissionGranted down its PermissionChecker branch on M+ devices.
	 */
	private static int getTargetSdkVersion(Context context) {
		int targetSdkVersion = Build.VERSION_CODES.KITKAT;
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

	public static boolean checkPermissions(Context activity, String permission) {

		return selfPermissionGranted(activity, permission);
	}

	/**
	 * A null context does nothing and never calls back. When the permission is missing, the
	 * callback is not called either, and the context must be an Activity or the cast throws
	 * ClassCastException.
	 */
	public static void requestPermissions(Context activity, String permission, PermissionCallback callback) {
		if (activity != null) {
			if (!selfPermissionGranted(activity, permission)) {
			Logger.msg("");
             
			String[] permissions ={permission};
			ActivityCompat.requestPermissions((Activity) activity, permissions, REQUESTCODE);
		} else {
			Logger.msg("有权限直接下一步");
			if (callback != null) callback.hasPermission();
		}
		}

	}

    public static void requestPermissionsArray(Context activity, PermissionCallback callback) {
   
		if (activity != null) {
			String[] permission = {"", ""};
			// Collects the entries that checkPermissions reports as not granted. Only whether any
			// are missing is used; the request below asks for the whole array again.
			List<String> missing = new ArrayList<>();
			missing.clear();
			for (int i = 0; i < permission.length; i++) {
				if (!checkPermissions(activity, permission[i])) {
					missing.add(permission[i]);
				}
			}
			if (missing.size() > 0) {
					//引导用户去开启权限
					Logger.msg("");
					ActivityCompat.requestPermissions((Activity) activity, permission, REQUESTCODEPhONESTATEANDSTORAGE);
			} else {
				Logger.msg("有权限直接下一步");
				if (callback != null) callback.hasPermission();
			}
		}

	}

	/**
	 * Same flow as requestPermissions, but tagged with REQUESTCODEPhONESTATE so the result can be
	 * routed separately.
	 */
	public static void requestPermissionsPhoneState(Context activity, String permission, PermissionCallback callback) {
		if (activity != null) {
			if (!selfPermissionGranted(activity, permission)) {
				Logger.msg("");

				String[] permissions ={permission};
				ActivityCompat.requestPermissions((Activity) activity, permissions, REQUESTCODEPhONESTATE);
			} else {
				Logger.msg("");
				if (callback != null) callback.hasPermission();
			}
		}

	}
	public static void requestPermissionsStorage(Context activity, String permission, PermissionCallback callback) {
		if (activity != null) {
			if (!selfPermissionGranted(activity, permission)) {
				Logger.msg("");

				String[] permissions ={permission};
				ActivityCompat.requestPermissions((Activity) activity, permissions, REQUESTCODESTORAGE);
			} else {
				Logger.msg("有权限直接下一步");
				if (callback != null) callback.hasPermission();
			}
		}

	}

	/**
	 * Starts at true, so devices below M, where permissions are granted at install time, always
	 * report granted. On M+, ContextCompat is used when the app targets M or later, and
	 * PermissionChecker when it targets an older SDK.
	 */
	public static boolean selfPermissionGranted(Context context, String permission) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	if(getTargetSdkVersion(context)>=Build.VERSION_CODES.M){
        		granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        		Logger.msg("selfPermissionGranted？？"+permission+"==="+granted);
        	}else{
				granted = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        	}
		}
		return granted;
	}


}
