/*
 * Runs r on the view's next animation frame; needs API level 16.
 */
package com.edu.networkschool.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r); //4.1
	}
}
