package com.tencent.ysdk.module.report;

import java.io.Serializable;

/** One request's outcome, as cached and resent. */
class ReportRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	final String path;
	final long time;
	final long cost;
	final long bytes;
	final int ret;

	ReportRecord(String path, long time, long cost, long bytes, int ret) {
		this.path = path;
		this.time = time;
		this.cost = cost;
		this.bytes = bytes;
		this.ret = ret;
	}
}
