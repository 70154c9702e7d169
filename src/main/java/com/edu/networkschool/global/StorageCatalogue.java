/*
 * Directory paths that are created as the class loads.
 */
package com.edu.networkschool.global;

import java.io.File;

/**
 * 本地存储目录，使用前已创建
 */
public class StorageCatalogue {

	/** 导师签约图片（证书、作品）的本地目录 */
	public static String tech_sign = mkdirs(Constants.PORTAIL_PHOTO + "tech_sign");

	private static String mkdirs(String path) {
		// The prefix is joined with no separator added, so it must end in one.
		new File(path).mkdirs();
		return path;
	}
}
