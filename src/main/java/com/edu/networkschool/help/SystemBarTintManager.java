package com.edu.networkschool.help;

import android.app.Activity;

/**
 * Tints the status and navigation bars: the served SystemBarTint library under this package's name.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
