package com.ixlavik.android.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}
 */
final class ActivityTracker {
    String resultStatus;
    String result;
    String memo;

    ActivityTracker(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || content.lastIndexOf("}") < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }
}
