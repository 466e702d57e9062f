/*
 * Finds this device's first non-loopback IP address.
 */
package com.dorvarel.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络地址
 */
public class Utilities {

	/**
	 * 本机第一个非回环地址；useIPv4 为 true 时只取 IPv4，找不到返回空串
	 */
	public static String getLocalIpAddress(boolean useIPv4) {
		try {
			// Interfaces and addresses are walked in system order, and the first match wins.
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						String host = addr.getHostAddress();
						boolean isIPv4 = host.indexOf(':') < 0;
						if (useIPv4 == isIPv4) {
							return host;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
