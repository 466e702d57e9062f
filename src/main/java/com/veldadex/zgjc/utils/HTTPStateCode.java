/*
 * Declares HTTP status codes 200, 400, 401, 403, 404, 406 and 500 as int constants with Chinese
 * identifiers, for comparing against response codes.
 */
package com.veldadex.zgjc.utils;

public class HTTPStateCode {

	/**
	 * 200 成功响应
	 */
	public static final int 成功响应 = 200;
	/**
	 * 400 请求无效
	 */
	public static final int 请求无效 = 400;
	/**
	 * 401 未授权
	 */
	public static final int 未授权 = 401;
	/**
	 * 403 禁止访问
	 */
	public static final int 禁止访问 = 403;
	/**
	 * 404 无法找到文件
	 */
	public static final int 无法找到文件 = 404;
	/**
	 * 406 资源被禁止
	 */
	public static final int 资源被禁止 = 406;
	/**
	 * 500 服务器错误。服务器遇到了一个未曾预料的状况，导致了它无法完成对请求的处理
	 */
	public static final int 服务器错误 = 500;
	
}
