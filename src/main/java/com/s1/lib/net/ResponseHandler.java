package com.s1.lib.net;

/**
 * 响应处理器, 请求完成后按优先级 (大的先) 调用
 */
public interface ResponseHandler {

	int getPriority();

	/**
	 * @return true 继续交给下一个处理器; false 已处理完毕
	 */
	boolean handleResponse(NetworkResponse response);
}
