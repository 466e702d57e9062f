/*
 * Sends form parameters to a server and keeps the response text. Parameters are collected first;
 * connect() only records the address, and parse() builds a UTF-8 urlencoded body, POSTs it and
 * stores the decoded response for the getters. Each parse clears and replaces the stored body. The
 * parameter list is never emptied, so a reused instance sends its earlier pairs again.
 */
package com.valvador.acitivity.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络连接服务：以表单方式(POST)把参数提交到服务器，读取服务器返回的内容
 * 用法：setEntityParams(...) -> connect(url) -> parse() -> getString()/getJSONObject()/getJSONArray()
 */
public class NetConnectService {
	/**
	 * setNameValuePairList stores the caller's list itself, so later setEntityParams calls append
	 * to that same list.
	 */
	private List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	/**
	 * 30 seconds, applied separately to connecting and to reading.
	 */
	private int timeout = 30 * 1000;
	private String sid;
	private String url;
	private String stringBuilder;

	// 添加一个表单参数
	public void setEntityParams(String key, String value) {
		nameValuePairList.add(new BasicNameValuePair(key, value));
	}

	public void setNameValuePairList(List<NameValuePair> nameValuePairList) {
		this.nameValuePairList = nameValuePairList;
	}

	// 会话标识，随表单以sid提交
	public void setSid(String sid) {
		this.sid = sid;
	}

	// 连接与读取的超时(毫秒)
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	// 设置访问地址，请求在parse()时发出
	public void connect(String url) {
		this.url = url;
	}

	/**
	 * 提交请求并读取服务器返回的内容
	 * @return HTTP状态码(HttpStatus.SC_OK为成功)，其他状态码时返回内容为服务器的错误说明
	 */
	public int parse() throws IOException {
		// Cleared first, so if the request throws, the getters return null rather than an older
		// response.
		stringBuilder = null;
		// Works on a copy, so the sid pair is never added to the stored list and is not duplicated
		// on repeated calls.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (nameValuePairList != null) {
			params.addAll(nameValuePairList);
		}
		if (sid != null) {
			params.add(new BasicNameValuePair("sid", sid));
		}
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			// Example: pairs (card, "1 2") and (pwd, "a&b") give card=1+2&pwd=a%26b; a pair with a
			// null value is sent as "name=".
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		// The URL constructor does not percent-encode, so non-ASCII characters are encoded before
		// it is called.
		HttpURLConnection connection = (HttpURLConnection) new URL(asciiUrl(url)).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int statusCode = connection.getResponseCode();
			// HttpURLConnection.getInputStream throws for 4xx and 5xx codes, so those codes read
			// the error stream instead.
			InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			// The error stream can be null when the server sends no body; the stored text is then
			// "" rather than null.
			stringBuilder = in == null ? "" : read(in);
			return statusCode;
		} finally {
			connection.disconnect();
		}
	}

	// 与 Android 的 HttpURLConnection 一样：地址中的中文等非 ASCII 字符按 UTF-8 编码后发送
	static String asciiUrl(String url) throws IOException {
		StringBuilder ascii = new StringBuilder();
		// Example: a path ending in "中" becomes ".../%E4%B8%AD"; ASCII characters, including
		// spaces, are copied as they are.
		for (char c : url.toCharArray()) {
			ascii.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
		}
		return ascii.toString();
	}

	/**
	 * Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
	 * 4096-byte reads still decodes correctly; the stream is closed afterwards.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}

	// 服务器返回的内容
	public String getString() {
		return stringBuilder;
	}

	/**
	 * Returns the same field as getString; the login thread reads the body through this name.
	 */
	public String getStringBuilder() {
		return stringBuilder;
	}

	// 返回内容为JSON对象时返回该对象，否则返回null
	public JSONObject getJSONObject() {
		// Any parse failure, such as plain-text or HTML error text, yields null instead of an
		// exception.
		try {
			return new JSONObject(stringBuilder);
		} catch (Exception e) {
			return null;
		}
	}

	// 返回内容为JSON数组时返回该数组，否则返回null
	public JSONArray getJSONArray() {
		try {
			return new JSONArray(stringBuilder);
		} catch (Exception e) {
			return null;
		}
	}
}
