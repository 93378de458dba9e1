package com.ixlavik.android.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.android.HttpResponse;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Between Ixlavik's calls and the "payment" and "standard" plugins: it adapts the game's callbacks to plugin
 * results, and creates orders on the payment server (payments/create_order).
 */
public final class PaymentRequester {

    public static final int CODE_SUCCEED = 200;

    /** The product every online charge is bought as. */
    static final String ONLINE_CHARGE_IDENTIFIER = "com.idreamsky.online.charge.product.1409536810446";

    public interface HttpListener {
        void onCompleted(HttpResponse response);
    }

    private static final PaymentRequester instance = new PaymentRequester();

    private PaymentRequester() {
    }

    public static PaymentRequester getInstance() {
        return instance;
    }

    /** Makes sure the payment plugin is there. */
    public static void init() {
        payment();
    }

    private static PaymentFrameworkInterface payment() {
        return (PaymentFrameworkInterface) PluginManager.getInstance((Context) null).getPlugin("payment");
    }

    private static Activity current(Activity given) {
        return given != null ? given : IxlavikCache.get().getCurrentActivity();
    }

    public static void setChargeOnce(boolean chargeOnce) {
        payment().setCharegeOnce(chargeOnce);
    }

    /** Creates an order for the method, with the discount. The listener is called on the main thread. */
    public static void request(int methodId, int orderType, float discount, Map<String, Object> params, boolean block,
            HttpListener listener) {
        HashMap<String, Object> args = new HashMap<String, Object>(params);
        args.put("method_id", methodId);
        args.put("order_type", orderType);
        args.put("discount", discount);
        postOrder(args, listener);
    }

    /** Creates an order for the method at the price. The listener is called on the main thread. */
    public static void createOrder(int methodId, int orderType, float price, HashMap<String, Object> params, boolean block,
            HttpListener listener) {
        HashMap<String, Object> args = new HashMap<String, Object>(params);
        args.put("method_id", methodId);
        args.put("order_type", orderType);
        args.put("price", price);
        postOrder(args, listener);
    }

