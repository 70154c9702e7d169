package com.edu.networkschool.utils;

/**
 * 七牛图片缩略图地址。Only http(s) addresses get the image-view suffix; local paths, empty text and
 * null come back unchanged, so the same call serves pictures not uploaded yet.
 */
public class QiNiuUtil {

	/** 等比缩放到 300x300 以内 */
	public static String getRectangle300(String url) {
		return thumbnail(url, "?imageView2/2/w/300/h/300");
	}

	/** 等比缩放到 1024x1024 以内 */
	public static String getRectangle1024(String url) {
		return thumbnail(url, "?imageView2/2/w/1024/h/1024");
	}

	/** 居中裁剪为 200x200 */
	public static String getSquare200(String url) {
		return thumbnail(url, "?imageView2/1/w/200/h/200");
	}

	private static String thumbnail(String url, String suffix) {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://")) || url.contains("?")) {
			return url;
		}
		return url + suffix;
	}
}
