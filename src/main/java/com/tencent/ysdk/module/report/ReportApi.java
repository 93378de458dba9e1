/*
 * Gives callers one shared entry point for report events and forwards each event to the report
 * module, when the module manager supplied one.
 */
package com.tencent.ysdk.module.report;

import com.tencent.ysdk.module.user.UserApi;

public class ReportApi {
	private ReportModule delegate;
	private static volatile ReportApi instance;

	private ReportApi() {
	}

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance. The instance is cached even when no ReportModule is found, so the lookup is
	 * never retried and report then does nothing.
	 */
	public static ReportApi getInstance() {
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					ReportApi instanceNew = new ReportApi();

					com.tencent.ysdk.module.ModuleManager ysdk = com.tencent.ysdk.module.ModuleManager.getInstance();
					if (ysdk != null) {
						com.tencent.ysdk.module.BaseModule module = ysdk.getModule("report");
						if (module != null && module instanceof ReportModule) {
							instanceNew.delegate = (ReportModule) module;
							com.tencent.ysdk.libware.log.Logger.info("YSDK_DOCTOR", "ReportApi");
						}
					}
					instance = instanceNew;
				}
			}
		}
		return instance;
	}


	public void report(String accountType, long bizCategory, long bizEvent, long bizResult, int processTime){
		if(this.delegate != null) {
				this.delegate.report(accountType, bizCategory, bizEvent, bizResult, processTime);
		}
	}
}
