/*
 * Subclass whose only constructor hands the request path and the parameter map to the zgjc parent
 * unchanged.
 */
package com.veldadex.aqjd.utils;

import java.util.Map;

/**
 * 见com.veldadex.zgjc.utils.HttpUrlConnectionUtils
 */
public class HttpUrlConnectionUtils extends com.veldadex.zgjc.utils.HttpUrlConnectionUtils {

	public HttpUrlConnectionUtils(String path, Map<String, Object> paramsMap) {
		super(path, paramsMap);
	}
}
