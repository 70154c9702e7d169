/*
 * Keeps one holder of the system NotificationManager: init builds it once from the application
 * context, getInstance returns it (null before init), and cancel removes the download
 * notification.
 */
package com.edu.networkschool.notifier;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新版本下载进度的通知栏提示
 */
public class DownNotifier {

	/**
	 * Fixed id, so cancel removes only what was posted under it.
	 */
	private static final int NOTIFY_ID = 1001;

	private static DownNotifier instance;

	private NotificationManager notificationManager;

	private DownNotifier(Context context) {
		notificationManager = (NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Must be called before getInstance; later calls keep the first instance.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new DownNotifier(context);
		}
	}

	public static DownNotifier getInstance() {
		return instance;
	}

	/**
	 * 移除下载通知
	 */
	public void cancel() {
		notificationManager.cancel(NOTIFY_ID);
	}
}
