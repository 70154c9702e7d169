/*
 * Checks text formats; isPhoneNum accepts only a whole 11-digit mainland mobile number, and null
 * gives false.
 */
package com.edu.networkschool.utils;

import java.util.regex.Pattern;

/**
 * 字符格式检查
 */
public class CharCheckUtil {

	/** 大陆手机号：1 开头，第二位 3 到 9，共 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
