/*
 * Gated debug logging under one tag: msg writes only while BUG is true, and setLog switches that
 * at runtime.
 */
package com.game.sdk.util;

import android.util.Log;

public class Logger {
	
	private static final String LOG_TAG = "game_sdk";
	
	private static final int LEVEL_WARN = 0;
	private static final int LEVEL_DEBUG = 1;
	private static final int LEVEL_INFO = 2;
	private static final int LEVEL_NOTICE = 3;
	private static final int LEVEL_ERROR = 4;
	private static final int LEVEL_SHOW = LEVEL_INFO;
	
	/**
	 * Starts as Log.isLoggable's answer for the tag at priority 4; setLog overrides it.
	 */
	public static boolean BUG = Log.isLoggable(LOG_TAG, LEVEL_ERROR);//打开时设置为true
	
	public static void msg(String message){
		if(BUG){			
			if (message == null)
				message = "Logmsg == null";
			// LEVEL_SHOW is fixed at LEVEL_INFO, so every message goes to Log.i; a null message is
			// logged as a placeholder text.
			switch (LEVEL_SHOW){
			case LEVEL_NOTICE:
				Log.w(LOG_TAG, message);
				break;
			case LEVEL_DEBUG:
				Log.d(LOG_TAG, message);
				break;
			case LEVEL_INFO:
				Log.i(LOG_TAG, message);
				break;
			case LEVEL_WARN:
				Log.w(LOG_TAG, message);
				break;
			case LEVEL_ERROR:
				Log.e(LOG_TAG, message);
				break;
		}
		}
	}
	
	public static void setLog(boolean is) {
		BUG = is;
	}
	
}
