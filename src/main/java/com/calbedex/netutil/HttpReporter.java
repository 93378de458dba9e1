/*
 * Sends requests to the configured tracking server through one pooled HttpClient, built in the
 * static initializer, and returns each outcome as an HttpResult. sendRequest does the work: it
 * builds a UTF-8 form POST or a GET with an encoded query string, runs it on the calling thread
 * and, on status 200, reads err_code, err_msg and result from the JSON body. The async methods run
 * the same call in a RequestTask on a five-thread pool, and RequestTask reads the
 * consecutiveFailures count that sendRequest keeps.
 */
package com.calbedex.netutil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.calbedex.track.common.TrackConfig;

/**
 * HTTP reporter.
 */
public final class HttpReporter
{
	/**
	 * Fixed pool of five threads; further submitted tasks wait in the pool's queue until a thread
	 * is free.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	private static String KEY_VALUE_SEPARATOR = "="; // 参数中key和value之间的默认分隔符
	private static String PARAM_SEPARATOR = "&"; // 参数之间的默认分隔符

	/**
	 * RequestTask.run calls this on a pool thread, before its own request, once
	 * consecutiveFailures reaches 3 and only if it wins failureLock.tryLock.
	 */
	public static interface FailureListener
	{
		public void onFailureThreshold();
	}

	/**
	 * Gets the task's url, a flag that is true only when resultCode is OK, and the full result, on
	 * the pool thread.
	 */
	public static interface ResponseCallback
	{
		public void onResult(String reqeustId, boolean success, HttpResult result);
	}

	/**
	 * Package-private so RequestTask can read it; a 200 response resets it to 0 in sendRequest and
	 * sendGet, and only sendRequest's IOException branch adds 1.
	 */
	static int consecutiveFailures = 0;
	static FailureListener failureListener;
	/**
	 * Held only around the listener call, so a concurrent task skips the notification instead of
	 * waiting.
	 */
	static ReentrantLock failureLock = new ReentrantLock();

	/**
	 * When sendRequest or sendGet returns, resultCode is always set; result, errCode and errMsg
	 * keep their defaults unless a 200 body parses with those JSON keys.
	 */
	public static final class HttpResult
	{
		/**
		 * 网络请求本身出现状况会有一些错误信息
		 */
		public ResultCode2 resultCode;
		public String responseBody; // 原始返回字串

		/**
		 * Holds the path argument, not the full URL, and stays null when execute throws.
		 */
		public String url;

		/**
		 * 服务结果
		 */
		public String result = "";

		/**
		 * 服务端异常返回码
		 */
		public int errCode = -1;
		public String errMsg = "";
	}

	public enum ResultCode2
	{
		/**
		 * 请求成功，结果正常
		 */
		OK,
		/**
		 * 请求超时
		 */
		TIMEOUT_ERROR,
		/**
		 * 网络链接失败
		 */
		IO_ERROR,
		/**
		 * 其他异常
		 */
		OTHER_ERROR;

		private static ResultCode2[] copyValues()
		{
			return values().clone();
		}

		private static ResultCode2 parseResultCode(String paramString)
		{
			return Enum.valueOf(ResultCode2.class, paramString);
		}
	}

	/**
	 * 作为网络请求长时连接工具来调用
	 */
	private static HttpClient httpClient;

	/**
	 * Pools at most 20 connections per route and 100 in all; only the http scheme on port 80 is
	 * registered with this client.
	 */
	static
	{
		HttpParams tParams = new BasicHttpParams();
		// 设置每个路由允许的最大并发数
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		ConnManagerParams.setMaxConnectionsPerRoute(tParams, connPerRoute);
		// 设置最大总连接数
		ConnManagerParams.setMaxTotalConnections(tParams, 100);
		// 注册 http 协议及其默认端口
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(tParams, schemeRegistry);
		httpClient = new DefaultHttpClient(cm, tParams);
	}

	private HttpReporter()
	{
	}// disable

	/**
	 * send request !!!
	 */
	private static void sendAsync(String path, String method, Map<String, Object> params)
	{
		executor.submit(new RequestTask(path, method, params, null));
	}

