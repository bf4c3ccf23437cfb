/*
 * Collects the result codes a finished request reports. HTTP statuses are kept as their numeric
 * strings, and failures are grouped as cancellation, unknown, network, parsing and image errors.
 */
package com.aldelix.fellow.network.frame;

/**
 * 
 * 请求结束时产生的结果码
 *
 */
public interface TransTypeCode {
	/**
	 * An int type value, unlike the String result codes around it.
	 */
	public static final int TYPE_NOTIFY = -1;
	
	/* http 结果 */
	public final static String HTTP_SUC = "HTTP_SUC";
	public final static String ERR_HTTP = "ERR_HTTP";
	public final static String ERR_HTTP_400 = "400";
	public final static String ERR_HTTP_401 = "401";
	public final static String ERR_HTTP_403 = "403";
	public final static String ERR_HTTP_404 = "404";
	public final static String ERR_HTTP_301 = "301";
	public final static String ERR_HTTP_302 = "302";
	public final static String ERR_HTTP_500 = "500";
	
	/* 特别的状态 */
	public static final String ERR_CANCEL = "ERR_CANCEL";
	
	/* 未知及网络异常 */
	public static final String ERR_UNKNONW = "ERR_UNKNONW";
	/**
	 * GroupTransactionListener maps this code and the two network codes below it to one shared
	 * error message.
	 */
	public static final String ERR_NO_NETWORK = "ERR_NO_NETWORK";
	public static final String ERR_NETWORK_EXCEPTION = "ERR_NETWORK_EXCEPTION";
	public static final String ERR_NETWORK_IOEXCEPTION = "ERR_NETWORK_IOEXCEPTION";

	/* 数据解析错误 */
	public static final String ERR_DATA_PARSE_EXCEPTION = "ERR_DATA_PARSE_EXCEPTION";
	
	/* 图片获取错误 */
	public static final String ERR_GET_BITMAP = "ERR_GET_BITMAP";
}
