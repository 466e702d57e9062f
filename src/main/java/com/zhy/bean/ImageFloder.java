/*
 * Bean for one image folder: its directory path, its first image's path, and its image count.
 */
package com.zhy.bean;

/**
 * 一个图片文件夹：路径、第一张图片、图片数量
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	/** 文件夹名 */
	public String getName() {
		// Returns the text after the last slash: /sdcard/DCIM/Camera gives Camera. A path without
		// a slash is returned whole, a trailing slash gives an empty name, and a null dir throws.
		return dir.substring(dir.lastIndexOf("/") + 1);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
