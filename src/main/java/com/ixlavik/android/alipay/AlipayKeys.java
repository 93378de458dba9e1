package com.ixlavik.android.alipay;

import com.ixlavik.lib.internal.IxlavikCache;

import java.util.HashMap;

/**
 * 商户信息, 每个签约公司一组 (下标为 AlipayPlugin.companyIndex)。
 * 取自支付配置 alipay (ixlavik_config.txt): partner, seller_id, private_key (PKCS8, Base64), 多个公司以 "," 分隔。
 */
final class AlipayKeys {
    static String[] partners;
    static String[] sellerIds;
    static String[] privateKeys;

    static {
        HashMap<String, String> config = IxlavikCache.getPaymentConfig("alipay");
        partners = split(config.get("partner"));
        sellerIds = split(config.get("seller_id"));
        privateKeys = split(config.get("private_key"));
    }

    private AlipayKeys() {
    }

    private static String[] split(String value) {
        return value == null ? new String[] { "" } : value.split(",", -1);
    }
}
