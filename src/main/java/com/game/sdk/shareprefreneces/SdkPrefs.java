/*
 * Persists the SDK's flags and identifiers in one private SharedPreferences file, with one key per
 * value and nothing cached in memory. Each setter opens the file from the given Context and writes
 * its key with commit(), which blocks the calling thread until the write finishes. Each getter
 * reads its key back and returns a fixed default when the key was never written.
 */
package com.game.sdk.shareprefreneces;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPrefs {

	/**
	 * Every method opens this file name, so renaming it makes all stored values read back as their
	 * defaults.
	 */
	private static final String PREF_NAME = "game_pay_sdk";

	/**
	 * Each of the four setInitStatus/getInitStatus pairs has its own key.
	 */
	private static final String KEY_INIT_STATUS = "INIT_STATUS";
	private static final String KEY_INIT_STATUS2 = "INIT_STATUS2";
	private static final String KEY_INIT_STATUS3 = "INIT_STATUS3";
	private static final String KEY_INIT_STATUS4 = "INIT_STATUS4";
	/**
	 * These key strings are what is stored on disk; changing one orphans the value already saved
	 * under the old key.
	 */
	private static final String KEY_IMEI = "IMEI";
	private static final String KEY_YIDUN_TYPE = "YIDUNTYPE";

	private static final String KEY_YIDUN_CODE = "YIDUNCODE";
	private static final String KEY_UUID = "MYUUID";
	private static final String KEY_YIDUN_VENDOR = "YIDUNVENDOR";

	/**
	 * Stored as an int; getYidunVendor returns 1 until this has been called once.
	 */
	public static void setYidunVendor(int type, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// The boolean result of commit() is ignored, so a failed write goes unnoticed here.
		sp.edit().putInt(KEY_YIDUN_VENDOR, type).commit();
	}

	/**
	 * Per the SharedPreferences contract, putString with null removes the key, after which getImei
	 * returns "" again.
	 */
	public static void setImei(String imei, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_IMEI, imei).commit();
	}

	public static void setInitStatus(boolean isInit, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_INIT_STATUS, isInit).commit();
	}

	public static boolean getInitStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Every init flag reads false until its own setter has stored a value.
		return sp.getBoolean(KEY_INIT_STATUS, false);
	}

	public static void setYidunCode(String code, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_YIDUN_CODE, code).commit();
	}

	public static void setInitStatus2(boolean isInit, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_INIT_STATUS2, isInit).commit();
	}

	public static boolean getInitStatus2(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_INIT_STATUS2, false);
	}

	public static void setUuid(String uuid, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_UUID, uuid).commit();
	}

	public static void setInitStatus3(boolean isInit, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_INIT_STATUS3, isInit).commit();
	}

	public static boolean getInitStatus3(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_INIT_STATUS3, false);
	}

	public static void setInitStatus4(boolean isInit, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_INIT_STATUS4, isInit).commit();
	}

	public static boolean getInitStatus4(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_INIT_STATUS4, false);
	}

	public static String getImei(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Returns "" both when nothing was stored and when "" was stored, so callers cannot tell
		// the two apart.
		return sp.getString(KEY_IMEI, "");

	}

	/**
	 * Unlike the init flags, this boolean reads true when unset (see getYidunType).
	 */
	public static void setYidunType(boolean type, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_YIDUN_TYPE, type).commit();
	}

	public static String getYidunCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_YIDUN_CODE, "");

	}

	public static boolean getYidunType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Default is true, so a fresh install behaves as if setYidunType(true) had been called.
		return sp.getBoolean(KEY_YIDUN_TYPE, true);
	}

	public static int getYidunVendor(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Default vendor is 1 when no int has been stored.
		return sp.getInt(KEY_YIDUN_VENDOR, 1);
	}

	public static String getUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_UUID, "");

	}

}
