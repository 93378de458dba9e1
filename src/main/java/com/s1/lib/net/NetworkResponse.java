package com.s1.lib.net;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * 一次网络请求的结果. 响应体已读入内存.
 */
public class NetworkResponse {

	public final NetworkRequest request;
	public int statusCode;
	public Header[] headers;
	public InputStream inputStream;
	/** 连接或读取超时 */
	public boolean timeout;
	/** 其他 IO 异常 */
	public boolean failed;
	public Exception exception;

	NetworkResponse(NetworkRequest request) {
		this.request = request;
	}

	public String getUrl() {
		return request.getUrl();
	}
}
