package com.tencent.ysdk.libware.net;

import android.content.Context;

import com.tencent.ysdk.libware.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Asynchronous HTTP client: each request runs on a pool thread and its answer goes to the handler there.
 */
public class AsyncHttpClient
{
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private int timeout = 10000;
	private HttpClient httpClient;

	/** Sets the connect and read timeout in milliseconds. */
	public void setTimeout(int timeoutMs)
	{
		timeout = timeoutMs;
	}

	/** The client's HTTP parameters holder. */
	public synchronized HttpClient getHttpClient()
	{
		if (httpClient == null)
		{
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	}

	/** GET url with the headers; params is not used by GET. */
	public void get(Context context, final String url, final Header[] headers, Object params, final AsyncResponseHandler handler)
	{
		pool.execute(() -> get(url, headers, handler));
	}

	private void get(String url, Header[] headers, AsyncResponseHandler handler)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (headers != null)
			{
				for (Header h : headers)
				{
					conn.setRequestProperty(h.getName(), h.getValue());
				}
			}
			int code = conn.getResponseCode();
			List<Header> answer = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet())
			{
				if (e.getKey() != null)
				{
					for (String v : e.getValue())
					{
						answer.add(new BasicHeader(e.getKey(), v));
					}
				}
			}
			Header[] answerHeaders = answer.toArray(new Header[0]);
			if (code >= 200 && code < 300)
			{
				handler.onSuccess(code, answerHeaders, readAll(conn.getInputStream()));
			}
			else
			{
				byte[] body = conn.getErrorStream() == null ? null : readAll(conn.getErrorStream());
				handler.onFailure(code, answerHeaders, body, new IOException("HTTP " + code));
			}
		}
		catch (IOException e)
		{
			Logger.error("YSDK_REQUEST", e);
			handler.onFailure(0, null, null, e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
