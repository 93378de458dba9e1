package com.tencent.ysdk.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData extends JsonWrapper
{
	public JsonData(String json) throws JSONException
	{
		super(json);
	}

	public JsonData(JSONObject json) throws JSONException
	{
		super(json);
	}
}
