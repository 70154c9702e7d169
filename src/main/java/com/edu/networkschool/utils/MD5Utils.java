package com.edu.networkschool.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {

	/**
	 * 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes.
	 */
	public static String md5(String text) {
		return DigestUtils.md5Hex(text);
	}
}
