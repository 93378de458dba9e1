/*
 * Parses the set-real-name reply and, when ret marks a failure, maps the server's error code onto
 * the SDK's own code.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonData;

public class SetRealNameResponse extends BaseResponse {

	@Override
	public void parseBody(JsonData response) {
		super.parseCommonFields(response);
		// A ret of 1 is the failure branch. For example, server code 32 or 104 becomes 103001, and
		// any unlisted code becomes 100105. The mapped code is then appended to msg.
		if (1 == ret) {
			Logger.debug("YSDK_RealName", response.toString());
			//设置错误码
			switch (errorCode) {
				case 32:
				case 104:
					errorCode = 103001;
					break;
				case 100:
					errorCode = 6;
					break;
				case 5:
					errorCode = 1;
					break;
				case 6:
					errorCode = 2;
					break;
				case 101:
					errorCode = 3;
					break;
				case 102:
					errorCode = 4;
					break;
				case 103:
					errorCode = 5;
					break;
				default:
					errorCode = 100105;
					break;
			}
			msg = msg.toString() + errorCode;
		} else {
			// Any other ret clears errorCode to 0.
			errorCode = 0;
		}

	}
}
