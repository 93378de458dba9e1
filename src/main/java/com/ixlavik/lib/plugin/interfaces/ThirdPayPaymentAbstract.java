package com.ixlavik.lib.plugin.interfaces;

import com.ixlavik.lib.plugin.PluginResultHandler;

/** A payment method with a no-password agreement (query, sign, verify, unsign). */
public abstract class ThirdPayPaymentAbstract extends AbstractPaymentPlugin {

    public abstract void thirdPayAgreementQuery(PluginResultHandler callback);

    public abstract void thirdPayAgreementSign(String phone, String loginId, PluginResultHandler callback);

    public abstract void thirdPaySignAckVerify(String ackNo, PluginResultHandler callback);

    public abstract void thirdPayAgreementunsign(PluginResultHandler callback);
}
