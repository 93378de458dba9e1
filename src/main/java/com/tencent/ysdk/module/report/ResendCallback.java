package com.tencent.ysdk.module.report;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestCallback;

import java.util.List;

class ResendCallback implements RequestCallback {
	final ReportModule module;
	final List<ReportRecord> sent;

	ResendCallback(ReportModule module, List<ReportRecord> sent) {
		this.module = module;
		this.sent = sent;
	}

	@Override
	public void onResult(BaseResponse response) {
		module.onResent(sent, response);
	}
}
