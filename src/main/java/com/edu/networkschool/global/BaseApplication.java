/*
 * Sets up process-wide state when the Android application starts. onCreate stores the application
 * context and a main-thread Handler in static fields, initializes xUtils with debug mode taken
 * from isDebug, creates the Qiniu UploadManager, and then initializes the preference, user and
 * task helpers, JPush, the Baidu map SDK, the location service and the vibrator. Other code reads
 * this state through the static getters and fields, so that state is set only after onCreate has
 * run.
 */
package com.edu.networkschool.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.LocationService;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.qiniu.android.storage.UploadManager;

import java.util.Map;

import org.xutils.x;

public class BaseApplication extends Application {
	public static final boolean isDebug=false;
	private static Context mContext;
	private static Handler mainHandler;
	
	public static UncaughtException mUncaughtException;
	
	/**
	 * uploadMannger
	 */
	public static UploadManager uploadManager;
	
	public static Map<String, Long> map;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mUncaughtException = UncaughtException.getInstance();
		mContext=this;
		// The no-argument Handler binds to the looper of the calling thread. onCreate runs on the
		// main thread, so Runnables posted through getMainHandler run there.
		mainHandler = new Handler();
		x.Ext.init(this);
		x.Ext.setDebug(BaseApplication.isDebug);

		initUploadManager();
		
		/** 存储本地数据帮助类初始化 */
		SharedpreferncesUtil.init(this);

		/** 用户信息帮助类 */
		UserHelper.init(this);

		/** 任务信息帮助类 */
		TaskHelper.init(this);

		/** 极光推送初始化 */
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		/**百度地图初始化*/
		SDKInitializer.initialize(this);

		/** 使用定位服务*/
		locationService = new LocationService(getApplicationContext());
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());
		
	}
	
	/**
	 * 获取Application的Context
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}
	
	/**
	 * 获取主线程Handler
	 * @return
	 */
	public static Handler getMainHandler() {
		return mainHandler;
	}
	
	
	/**初始化七牛云存储*/
	public static void initUploadManager() {
		uploadManager = new UploadManager();
	}

	/**
	 * These are instance fields rather than static ones, so callers reach them through this
	 * Application object, and they stay null until onCreate assigns them.
	 */
	public LocationService locationService ;
	public Vibrator mVibrator ;
	
}
