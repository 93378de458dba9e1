package com.tencent.ysdk.module.report;

import android.content.Context;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.report.impl.db.ReportTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request reports: each request's path, cost, size and ret is kept in the report database (the last 20);
 * at start the reports an earlier run left there are resent, and dropped once the server took them.
 */
public class ReportModule extends BaseModule {
	static final String TYPE = "cgi";
	static final int MAX = 20;

	private final List<ReportRecord> records = new ArrayList<ReportRecord>();

	@Override
	public void init(Context context) {
		List cached = ReportTableModel.loadByType(TYPE);
		synchronized (records) {
			for (Object o : cached) {
				if (o instanceof ReportRecord) {
					records.add((ReportRecord) o);
				}
			}
		}
		resend();
	}

	/** (path, start time ms, 0, body bytes, ret), as the request framework passes them. */
	public void report(String path, long startTime, long unused, long bytes, int ret) {
		if (ReportRequest.PATH.equals(path)) {
			return;
		}
		long now = System.currentTimeMillis();
		ReportRecord record = new ReportRecord(path, now, now - startTime, bytes, ret);
		Logger.debug("YSDK_REPORT", path + " cost=" + record.cost + " bytes=" + bytes + " ret=" + ret);
		synchronized (records) {
			records.add(record);
			while (records.size() > MAX) {
				records.remove(0);
			}
			ReportTableModel.saveByType(TYPE, new ArrayList<ReportRecord>(records));
		}
	}

	/** Sends the cached reports; on ret 0 they leave the cache. */
	public void resend() {
		final List<ReportRecord> sent;
		synchronized (records) {
			if (records.isEmpty()) {
				return;
			}
			sent = new ArrayList<ReportRecord>(records);
		}
		RequestManager.getInstance().send(new ReportRequest(sent, new ResendCallback(this, sent)));
	}

	void onResent(List<ReportRecord> sent, BaseResponse response) {
		if (response.ret != 0) {
			Logger.error("YSDK_REPORT", "resend failed: " + response.ret + " " + response.msg);
			return;
		}
		synchronized (records) {
			records.removeAll(sent);
			ReportTableModel.deleteByType(TYPE);
			ReportTableModel.saveByType(TYPE, new ArrayList<ReportRecord>(records));
		}
	}

}
