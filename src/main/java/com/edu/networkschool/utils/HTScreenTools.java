/*
 * Reads the display width in pixels from the context's display metrics.
 */
package com.edu.networkschool.utils;

import android.content.Context;

public class HTScreenTools {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
