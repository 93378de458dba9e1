/*
 * Reads the update-configuration reply: common fields first, then, only when ret is 0, the time
 * plus the optional patch and SDK configuration strings, which stay empty when absent.
 */
package com.tencent.ysdk.module.cloud.impl.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

public class UpdateConfResponse extends BaseResponse {

	private void parseData(JsonWrapper jsonData) {
		try {
			// Any exception in this block is printed and swallowed, so fields set before the
			// failure keep their new values and later ones stay as they were.
			String ptime = jsonData.getString("time");

			this.time = ptime;
			if (jsonData.has("data")) {
				JsonWrapper jData = new JsonWrapper(jsonData.getJSONObject("data"));
				if (jData.has("patch_info")) {
					String patchInfo = jData.getString("patch_info");
					this.patchInfo = patchInfo;
				}
				if (jData.has("sdk_conf")) {
					String sdkConf = jData.getString("sdk_conf");
					this.sdkConf = sdkConf;
				}
			} else {
				Logger.debug("YSDK_RealName", jsonData.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResponse(JsonWrapper jsonResponse) {
		super.parseCommonFields(jsonResponse);
		if (0 == this.ret) {
			parseData(jsonResponse);
		} else {
			Logger.debug("YSDK_RealName", jsonResponse.toString());
		}

	}

	public String patchInfo = "";
	public String sdkConf = "";
	public String time = "";

}
