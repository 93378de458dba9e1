package com.s1.lib.internal;

import android.graphics.Bitmap;

import com.s1.lib.config.UrlConfig;
import com.s1.lib.net.NetworkRequest;
import com.s1.lib.net.NetworkResponse;
import com.s1.lib.net.ResponseHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * SDK 的 http 请求入口.
 * <p>
 * flags: 0x1 带用户 token 签名, 0x100 带应用 (consumer) 签名, 0x1000 走 secure 地址,
 * 0x1000000 走 sns 地址; 以 http 开头的 path 直接作为地址. 异步请求的回调在主线程执行.
 */
public final class HttpRequester {

	static final int FLAG_TOKEN = 0x1;
	static final int FLAG_CONSUMER = 0x100;
	static final int FLAG_SECURE = 0x1000;
	static final int FLAG_SNS = 0x1000000;

	static final long DEFAULT_TIMEOUT = 15000L;

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static HttpClient client;

	private HttpRequester() {
	}

	public static ExecutorService getExecutor() {
		return executor;
	}

	public static synchronized HttpClient getClient() {
		if (client == null) {
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build());
			connections.setDefaultMaxPerRoute(16);
			connections.setMaxTotal(32);
			client = HttpClientBuilder.create().setConnectionManager(connections).build();
		}
		return client;
	}

	/** 异步请求, 结果解析为 cls (null 为字符串) 后回调 */
	public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> cls,
			ResponseCallback callback) {
		request(method, path, params, flags, cls, DEFAULT_TIMEOUT, callback);
	}

	public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> cls,
			long timeout, ResponseCallback callback) {
		RequestBuilder builder = newBuilder(method, path, params, flags, timeout);
		executor.execute(new RequestTask(builder, cls, false, callback));
	}

	public static void requestAsync(String method, String path, Map<String, ?> params, int flags, Class<?> cls,
			ResponseCallback callback) {
		request(method, path, params, flags, cls, callback);
	}

	/** 异步请求, 按原样 (ResponseWrapper.parseType) 解析 */
	public static void requestRaw(String method, String path, Map<String, ?> params, int flags,
			ResponseCallback callback) {
		RequestBuilder builder = newBuilder(method, path, params, flags, DEFAULT_TIMEOUT);
		executor.execute(new RequestTask(builder, null, true, callback));
	}

	/** 同步请求, 返回解析结果或 ServerError */
	public static Object request(String method, String path, Map<String, ?> params, int flags, Class<?> cls) {
		return request(method, path, params, flags, cls, DEFAULT_TIMEOUT);
	}

	public static Object request(String method, String path, Map<String, ?> params, int flags, Class<?> cls,
			long timeout) {
		NetworkResponse response = newBuilder(method, path, params, flags, timeout).build().execute(getClient());
		return parse(response, cls, false);
	}

	/** 同步请求, 返回原始响应 */
	public static NetworkResponse requestSync(String method, String path, Map<String, ?> params, int flags) {
		return newBuilder(method, path, params, flags, DEFAULT_TIMEOUT).build().execute(getClient());
	}

	/** 异步 POST 原始数据 (params 放在地址上) */
	public static void uploadAsync(String contentType, byte[] body, String path, int flags, Map<String, ?> params,
			ResponseCallback callback) {
		RequestBuilder builder = newBuilder("POST", path, params, flags, DEFAULT_TIMEOUT);
		builder.setBody(contentType, body);
		executor.execute(new RequestTask(builder, null, false, callback));
	}

	/** 同步下载图片, 失败返回 null */
	public static Object loadImage(String url) {
		NetworkResponse response = newBuilder("GET", url, null, 0, DEFAULT_TIMEOUT).build().execute(getClient());
		Object result = new ResponseWrapper(response).decodeBitmap();
		return result instanceof Bitmap ? result : null;
	}

	public static Object fetchBitmap(String url) {
		return loadImage(url);
	}

	static Object parse(NetworkResponse response, Class<?> cls, boolean raw) {
		ResponseWrapper wrapper = new ResponseWrapper(response);
		Object result = raw ? wrapper.parseType(null) : wrapper.parseObject(cls);
		return result == null ? ResponseWrapper.DATA_ERROR : result;
	}

	private static RequestBuilder newBuilder(String method, String path, Map<String, ?> params, int flags,
			long timeout) {
		RequestBuilder builder = new RequestBuilder();
		builder.setMethod(method);
		builder.setFlags(flags);
		builder.setTimeout(timeout);
		builder.setUrl(RequestBuilder.buildUrl(path, flags));
		builder.setParams(params);
		return builder;
	}

	/**
	 * 组装请求: GET 参数放在地址上, POST 参数以表单提交 (有 body 时放在地址上), 按 flags 签名
	 */
	public static class RequestBuilder {
		private String method = "GET";
		private int flags;
		private long timeout = DEFAULT_TIMEOUT;
		private String url;
		private Map<String, ?> params;
		private String contentType;
		private byte[] body;
		private final List<ResponseHandler> handlers = new ArrayList<ResponseHandler>();

		public RequestBuilder() {
		}

		public static String buildUrl(String path, int flags) {
			if (path.startsWith("http")) {
				return path;
			}
			String base;
			if ((flags & FLAG_SNS) != 0) {
				base = UrlConfig.snsUrl;
			} else if ((flags & FLAG_SECURE) != 0) {
				base = UrlConfig.secureUrl;
			} else {
				base = UrlConfig.feedUrl;
			}
			return base + path;
		}

		public RequestBuilder setMethod(String method) {
			this.method = method.toUpperCase();
			return this;
		}

		public RequestBuilder setFlags(int flags) {
			this.flags = flags;
			return this;
		}

		public RequestBuilder setTimeout(long timeout) {
			this.timeout = timeout;
			return this;
		}

		public RequestBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

		public RequestBuilder setParams(Map<String, ?> params) {
			this.params = params;
			return this;
		}

		public RequestBuilder addHandler(ResponseHandler handler) {
			handlers.add(handler);
			return this;
		}

		final RequestBuilder setBody(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
			return this;
		}

		public NetworkRequest build() {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (e.getKey() != null && e.getValue() != null) {
						pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
					}
				}
			}
			boolean form = "POST".equals(method) && body == null;
			String target = url;
			if (!form && !pairs.isEmpty()) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, "UTF-8");
			}

			HttpRequestBase request;
			if ("POST".equals(method)) {
				HttpPost post = new HttpPost(target);
				if (form) {
					post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
				} else {
					post.setEntity(new ByteArrayEntity(body, ContentType.create(contentType)));
				}
				request = post;
			} else {
				request = new HttpGet(target);
			}

			OAuthSigner.sign(request, form ? pairs : null, flags);

			NetworkRequest networkRequest = new NetworkRequest(request, timeout);
			for (ResponseHandler h : handlers) {
				networkRequest.addHandler(h);
			}
			return networkRequest;
		}
	}
}
