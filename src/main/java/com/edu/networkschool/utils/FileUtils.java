package com.edu.networkschool.utils;

import android.graphics.Bitmap;

import com.edu.networkschool.global.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class FileUtils {

	/**
	 * 文件或文件夹（含子文件夹）的字节数，不存在时为 0
	 */
	public static long getFileOrFilesSize(String path) {
		File file = new File(path);
		if (!file.isDirectory()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getFileOrFilesSize(child.getPath());
			}
		}
		return total;
	}

	/**
	 * Size as text in B, KB, MB or GB, e.g. "512B", "1.50KB", "2.00MB"; only an empty or missing file
	 * gives a text starting with "0" ("0B").
	 */
	public static String getAutoFileOrFilesSize(String path) {
		long size = getFileOrFilesSize(path);
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/**
	 * 字节数换算为指定单位（1 B，2 KB，3 MB，4 GB），保留两位小数
	 */
	public static double FormetFileSize(long size, int sizeType) {
		return Math.round(size / Math.pow(1024, sizeType - 1) * 100) / 100.0;
	}

	/**
	 * 毫秒时长的显示，如 125000 得 "02:05"
	 */
	public static String getFileTimeLength(int millis) {
		return DateUtils.secondToHour(String.valueOf(millis / 1000));
	}

	/**
	 * Saves the bitmap as a JPEG in the app's folder and returns the path. The path is returned even
	 * when there is nothing to write (a null bitmap) or writing fails; the file then does not exist.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(Constants.PORTAIL_PHOTO);
		dir.mkdirs();
		File file = new File(dir, UUID.randomUUID() + ".jpg");
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				LogUtil.e("saveBitmap", e);
			}
		}
		return file.getAbsolutePath();
	}
}
