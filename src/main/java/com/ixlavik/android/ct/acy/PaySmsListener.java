/*
 * Adapts DSms SMS callbacks to CtAcyPlugin.notifyPay: success sends OK with a JSON payload,
 * failure sends ERROR, and close sends CANCEL, each together with its matching Count event.
 */
package com.ixlavik.android.ct.acy;

import com.acying.dsms.SMSListener;
import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class PaySmsListener implements SMSListener {
    final CtAcyPlugin plugin;

    PaySmsListener(CtAcyPlugin plugin) {
        this.plugin = plugin;
    }

    public final void smsOK() {
        JsonObject message = new JsonObject();
        // The payload echoes the order code that was passed to DSms.pay, with sms_statue fixed at
        // -1.
        message.addProperty("cpparam", plugin.cpParam);
        message.addProperty("sms_statue", -1);
        plugin.notifyPay(message, PluginResult.Status.OK, Count.CT_ACY_PAY_SUCCESS);
    }

    public final void smsFail(int reCode) {
        // The SDK code is only logged; the result carries the fixed text "pay fail".
        LogUtil.d("CtAcyPlugin", "ctacy pay errorcode:" + reCode);
        plugin.notifyPay("pay fail", PluginResult.Status.ERROR, Count.CT_ACY_PAY_FAIL);
    }

    public final void smsClose(int reCode) {
        LogUtil.d("CtAcyPlugin", "pay close:" + reCode);
        plugin.notifyPay("User cancle", PluginResult.Status.CANCEL, Count.CT_ACY_PAY_CANCEL);
    }

}
