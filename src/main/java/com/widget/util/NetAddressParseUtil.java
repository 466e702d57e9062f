/*
 * Extracts the host part of a URL string with java.net.URL, dropping scheme, port and path.
 * Malformed input returns null.
 */
package com.widget.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 解析网址
 */
public class NetAddressParseUtil {

	/** 取出网址中的主机地址(IP或域名)，网址无法解析时返回 null */
	public static String getIpFromUrl(String url) {
		try {
			return new URL(url).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
