/*
 * Encrypts a string with Blowfish in ECB mode with PKCS5 padding and returns upper-case hex, two
 * digits per byte. Any failure prints the trace and returns null.
 */
package com.employee.element;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 身份证号加密后传给 Web 页面（idCardString 参数）：Blowfish/ECB/PKCS5Padding，结果为十六进制
 */
public class BlowFish {

	// 与 Web 服务约定的密钥（占位，部署时替换）
	private static final String KEY = "BLOWFISH_KEY_PLACEHOLDER";

	public static String encrypt(String plainText) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "Blowfish"));
			// An 18-byte input pads to 24 bytes, which gives 48 hex characters.
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : encrypted) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
