/*
 * Sends the user's real-name details to the server as a query-string request and turns either
 * outcome into a SetRealNameResponse for the caller's listener. The constructor takes the
 * parameters and listener, buildRequestUrl assembles the URL from them, and onSuccess or onFailure
 * hand the parsed result to that same listener.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.libware.util.UrlUtil;

import org.apache.http.Header;

public class SetRealNameRequest extends com.tencent.ysdk.framework.request.HttpRequest {
	private RequestListener	      listener;
	private RealNameParams     params    = null;

	public SetRealNameRequest(RealNameParams params, RequestListener listener) {
		// The endpoint path goes to the base request; the query is built later from params, which
		// must be non-null by then or buildRequestUrl throws.
		super("/auth/ysdk_set_realname");
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected String buildRequestUrl() {

		// Each value is URL-encoded and appended in a fixed order, giving
		// ?atk=A&real_name=N&cert_id=C&cert_type=T ahead of the common parameters.
		StringBuilder signBuilder = new StringBuilder();
		signBuilder.append("?")
				.append("atk")
				.append("=")
				.append(UrlUtil.encode(params.accessToken));
		signBuilder.append("&")
				.append("real_name")
				.append("=")
				.append(UrlUtil.encode(params.realName));
		signBuilder.append("&")
				.append("cert_id")
				.append("=")
				.append(UrlUtil.encode(params.certId));
		signBuilder.append("&")
				.append("cert_type")
				.append("=")
				.append(UrlUtil.encode(params.certType));

		String str = buildCommonParams(params.platform, params.openId);

		// The base URL is prefixed, and the platform/openId common parameters follow cert_type.
		return getBaseUrl() + signBuilder.append(str).toString();
	}

	@Override
	protected void onSuccess(int statusCode, Header[] headers, byte[] response) {

		SetRealNameResponse realNameResponse = new SetRealNameResponse();
		realNameResponse.parseSuccess(statusCode, headers, response);
		if (listener != null) {
			listener.onResponse(realNameResponse);
		}
	}

	@Override
	protected void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

		// Failures are parsed into the same response type and sent to the same onResponse
		// callback, so the listener must read the parsed response to tell the two outcomes apart.
		SetRealNameResponse realNameResponse = new SetRealNameResponse();
		realNameResponse.parseFailure(statusCode, headers, errorResponse, e);
		// With no listener the parsed result is dropped.
		if (listener != null) {
			listener.onResponse(realNameResponse);
		}
	}

}
