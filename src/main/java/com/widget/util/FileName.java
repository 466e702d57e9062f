/*
 * Builds a random lowercase-alphanumeric string of the given length from a 36-character alphabet.
 * A length of 0 or less yields an empty string.
 */
package com.widget.util;

import java.util.Random;

/**
 * 上传文件名
 */
public class FileName {
	private static final String BASE = "abcdefghijklmnopqrstuvwxyz0123456789";

	/** 生成指定长度的随机字符串,作为上传文件名的前缀 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(BASE.charAt(random.nextInt(BASE.length())));
		}
		return sb.toString();
	}
}
