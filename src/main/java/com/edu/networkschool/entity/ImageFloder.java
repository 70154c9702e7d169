package com.edu.networkschool.entity;

import java.io.File;

/**
 * 
 * @explain 手机上的一个图片文件夹：路径、第一张图片、图片数量
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	private int count;

	public ImageFloder(String dir, String firstImagePath, int count) {
		this.dir = dir;
		this.firstImagePath = firstImagePath;
		this.count = count;
	}

	public String getDir() {
		return dir;
	}

	/**
	 * The folder's own name, the last segment of its path.
	 */
	public String getName() {
		return new File(dir).getName();
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public int getCount() {
		return count;
	}

}
