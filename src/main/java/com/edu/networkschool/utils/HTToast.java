/*
 * Shows toasts: show uses the long duration and showShort the short one, each made and shown in
 * one call.
 */
package com.edu.networkschool.utils;

import android.content.Context;
import android.widget.Toast;

public class HTToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
