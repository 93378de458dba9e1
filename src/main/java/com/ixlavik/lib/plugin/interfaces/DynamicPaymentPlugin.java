package com.ixlavik.lib.plugin.interfaces;

/**
 * A payment method registered at run time (Ixlavik.registerPaymentPlugin or a plugin APK). Subclasses loaded from
 * an APK also have {@code public static PaymentMethod getPaymentMethod()}.
 */
public abstract class DynamicPaymentPlugin extends AbstractPaymentPlugin {
}
