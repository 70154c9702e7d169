/*
 * Key-value storage for the app, built on SharedPreferences. init(context) must run once before
 * getInstance(). The generic getters and setters take a Context and use the PREFERNCE_FILE_NAME
 * file, while the named helpers use the Context stored at init. Objects are saved through Java
 * serialization as Base64 strings, and the guide flag is kept in a separate file.
 */
package com.edu.networkschool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.edu.networkschool.entity.UserInfoModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.util.LogUtil;

/**
 * 用于保存项目固定信息
 * 
 */
public class SharedpreferncesUtil {

	/**
	 * Set once by init(); later init() calls keep the first Context.
	 */
	private static SharedpreferncesUtil spInstance;
	public static final String PREFERNCE_FILE_NAME = "30daoObj";
	public static final String USER_GUIDE_FILE_NAME = "guide";

	public static final String KEY_USER_INFO = "userinfo";
	public static final String KEY_USER_CODE = "usercode";
	public static final String KEY_USER_ID = "userID";

	public static final String CLOSE_UP_DATA_TIME = "CloseUpDataTime";
	public static final String KEY_BOARD_HEIGHT = "keyboardHeight";
	public static final String NO_WIFI_PLAY = "noWifiPlay";
	private Context mContext;

	/**
	 * Throws a RuntimeException if init() has not run yet.
	 */
	public static synchronized SharedpreferncesUtil getInstance() {
		if (spInstance == null) {
			throw new RuntimeException(
					"please init SharedpreferncesUtil first!");
		}
		return spInstance;
	}

	/**
	 * Synchronized like getInstance(), so concurrent first calls create only one instance.
	 */
	public static synchronized void init(Context context) {
		if (spInstance == null) {
			spInstance = new SharedpreferncesUtil(context);
		}
	}

	public SharedpreferncesUtil(Context context) {
		mContext = context;
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		return prefe.getBoolean(key, defValue);
	}

	public void putBoolean(Context context, String key, boolean value) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		// commit() writes at once; putBoolean drops its result, while putString and putInt return
		// it.
		prefe.edit().putBoolean(key, value).commit();
	}

	public boolean putString(Context context, String key, String value) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		return prefe.edit().putString(key, value).commit();
	}

	public String getString(Context context, String key, String defValue) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		return prefe.getString(key, defValue);
	}

	public boolean putInt(Context context, String key, int value) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		return prefe.edit().putInt(key, value).commit();
	}

	public int getInt(Context context, String key, int defValue) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		return prefe.getInt(key, defValue);
	}

	/**
	 * _obj and everything it references must be Serializable. Otherwise the exception is logged
	 * and nothing is stored under key.
	 */
	public <T> void saveObj(Context context, T _obj, String key) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(_obj);
			String list_base64 = new String(Base64.encodeBase64(baos
					.toByteArray()));
			SharedPreferences.Editor editor = prefe.edit();
			editor.putString(key, list_base64);
			editor.commit();
		} catch (Exception e) {
			LogUtil.e("saveObj" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the key is missing, holds an empty string or cannot be decoded into an
	 * object; callers cast the result.
	 */
	public Object readObj(Context context, String key) {
		Object obj = null;
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		String replysBase64 = prefe.getString(key, "");
		if (!TextUtils.isEmpty(replysBase64)) {

			byte[] base64 = Base64.decodeBase64(replysBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				try {
					obj = ois.readObject();
				} catch (ClassNotFoundException e) {
					LogUtil.e("readObj" + e.toString());
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				LogUtil.e("readObj" + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				LogUtil.e("readObj" + e.toString());
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Stores an empty string rather than removing the key, which readObj treats as absent.
	 * getString then returns "" and not its default.
	 */
	public void clearByKey(String key, Context context) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefe.edit();
		editor.putString(key, "");
		editor.commit();
	}

	/**
	 * Clears only the main file, so the guide flag in USER_GUIDE_FILE_NAME is kept.
	 */
	public void clearAll(Context context) {
		SharedPreferences prefe = context.getSharedPreferences(
				PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefe.edit();
		editor.clear();
		editor.commit();
	}

	public void saveUserInfo(UserInfoModel user) {
		saveObj(mContext, user, KEY_USER_INFO);
	}

	public UserInfoModel getUserInfo() {
		// Returns null if no user has been saved or the stored data cannot be read.
		return (UserInfoModel) readObj(mContext, KEY_USER_INFO);
	}

	public boolean getGuided() {
		SharedPreferences prefe = mContext.getSharedPreferences(
				USER_GUIDE_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to false when the guide file has no "isguide" entry.
		boolean b = prefe.getBoolean("isguide", false);
		return b;
	}

	public void setGuided(Boolean isguided) {
		SharedPreferences prefe = mContext.getSharedPreferences(
				USER_GUIDE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefe.edit();
		editor.putBoolean("isguide", isguided);
		editor.commit();
	}

	public String getLoginUserID() {
		// Returns null when no user ID has been stored.
		return getString(mContext, KEY_USER_ID, null);
	}

	public boolean setlogoutUserID(String id) {
		return putString(mContext, KEY_USER_ID, id);
	}

	/**
	 * 按照版本号，读取保存的时间
	 */
	public String getCloseUpDataTimg(int versionsNo) {
		// The key is the version number followed by the constant, so version 12 reads
		// "12CloseUpDataTime". The time is stored as a decimal string.
		return getString(mContext, versionsNo + CLOSE_UP_DATA_TIME, null);
	}

	/**
	 * 按照版本号，保存时间
	 */
	public boolean setCloseUpDataTimg(int versionsNo, long time) {
		return putString(mContext, versionsNo + CLOSE_UP_DATA_TIME,
				String.valueOf(time));
	}

	public void saveKeyboardHeight(int keyBoardHeight) {
		putInt(mContext, KEY_BOARD_HEIGHT, keyBoardHeight);
	}

	public int getKeyboardHeight() {
		// Returns 600 when no height has been saved.
		return getInt(mContext, KEY_BOARD_HEIGHT, 600);
	}

	public void saveNoWifiPlay(boolean b) {
		putBoolean(mContext, NO_WIFI_PLAY, b);
	}

	public boolean getNoWifiPlay() {
		return getBoolean(mContext, NO_WIFI_PLAY, false);
	}
}
