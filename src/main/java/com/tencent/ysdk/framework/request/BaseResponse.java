package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonData;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.apache.http.Header;

/**
 * A server answer: {"ret": 0 ok, "msg": text, "flag": error code, ...}. statusCode mirrors ret;
 * httpStatus is the HTTP status. Subclasses hook in at onResponse, handleResponse or parseBody.
 */
public abstract class BaseResponse
{
	public int ret = -1;
	public int errorCode = 0;
	public int statusCode = -1;
	public int httpStatus = 0;
	public String msg = "";

	public void parseSuccess(int code, Header[] headers, byte[] body)
	{
		httpStatus = code;
		try
		{
			onResponse(new JsonData(new String(body, "UTF-8")));
		}
		catch (Exception e)
		{
			Logger.error("YSDK_REQUEST", "bad response: " + e);
			ret = -1;
			statusCode = -1;
			errorCode = code;
			msg = String.valueOf(e);
		}
	}

	public void parseFailure(int code, Header[] headers, byte[] body, Throwable error)
	{
		httpStatus = code;
		ret = -1;
		statusCode = -1;
		errorCode = code;
		msg = error == null ? "" : String.valueOf(error);
	}

	public void onSuccess(int code, Header[] headers, byte[] body)
	{
		parseSuccess(code, headers, body);
	}

	public void onFailure(int code, Header[] headers, byte[] body, Throwable error)
	{
		parseFailure(code, headers, body, error);
	}

	public void onResponse(JsonWrapper json)
	{
		handleResponse(json);
	}

	public void handleResponse(JsonWrapper json)
	{
		try
		{
			parseBody(json instanceof JsonData ? (JsonData) json : new JsonData(json));
		}
		catch (Exception e)
		{
			Logger.error("YSDK_REQUEST", e);
		}
	}

	public void parseBody(JsonData json)
	{
		parseCommonFields(json);
	}

	protected void parseCommonFields(JsonWrapper json)
	{
		ret = json.optInt("ret", -1);
		msg = json.optString("msg", "");
		errorCode = json.optInt("flag", 0);
		statusCode = ret;
	}
}
