/*
 * Percent-encodes every char at or above 128 as UTF-8 and leaves ASCII untouched.
 */
package com.dorvarel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地址中的中文等非 ASCII 字符转为 UTF-8 百分号编码，其余字符原样保留
 */
public class ReportUtil {

	public static String cjkEncode(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// ASCII chars, including spaces, '&' and '?', are kept as they are.
			if (c < 128) {
				sb.append(c);
			} else {
				try {
					// Each char is encoded alone. For example, 中 becomes %E4%B8%AD.
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// On an encoding error the raw char is appended instead.
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
