package com.ixlavik.android.frame.bean;

import android.os.Handler;
import android.os.Looper;

import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * What the charge centre shows: the notice, the player's balance ("-1" when none), the charge methods and their
 * discounts, from the payment server's payments/charge_info.
 */
public class ChargeWrapper {

    public static ChargeWrapper chargeWrapper;

    public String noticeTitle = "";
    public String noticeContent = "";
    public String balance = "-1";
    public ArrayList<ChargeMethod> result = new ArrayList<ChargeMethod>();
    public HashMap<String, Object> discount = new HashMap<String, Object>();

    /** Loads the charge information; the handler gets OK or ERROR on the main thread. */
    public static void requestChargeInfo(final PluginResultHandler handler) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object r = RequestExecutor.makeBlockRequest("GET", "payments/charge_info", new HashMap<String, Object>(), 1048833, null);
                PluginResult pr;
                if (r instanceof String) {
                    try {
                        chargeWrapper = parse((String) r);
                        pr = new PluginResult(PluginResult.Status.OK, (String) r);
                    } catch (Exception e) {
                        pr = new PluginResult(PluginResult.Status.ERROR, e.toString());
                    }
                } else {
                    pr = new PluginResult(PluginResult.Status.ERROR, String.valueOf(((ServerError) r).err_detail));
                }
                final PluginResult result = pr;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onHandlePluginResult(result);
                    }
                });
            }
        });
    }

    static ChargeWrapper parse(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        ChargeWrapper w = new ChargeWrapper();
        w.noticeTitle = o.optString("notice_title", "");
        w.noticeContent = o.optString("notice_content", "");
        w.balance = o.optString("balance", "-1");
        JSONArray methods = o.optJSONArray("methods");
        for (int i = 0; methods != null && i < methods.length(); i++) {
            JSONObject m = methods.getJSONObject(i);
            ChargeMethod cm = new ChargeMethod();
            cm.identifier = m.optInt("id");
            cm.name = m.optString("name");
            w.result.add(cm);
        }
        JSONObject d = o.optJSONObject("discount");
        if (d != null) {
            for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                String k = it.next();
                w.discount.put(k, d.get(k));
            }
        }
        return w;
    }
}
