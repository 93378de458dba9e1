/*
 * Carries one queued HTTP report (method, URL, header and parameter text) together with its
 * database row id and how many times it has been reported. ServiceDB builds these objects from
 * rows when querying and reads them when inserting, updating or deleting. recordId links an object
 * back to its row, and the insert and update paths raise reportCount.
 */
package com.calbedex.v2.odr.bean;

public class ReportTask {
	public String method;	//请求类型 GET/POST
	public String url;		// 请求URL
	public String requestHead;	// 请求头部
	public String requestParams; // 请求参数
	public int recordId; // 数据库中记录ID
	public int reportCount;// 报告上报次数
	public boolean reportSucceed;// 标识服务端是否响应成功
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ReportTask) {
			ReportTask task = (ReportTask) o;
			if (this.hashCode() == task.hashCode()) {
				return true;
			}
		}
		return false;
	}

	public String getMethod() {
		return method;
	}

	public int getRecordId() {
		return recordId;
	}

	public int getReportCount() {
		return reportCount;
	}

	public boolean getReportSucceed() {
		return reportSucceed;
	}

	public String getRequestHead() {
		return requestHead;
	}

	public String getRequestParams() {
		return requestParams;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public void setReportSucceed(boolean reportSucceed) {
		this.reportSucceed = reportSucceed;
	}

	public void setRequestHead(String requestHead) {
		this.requestHead = requestHead;
	}

	public void setRequestParams(String requestParams) {
		this.requestParams = requestParams;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("recordId:" + recordId);
		sb.append(" method:" + method);
		sb.append(" url:" +url);
		sb.append(" requestHead:"+requestHead);
		sb.append(" requestParams:"+requestParams);
		sb.append("}");
		return sb.toString();
	}
}
