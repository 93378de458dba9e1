package com.ixlavik.android.alipay;

import android.content.Context;

import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

/** 从服务器取支付宝用户成熟度数据 (XML) */
final class MaturityRequest {
    private MaturityRequest() {
    }

    static String query(Context context) {
        Object response = RequestExecutor.makeBlockRequest("GET", "alipay_user_maturity", new HashMap<String, Object>(), -1, null);
        if (response instanceof String) {
            return (String) response;
        }
        LogUtil.d("AlipayUserMaturity", "maturity request error: " + response);
        return null;
    }
}
