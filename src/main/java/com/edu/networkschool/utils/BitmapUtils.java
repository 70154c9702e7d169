package com.edu.networkschool.utils;

import android.content.Context;

/**
 * 图片加载工具。BaseActivity creates one for every screen; images are loaded through ImgHelper,
 * so nothing is asked of it yet.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
