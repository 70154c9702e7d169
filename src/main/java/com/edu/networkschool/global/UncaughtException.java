package com.edu.networkschool.global;

import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UncaughtException";

	private static UncaughtException instance;

	/**
	 * The handler that was installed before this one; it still decides what a crash does.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private UncaughtException() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Installs the handler on the first call only, so it is never chained to itself.
	 */
	public static synchronized UncaughtException getInstance() {
		if (instance == null) {
			instance = new UncaughtException();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
