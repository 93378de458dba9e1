package com.s1.lib.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * 一个待执行的 http 请求
 */
public class NetworkRequest {

	private final HttpRequestBase httpRequest;
	private final long timeout;
	private final List<ResponseHandler> handlers = new ArrayList<ResponseHandler>();

	public NetworkRequest(HttpRequestBase httpRequest, long timeout) {
		this.httpRequest = httpRequest;
		this.timeout = timeout;
	}

	public HttpRequestBase getHttpRequest() {
		return httpRequest;
	}

	public String getUrl() {
		return httpRequest.getURI().toString();
	}

	public void addHandler(ResponseHandler handler) {
		handlers.add(handler);
	}

	/**
	 * 同步执行请求. 不抛异常: 超时置 timeout, 其他 IO 错误置 failed.
	 */
	public NetworkResponse execute(HttpClient client) {
		NetworkResponse response = new NetworkResponse(this);
		int t = (int) timeout;
		httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(t).setSocketTimeout(t)
				.setConnectionRequestTimeout(t).build());
		try {
			HttpResponse hr = client.execute(httpRequest);
			response.statusCode = hr.getStatusLine().getStatusCode();
			response.headers = hr.getAllHeaders();
			HttpEntity entity = hr.getEntity();
			byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			response.inputStream = new ByteArrayInputStream(body);
		} catch (SocketTimeoutException e) {
			response.timeout = true;
			response.exception = e;
		} catch (ConnectTimeoutException e) {
			response.timeout = true;
			response.exception = e;
		} catch (IOException e) {
			response.failed = true;
			response.exception = e;
		}

		List<ResponseHandler> sorted = new ArrayList<ResponseHandler>(handlers);
		Collections.sort(sorted, new PriorityOrder());
		for (ResponseHandler h : sorted) {
			if (!h.handleResponse(response)) {
				break;
			}
		}
		return response;
	}
}
