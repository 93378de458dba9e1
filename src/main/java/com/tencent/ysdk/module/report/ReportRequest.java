package com.tencent.ysdk.module.report;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONArray;

import java.util.List;

/** Sends cached request reports: GET {YSDK_URL}/report/ysdk_cgi_report?data=[[path,time,cost,bytes,ret],...]. */
class ReportRequest extends BaseRequest {
	static final String PATH = "/report/ysdk_cgi_report";

	private final List<ReportRecord> records;
	private final RequestCallback callback;

	ReportRequest(List<ReportRecord> records, RequestCallback callback) {
		super(PATH);
		this.records = records;
		this.callback = callback;
	}

	@Override
	protected String buildRequestUrl() {
		JSONArray data = new JSONArray();
		for (ReportRecord r : records) {
			data.put(new JSONArray().put(r.path).put(r.time).put(r.cost).put(r.bytes).put(r.ret));
		}
		return getFullUrl() + "?data=" + StringUtils.urlEncode(data.toString()) + buildParams(ePlatform.None, "");
	}

	@Override
	protected void onSuccess(int code, Header[] headers, byte[] body) {
		BaseResponse response = new BaseResponse() {
		};
		response.parseSuccess(code, headers, body);
		callback.onResult(response);
	}

	@Override
	protected void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
		BaseResponse response = new BaseResponse() {
		};
		response.parseFailure(code, headers, body, error);
		callback.onResult(response);
	}
}
