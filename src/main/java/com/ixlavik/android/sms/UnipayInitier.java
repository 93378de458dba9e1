package com.ixlavik.android.sms;

import android.content.Context;

import com.ixlavik.lib.utils.LogUtil;
import com.unicom.dcLoader.Utils;

public final class UnipayInitier {

	private static String TAG = "UnipayInitier";

	private static void initUnipaySdk(Context mContext) {
		LogUtil.i(TAG, "init");

		Utils.getInstances().initSDK(mContext, new UnipayInitListener());
	}

	
}
