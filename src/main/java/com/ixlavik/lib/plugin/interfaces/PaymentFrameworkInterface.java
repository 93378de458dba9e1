package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.GivensProvider;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/** What the "payment" plugin offers to Ixlavik and PaymentRequester. */
public interface PaymentFrameworkInterface extends PluginInterface, GivensProvider {

    void setCharegeOnce(boolean chargeOnce);

    void setCustomVersion(String customVersion);

    void isAvailablePayment(Context context, int methodId, PluginResultHandler callback);

    void getPayPreInfo(Context context, PluginResultHandler callback);

    void purchaseProduct(Activity activity, String identifier, int methodId, float customDiscount, PluginResultHandler callback);

    void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> pluginClass, PaymentMethod method);

    void getProductInfoByIdentifier(String identifier, PluginResultHandler callback);

    void purchaseProduct(Activity activity, String identifier, float price, String desc, String extraInfo,
            String serverId, int methodId, PluginResultHandler callback);

    void purchaseProduct(Activity activity, String identifier, float price, String desc, String extraInfo,
            String serverId, String roleId, int methodId, PluginResultHandler callback);

    void purchaseProduct(Activity activity, int methodId, String identifier, float price, String desc,
            String extraInfo, String serverId, PluginResultHandler callback);

    void purchaseProductWithThirdPay(Activity activity, String identifier, float price, String desc, String extraInfo,
            String serverId, int methodId, PluginResultHandler callback);

    String getPredictPayment(String identifier);

    String getPredictPayment();

    boolean isSupportSms(String identifier);

    boolean isSmsUser(String identifier);

    boolean hasPaymentMethod(String identifier);

    boolean isProductPurchased(String identifier);

    void isOwnProudct(String playerId, String identifier, PluginResultHandler callback);

    void isOwnProudct(String playerId, String identifier, Ixlavik.PurchaseCallback callback);

    void showRedeemView(Activity activity, PluginResultHandler callback);

    void showRedeemView(Activity activity, String roleId, String serverId, PluginResultHandler callback);

    void getRedeemResult(Activity activity, PluginResultHandler callback, String code);

    void onUserLogin();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void thirdPayAgreementQuery(int methodId, PluginResultHandler callback);

    void thirdPayAgreementSign(int methodId, String phone, String loginId, PluginResultHandler callback);

    void thirdPaySignAckVerify(int methodId, String ackNo, PluginResultHandler callback);

    void thirdPayAgreementunsign(int methodId, PluginResultHandler callback);

    void subscriptionProduct(Activity activity, String identifier, int type, PluginResultHandler callback);

    void subscriptionQuery(Activity activity, String identifier, int type, PluginResultHandler callback);

    void subscriptionClose(Activity activity, String identifier, int type, PluginResultHandler callback);

    void subscriptionOnlineProduct(Activity activity, HashMap<String, Object> params, PluginResultHandler callback);

    void subscriptionOnlineQuery(Activity activity, HashMap<String, Object> params, PluginResultHandler callback);

    void subscriptionOnlineClose(Activity activity, HashMap<String, Object> params, PluginResultHandler callback);

    boolean isNeedCTPayConfirm();

    float getTotalPaidAmount();
}
