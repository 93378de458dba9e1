/*
 * Payment result callback that holds a pay type, an order id and an extra object. On success it
 * passes all three unchanged to AlipayFastPlugin.paySuccessCallback. A cancel result does nothing.
 */
package com.ixlavik.android.alipay.nopwd;

final class PaySuccessListener implements PaymentResult.ResultCallback {

    final AlipayFastPlugin plugin;
    final String payType;
    final String orderId;
    final Object object;

    PaySuccessListener(AlipayFastPlugin alipayFastPlugin, String payType, String orderId, Object object) {

        super();
        this.plugin = alipayFastPlugin;
        this.payType = payType;
        this.orderId = orderId;
        this.object = object;
    }

    @Override
    public void onSuccess() {

        // The values were fixed at construction, so each listener reports the order it was created
        // for.
        plugin.paySuccessCallback(payType, orderId, object);
    }

    @Override
    public void onCancel() {

    }

}
