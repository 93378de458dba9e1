/*
 * Base for HTTP GET requests: a subclass gives a path plus onSuccess and onFailure, and send
 * builds the URL, records the start time and hands the request to an AsyncHttpClient with a
 * RequestResponseHandler bound to this instance. The URL is the configured YSDK_URL domain, cached
 * in a static field shared by all requests, followed by the path. buildParams produces a query
 * suffix of timestamp, signature, app id, version, openid, login platform and device IMEI. The
 * build* methods and getBaseUrl are overridable hooks that by default all resolve to getFullUrl.
 */
package com.tencent.ysdk.framework.request;

import android.content.Context;

import com.tencent.ysdk.crypto.Codec;
import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.net.AsyncHttpClient;
import com.tencent.ysdk.libware.net.AsyncResponseHandler;
import com.tencent.ysdk.libware.util.DeviceUtils;
import com.tencent.ysdk.libware.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class BaseRequest
{
	/**
	 * Created once in the constructor, so every response of this request is routed back to this
	 * instance.
	 */
	private AsyncResponseHandler responseHandler;
	protected String path = "";
	
	/**
	 * Set just before sending and passed by the response handler to ReportApi together with the
	 * outcome.
	 */
	protected long startTime = 0;

	protected boolean canceled = false;

	protected boolean running = false;
	
	

	protected BaseRequest(String path)
	{
		// An empty path still yields a request whose URL is just the domain.
		if(StringUtils.isEmpty(path))
		{
			Logger.debug("YSDK_REQUEST", "path is null");
			this.path = "";
		}
		else
		{
			this.path = path;
		}

		responseHandler = new RequestResponseHandler(this);
	}
	

	protected abstract void onSuccess(int code, Header[] headers, byte[] body);

	protected abstract void onFailure(int code, Header[] headers, byte[] body, Throwable throwable);
	protected String buildRequestUrl()
	{
		return buildUrl();
	}

	protected String buildUrl()
	{
		return getFullUrl();
	}

	protected String buildCommonParams(ePlatform platForm, String openId)
	{
		return buildParams(platForm, openId);
	}

	protected String getBaseUrl()
	{
		return getFullUrl();
	}
	
	protected String buildParams(ePlatform platForm, String openId)
	{
		// other platforms are signed with the QQ app id, while the original login platform is still sent
		ePlatform appPlatform = platForm;
		if(ePlatform.QQ != platForm
			&& ePlatform.WX != platForm)
		{
			appPlatform = ePlatform.QQ;
		}
		
		// The same timestamp string is both sent and fed into the signature.
		String timestamp = String.valueOf(System.currentTimeMillis());
		StringBuilder params = new StringBuilder();
		params.append("&").append("timestamp").append("=").append(timestamp);

		// If signing throws, the request goes out with an empty sig.
		String sig = "";
		try
		{
			sig = Codec.makeSignature(timestamp, getAppId(appPlatform), openId,
					SdkContext.getInstance().getVersion());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Every parameter, the first included, is prefixed with '&', and appid and sig are
		// appended without toParamValue, unlike the later values.
		params.append("&").append("appid").append("=").append(getAppId(appPlatform)).append("&")
				.append("sig").append("=").append(sig);

		params.append("&").append("version").append("=")
				.append(StringUtils.toParamValue(SdkContext.getInstance().getVersion()));

		params.append("&").append("openid").append("=")
				.append(StringUtils.toParamValue(openId));

		params.append("&").append("loginplatform").append("=")
				.append(platForm.val());

		params.append("&").append("imei").append("=")
				.append(StringUtils.toParamValue(DeviceUtils.getImei(SdkContext.getInstance().getContext())));

		Logger.debug("YSDK_DOCTOR", params.toString());
		return params.toString();
	}
	
	private String getAppId(ePlatform platform)
	{
		// Only WX maps to the WeChat app id; every other platform gets the QQ app id.
		if(platform.val() == ePlatform.WX.val())
		{
			return SdkContext.getInstance().getWXAppId();
		}
		else
		{
			return SdkContext.getInstance().getQQAppId();
		}
		
	}
	
	
	private String getDomain()
	{
		// The config is read only while domain is empty, so a missing YSDK_URL is looked up again
		// on each call and the URL falls back to the bare path.
		if(StringUtils.isEmpty(domain))
		{
			domain = Config.readConfig("YSDK_URL", "");
			if(!StringUtils.isEmpty(domain))
			{
				return domain;
			}
			else
			{
				Logger.error("YSDK_REQUEST", "Domain is not found in config file");
				return "";
			}
		}
		else
		{
			return domain;
		}
	}
	
	/**
	 * Static, so the first successful lookup serves every request type.
	 */
	protected static String domain = "";
	
	public final void send(Context context, AsyncHttpClient client)
	{
		try
		{
			String url = buildRequestUrl();

			// Request params are passed as null below, so all data travels in the URL despite the
			// form content type.
			Header[] headers = new Header[]
			{ new BasicHeader("Content-Type",
					"application/x-www-form-urlencoded") };

			startTime = System.currentTimeMillis();

			// Asynchronous: results reach this request later through responseHandler, while
			// exceptions thrown here are only printed and no onFailure is called for them.
			client.get(context, url, headers, null, responseHandler);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	protected String getFullUrl()
	{
		// No separator is inserted: domain D and path P give exactly D + P, so one of them must
		// carry the slash.
		return getDomain() + path;
	}
}
