/*
 * Subclass of the valvador NetConnectService that only adds getJsonObject as a differently cased
 * alias for getJSONObject.
 */
package com.widget.service;

import org.json.JSONObject;

/**
 * 网络连接服务，见com.valvador.acitivity.service.NetConnectService
 */
public class NetConnectService extends com.valvador.acitivity.service.NetConnectService {

	public JSONObject getJsonObject() {
		return getJSONObject();
	}
}
