/*
 * Receives the result of posting a 400-error report. Success only writes a fixed debug log line. A
 * failed report rewrites the stored report path so that the next report uses the other address
 * form.
 */
package com.s1.lib.internal;

import android.content.SharedPreferences;
import android.util.Log;

import com.s1.lib.config.UrlConfig;

final class ExceptionReportCallback implements ResponseCallback {
	
	final ResponseWrapper wrapper;
	final  SharedPreferences reportSp; 
	final  String reportPath;
	
	ExceptionReportCallback(ResponseWrapper wrapper, SharedPreferences reportSp, String reportPath) {
		this.wrapper = wrapper;
		this.reportSp = reportSp;
		this.reportPath = reportPath;
	}
	
	@Override
	public final void onSuccess(Object response) {
		String successStr = "上报400错误成功";
		if (UrlConfig.debugEnabled && null != successStr) {
			Log.i("ResponseWrapper", successStr.toString());
		}
		
	}

	@Override
	public final void onError(ServerError error) {
		String errorStr = "上报400错误错误";
		if (UrlConfig.debugEnabled && null != errorStr) {
			Log.i("ResponseWrapper", errorStr.toString());
		}
		
		SharedPreferences.Editor editor = reportSp.edit();
		// This flips between two forms: a stored path that contains the fixed host prefix becomes
		// the relative path, and any other path becomes the absolute URL. commit writes
		// synchronously, before the next report reads the path.
		if (reportPath.contains("http://report-test.example:8202")) {
			editor.putString("report_path", "report_log/exception");
		} else {
			editor.putString("report_path", "http://report-test.example:8202/report_log/exception");
		}
		editor.commit();
	}

}
