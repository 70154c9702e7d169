/*
 * Stores strings as UTF-8 files, one per key, in one cache folder: get returns the single
 * instance, put and getAsString write and read a value, and getCacheSize and clear report on and
 * empty the folder.
 */
package com.edu.networkschool.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 文本缓存：每个 key 一个文件，存放在应用缓存目录的 ACache 文件夹中
 */
public class ACache {

	private static ACache instance;

	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	/**
	 * Names the file by the key's MD5 hex, so any key text gives a valid file name.
	 */
	private File file(String key) {
		return new File(dir, MD5Utils.md5(key));
	}

	public void put(String key, String value) {
		FileOutputStream out = null;
		try {
			// Recreates the folder in case it was removed after construction.
			dir.mkdirs();
			out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			IOUtils.closeQuietly(out);
			// Drops a partly written file so a later read gets null rather than a cut value.
			file(key).delete();
		}
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			String value = IOUtils.toString(in, "UTF-8");
			in.close();
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 缓存占用的空间，如 "12.50KB"
	 */
	public String getCacheSize() {
		return FileUtils.getAutoFileOrFilesSize(dir.getAbsolutePath());
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
