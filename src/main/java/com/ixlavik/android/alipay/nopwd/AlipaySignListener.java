/*
 * Handles the outcome of agreement signing for AlipayFastPlugin. Success marks the agreement as
 * signed, reports it, and then starts a subscription order or a normal order according to
 * isSubscription. Cancel closes the sign dialog, reports it, and returns a CANCEL result. Failure
 * is only counted.
 */
package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class AlipaySignListener implements AgreementSign.SignCallback {

    final AlipayFastPlugin plugin;

    AlipaySignListener(AlipayFastPlugin alipayFastPlugin) {
        super();
        this.plugin = alipayFastPlugin;
    }

    @Override
    public void onSignSuccess() {
        // Set before the order is created again, so the new order starts with the signed state.
        plugin.agreementSigned = true;
        Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WEB_SUCCESS);
        // 签约成功后重新再发起订单和支付
        if (plugin.isSubscription) {
            plugin.createSubscriptionOrder();
        } else {
            plugin.createOrder();
        }
    }

    @Override
    public void onSignCancel() {
        LogUtil.i("AlipayFastPlugin", "onSignCancel 签约取消");
        // Dismisses only when the sign dialog exists and is visible.
        if (plugin.signDialog != null && plugin.signDialog.isShowing()) {
            plugin.signDialog.dismiss();
        }
        Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WEB_CANCEL);
        AlipayFastPlugin.instance.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, "user cancel"));
    }

    @Override
    public void onSignFail() {
        // No plugin result is sent here, so the caller gets no callback from a failed signing.
        Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WEB_FAIL);
    }

}