	/**
	 * send request !!!
	 */
	private static void sendQuietly(String path, String method, Map<String, Object> params)
	{
		// Runs on the caller's thread; the catch matters because sendRequest can throw before its
		// own try, as with a null method.
		try
		{
			sendRequest(path, false, method, params);
		}
		catch ( Exception e )
		{
			if ( TrackConfig.debug )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 异步提交
	 * 
	 * @param url
	 *            请求路径
	 * @param method
	 *            为"POST"时使用HttpPost,否则使用HttpGet.
	 * @param params
	 *            请求参数
	 * @param callback 异步提交后可以对结果进行处理
	 */
	public static Future sendAsyncWithCallback(String url, String method, Map<String, Object> params, ResponseCallback callback)
	{
		// submit(Runnable) gives a Future whose get() yields null; results arrive only through the
		// callback.
		return executor.submit(new RequestTask(url, method, params, callback));
	}

	/**
	 * 提交请求，并获取结果.<br/>
	 * <br/>
	 * 
	 * @param path
	 *            请求路径，拼接在服务器地址之后
	 * 
	 * @param isSubmit
	 *            未使用
	 * 
	 * @param method
	 *            为"POST"时使用HttpPost,否则使用HttpGet.
	 * 
	 * @param params
	 *            请求参数，POST时作为表单，GET时拼接在地址之后
	 */
	public static HttpResult sendRequest(String path, boolean isSubmit, String method, Map<String, Object> params)
	{
		HttpRequestBase request;

		// Compared case-insensitively; any other value, such as "PUT", sends a GET, and a null
		// method throws here.
		if ( "POST".equals(method.toUpperCase()) )
		{
			Logger.info("DsTrackstat", "POST URL===> " + TrackConfig.serverUrl + path);
			// serverUrl and path are joined directly, so any '/' between them must come from one
			// of the two.
			request = new HttpPost(TrackConfig.serverUrl + path);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			if ( params != null && params.size() > 0 )
			{
				for ( String key : params.keySet() )
				{
					// String.valueOf turns a null value into the text "null"; with no params the
					// POST carries no entity.
					nvps.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
				}
				UrlEncodedFormEntity entity;
				try
				{
					entity = new UrlEncodedFormEntity(nvps, "UTF-8");
					((HttpPost) request).setEntity(entity);
				}
				catch ( UnsupportedEncodingException e )
				{
				}
			}
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append(TrackConfig.serverUrl);
			sb.append(path);
			// Keys are appended as is and values URL-encoded as UTF-8, in map iteration order:
			// {a="x y", b=1} gives path?a=x+y&b=1.
			if ( params != null && params.size() > 0 )
			{
				sb.append("?");
				String key = "";
				String value = "";
				int i = 0;
				int size = params.size();
				for ( Iterator<String> keyIt = params.keySet().iterator(); keyIt.hasNext(); i++ )
				{
					key = keyIt.next();
					value = String.valueOf(params.get(key));

					sb.append(key).append(KEY_VALUE_SEPARATOR);

					try
					{
						value = URLEncoder.encode(value, "UTF-8");
						sb.append(value);
					}
					catch ( UnsupportedEncodingException e )
					{
						// never
					}
					if ( i < size - 1 )
					{
						sb.append(PARAM_SEPARATOR);
					}
				}
			}

			Logger.info("DsTrackstat", "GET URL===> " + sb.toString());
			Logger.noop();
			request = new HttpGet(sb.toString());
		}
		HttpResult result = new HttpResult();
		try
		{

			HttpResponse httpResponse = httpClient.execute(request);
			StatusLine statusLine = httpResponse.getStatusLine();
			int retCode = statusLine.getStatusCode();
			HttpEntity httpEntity;
			String responseString = "";
			result.url = path;
			// Only exactly 200 counts as success; a 204 takes the else branch.
			if ( retCode == HttpStatus.SC_OK )
			{
				consecutiveFailures = 0;
				result.resultCode = ResultCode2.OK;
				httpEntity = httpResponse.getEntity();
				responseString = EntityUtils.toString(httpEntity);
				result.responseBody = responseString;

				result.resultCode = ResultCode2.OK;
				try
				{
					// Keys are read in order, so a missing err_msg still leaves errCode set; a
					// non-JSON body keeps all defaults while resultCode stays OK.
					JSONObject resultObj = new JSONObject(responseString);
					result.errCode = resultObj.getInt("err_code");
					result.errMsg = resultObj.getString("err_msg");
					result.result = resultObj.getString("result");
				}
				catch ( Exception ex )
				{

				}
				Logger.info("DsTrackstat", " request success " + responseString);
			}
			else
			{
				Logger.error("DsTrackstat", "request error !!!" + retCode);
				// Throwing the status as an IOException routes it into the catch below: a 500
				// becomes IOException("500"), adds 1 to consecutiveFailures and sets IO_ERROR.
				request.abort();
				throw new IOException(String.valueOf(retCode));
			}
		}
		catch ( IOException e )
		{
			consecutiveFailures++;
			// Only connect timeouts map to TIMEOUT_ERROR; other IOExceptions, socket read timeouts
			// included, become IO_ERROR.
			if ( e instanceof ConnectTimeoutException )
			{
				result.resultCode = ResultCode2.TIMEOUT_ERROR;
			}
			else
			{
				result.resultCode = ResultCode2.IO_ERROR;
			}
			if ( TrackConfig.debug )
			{
				e.printStackTrace();
			}
		}
		catch ( Exception e )
		{
			// Any other exception sets OTHER_ERROR and leaves consecutiveFailures unchanged.
			result.resultCode = ResultCode2.OTHER_ERROR;
			if ( TrackConfig.debug )
			{
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * 以GET方式请求完整地址，并获取结果.<br/>
	 * <br/>
	 * 
	 * @param path
	 *            完整请求地址
	 * 
	 * @param params
	 *            未使用
	 */
	public static HttpResult sendGet(String path, Map<String, Object> params)
	{
		// Treats path as the full URL; a non-200 status sets IO_ERROR without throwing, the JSON
		// fields are never parsed, and the counter is only reset here.
		HttpRequestBase request;

        StringBuilder sb = new StringBuilder();
        sb.append(path);
        Logger.info("DsTrackstat", "GET URL===> " + sb.toString());
        Logger.noop();
        request = new HttpGet(sb.toString());
        
		HttpResult result = new HttpResult();
		try
		{

			HttpResponse httpResponse = httpClient.execute(request);
			StatusLine statusLine = httpResponse.getStatusLine();
			int retCode = statusLine.getStatusCode();
			HttpEntity httpEntity;
			String responseString = "";
			result.url = path;
			if ( retCode == HttpStatus.SC_OK )
			{
				consecutiveFailures = 0;
				result.resultCode = ResultCode2.OK;
				httpEntity = httpResponse.getEntity();
				responseString = EntityUtils.toString(httpEntity);
				result.responseBody = responseString;

				result.resultCode = ResultCode2.OK;
				
				Logger.info("DsTrackstat", " request success " + responseString);
			}
			else
			{
				Logger.error("DsTrackstat", "request error !!!" + retCode);
				request.abort();
				result.resultCode = ResultCode2.IO_ERROR;
			}
		}
		catch ( IOException e )
		{
			if ( e instanceof ConnectTimeoutException )
			{
				result.resultCode = ResultCode2.TIMEOUT_ERROR;
			}
			else
			{
				result.resultCode = ResultCode2.IO_ERROR;
			}
			if ( TrackConfig.debug )
			{
				e.printStackTrace();
			}
		}
		catch ( Exception e )
		{
			result.resultCode = ResultCode2.OTHER_ERROR;
			if ( TrackConfig.debug )
			{
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Replaces any earlier listener; null turns the notification off, since RequestTask checks for
	 * null.
	 */
	public static void setFailureListener(FailureListener listener)
	{
		failureListener = listener;
	}
}
