package com.veldadex.aqjd.utils;

/**
 * @ClassName HTTPState4AqjdCode
 * @Description HTTP状态码，服务器响应消息，收到请求后，把请求方式的数字代码发送给浏览器，这个数字代码称为HTTP状态码
 * 
 */
public class HTTPState4AqjdCode {

	/**请求已经成功被服务器接收*/
	public static final int 成功响应=200;
	/**(错误请求): 由于语法错误，服务器不作处理*/
	public static final int 请求无效=400;
	/**(未授权): 请求要求使用鉴证，或鉴证没有通过*/
	public static final int 未授权=401;
	/**(禁止): 服务器拒绝请求，理由不作声明*/
	public static final int 禁止访问=403;
	/**(无法找到文件): 服务器不能完成请求*/
	public static final int 无法找到文件=404;
	/**(资源被禁止): 请求资源时，请求的形式不允许*/
	public static final int 资源被禁止=406;
	/**(服务器错误): Web服务器的程序错误，返回错误信息*/
	public static final int 服务器错误=500;
}
