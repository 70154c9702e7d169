/*
 * Static helpers that split text on commas and read resources through the application context.
 */
package com.edu.networkschool.utils;

import android.content.res.Resources;

import com.edu.networkschool.global.BaseApplication;

import java.util.regex.Pattern;

/**
 * 对象或者字符串的工具类
 * 
 */
public class StringUtils {

	/**
	 * 切割字符串
	 */
	public static String[] cutString(String str) {
		// Pattern.split drops trailing empty strings, so "a,b,," gives ["a", "b"].
		String pattern = ","; // 正则表达式，string对象调用split方法的参数
		Pattern pat = Pattern.compile(pattern);
		String[] rs = pat.split(str);
		return rs;

	}

	public static Resources getResources() {
		return BaseApplication.getContext().getResources();
	}

	public static float getDimens(int resId) {
		return getResources().getDimension(resId);
	}
}
