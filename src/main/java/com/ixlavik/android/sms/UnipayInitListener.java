package com.ixlavik.android.sms;

import com.ixlavik.lib.utils.LogUtil;
import com.unicom.dcLoader.Utils;

final class UnipayInitListener implements Utils.UnipayPayResultListener {

	@Override
	public void PayResult(String paycode, int flag, int flag2, String desc) {
		LogUtil.i("UnipayInitier", "init result:" + flag + "," + flag2 + "," + desc);
	}
}
