/*
 * Decides whether the current user counts as a mature Alipay payer, from an XML record kept in the
 * sdcard config. getFlagForServer fetches the record; when it carries the success marker, it
 * stores the record encoded with DataCodec together with a timestamp, and parses it into a
 * UserAlipayInfo. getFlagForLocal decodes the stored record back into a string. isMaturity parses
 * that record lazily, then compares its fields either against a server-delivered config or against
 * a built-in rule. Records that fail to parse are deleted, and records judged not mature are
 * deleted once they are more than 30 days old.
 */
package com.ixlavik.android.alipay;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavik.lib.bigdata.PayUserMaturity;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.utils.BasicConfig;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SdcardBasicConfig;

import java.util.HashMap;

public class AlipayUserMaturity implements PayUserMaturity {
    private static byte[] lock = new byte[1];
    private static final String LOG_TAG = "AlipayUserMaturity";
    /**
     * Cached parse of the stored record. It is rebuilt whenever it is null or its isParser flag is
     * false.
     */
    private UserAlipayInfo userInfo;

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void getMaturityFromServer(Context context) {
    }

    @Override
    public boolean isMaturity(Context context, String key) {

        // With no stored record, getFlagForLocal returns null. The resulting UserAlipayInfo then
        // has every field null and isParser false, so it is rebuilt on every call.
        if (userInfo == null || (!userInfo.isParser)) {
            try {
                userInfo = new UserAlipayInfo(getFlagForLocal());
            } catch (Exception e) {
                e.printStackTrace();
                // A record that cannot be parsed is removed along with its timestamp, and the user
                // counts as not mature.
                SdcardBasicConfig.newInstance().remove("ali_maturity_info");
                SdcardBasicConfig.newInstance().remove("ali_maturity_time");
                SdcardBasicConfig.newInstance().commit();
                return false;
            }
        }
        //服务器下发的成熟度配置数据
        IxlavikCache.get();
        // Maps a UserAlipayInfo field name to a string of allowed values.
        HashMap maturityConfig = IxlavikCache.getPaymentConfig("alipay_maturity_config");
        LogUtil.d(LOG_TAG, "server config:" + maturityConfig);
        LogUtil.d(LOG_TAG, "user data:" + userInfo.toString());
        boolean result = true;
        if (maturityConfig != null && !maturityConfig.isEmpty()) {
            String userData = null;
            String serverConfigValue = null;
            for (Object fieldKey : maturityConfig.keySet()) {
                String userField = (String) fieldKey;
                try {
                    // Each config key must name a declared String field of UserAlipayInfo. An
                    // unknown name, or a non-String field such as isParser, throws here and makes
                    // the result not mature.
                    userData = (String) userInfo.getClass().getDeclaredField(userField).get(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(LOG_TAG, userField + " config error");
                    result = false;
                    break;
                }
                serverConfigValue = (String) maturityConfig.get(userField);
                LogUtil.d(LOG_TAG, "compare-----" + userField + ", userData:" + userData + ",serverConfigValue:" + serverConfigValue);
                // A null user value passes. Otherwise the value must appear between commas: with
                // config ",A1,A2," the value A2 matches ",A2,". Plain "A1,A2" would never match
                // A1, because there is no leading comma.
                if (userData != null) {
                    if (serverConfigValue.indexOf("," + userData + ",") == -1) {
                        result = false;
                        break;
                    }
                }
            }

            //如果不成熟且超过30天,删除本地数据
            if (!result && System.currentTimeMillis() - Long.parseLong(SdcardBasicConfig.newInstance().getString("ali_maturity_time")) > (30L * 24 * 3600 * 1000)) {
                SdcardBasicConfig.newInstance().remove("ali_maturity_info");
                SdcardBasicConfig.newInstance().remove("ali_maturity_time");
                SdcardBasicConfig.newInstance().commit();
            }

        } else {
            LogUtil.d(LOG_TAG, "use default alipay maturity config ");

            // Without a server config, all four conditions must hold: pay_flag and sign_kj_flag
            // are "1", mob_pay_ability_level is A1 or A2, and pay_suc_cnt_game_6_m_flag is one of
            // the three listed values. An unparsed record, with all fields null, always fails this
            // rule.
            if (!("1".equals(userInfo.pay_flag)
                    && "1".equals(userInfo.sign_kj_flag)
                    && ("A2".equals(userInfo.mob_pay_ability_level) || "A1".equals(userInfo.mob_pay_ability_level))
                    && ("低".equals(userInfo.pay_suc_cnt_game_6_m_flag) || "中".equals(userInfo.pay_suc_cnt_game_6_m_flag) || "高".equals(userInfo.pay_suc_cnt_game_6_m_flag)))) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 获取服务器支付宝成熟度数据
     */
    public String getFlagForServer(Context context) {
        // The raw response is returned whether or not it was stored. Only a response containing
        // the success marker is saved.
        String rawResult = MaturityRequest.query(context);
        if (!TextUtils.isEmpty(rawResult) && rawResult != null) {
            if (rawResult.contains("<is_success>T</is_success>")) {
                SdcardBasicConfig.newInstance()
                                .putString("ali_maturity_info", DataCodec.encode(rawResult.getBytes()));
                SdcardBasicConfig.newInstance()
                                .putString("ali_maturity_time", System.currentTimeMillis() + "");
                if (userInfo == null || (!userInfo.isParser)) {
                    try {
                        userInfo = new UserAlipayInfo(getFlagForLocal());
                        LogUtil.d(LOG_TAG, userInfo.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdcardBasicConfig.newInstance().remove("ali_maturity_info");
                        SdcardBasicConfig.newInstance().remove("ali_maturity_time");
                    }
                }
                // A single commit makes the puts above, and any removals from a failed parse,
                // persistent together.
                SdcardBasicConfig.newInstance().commit();
            }
        }
        return rawResult;
    }

    public String getFlagForLocal() {

        // Returns null when nothing is stored.
        String tempStr = SdcardBasicConfig.newInstance().getString("ali_maturity_info");
        if (TextUtils.isEmpty(tempStr)) {
            return null;
        }
        return new String(DataCodec.decode(tempStr));
    }

    /**
     * Posts the stored record with the configured game_type. The response is only logged, and
     * exceptions are printed without being rethrown.
     */
    private void uploadLocalFlag() {
        String data = getFlagForLocal();
        if (data != null) {
            LogUtil.d(LOG_TAG, "local alipay:" + data);
            HashMap param = new HashMap();
            param.put("alixml", data);
            param.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
            try {
                Object response = RequestExecutor.makeBlockRequest("POST", "user_alipay_mark", param, -1, null);
                if (response != null) {
                    if (response instanceof ServerError) {
                        LogUtil.d(LOG_TAG, "uploadStatistics error");
                    } else if (response instanceof String) {
                        LogUtil.d(LOG_TAG, "uploadStatistics:" + (String) response);
                    }
                } else {
                    LogUtil.d(LOG_TAG, "uploadStatistics error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