    private static void postOrder(final HashMap<String, Object> args, final HttpListener listener) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object r = RequestExecutor.makeBlockRequest("POST", "payments/create_order", args, 1048833, String.class);
                final HttpResponse response = new HttpResponse();
                if (r instanceof String) {
                    response.code = CODE_SUCCEED;
                    response.responseText = (String) r;
                } else {
                    response.code = ((ServerError) r).err_code;
                    response.responseText = ((ServerError) r).err_detail;
                }
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(response);
                        }
                    });
                }
            }
        });
    }

    public static void requestPurchaseProduct(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int tag) {
        payment().purchaseProduct(current(activity), identifier, -1f, null, null, null, tag, new PurchaseAdapter(identifier, cb));
    }

    public static void requestPurchaseProduct(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int methodId,
            float discount) {
        payment().purchaseProduct(current(activity), identifier, methodId, discount, new PurchaseAdapter(identifier, cb));
    }

    public static void requestPurchaseProduct(Ixlavik.ChargeCallback cb, String serverId, String extra, String name,
            float price, String desc, int tag) {
        payment().purchaseProduct(current(null), ONLINE_CHARGE_IDENTIFIER, price, desc, extra, serverId, null, tag,
                new ChargeAdapter(cb));
    }

    public static void requestPurchaseProduct(Ixlavik.ChargeCallback cb, String serverId, String extra, int methodId,
            float price, String desc) {
        payment().purchaseProduct(current(null), methodId, ONLINE_CHARGE_IDENTIFIER, price, desc, extra, serverId,
                new ChargeAdapter(cb));
    }

    public static void requestPurchaseProduct(Ixlavik.ChargeCallback cb, String serverId, String extra, String name,
            float price, String desc, String rank, int tag) {
        payment().purchaseProduct(current(null), ONLINE_CHARGE_IDENTIFIER, price, desc, extra, serverId, rank, tag,
                new ChargeAdapter(cb));
    }

    public static void requestPurchaseProductWithThirdPay(Ixlavik.PurchaseCallback cb, String identifier, Activity activity) {
        payment().purchaseProductWithThirdPay(current(activity), identifier, -1f, null, null, null, -1,
                new PurchaseAdapter(identifier, cb));
    }

    public static void showExitDailog(final Ixlavik.ExitCallback cb, Activity activity) {
        StandardInterface standard = (StandardInterface) PluginManager.getInstance((Context) null).getPlugin("standard");
        standard.showExit(current(activity), new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (cb == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK) {
                    cb.onExitConfirmed();
                } else {
                    cb.onExitCanceled();
                }
            }
        });
    }

    public static void showCmExit(Activity activity) {
        PluginManager.getInstance((Context) null).getPlugin("pay_cm").invoke("showExit",
                new Class[] {Activity.class, PluginResultHandler.class}, new Object[] {current(activity), null});
    }

    /** Opens the charge centre at a fixed price. */
    public static void requestChargePage(Ixlavik.ChargeCallback cb, float price, String desc, String identifier,
            String serverId, int tag) {
        startChargePage(cb, price, desc, identifier, serverId);
    }

    /** Opens the charge centre; the player chooses the amount. */
    public static void requestChargePage(Ixlavik.ChargeCallback cb, String identifier, String serverId, int tag) {
        startChargePage(cb, -1f, null, identifier, serverId);
    }

    private static void startChargePage(Ixlavik.ChargeCallback cb, float price, String desc, String identifier,
            String serverId) {
        PaymentPlugin pp = PaymentPlugin.getInstance();
        String idf = identifier != null && pp.findItemByIdentifier(identifier) != null ? identifier : ONLINE_CHARGE_IDENTIFIER;
        Item item = pp.findItemByIdentifier(idf);
        ChargeAdapter adapter = new ChargeAdapter(cb);
        if (item == null) {
            adapter.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, pp.getString("payment_item_not_found")));
            return;
        }
        int transactionId = pp.enqueuePurchase(idf, adapter);
        Intent intent = new Intent(pp.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", idf);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", 2);
        intent.putExtra("methods_count", 1);
        intent.putExtra("price", price);
        intent.putExtra("server_id", serverId);
        intent.putExtra("desc_online", desc);
        pp.getApplicationContext().startActivity(intent);
    }

    public static void requestRedeemCode(Ixlavik.RedeemListener listener, Activity activity) {
        payment().showRedeemView(current(activity), new RedeemAdapter(listener));
    }

    public static void requestRedeemCode(Ixlavik.RedeemListener listener, Activity activity, String roleName, String serverId) {
        payment().showRedeemView(current(activity), roleName, serverId, new RedeemAdapter(listener));
    }

    public static void getRedeemResult(Ixlavik.RedeemListener listener, Activity activity, String code) {
        payment().getRedeemResult(current(activity), new RedeemAdapter(listener), code);
    }

    public static void reqSubscription(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int type) {
        payment().subscriptionProduct(current(activity), identifier, type, new PurchaseAdapter(identifier, cb));
    }

    public static void reqSubscriptionquery(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int type) {
        payment().subscriptionQuery(current(activity), identifier, type, new TextAdapter(identifier, cb));
    }

    public static void reqSubscriptionclose(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int type) {
        payment().subscriptionClose(current(activity), identifier, type, new TextAdapter(identifier, cb));
    }

    public static void reqSubscriptionOnline(Ixlavik.PurchaseCallback cb, Activity activity, HashMap<String, Object> params) {
        payment().subscriptionOnlineProduct(current(activity), params,
                new PurchaseAdapter(ONLINE_CHARGE_IDENTIFIER, cb));
    }

    public static void reqSubscriptionOnlineQuery(Ixlavik.PurchaseCallback cb, Activity activity, HashMap<String, Object> params) {
        payment().subscriptionOnlineQuery(current(activity), params, new TextAdapter(ONLINE_CHARGE_IDENTIFIER, cb));
    }

    public static void reqSubscriptionOnlineclose(Ixlavik.PurchaseCallback cb, Activity activity, HashMap<String, Object> params) {
        payment().subscriptionOnlineClose(current(activity), params, new TextAdapter(ONLINE_CHARGE_IDENTIFIER, cb));
    }

    /** A purchase result for the game: OK succeeded, CANCEL, ERROR and WAIT failed; a created order is not an end. */
    static final class PurchaseAdapter implements PluginResultHandler {
        private final String identifier;
        private final Ixlavik.PurchaseCallback cb;

        PurchaseAdapter(String identifier, Ixlavik.PurchaseCallback cb) {
            this.identifier = identifier;
            this.cb = cb;
        }

        @Override
        public void onHandlePluginResult(PluginResult result) {
            PluginResult.Status status = result.getStatus();
            if (cb == null || status == PluginResult.Status.CREATED_ORDER) {
                return;
            }
            if (status == PluginResult.Status.OK) {
                cb.onPurchaseSucceeded(identifier);
            } else {
                cb.onPurchaseFailed(identifier, result.getMessage());
            }
            if (cb instanceof Ixlavik.PurchaseCallback2) {
                Ixlavik.PurchaseCallback2.PurchaseResult r = new Ixlavik.PurchaseCallback2.PurchaseResult();
                r.identifier = identifier;
                r.message = result.getMessage();
                r.methodId = Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_ID_INVALID;
                r.methodType = Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_SMS_PAY;
                if (result.getRawMessage() instanceof JsonObject) {
                    JsonObject raw = (JsonObject) result.getRawMessage();
                    JsonElement id = raw.get("purchase_cb_2_method_id");
                    JsonElement third = raw.get("purchase_cb_2_is_third_party");
                    if (id != null && !id.isJsonNull()) {
                        r.methodId = id.getAsInt();
                    }
                    if (third != null && !third.isJsonNull() && third.getAsBoolean()) {
                        r.methodType = Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_THIRD_PARTY_PAY;
                    }
                }
                r.code = status == PluginResult.Status.OK ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS
                        : status == PluginResult.Status.CANCEL ? Ixlavik.PurchaseCallback2.PurchaseResult.CODE_CANCELD
                        : Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED;
                ((Ixlavik.PurchaseCallback2) cb).onPurchaseCompleted(r);
            }
        }
    }

    /** A query's answer for the game: OK gives the server's text, anything else failed. */
    static final class TextAdapter implements PluginResultHandler {
        private final String identifier;
        private final Ixlavik.PurchaseCallback cb;

        TextAdapter(String identifier, Ixlavik.PurchaseCallback cb) {
            this.identifier = identifier;
            this.cb = cb;
        }

        @Override
        public void onHandlePluginResult(PluginResult result) {
            if (cb == null) {
                return;
            }
            if (result.getStatus() == PluginResult.Status.OK) {
                cb.onPurchaseSucceeded(result.getMessage());
            } else {
                cb.onPurchaseFailed(identifier, result.getMessage());
            }
        }
    }

    /** An online charge for the game: the order made (or paid) is reported, then the page's end. */
    static final class ChargeAdapter implements PluginResultHandler {
        private final Ixlavik.ChargeCallback cb;

        ChargeAdapter(Ixlavik.ChargeCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onHandlePluginResult(PluginResult result) {
            if (cb == null) {
                return;
            }
            PluginResult.Status status = result.getStatus();
            if (status == PluginResult.Status.OK || status == PluginResult.Status.CREATED_ORDER) {
                String orderId = null;
                String productId = null;
                if (result.getRawMessage() instanceof JsonObject) {
                    JsonObject raw = (JsonObject) result.getRawMessage();
                    orderId = text(raw, "order_id");
                    productId = text(raw, "product_id");
                }
                cb.onOrderCreated(orderId, productId, "1");
            }
            if (status != PluginResult.Status.CREATED_ORDER) {
                cb.onChargePageFinished();
            }
        }

        private static String text(JsonObject o, String key) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    static final class RedeemAdapter implements PluginResultHandler {
        private final Ixlavik.RedeemListener listener;

        RedeemAdapter(Ixlavik.RedeemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onHandlePluginResult(PluginResult result) {
            if (listener == null) {
                return;
            }
            if (result.getStatus() == PluginResult.Status.OK) {
                listener.onRedeemSucceed(result.getMessage());
            } else {
                listener.onRedeemFail(result.getMessage());
            }
        }
    }
}
