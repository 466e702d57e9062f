/*
 * Two static lists shared across the app: image addresses on the server and local paths of the
 * downloaded copies.
 */
package com.king.photo.util;

import java.util.ArrayList;

/**
 * 物资图片：服务器上的图片地址和下载到本地后的路径
 */
public class Bimp {
	public static ArrayList<String> selectPictureURL = new ArrayList<String>();// 图片地址
	public static ArrayList<String> selectPicture = new ArrayList<String>();// 本地图片路径
}
