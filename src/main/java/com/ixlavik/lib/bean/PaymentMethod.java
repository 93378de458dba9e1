package com.ixlavik.lib.bean;

/**
 * A payment method: its id, the plugin that pays with it and how the payment screen treats it. The methods come
 * from the {@code <method>} entries of assets/ixlavik_plugins_config.xml, or are registered at run time.
 */
public class PaymentMethod {

    public static final int ALIPAY = 31;
    public static final int MM = 37;
    /** The pay way recorded for an order whose method the server did not name. */
    public static final int ZC = 0;

    public int methodId;
    public String pluginName;
    /** The name shown for the method in the choice lists. */
    public String methodLabelStringId;
    public String description;
    public int priority;
    /** The method's bit in the supported-methods mask (supported_p_list). */
    public long flag;
    /** The key of the method's settings in a product's payConfig. */
    public String payConfigKey;
    public boolean isThirdPartPay;
    public boolean isLeader;
    public boolean needSimFilter;
    public boolean needSmsFilter;
    public boolean needRelatedApk;
    public String relatedApkPackage;
    public boolean showIfPayListAllowed;
    public boolean showPaidNotify;
    public boolean needCreateOrderFromServer;
    public boolean needCreateOrderAfterPaid;
    public boolean needGenerateOrder;

    @Override
    public String toString() {
        return "PaymentMethod[" + methodId + ", " + pluginName + "]";
    }
}
