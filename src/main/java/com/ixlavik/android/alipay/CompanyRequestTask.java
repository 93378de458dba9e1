package com.ixlavik.android.alipay;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 向服务器查询本次支付使用的签约公司 ({"result":{"company":n}}), 缓存后继续支付。
 */
final class CompanyRequestTask implements Runnable {
    final AlipayPlugin plugin;
    final SharedPreferences sp;
    final Activity activity;
    final HashMap<String, Object> payParams;

    CompanyRequestTask(AlipayPlugin plugin, SharedPreferences sp, Activity activity, HashMap<String, Object> payParams) {
        this.plugin = plugin;
        this.sp = sp;
        this.activity = activity;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        AlipayPlugin.companyIndex = 0;
        try {
            Object response = RequestExecutor.makeBlockRequest("GET", "alipay_company", new HashMap<String, Object>(), -1, null);
            if (response instanceof String) {
                String raw = (String) response;
                int company = new JSONObject(raw).getJSONObject("result").getInt("company");
                sp.edit().putString("company", raw).putLong("time", System.currentTimeMillis()).commit();
                AlipayPlugin.companyIndex = company;
            } else {
                LogUtil.d("AlipayV2Plugin", "company request error: " + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        plugin.processPay(activity, payParams);
    }
}
