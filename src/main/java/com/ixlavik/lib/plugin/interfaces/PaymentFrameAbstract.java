package com.ixlavik.lib.plugin.interfaces;

import java.util.Map;

/** Base of the "payment" plugin, the payment framework itself. */
public abstract class PaymentFrameAbstract extends AbstractPlugin implements PaymentFrameworkInterface, PayTypePlugin {

    /** @return the products' pay settings for the method (payCode, ...), never null */
    public abstract Map<String, Object> getPayConfig(int methodId);
}
