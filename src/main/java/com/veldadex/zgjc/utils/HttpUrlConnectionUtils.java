/*
 * Posts the parameter map as a URL-encoded UTF-8 form to the given address. On the success status,
 * it parses the whole response body as one JSON object and stores it for getJsonObjectResult.
 * connect blocks for the full network round trip, so it must run off the main thread, and the
 * result should be read only after it returns. A failure, a non-success status or a body that is
 * not a JSON object leaves the result null.
 */
package com.veldadex.zgjc.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单方式(POST)访问服务器(proxyDate.do / proxyDate2.do 等)
 * 参数中的字符串原样提交，嵌套的Map、List等转成JSON文本提交(如sql: {"methodCode":...})
 * 服务器返回JSON对象时由getJsonObjectResult()取得，访问失败时为null
 */
public class HttpUrlConnectionUtils {
	private String path;
	private Map<String, Object> paramsMap;
	private JSONObject jsonObjectResult;

	public HttpUrlConnectionUtils(String path, Map<String, Object> paramsMap) {
		this.path = path;
		this.paramsMap = paramsMap;
	}

	public void connect() {
		// The result is cleared first, so a failed call never returns a stale result from an
		// earlier call on the same object.
		jsonObjectResult = null;
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			if (paramsMap != null) {
				for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
					Object value = entry.getValue();
					// A null value becomes an empty string, and a string is sent as it is.
					// Anything else goes through JSONObject.wrap, so a map {a=1} is sent as the
					// text {"a":1}.
					String text = value == null ? "" : value instanceof String ? (String) value
							: String.valueOf(JSONObject.wrap(value));
					// The ampersand goes only between pairs, so a single entry gives key=value
					// with no leading separator.
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(text, "UTF-8"));
				}
			}
			connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Only the status in HTTPStateCode.成功响应 is accepted; for any other code the body is
			// not read and the result stays null.
			if (connection.getResponseCode() == HTTPStateCode.成功响应) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				in.close();
				jsonObjectResult = new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObjectResult = null;
		} finally {
			// disconnect runs on success and on failure alike.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public JSONObject getJsonObjectResult() {
		return jsonObjectResult;
	}
}
