/*
 * Keeps one process-wide registry that maps names to open activities, so SDK screens can be
 * finished by name or all at once. Activities enter through putActivity. They leave through
 * removeActivity or the close methods, each of which calls finish on any activity not already
 * finishing before dropping it from the map. removeActivityCommon also shows or hides the floating
 * view, depending on whether any registered screen is left. Only the creation of the singleton is
 * synchronized; the map itself is not.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.game.sdk.YTSDKManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ActivityTaskManager {

	private static ActivityTaskManager instance = null;
	public static boolean destroy = true;
	/**
	 * Keyed by a caller-chosen name. Putting a second activity under the same name replaces the
	 * first and returns it, without finishing it.
	 */
	private HashMap<String, Activity> activities = null;

	private ActivityTaskManager() {
		activities = new HashMap<String, Activity>();
	}

	private final void finishActivity(Activity activity) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	public void closeAllActivity() {
		Iterator<String> it = activities.keySet().iterator();

		String key;
		while (it.hasNext()) {
			key = it.next();
			finishActivity(activities.get(key));

		}

		activities.clear();
	}

	/**
	 * Finishes every registered activity except the one under name, then leaves the map holding
	 * only that entry.
	 */
	public void closeAllActivityExceptOne(String name) {
		Set<String> names = activities.keySet();
		Activity activity = activities.get(name);
		String[] nameArray;
		int count = (nameArray = names.toArray(new String[names
				.size()])).length;
		for (int i = 0; i < count; i++) {
			String otherName = nameArray[i];
			if (!otherName.equals(name)) {
				finishActivity(activities.get(otherName));
			}
		}
		// After clearing, the kept activity is put back. If name was never registered, this stores
		// a null value, and containsName(name) then returns true.
		activities.clear();
		activities.put(name, activity);
	}

	public boolean containsActivity(Activity activity) {
		return activities.containsValue(activity);
	}

	public boolean containsName(String name) {
		return activities.containsKey(name);
	}

	public Activity getActivity(String name) {
		return activities.get(name);
	}
	
	public void getAllActivity(){
		if(null != activities){
			for(int i = 0; i < activities.size(); i++){
				Activity activity = activities.get(i);
			}
		}
	}

	public boolean isEmpty() {
		return activities.isEmpty();
	}
	
	public boolean isLoginStatus(Context context){
		String className=context.getClass().getName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//取得ActivityManager
		// Reads the top activity of the most recent task from ActivityManager. Returns true only
		// when its class name equals the context's own class, so a non-Activity context never
		// matches.
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;	
		if(cn.getClassName().equals(className))
			return true;
		else
			return false;
	}

	public Activity putActivity(String name, Activity activity) {
		return activities.put(name, activity);
	}

	public void removeActivity(String name) {
		// remove returns null for an unknown name and finishActivity ignores null, so an unknown
		// name does nothing.
		finishActivity(activities.remove(name));
	}

	public void removeActivityCommon(Activity activity, String name) {
		getInstance().removeActivity(name);
		int size = getInstance().size();
		// The floating view stays hidden while any registered screen remains and is shown again
		// once the last one is removed.
		if (size > 0) {
			YTSDKManager.getInstance(activity).hidFloatView();
		} else {
			YTSDKManager.getInstance(activity).showFloatView();
		}
	}

	public int size() {
		return activities.size();
	}
}
