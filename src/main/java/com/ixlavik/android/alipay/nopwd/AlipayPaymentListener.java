/*
 * Connects the payment dialog's buttons to AlipayFastPlugin. Confirm clears the plugin's signed
 * flag and starts a new order. Cancel closes the static payment dialog if it is visible, reports a
 * cancel event, and returns a CANCEL result.
 */
package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class AlipayPaymentListener implements PaymentDialog.PaymentCallback {

    final AlipayFastPlugin plugin;

    AlipayPaymentListener(AlipayFastPlugin alipayFastPlugin) {
        super();
        this.plugin = alipayFastPlugin;
    }

    @Override
    public void onPaymentConfirm() {
        // Clears the flag that AlipaySignListener sets after a successful signing, before the
        // order is created.
        plugin.agreementSigned = false;
        plugin.createOrder();
    }

    @Override
    public void onPaymentCancel() {
        LogUtil.i("AlipayFastPlugin", "onPaymentCancel");
        // Dismisses only when the dialog exists and is visible.
        if (AlipayFastPlugin.paymentDialog != null && AlipayFastPlugin.paymentDialog.isShowing()) {
            AlipayFastPlugin.paymentDialog.dismiss();
        }
        Count.onActionReportEventSingle(Count.ALIPAY_FASTPAY_CANCEL);
        AlipayFastPlugin.instance.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, "user cancel"));
    }
}
