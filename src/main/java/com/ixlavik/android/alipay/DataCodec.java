package com.ixlavik.android.alipay;

import android.util.Base64;

/** 本地缓存的成熟度数据的编码 */
final class DataCodec {
    private DataCodec() {
    }

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
