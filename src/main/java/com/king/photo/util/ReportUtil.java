/*
 * Encodes text for report page parameters, writing non-ASCII characters and square brackets as
 * their hex code inside brackets.
 */
package com.king.photo.util;

/**
 * 报表页面参数编码
 */
public class ReportUtil {

	/** 把非ASCII字符(如中文)编码为 [十六进制码点]，例如 "中" 编码为 "[4e2d]" */
	public static String cjkEncode(String text) {
		StringBuilder newText = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Brackets are encoded too, so they cannot be mistaken for an encoded character: "["
			// becomes "[5b]".
			if (ch >= 128 || ch == '[' || ch == ']') {
				newText.append('[').append(Integer.toHexString(ch)).append(']');
			} else {
				newText.append(ch);
			}
		}
		return newText.toString();
	}
}
