package com.edu.networkschool.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;

public class AppUtil {

	/**
	 * 外部存储是否可用
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The file name part of a path or URL, e.g. "http://a/b/c.mp3" gives "c.mp3"; a bare name comes
	 * back unchanged and null gives "".
	 */
	public static String getLocalFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * GPS 定位是否打开
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
