/*
 * Encrypts a UTF-8 string with AES in ECB mode and PKCS5 padding, and returns URL-safe Base64
 * without line breaks. The one-argument form uses the class's fixed key.
 */
package com.widget.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 身份证号等参数加密后传给 Web 页面：AES/ECB/PKCS5Padding，结果为 URL 安全的 Base64
 */
public class EncryptUtils {

	// 与 Web 服务约定的密钥（占位，部署时替换，16字节）
	private static final String KEY = "AES_KEY_16_BYTES";

	public static String aesEncrypt(String content) throws Exception {
		return aesEncrypt(content, KEY);
	}

	public static String aesEncrypt(String content, String encryptKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes must be 16, 24 or 32 long for AES; any other length makes init
		// throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey.getBytes("UTF-8"), "AES"));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
