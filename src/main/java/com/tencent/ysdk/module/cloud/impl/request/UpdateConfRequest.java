/*
 * Builds the query string for a GET to the update-configuration path and turns the server's reply
 * into an UpdateConfResponse handed to a callback. The constructor only stores the parameter
 * object and callback. The base request later calls buildUrl and then onSuccess or onFailure, and
 * both wrap the outcome in the same response type, so one callback handles either result.
 */
package com.tencent.ysdk.module.cloud.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.ResponseCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;

import org.apache.http.Header;

public class UpdateConfRequest extends BaseRequest {
	private ResponseCallback callback;
	private UpdateConfParams params = null;

	/**
	 * params must be non-null by the time buildUrl runs, since every field is read from it without
	 * a check. callback may be null, in which case the reply is parsed and dropped.
	 */
	public UpdateConfRequest(UpdateConfParams context, ResponseCallback callback) {
		super("/conf/get_ysdk_update_conf");
		this.params = context;
		this.callback = callback;
	}

	@Override
	protected String buildUrl() {
		StringBuilder sbUrl = new StringBuilder();
		{
			// appid and scene are always sent. Every later pair is appended only when its string
			// is non-empty or its number is positive, so appId "123" and scene 1 with nothing else
			// set give "?appid=123&scene=1" before the common parameters.
			sbUrl.append("?").append("appid").append("=").append(StringUtils.urlEncode(this.params.appId));
			sbUrl.append("&").append("scene").append("=").append(String.valueOf(this.params.scene));

			if (!StringUtils.isEmpty(this.params.soMd5)) {
				sbUrl.append("&").append("soMd5").append("=").append(this.params.soMd5);
			}

			if (!StringUtils.isEmpty(this.params.productModel)) {
				sbUrl.append("&").append("productModel").append("=").append(StringUtils.urlEncode(this.params.productModel));
			}
			if (!StringUtils.isEmpty(this.params.qimei)) {
				sbUrl.append("&").append("qimei").append("=").append(StringUtils.urlEncode(this.params.qimei));
			}
			if (!StringUtils.isEmpty(this.params.os)) {
				sbUrl.append("&").append("os").append("=").append(this.params.os);
			}
			if (!StringUtils.isEmpty(this.params.osVersion)) {
				sbUrl.append("&").append("osVersion").append("=").append(StringUtils.urlEncode(this.params.osVersion));
			}
			if (!StringUtils.isEmpty(this.params.sdkVersion)) {
				sbUrl.append("&").append("sdkVersion").append("=").append(this.params.sdkVersion);
			}
			if (!StringUtils.isEmpty(this.params.appVersionName)) {
				sbUrl.append("&").append("appVersionName").append("=").append(StringUtils.urlEncode(this.params.appVersionName));
			}
			if (this.params.appVersionCode > 0) {
				sbUrl.append("&").append("appVersionCode").append("=").append(this.params.appVersionCode);
			}
			if (!StringUtils.isEmpty(this.params.apn)) {
				sbUrl.append("&").append("apn").append("=").append(StringUtils.urlEncode(this.params.apn));
			}

			if (!StringUtils.isEmpty(this.params.openId)) {

				sbUrl.append("&").append("openid").append("=").append(StringUtils.urlEncode(this.params.openId));
			}
			if (this.params.platform > 0) {
				sbUrl.append("&").append("platform").append("=").append(this.params.platform);
			}

			if (!StringUtils.isEmpty(this.params.channel)) {
				sbUrl.append("&").append("channel").append("=").append(StringUtils.urlEncode(this.params.channel));
			}
			if (!StringUtils.isEmpty(this.params.regChannel)) {
				sbUrl.append("&").append("regChannel").append("=").append(StringUtils.urlEncode(this.params.regChannel));
			}
		}
		Logger.debug(sbUrl.toString());
		// The numeric platform is mapped to its enum so the base class can append the shared
		// parameters for that platform and openId after the module-specific ones. The first debug
		// line logs only the module part, the second the full URL.
		ePlatform platform = ePlatform.getEnum(this.params.platform);
		sbUrl.append(buildCommonParams(platform, this.params.openId));
		Logger.debug(getBaseUrl() + sbUrl.toString());

		return getBaseUrl() + sbUrl.toString();
	}

	@Override
	protected void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		UpdateConfResponse response = new UpdateConfResponse();

		response.parseSuccess(statusCode, headers, responseBody);
		if (this.callback != null) {
			this.callback.onResponse(response);
		}
	}

	@Override
	protected void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Failures are filled by parseFailure into the same response type that onSuccess builds.
		UpdateConfResponse response = new UpdateConfResponse();
		response.parseFailure(statusCode, headers, responseBody, error);
		if (this.callback != null) {
			this.callback.onResponse(response);
		}
	}
}
