package com.edu.networkschool.global;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称登记的界面，同一名称只保留一个
 */
public class AppManager {

	private static final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static void addActivity(Activity activity, String name) {
		activities.put(name, activity);
	}

	/**
	 * Removes the activity registered under the name and finishes it if it is still open.
	 */
	public static void removeActivity(String name) {
		Activity activity = activities.remove(name);
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
