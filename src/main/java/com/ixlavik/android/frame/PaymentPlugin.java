/*
 * Coordinates in-app purchases. It keeps the item catalog, the registry of payment methods and a
 * queue of pending purchase callbacks, and it routes each purchase request through item lookup and
 * method selection. Each request then launches IxlavikActivity, with the chosen method id, display
 * mode and transaction id carried in the intent extras. onInitialize must run first, because it
 * builds the method store, item manager, givens syncer, purchase queue and database that nearly
 * every other method reads. All purchase entry points share the payFinished flag, so a new
 * purchase is refused until the last one ends. onTransactionFinished, given the activity's extras
 * bundle, takes the callback out of the queue, records the payment, updates item and givens state
 * and clears the flag.
 */
package com.ixlavik.android.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.Payment;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.bean.Product;
import com.ixlavik.android.frame.bean.UserInfoPostListener;
import com.ixlavik.android.frame.methodcontrol.ThirdPartManager;
import com.ixlavik.android.frame.methodcontrol.TwicePayConfig;
import com.ixlavik.android.frame.methodcontrol.TwicePayControl;
import com.ixlavik.android.frame.preinfo.PayPreInfoManager;
import com.ixlavik.android.frame.sms.PlayTimeClock;
import com.ixlavik.android.frame.sms.ServerConfigEncoder;
import com.ixlavik.android.frame.sms.SmsData;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import org.apache.commons.codec.binary.Base64;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bigdata.MaturityUserChecker;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.db.LocalDatabase;
import com.ixlavik.lib.dynamic.ApkParser;
import com.ixlavik.lib.dynamic.DynamicLoader;
import com.ixlavik.lib.dynamic.DynamicPluginInfo;
import com.ixlavik.lib.internal.AssetConfigReader;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.internal.ResponseCallback;
import com.ixlavik.lib.plugin.PluginInfo;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.CTPaymentInterface;
import com.ixlavik.lib.plugin.interfaces.CmccPaymentInterface;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;
import com.ixlavik.lib.plugin.interfaces.PluginInterface;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.AppInfoUtil;
import com.ixlavik.lib.utils.FileUtil;
import com.ixlavik.lib.utils.JsonUtil;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.RsaUtil;
import com.ixlavik.lib.utils.ServerPluginConfig;
import com.yj.YJPay;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;

/**
 * 支付插件类
 */
public class PaymentPlugin extends PaymentFrameAbstract implements OnAppInitListener {

    private static final String LOG_TAG = "PaymentPlugin";

    /** 排除transaction id ：用于退出页面* */
    public static final int EXIT_TRANSACTION_ID = -211901085;

    /**
     * Compared in isSmsUser against the value ThirdPartManager.getPayProgramConfig returns for a
     * product. Values 1 and 3 pick the highest-priority supported method, 4 makes isSmsUser return
     * false, and 0 and 2 consult the payment history first.
     */
    public static final int METHOD_TYPE_FIRST = 1;
    public static final int METHOD_TYPE_SECOND = 2;
    public static final int METHOD_TYPE_THIRD = 3;
    public static final int METHOD_TYPE_FOURTH = 4;

    /**
     * 直接支付模式
     */
    public static final int SHOW_TYPE_DIRECT = 1 << 0;

    /**
     * 备选支付模式
     */
    public static final int SHOW_TYPE_SEQUENTIAL = 1 << 1;

    /**
     * Used by the entry points that already know the exact method (fixed-id purchase,
     * subscriptions), so the activity pays directly instead of offering a list.
     */
    private static final int DEFAULT_SHOW_TYPE = SHOW_TYPE_DIRECT;

    /**
     * Together with SHOW_TYPE_DIRECT (1), SHOW_TYPE_SEQUENTIAL (2) and the literals 3 and 4 used
     * during method selection, these fill the "show_type" extra with values 1 to 6. Value 5 is set
     * by purchaseProductTwice and value 6 by purchaseProductFastUser.
     */
    public static final int SHOW_TYPE_FIVE = 5;
    public static final int SHOW_TYPE_FAST_USER = 6;

    /** 交易ID计数 */
    private static int transactionCounter = 10000;

    /** 支付方式 */
    private MethodStore methodStore;

    /** 道具管理类 */
    private ItemManager itemManager;

    /** 增送配置类 */
    private GivensSyncer givensSyncer;

    /** 支付队列 道具购买的回调缓存 */
    private PurchaseQueue purchaseQueue;

    /** 资源文件管理类 */
    private ResourceManager resourceManager;

    /**
     * Created in onInitialize from PaymentDbHelper. onTransactionFinished inserts each successful
     * payment into p_paid_records, and getTotalPaidAmount sums the _amount_paid column of the same
     * table.
     */
    private LocalDatabase databaseHandler;

    public static final String LAST_METHOD_ID = "last_method_id";
    public static final String LAST_PAYMENT_PRICE = "last_payment_price";

    /**
     * Only stored by setCharegeOnce and read back by getChargeOnce. Nothing else in this class
     * branches on it.
     */
    private boolean chargeOnce = true;
    /**
     * Gate shared by every purchase and subscription entry point. Each one returns silently,
     * without calling its callback, while this is false. Each sets it false before enqueueing the
     * transaction and resets it to true on every early-exit path. When the purchase activity
     * starts, onTransactionFinished is where it becomes true again.
     */
    private boolean payFinished = true;
    /**
     * Package of the selected plugin's class, obtained by cutting the class name at its last dot:
     * "a.b.pay.PayPlugin" becomes "a.b.pay". It is set to null when a selection path ends with no
     * concrete method, and getCurPackageName exposes it.
     */
    private String curPackage;

    /**
     * The accessToken of the most recent purchase. On a successful transaction it is copied into
     * the order_details bundle as "extral_info", with an empty string substituted when null.
     */
    private String extraInfo;

    /**
     * Ids of the two candidate methods used by purchaseProductFastUser, subscriptionProduct,
     * subscriptionOnlineProduct and getsubscriptionbyHistory. The class gives them fixed starting
     * values and has no setter for them.
     */
    private int secondMethodId = 236;
    private int firstMethodId = 157;

    /**
     * Static, so the background HandlerThread "dy_load_thread" is created only once per process.
     * Later onInitialize calls post their dynamic-plugin loading onto the same looper, and the
     * loads run one after another.
     */
    private static Handler loadHandler = null;

    /**
     * 获取道具
     * 
     * @param identifier
     *            商品Identifier
     * @return 道具
     */
    public Item findItemByIdentifier(final String identifier) {
        // Returns null both before onInitialize has built itemManager and for a null or empty
        // identifier. Callers therefore treat null uniformly as "item not found".
        if (itemManager != null && identifier != null && !TextUtils.isEmpty(identifier)) {
            return itemManager.getItem(identifier);
        }
        return null;
    }

    /**
     * 获取道具
     * 
     * @param productType
     *            商品type
     * @return 道具
     */
    public Item findItemByProductType(final int productType) {
        if (itemManager != null) {
            return itemManager.getItemByProductType(productType);
        }
        return null;
    }

    /**
     * Index 0 serves as the fallback item when callers such as getPredictPayment, isSupportSms,
     * hasPaymentMethod and getPayConfig have no identifier. This makes the first catalog entry
     * stand in for the whole product list.
     */
    public Item findItemByIndex(final int idx) {
        if (itemManager != null) {
            return itemManager.getItemByIndex(idx);
        }
        return null;
    }

    /**
     * 获取所有道具
     * 
     * @return ArrayList<Item> 道具集合
     */
    public ArrayList<Item> getItems() {
        // Has no null guard of its own, so it needs onInitialize to have created itemManager
        // first.
        return itemManager.getItems();
    }

    /**
     * 获取支付方式
     * 
     * @return ArrayList<PaymentMethod> 支付方式集合
     */
    public ArrayList<PaymentMethod> getMethods() {
        // Delegates to the MethodStore built in onInitialize, which both static registration and
        // dynamic plugin loading add to.
        return methodStore.getMethods();
    }

    /**
     * 获取支付方式
     * 
     * @param methodId
     *            支付方式id
     * @return 支付方式
     */
    public PaymentMethod getMethod(final int methodId) {
        // Returns null for an unknown id. Every purchase path checks this result (or the plugin
        // lookup after it) before launching the activity.
        return methodStore.getMethod(methodId);
    }

    public boolean getChargeOnce() {
        return chargeOnce;
    }

    /** 入队（交易） * */
    synchronized int enqueuePurchase(String identifier, PluginResultHandler callback) {
        // The counter is static and pre-incremented under the instance lock, so the first
        // transaction id is 10001 and each call yields a new id. The id goes into the
        // "transaction_id" extra and comes back to onTransactionFinished, which uses it to find
        // the callback stored here. The entry is added before the item is validated, so early-exit
        // paths already have a queued id.
        transactionCounter = transactionCounter + 1;
        purchaseQueue.add(transactionCounter, identifier, callback);
        return transactionCounter;
    }

    @Override
    public void setCharegeOnce(boolean isCharegeOnce) {
        this.chargeOnce = isCharegeOnce;
    }

    @Override
    public void setCustomVersion(final String customVersion) {
        // Stored in the shared IxlavikCache so other components can read the custom version from
        // there instead of from this plugin.
        IxlavikCache.get().put("custom_version_key", customVersion);
    }

    /**
     * Registers a batch of dynamically loaded plugins, stopping at the first entry whose method id
     * is already in the store or whose class is already known to PluginManager. Entries before
     * that point stay registered, but MethodsSyncer.sync is skipped for the batch. Example: with
     * three entries where the second is a duplicate, the first is registered, the loop breaks, the
     * third is never looked at, and no sync runs. An empty list leaves registSuccess true, so a
     * sync still runs.
     */
    private void registerPaymentPlugins(final Context mContext, final ArrayList<PluginEntry> plugins) {
        // 所有插件注册成功
        boolean registSuccess = true;
        for (int i = 0; i < plugins.size(); i++) {
            PluginEntry entry = plugins.get(i);
            // First duplicate test: the method id, as a method with this id may already have been
            // registered statically.
            if (getMethod(entry.paymentMethod.methodId) != null) {
                registSuccess = false;
                if (SdkConfig.DEBUG) {
                    Log.d(LOG_TAG, "动态注册【" + entry.paymentMethod.pluginName + "】,插件已经存在");
                }
                break;
            }
            // Second duplicate test: the plugin class name, which catches a plugin that was
            // registered under a different method id.
            PluginInfo pInfo = PluginManager.getInstance(mContext).findPluginByClass(entry.pluginClass.getName());
            if (pInfo == null) {
                pInfo = new PluginInfo();
                pInfo.className = entry.pluginClass.getName();
                pInfo.name = entry.paymentMethod.pluginName;
                pInfo.version = "1.0";
                pInfo.description = entry.paymentMethod.description;
                PluginManager.getInstance(mContext).register(pInfo);
                methodStore.addMethod(entry.paymentMethod);
                // The flag is registered with MethodsSyncer alongside the store entry so that
                // later method filtering knows about the new method.
                MethodsSyncer.registerFlag(entry.paymentMethod.flag);
            } else {
                registSuccess = false;
                if (SdkConfig.DEBUG) {
                    Log.d(LOG_TAG, "动态注册PluginEntry【" + pInfo.name + "】,插件已经存在");
                }
                break;
            }
        }
        // 所有插件注册成功
        if (registSuccess) {
            // Marks the method list as changed before syncing, since sync is called with the
            // changed state set in both registration paths.
            MethodsSyncer.setChanged(true);
            MethodsSyncer.sync(mContext);
            if (SdkConfig.DEBUG) {
                Log.d(LOG_TAG, "动态注册完成");
            }
        }
    }

    /**
     * 判断是否可以使用当前的支付方式
     * 
     * @param pluginId
     *            插件id
     * @param callBack
     *            回调柄
     */
    @Override
    public void isAvailablePayment(final Context mContext, final int pluginId, final PluginResultHandler callBack) {
        // Both answers are built up front as JSON with the method id inserted via %s, for example
        // {"method_id":"7","is_enable":"true"}. Every branch below then picks one of them.
        String putDataOK = String.format("{\"method_id\":\"%s\",\"is_enable\":\"%s\"}", pluginId, "true");
        String putDataFalid = String.format("{\"method_id\":\"%s\",\"is_enable\":\"%s\"}", pluginId, "false");
        PaymentMethod method = getMethod(pluginId);
        // An unknown method id gives status ERROR with is_enable false. A plugin lookup that
        // throws also gives ERROR. A found plugin always gives status OK, with is_enable set from
        // isEnabled(), so a disabled plugin is signalled by the message and not by the status.
        if (method != null && callBack != null) {
            PaymentInterface paymentPlugin = null;
            try {
                paymentPlugin = (PaymentInterface) PluginManager.getInstance(mContext).getPlugin(method.pluginName);
            } catch (Exception e) {
                Log.e(LOG_TAG, "plugin [" + method.pluginName + "]  dont install!!!");
                e.printStackTrace();
                callBack.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, putDataFalid));
                return;
            }
            if (paymentPlugin.isEnabled()) {
                callBack.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, putDataOK));
            } else {
                callBack.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, putDataFalid));
            }
        } else {
            callBack.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, putDataFalid));
        }
    }

    @Override
    public void getPayPreInfo(final Context mContext, final PluginResultHandler callback) {
        PayPreInfoManager.getInstance();
        String payData = PayPreInfoManager.getPayData();
        // With no cached pre-info, a load is started and the caller gets ERROR at once. The load
        // result is not awaited, so a caller has to ask again later to get the data.
        if (TextUtils.isEmpty(payData)) {
            PayPreInfoManager.getInstance().load(mContext);
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, getString("payment_data_is_null")));
        } else {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, payData));
        }
    }

    @Override
    public void purchaseProduct(final Activity activity, final String identifier, int payId, final float customDiscount,
            final PluginResultHandler callback) {
        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct select method id =" + payId);
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        // A request that arrives while an earlier purchase is still open is dropped without
        // calling its callback. The caller only sees the warning in the log.
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;
        // The transaction is queued before any validation, so the id exists even for the error
        // returns below. Those returns answer the callback directly and do not go through the
        // queue.
        int transactionId = enqueuePurchase(identifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + identifier);
        }
        Item item = findItemByIdentifier(identifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }
        /** 获取支付信息 */
        PaymentMethod method = getMethod(payId);
        PluginManager pMgr = PluginManager.getInstance(activity);
        // The method must both exist in the store and have its plugin registered with
        // PluginManager. Otherwise the caller gets an ERROR built from the "payment_pay_method"
        // text, the requested id and the "payment_no_exist" text.
        if (method != null && pMgr.hasPlugin(method.pluginName)) {
            String pluginName = PluginManager.getInstance(activity).getPluginInfo(method.pluginName).className;
            curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));
        } else {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_pay_method") + payId + getString("payment_no_exist"));
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not Payment isPayFinish:" + payFinished);
            return;
        }
        // 跳转activity ，实现直接支付
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", DEFAULT_SHOW_TYPE);
        intent.putExtra("price", item.product.price);
        // The float discount goes through its string form before widening, so 0.8f arrives as 0.8.
        // A direct widening would give 0.800000011920929.
        intent.putExtra("customDiscount", Double.parseDouble(customDiscount + ""));
        this.getApplicationContext().startActivity(intent);
    }

    @Override
    public void registerPaymentPlugin(final Context mContext, final Class<? extends DynamicPaymentPlugin> pluginClass, PaymentMethod paymentMethod) {
        if (getMethod(paymentMethod.methodId) != null) {
            if (SdkConfig.DEBUG) {
                Log.d(LOG_TAG, "动态注册【" + paymentMethod.pluginName + "】,插件已经存在");
            }
        } else {
            PluginInfo pInfo = new PluginInfo();
            pInfo.className = pluginClass.getName();
            pInfo.name = paymentMethod.pluginName;
            pInfo.version = "1.0";
            pInfo.description = paymentMethod.description;
            PluginManager.getInstance(mContext).register(pInfo);
            methodStore.addMethod(paymentMethod);
            MethodsSyncer.registerFlag(paymentMethod.flag);
            MethodsSyncer.setChanged(true);

            MethodsSyncer.sync(mContext);
            if (SdkConfig.DEBUG) {
                Log.d(LOG_TAG, "动态注册【" + paymentMethod.pluginName + "】成功");
            }
        }
    }

    /**
     * Called with the extras bundle that the purchase activity was started with, plus whatever it
     * added. It depends on "transaction_id", "method", "identifier", "price" and "is_third_party"
     * being present there.
     */
    public void onTransactionFinished(final PaymentInterface paymentInterface, final Bundle extrasBundle, PluginResult result,
            int showTypes) {
        int transactionId = extrasBundle.getInt("transaction_id");
        int methodId = extrasBundle.getInt("method");
        String productId = extrasBundle.getString("identifier");
        float price = extrasBundle.getFloat("price");
        boolean is_third_party = extrasBundle.getBoolean("is_third_party");
        PluginResult.Status status = result.getStatus();
        PluginResultHandler callBack = null;
        if (SdkConfig.DEBUG) {
            Log.i(LOG_TAG, "end transaction [id=" + transactionId + ", method=" + methodId + ", identifier=" + productId + ", status=" + status + "]");
        }
        /** 计费模块初始化失败，关闭页面 */
        if (transactionId == EXIT_TRANSACTION_ID && status != PluginResult.Status.OK) {
            IxlavikCache.get().destroyActivitiesAndExit(-1l);
            return;
        }
        // On success the callback leaves the queue. The "order_details" bundle must be present in
        // the extras, because product_id and the last extraInfo are added to it before reporting.
        if (status == PluginResult.Status.OK) {
            callBack = purchaseQueue.remove(transactionId);
            Bundle bundleBigData = extrasBundle.getBundle("order_details");
            bundleBigData.putString("product_id", extrasBundle.getString("product_id"));

            bundleBigData.putString("extral_info", extraInfo != null ? extraInfo : "");
            // The SMS state arrives as a string inside order_details and is parsed as an int, so a
            // non-numeric value here would throw before the payment is recorded.
            if (bundleBigData.containsKey("sms_statue")) {
                SmsData.insertMessage(Integer.parseInt(bundleBigData.getString("sms_statue")), methodId, price);
            }

            // A local timestamp such as "2015-03-01 12:00:00" is stored with the method id and
            // price. getTotalPaidAmount sums this price column.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            databaseHandler.execute("INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)", new Object[] { dateStr, methodId, price });
            /**
             * 处理道具状态
             */
            itemManager.onProductPurchased(productId);
            givensSyncer.onProductPurchased(productId);
            PluginResultRunnable.reportPurchase(extrasBundle, paymentInterface);
        } else if (status == PluginResult.Status.WAIT) {
            // wait for callback
            if (SdkConfig.DEBUG) {
                Log.i(LOG_TAG, "wait server callback~");
            }
            callBack = purchaseQueue.remove(transactionId);
        } else if (status == PluginResult.Status.CREATED_ORDER) {
            // CREATED_ORDER only peeks at the callback and leaves it queued, so a later result
            // with the same transaction id can still reach it. WAIT, OK and any other status
            // remove it.
            callBack = purchaseQueue.get(transactionId);
        } else {
            callBack = purchaseQueue.remove(transactionId);
        }
        if (callBack != null) {
            PluginResult.Status resultStatus = result.getStatus();
            String msg = result.getMessage();
            PluginResult callbackResult = new PluginResult();
            callbackResult.setStatus(resultStatus);
            callbackResult.setMessage(msg);

            Object rmsg = result.getRawMessage();
            final int rawMessageType = result.getMessageType();
            // 在原返回值基础上新增支付方式和是否第三方两个参数
            if (rmsg instanceof String) {
                JsonObject jo = new JsonObject();
                jo.addProperty("purchase_cb_2_method_id", methodId);
                jo.addProperty("purchase_cb_2_is_third_party", is_third_party);
                jo.addProperty("purchase_cb_2_str", (String) rmsg);
                callbackResult.setRawMessage(jo);
                callbackResult.setMessageType(2);
            } else if (rmsg instanceof JsonObject) {
                JsonObject jo = (JsonObject) result.getRawMessage();
                jo.addProperty("purchase_cb_2_method_id", methodId);
                jo.addProperty("purchase_cb_2_is_third_party", is_third_party);
                callbackResult.setRawMessage(jo);
                callbackResult.setMessageType(2);
            } else {
                callbackResult.setRawMessage(rmsg);
                callbackResult.setMessageType(rawMessageType);
            }
            callBack.onHandlePluginResult(callbackResult);

            String order_id = extrasBundle.getString("order_id");
            String thirdStatusCode = extrasBundle.getString("third_status_code");
            LogUtil.i(LOG_TAG, "orderId = " + order_id);
            LogUtil.i(LOG_TAG, "third_status_code = " + thirdStatusCode);
            // The pay result is reported only when a real order id exists. Both an empty id and
            // the literal text "null" are skipped.
            if (!TextUtils.isEmpty(order_id) && !order_id.equals("null")) {
                Count.onActionReportPayResult(order_id, result.getStatus().toString(), thirdStatusCode);
            }
        }
        // Reached for every status except the exit case above, including CREATED_ORDER. A new
        // purchase can therefore start even while that order's callback is still queued.
        payFinished = true;
        LogUtil.d(LOG_TAG, "onTransactionFinished isPayFinish :" + payFinished);
        LogUtil.i(LOG_TAG, "method = " + methodId + "  state = " + status.toString() + " price = " + price);
        // Every finished transaction is passed to ThirdPartManager with the method id as a string,
        // whether or not a callback was found.
        ThirdPartManager.onPayResult(methodId + "", status);
    }

    @Override
    public void getProductInfoByIdentifier(String identifier, PluginResultHandler callBack) {
        Item item = findItemByIdentifier(identifier);
        Product product = item != null ? item.product : null;
        PluginResult result = null;

        // A missing item and an item without a product both yield the same ERROR message.
        if (product != null) {
            result = PluginResult.from(product);
        } else {
            result = new PluginResult(PluginResult.Status.ERROR, "getProductInfoByIdentifier is error");
        }
        if (callBack != null) {
            callBack.onHandlePluginResult(result);
        }
    }

    @Override
    public void purchaseProduct(Activity activity, String indentifier, float price, String desc,
            String accessToken, String serverId, int paymentId, PluginResultHandler callback) {
        // The program config chosen per product decides which purchase flow runs. Case 0 falls
        // through to default, the general flow with history and discounts. Cases 1 and 3 both use
        // purchaseProductOld, 2 uses purchaseProductNoCenter, 4 uses purchaseProductTwice and 5
        // uses purchaseProductFastUser. Every branch passes null for the role id, which in the
        // fast-user flow lands in its transaction parameter.
        int programConfig = ThirdPartManager.getPayProgramConfig(indentifier);
        LogUtil.i(LOG_TAG, "third_pay_program_config = " + programConfig);
        switch (programConfig) {
            case 0:
                LogUtil.i(LOG_TAG, "purchaseProduct in third center");
                // 继续走默认支付流程
            default:
                purchaseProduct(activity, indentifier, price, desc, accessToken, serverId, null, paymentId, callback);
                break;
            case 1:
                LogUtil.i(LOG_TAG, "purchaseProduct in sms first");
                purchaseProductOld(activity, indentifier, price, desc, accessToken, serverId, null, paymentId, callback);
                break;
            case 2:
                LogUtil.i(LOG_TAG, "purchaseProduct in no center");
                purchaseProductNoCenter(activity, indentifier, price, desc, accessToken, serverId, null, paymentId, callback);
                break;
            case 3:
                purchaseProductOld(activity, indentifier, price, desc, accessToken, serverId, null, paymentId, callback);
                break;
            case 4:
                purchaseProductTwice(activity, indentifier, price, desc, accessToken, serverId, null, paymentId, callback);
                break;
            case 5:
                purchaseProductFastUser(activity, indentifier, price, desc, accessToken, serverId, null, paymentId, callback);
                break;
        }
    }

    /**
     * 支付接口
     * 
     * @param activity
     *            外部activity
     * @param indentifier
     *            产品ID
     * @param price
     *            金额
     * @param desc
     *            描述
     * @param accessToken
     *            附加信息
     * @param serverId
     *            服务器id
     * @param roleId
     *            角色ID
     * @param paymentId
     *            支付渠道 ID
     * @param callback
     *            回调接口
     */
    @Override
    public void purchaseProduct(Activity activity, String indentifier, float price, String desc,
            String accessToken, String serverId, String roleId, int paymentId, PluginResultHandler callback) {
        // The general flow. It validates the item, builds the supported method list, then picks
        // either a single method with a discount or a choice list according to allowPayList and
        // the carrier and third-party switches in ThirdPartManager.
        LogUtil.d("PaymentPlugin", "purchaseProduct select method id2 =");
        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        Log.i(tag, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(tag, "identifier=" + indentifier);

        int transactionId = enqueuePurchase(indentifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }
        // MethodsSyncer filters the registered methods down to those this item supports. The size
        // check and every branch below work on this list.
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getSupportedMethods();
        int size = methods.size();
        // The empty-list check applies only when carrier or third-party pay is switched on. A
        // carrier build reports the carrier limit message. A build where "supported_p_list" is 0
        // or the item forbids a pay list reports that no method fits. Otherwise the flow continues
        // with an empty list toward the list display.
        if ((ThirdPartManager.isCarrierPayEnabled() || ThirdPartManager.isThirdPayEnabled()) && size == 0) {
            boolean isCarrierVersion = IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true");
            if (isCarrierVersion) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            } else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0L || !item.allowPayList) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }
        PaymentMethod method = null;
        double customDiscount = 1;
        int showType = SHOW_TYPE_DIRECT;
        ArrayList<SelectMeThod> methodCheck = null;
        // With a pay list allowed and a pay config present, only methods flagged
        // showIfPayListAllowed compete. The highest priority wins and ties keep the earlier
        // method: priorities 3, 5, 5 select the second entry. If none qualifies, or the item has
        // no pay config, no method is fixed and the activity shows the list.
        if (item.allowPayList) {
            if (item.payConfig != null && item.payConfig.size() != 0) {
                ArrayList<PaymentMethod> listMethods = new ArrayList<PaymentMethod>();
                for (PaymentMethod pm : methods) {
                    if (pm.showIfPayListAllowed) {
                        listMethods.add(pm);
                    }
                }
                if (!listMethods.isEmpty()) {
                    /** 选择优先级最高的支付方式 */
                    method = listMethods.get(0);
                    for (int i = 1; i < listMethods.size(); i++) {
                        PaymentMethod p = listMethods.get(i);
                        if (method.priority < p.priority) {
                            method = p;
                        }
                    }

                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                } else {
                    // 弹出列表
                    showType = SHOW_TYPE_SEQUENTIAL;
                }
            } else {
                // 弹出列表
                showType = SHOW_TYPE_SEQUENTIAL;
            }
        } else {
            // With both switches off, the default selection list is shown (type 3) with no
            // preselected method.
            if (!ThirdPartManager.isCarrierPayEnabled() && !ThirdPartManager.isThirdPayEnabled()) {
                methodCheck = ThirdPartManager.getDefaultSelectMethods(item);
                showType = 3;
            } else if (ThirdPartManager.isCarrierPayEnabled() && !ThirdPartManager.isThirdPayEnabled()) {
                method = methods.get(0);
                for (int i = 1; i < methods.size(); i++) {
                    PaymentMethod p = methods.get(i);
                    if (method.priority < p.priority) {
                        method = p;
                    }
                }
                showType = 1;
                ThirdPartManager.payMode = SHOW_TYPE_DIRECT;
                if (SdkConfig.DEBUG) {
                    Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                    Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                }
            } else {
                // With third-party pay on, the history decides. A history id of -1 means no usable
                // history. Otherwise the method with that id is selected (the last match if ids
                // repeat), a selection list is attached, show type 4 is used, and the discount for
                // that method and product is looked up.
                int methodId = ThirdPartManager.getHistoryMethodId(methods, item);
                if (methodId != -1) {
                    /** 显示多选框进行选择 */
                    for (int i = 0; i < methods.size(); i++) {
                        PaymentMethod pm = methods.get(i);
                        if (pm.methodId == methodId) {
                            method = pm;
                        }
                    }
                    methodCheck = ThirdPartManager.getSelectMethods(methods, item);

                    showType = 4;
                    customDiscount = ThirdPartManager.getDiscount(method.methodId, item.product.id);
                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                } else {
                    // Without history and with a carrier method present, a one-entry selection
                    // list is resolved to that single method with its discount, and longer lists
                    // are shown as type 3. With no carrier method, the highest-priority method is
                    // used directly.
                    if (ThirdPartManager.hasCarrierMethod(methods)) {
                        methodCheck = ThirdPartManager.getSelectMethods(methods, item);
                        if (methodCheck.size() == 1) {
                            SelectMeThod selectMeThod = methodCheck.get(0);
                            for (PaymentMethod pm : methods) {
                                if (pm.methodId == selectMeThod.methodid) {
                                    method = pm;
                                    customDiscount = ThirdPartManager.getDiscount(method.methodId, item.product.id);
                                }
                            }
                            if (SdkConfig.DEBUG) {
                                Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                                Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                            }
                        } else {
                            showType = 3;
                        }
                    } else {
                        method = methods.get(0);
                        for (int i = 1; i < methods.size(); i++) {
                            PaymentMethod p = methods.get(i);
                            if (method.priority < p.priority) {
                                method = p;
                            }
                        }
                        showType = 1;
                        if (SdkConfig.DEBUG) {
                            Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                            Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                        }
                    }
                }
            }
        }
        // curPackage follows the final choice: the plugin class's package when a method was fixed,
        // and null when only a list will be shown.
        if (method != null) {
            String pluginName = PluginManager.getInstance(activity).getPluginInfo(method.pluginName).className;
            curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));
        } else {
            curPackage = null;
        }
        // Kept so that onTransactionFinished can copy it into the order details on success.
        this.extraInfo = accessToken;
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("desc_online", desc);
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        // Passed as a fixed value. The receiving activity interprets it.
        intent.putExtra("alternate_method_id", 31);
        intent.putExtra("customDiscount", customDiscount);
        // Null when no selection list was built. The receiving activity then gets no "methods"
        // list.
        intent.putParcelableArrayListExtra("methods", methodCheck);
        this.getApplicationContext().startActivity(intent);
    }

    // 老支付
    public void purchaseProductOld(Activity activity, String indentifier, float price, String desc, String accessToken,
            String serverId, String roleId, int paymentId, PluginResultHandler callback) {
        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        Log.i(tag, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(tag, "identifier=" + indentifier);

        int transactionId = enqueuePurchase(indentifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getSupportedMethods();
        // Unlike the general flow, the empty-list errors are checked here even when carrier and
        // third-party pay are both off.
        if (methods.size() == 0) {
            boolean isCarrierVersion = IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true");
            if (isCarrierVersion) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            } else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0L || !item.allowPayList) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }
        PaymentMethod method = null;
        int showType = SHOW_TYPE_DIRECT;
        if (item.allowPayList) {
            if (item.payConfig != null && item.payConfig.size() != 0) {
                ArrayList<PaymentMethod> listMethods = new ArrayList<PaymentMethod>();
                for (PaymentMethod pm : methods) {
                    if (pm.showIfPayListAllowed) {
                        listMethods.add(pm);
                    }
                }
                if (!listMethods.isEmpty()) {
                    /** 选择优先级最高的支付方式*/
                    method = listMethods.get(0);
                    for (int i = 1; i < listMethods.size(); i++) {
                        PaymentMethod p = listMethods.get(i);
                        if (method.priority < p.priority) {
                            method = p;
                        }
                    }

                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                } else {
                    // 弹出列表
                    showType = SHOW_TYPE_SEQUENTIAL;
                }
            } else {
                // 弹出列表
                showType = SHOW_TYPE_SEQUENTIAL;
            }
        } else {
            // The highest-priority supported method is picked with no history or carrier checks.
            // The size check above is what keeps methods.get(0) from running on an empty list for
            // carrier builds and items without a pay list.
            method = methods.get(0);
            for (int i = 1; i < methods.size(); i++) {
                PaymentMethod p = methods.get(i);
                if (method.priority < p.priority) {
                    method = p;
                }
            }
            showType = SHOW_TYPE_DIRECT;
            if (SdkConfig.DEBUG) {
                Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
            }
        }

        if (method != null) {
            String pluginName = PluginManager.getInstance(activity).getPluginInfo(method.pluginName).className;
            curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));
        } else {
            curPackage = null;
        }

        this.extraInfo = accessToken;
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }
        // Set after the method is chosen and before the activity starts, so the activity sees this
        // flow's pay mode.
        ThirdPartManager.payMode = 10;

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("desc_online", desc);
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        this.getApplicationContext().startActivity(intent);
    }

    /**
     * Follows the general flow with two changes. The carrier-only branch sets pay mode 12. The
     * no-history branch shows the carrier list only when no card method exists, setting pay mode
     * 11 for a multi-entry list. At the end, a chosen method that is not third-party sets pay mode
     * 12.
     */
    public void purchaseProductNoCenter(Activity activity,
            String indentifier,
            float price, String desc,
            String accessToken,
            String serverId,
            String roleId, int paymentId, PluginResultHandler callback) {
        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        Log.i(tag, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(tag, "identifier=" + indentifier);

        int transactionId = enqueuePurchase(indentifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getSupportedMethods();
        int size = methods.size();
        if ((ThirdPartManager.isCarrierPayEnabled() || ThirdPartManager.isThirdPayEnabled()) && size == 0) {
            boolean isCarrierVersion = IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true");
            if (isCarrierVersion) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            } else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0L || !item.allowPayList) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }
        PaymentMethod method = null;
        double customDiscount = 1;
        int showType = SHOW_TYPE_DIRECT;
        ArrayList<SelectMeThod> methodCheck = null;
        if (item.allowPayList) {
            if (item.payConfig != null && item.payConfig.size() != 0) {
                ArrayList<PaymentMethod> listMethods = new ArrayList<PaymentMethod>();
                for (PaymentMethod pm : methods) {
                    if (pm.showIfPayListAllowed) {
                        listMethods.add(pm);
                    }
                }
                if (!listMethods.isEmpty()) {
                    /** 选择优先级最高的支付方式 */
                    method = listMethods.get(0);
                    for (int i = 1; i < listMethods.size(); i++) {
                        PaymentMethod p = listMethods.get(i);
                        if (method.priority < p.priority) {
                            method = p;
                        }
                    }

                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                } else {
                    // 弹出列表
                    showType = SHOW_TYPE_SEQUENTIAL;
                }
            } else {
                // 弹出列表
                showType = SHOW_TYPE_SEQUENTIAL;
            }
        } else {
            if (!ThirdPartManager.isCarrierPayEnabled() && !ThirdPartManager.isThirdPayEnabled()) {
                methodCheck = ThirdPartManager.getDefaultSelectMethods(item);
                showType = 3;
            } else if (ThirdPartManager.isCarrierPayEnabled() && !ThirdPartManager.isThirdPayEnabled()) {
                method = methods.get(0);
                for (int i = 1; i < methods.size(); i++) {
                    PaymentMethod p = methods.get(i);
                    if (method.priority < p.priority) {
                        method = p;
                    }
                }
                showType = 1;
                // The pay mode is set as soon as the carrier-only method is chosen. It is set
                // again at the end for any non-third-party method.
                ThirdPartManager.payMode = 12;
                if (SdkConfig.DEBUG) {
                    Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                    Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                }
            } else {
                int methodId = ThirdPartManager.getHistoryMethodId(methods, item);
                if (methodId != -1) {
                    /** 显示多选框进行选择 */
                    for (int i = 0; i < methods.size(); i++) {
                        PaymentMethod pm = methods.get(i);
                        if (pm.methodId == methodId) {
                            method = pm;
                        }
                    }
                    methodCheck = ThirdPartManager.getSelectMethods(methods, item);

                    showType = 4;
                    customDiscount = ThirdPartManager.getDiscount(method.methodId, item.product.id);
                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                } else {
                    // Unlike the general flow, a card method among the supported ones sends the
                    // flow to the highest-priority direct choice even when a carrier method
                    // exists.
                    if (ThirdPartManager.hasCarrierMethod(methods) && !ThirdPartManager.hasCardMethod(methods)) {
                        methodCheck = ThirdPartManager.getSelectMethods(methods, item);
                        if (methodCheck.size() == 1) {
                            SelectMeThod selectMeThod = methodCheck.get(0);
                            for (PaymentMethod pm : methods) {
                                if (pm.methodId == selectMeThod.methodid) {
                                    method = pm;
                                    customDiscount = ThirdPartManager.getDiscount(method.methodId,
                                            item.product.id);
                                }
                            }
                            if (SdkConfig.DEBUG) {
                                Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                                Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                            }
                        } else {
                            // This multi-entry carrier list sets pay mode 11 before showing type
                            // 3. No method is fixed, so the end-of-flow check leaves that mode
                            // alone.
                            ThirdPartManager.payMode = 11;
                            showType = 3;
                        }
                    } else {
                        method = methods.get(0);
                        for (int i = 1; i < methods.size(); i++) {
                            PaymentMethod p = methods.get(i);
                            if (method.priority < p.priority) {
                                method = p;
                            }
                        }
                        showType = 1;
                        if (SdkConfig.DEBUG) {
                            Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                            Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                        }
                    }
                }
            }
        }
        if (method != null) {
            String pluginName = PluginManager.getInstance(activity).getPluginInfo(method.pluginName).className;
            curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));
        } else {
            curPackage = null;
        }
        this.extraInfo = accessToken;
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
            // Applies to any fixed method that is not third-party, whichever branch chose it,
            // overriding the pay mode set earlier.
            if (!method.isThirdPartPay) {
                ThirdPartManager.payMode = 12;
            }
        }

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("desc_online", desc);
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        intent.putExtra("customDiscount", customDiscount);
        intent.putParcelableArrayListExtra("methods", methodCheck);
        this.getApplicationContext().startActivity(intent);
    }

    // 双通道支付
    public void purchaseProductTwice(Activity activity,
            String indentifier,
            float price, String desc,
            String accessToken,
            String serverId,
            String roleId, int paymentId, PluginResultHandler callback) {

        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        Log.i(tag, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(tag, "identifier=" + indentifier);

        int transactionId = enqueuePurchase(indentifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getSupportedMethods();
        if (methods.size() == 0) {
            boolean isCarrierVersion = IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true");
            if (isCarrierVersion) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            } else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0L || !item.allowPayList) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }
        PaymentMethod method = null;
        int showType = SHOW_TYPE_DIRECT;
        if (item.allowPayList) {
            if (item.payConfig != null && item.payConfig.size() != 0) {
                ArrayList<PaymentMethod> listMethods = new ArrayList<PaymentMethod>();
                for (PaymentMethod pm : methods) {
                    if (pm.showIfPayListAllowed) {
                        listMethods.add(pm);
                    }
                }
                if (!listMethods.isEmpty()) {
                    /** 选择优先级最高的支付方式 */
                    method = listMethods.get(0);
                    for (int i = 1; i < listMethods.size(); i++) {
                        PaymentMethod p = listMethods.get(i);
                        if (method.priority < p.priority) {
                            method = p;
                        }
                    }

                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                }
            }
        } else {
            method = methods.get(0);
            for (int i = 1; i < methods.size(); i++) {
                PaymentMethod p = methods.get(i);
                if (method.priority < p.priority) {
                    method = p;
                }
            }
            if (SdkConfig.DEBUG) {
                Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
            }
        }
        if (method != null) {
            String pluginName = PluginManager.getInstance(activity).getPluginInfo(method.pluginName).className;
            curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));
        } else {
            curPackage = null;
        }
        this.extraInfo = accessToken;
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }
        // When the config asks for online payment first for this product and the chosen method's
        // flag, type 5 is used and the first method id is sent separately. If the chosen method is
        // that first method, the "method" extra is overwritten with the second one: chosen 10,
        // first 10, second 20 sends method 20 and first_methodid 10.
        if (method != null && TwicePayConfig.getInstance().isNeedOnlinePayFirstForFlag(indentifier, method.flag)) {

            showType = SHOW_TYPE_FIVE;
            int methodId = TwicePayControl.getFirstMethodId(methods);
            if (methodId == method.methodId) {
                intent.putExtra("method", TwicePayControl.getSecondMethodId(methods));
            }
            intent.putExtra("first_methodid", methodId);
        }

        ThirdPartManager.payMode = 10;

        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("desc_online", desc);
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        this.getApplicationContext().startActivity(intent);
    }


    // 快速用户
    public void purchaseProductFastUser(Activity activity,
            String indentifier,
            float price, String desc,
            String accessToken,
            String serverId,
            Object transaction,
            int paymentId,
            PluginResultHandler cb) {

        Log.i("PaymentPlugin", "purchaseProductFastUser");
        final String tag = "PaymentPlugin";
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        int transactionId = enqueuePurchase(indentifier, cb);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }

        int methodid = firstMethodId;
        // If both fast methods are available, both must exist in the store, and the higher
        // priority wins with ties going to the first. If only one is available, it is used. If
        // neither is, the code keeps firstMethodId.
        if (ThirdPartManager.hasFirstFastMethod() && ThirdPartManager.hasSecondFastMethod()) {
            PaymentMethod firstMethod = getMethod(firstMethodId);
            PaymentMethod secondMethod = getMethod(secondMethodId);
            if (firstMethod == null || secondMethod == null) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("payment_pay_method_no_exist"));
                if (cb != null) {
                    cb.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "not Payment isPayFinish:" + payFinished);
                return;
            }

            if (firstMethod.priority >= secondMethod.priority) {
                methodid = firstMethodId;
            } else {
                methodid = secondMethodId;
            }
        } else if (ThirdPartManager.hasFirstFastMethod()) {
            methodid = firstMethodId;
        } else if (ThirdPartManager.hasSecondFastMethod()) {
            methodid = secondMethodId;
        }
        /** 获取支付信息 */
        PaymentMethod method = getMethod(methodid);
        PluginManager pMgr = PluginManager.getInstance(activity);
        if (method == null || !pMgr.hasPlugin(method.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_pay_method") + methodid + getString("payment_no_exist"));
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not Payment isPayFinish:" + payFinished);
            return;
        }


        // The plugin is cast to AbstractPaymentPlugin to ask isEnabled. A disabled plugin ends the
        // purchase with an error and, unlike the other error paths in this flow, reports it before
        // the callback.
        AbstractPaymentPlugin paymentPlugin = (AbstractPaymentPlugin) pMgr.getPlugin(method.pluginName);
        if (!paymentPlugin.isEnabled()) {
            LogUtil.i(LOG_TAG, "method = " + methodid + "支付方式不可用");
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_pay_method_no_available"));
            payFinished = true;
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            return;
        }
        // 跳转activity ，实现直接支付
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", SHOW_TYPE_FAST_USER);
        // The price comes from the catalog product, so the caller's price argument has no effect
        // in this flow.
        intent.putExtra("price", item.product.price);
        this.getApplicationContext().startActivity(intent);

    }

    /**
     * 购买产品（新）
     * 
     * @param activity
     *            外部Activity
     * @param methodId
     *            支付方式id
     * @param identifier
     *            产品id
     * @param price
     *            金额
     * @param accessToken
     *            附加信息
     * @param serverId
     *            服务器id
     * @param callback
     *            回调接口
     */
    @Override
    public void purchaseProduct(Activity activity, int methodId, String identifier,
            float price, String desc,
            String accessToken, String serverId,
            PluginResultHandler callback) {
        // Fixed-method purchase. The caller names the method id and no selection logic runs. The
        // intent also sets "isDirect" and carries the caller's price instead of the catalog price.
        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        Log.i(tag, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(tag, "identifier=" + identifier);

        int transactionId = enqueuePurchase(identifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + identifier);
        }

        final Item item = findItemByIdentifier(identifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }

        /** 获取支付信息 */
        PaymentMethod method = getMethod(methodId);
        PluginManager pMgr = PluginManager.getInstance(activity);
        // Both the store entry and the registered plugin are required. The error text embeds the
        // requested id between the two resource strings.
        if (method == null || !pMgr.hasPlugin(method.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_pay_method") + methodId + getString("payment_no_exist"));
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not Payment isPayFinish:" + payFinished);
            return;
        }

        // The plugin info is read from the same PluginManager instance that was just asked
        // hasPlugin.
        String pluginName = pMgr.getPluginInfo(method.pluginName).className;
        curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));

        extraInfo = accessToken;
        // 跳转activity ，实现直接支付
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }

        intent.putExtra("server_id", serverId);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("desc_online", desc);
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", DEFAULT_SHOW_TYPE);
        intent.putExtra("price", price);
        intent.putExtra("isDirect", true);
        intent.putExtra("alternate_method_id", 31);
        this.getApplicationContext().startActivity(intent);

    }

    public String getCurPackageName() {
        return curPackage;
    }

    /**
     * 获取预判最大可能支付的方式Id
     * 
     * @return String
     */
    @Override
    public String getPredictPayment(String indentifier) {
        // The empty string is the "no prediction" answer on every failure path.
        // predictPaymentMethod turns it into a 404-style error.
        String result = "";
        LogUtil.d(LOG_TAG, "getPredictPaymentId");

        // With no identifier, the first catalog item stands in, so the prediction then describes
        // that item's methods.
        final Item item = TextUtils.isEmpty(indentifier) ? findItemByIndex(0) : findItemByIdentifier(indentifier);

        PaymentMethod curPm = null;
        if (item == null) {
            LogUtil.d(LOG_TAG, "Item is empty");
            return result;
        }
        MethodsSyncer methodsync = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supports = methodsync.getSupportedMethods();

        final int methodNum = supports.size();

        if (methodNum == 0) {
            LogUtil.d(LOG_TAG, "getSupportedMethods is 0");
            return result;
        }
        // For an item with a pay list, a missing pay config means no prediction at all. Otherwise
        // only methods flagged showIfPayListAllowed are ranked, highest priority first, with ties
        // keeping the earlier method.
        if (item.allowPayList) {
            if (item.payConfig == null || item.payConfig.size() == 0) {
                LogUtil.d(LOG_TAG, "payConfig is empty");
                return result;
            }
            ArrayList<PaymentMethod> listMethods = new ArrayList<PaymentMethod>();
            for (PaymentMethod pm : supports) {
                if (pm.showIfPayListAllowed) {
                    listMethods.add(pm);
                }
            }
            if (!listMethods.isEmpty()) {
                /** 选择优先级最高的支付方式 */
                curPm = listMethods.get(0);
                for (int i = 1; i < listMethods.size(); i++) {
                    PaymentMethod p = listMethods.get(i);
                    if (curPm.priority < p.priority) {
                        curPm = p;
                    }
                }

                if (SdkConfig.DEBUG) {
                    Log.i(LOG_TAG, "enter pay...methodId=" + curPm.methodId);
                    Log.i(LOG_TAG, "enter pay...method->plugin=" + curPm.pluginName);
                }
            } else {
                LogUtil.d(LOG_TAG, "showIfPayListAllowed is empty");
                return result; // 没有可用支付方式
            }
        } else {
            // 成熟用户优先在其主导支付方式中选取
            PaymentMethod leaderMethod = null;
            ArrayList<PaymentMethod> usePaymentMethods = new ArrayList<PaymentMethod>();
            // Leader methods are kept only when MaturityUserChecker calls the user mature for that
            // method id. If none qualify, all supported methods compete. Example: methods A
            // (leader, priority 2, mature) and B (priority 9) gives A, because B is never
            // considered once A qualifies.
            for (int i = 0; i < methodNum; i++) {
                PaymentMethod p = supports.get(i);
                if (p.isLeader) {
                    if (MaturityUserChecker.getInstance().isMatureUser(IxlavikCache.get().getApplicationContext(), p.methodId + "")) {
                        LogUtil.d(LOG_TAG, "is maturity user:" + p.methodId);
                        usePaymentMethods.add(p);
                    }
                }
            }
            // 非成熟用户，使用所有支持的支付方式
            if (usePaymentMethods.isEmpty()) {
                usePaymentMethods = supports;
            }
            leaderMethod = usePaymentMethods.get(0);
            for (int i = 1; i < usePaymentMethods.size(); i++) {
                PaymentMethod p = usePaymentMethods.get(i);
                if (leaderMethod.priority < p.priority) {
                    leaderMethod = p;
                }
            }

            curPm = leaderMethod;
            if (SdkConfig.DEBUG) {
                Log.i(LOG_TAG, "enter pay...methodId=" + curPm.methodId);
                Log.i(LOG_TAG, "enter pay...method->plugin=" + curPm.pluginName);
            }
        }
        if (curPm != null) {
            // The description is inserted into the JSON text as is, giving for example
            // {"method_id":"12","name":"Card"}.
            result = "{\"method_id\":\"" + curPm.methodId + "\",\"name\":\"" + curPm.description + "\"}";
        } else {
            LogUtil.d(LOG_TAG, "curPm is 0");
        }
        return result;
    }

    /**
     * 是否支持短信支付
     */
    @Override
    public boolean isSupportSms(String indentifier) {
        boolean result = false;
        LogUtil.d(LOG_TAG, "isSupportSms");

        // The same fallback applies: an empty identifier checks the first catalog item.
        final Item item = TextUtils.isEmpty(indentifier) ? findItemByIndex(0) : findItemByIdentifier(indentifier);

        if (item == null) {
            LogUtil.d(LOG_TAG, "Item is empty");
            return result;
        }
        MethodsSyncer methodsync = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supports = methodsync.getSupportedMethods();

        if (supports.size() == 0) {
            LogUtil.d(LOG_TAG, "getSupportedMethods is 0");
            return result;
        }

        // One supported method that needs SIM or SMS filtering is enough for true. An item with no
        // supported methods gives false.
        for (int i = 0; i < supports.size(); i++) {
            PaymentMethod p = supports.get(i);
            if (p.needSimFilter || p.needSmsFilter) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 获取预判最大可能支付的方式ID
     * 
     * @return String
     */
    @Override
    public String getPredictPayment() {
        return getPredictPayment(null);
    }

    @Override
    public boolean isProductPurchased(String identifier) {
        try {
            // The plugin registered as "pay_cm" is asked first, using the "cmCode" entry from the
            // item's "cm" pay config. Any Throwable here, including a missing plugin or a failed
            // cast, is swallowed and the check falls back to the item manager's purchase record.
            CmccPaymentInterface cmccPaymentPlugin = (CmccPaymentInterface) PluginManager.getInstance((Context) null).getPlugin("pay_cm");
            Item item = itemManager.getItem(identifier);
            if (item != null && item.payConfig != null) {
                HashMap<String, String> curPayConfig = item.payConfig.get("cm");
                if (curPayConfig != null) {
                    String cmCode = (String) curPayConfig.get("cmCode");
                    if (cmCode != null && !cmCode.equals("") && cmccPaymentPlugin.getActivateFlag(cmCode)) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (itemManager.isPurchased(identifier)) {
            return true;
        }
        return false;
    }

    /**
     * 获取字符串资源文件的内容
     * 
     * @param name
     *            资源文件key
     * @return String
     */
    public String getString(String name) {
        // Looks the key up in the string resources that onInitialize loaded from the values.xml
        // path.
        return resourceManager.getString(name);
    }

    /**
     * 显示兑换view
     */
    @Override
    public void showRedeemView(final Activity activity, final PluginResultHandler callback) {
        // post runs the redeem view through the base class's posting mechanism. The "pay_redeem"
        // plugin is looked up inside the runnable, when it runs, rather than at call time.
        post(new Runnable() {
            @Override
            public void run() {
                RedeemPlugin plugin = (RedeemPlugin) PluginManager.getInstance(activity).getPlugin("pay_redeem");
                plugin.showRedeemView(activity, null, callback);
            }
        });
    }

    /**
     * 显示兑换view
     */
    @Override
    public void showRedeemView(final Activity activity, final String role_id, final String server_id, final PluginResultHandler callback) {
        // Same as the two-argument form, but passes the role and server ids through to the redeem
        // plugin.
        post(new Runnable() {
            @Override
            public void run() {
                RedeemPlugin plugin = (RedeemPlugin) PluginManager.getInstance(activity).getPlugin("pay_redeem");
                plugin.showRedeemView(activity, role_id, server_id, callback);
            }
        });
    }

    @Override
    public void getRedeemResult(final Activity activity, final PluginResultHandler callback, final String receiptCode) {
        // Queued the same way as the redeem views. The receipt code is handed to the "pay_redeem"
        // plugin together with the callback.
        post(new Runnable() {
            @Override
            public void run() {
                RedeemPlugin plugin = (RedeemPlugin) PluginManager.getInstance(activity).getPlugin("pay_redeem");
                plugin.getRedeemResult(activity, receiptCode, callback);
            }
        });
    }
    
    /**
     * 初始化
     * @param mContext
     *            传入的上下文
     */
    @Override
    protected void onInitialize(final Context mContext) {
        // 初始化支付方式的管理类
        methodStore = new MethodStore(mContext);
        // The order matters. The method store exists before MethodsSyncer loads methods and config
        // into it. The resource manager is committed before getString is used by item and purchase
        // code. The item manager receives this plugin and relies on the pieces built before it.
        // The purchase queue exists before any purchase can be enqueued.
        initRequestPayMate();
        MethodsSyncer.initialize();
        MethodsSyncer.loadMethods();
        MethodsSyncer.loadConfig();
        resourceManager = new ResourceManager(mContext);
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.commit();
        databaseHandler = new PaymentDbHelper(mContext).getDatabase();
        ServerConfigEncoder.init();
        PlayTimeClock.getInstance().start();

        itemManager = new ItemManager(this);
        itemManager.load();
        // 初始化增送管理类
        givensSyncer = new GivensSyncer(mContext);
        givensSyncer.loadGivens();
        // 交易对列队
        purchaseQueue = new PurchaseQueue();
        ServerJsonResultCallback.init();

        // 在后台线程中加载动态支付插件
        if (loadHandler == null) {
            HandlerThread handler = new HandlerThread("dy_load_thread");
            handler.start();
            loadHandler = new Handler(handler.getLooper());
        }
        // Plugin loading runs on the background looper. Dynamically registered methods can
        // therefore appear in the store after onInitialize returns, and a purchase started right
        // away may not see them yet.
        loadHandler.post(new Runnable() {
            @Override
            public void run() {
                // On KitKat the eager DynamicLoader.getInstance call is skipped. The loader is
                // then first obtained inside registerDyloadApk, when a plugin file is actually
                // loaded.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    DynamicLoader.getInstance(mContext);
                }
                registerDyloadApk(mContext);
            }
        });

    }

    /**
     * Scans the app's private "plugin" directory for APKs and builds a PluginEntry for each file
     * that passes the signature check. The collected batch then goes to registerPaymentPlugins.
     * ServerPluginConfig is saved at the end whether or not any file was found.
     */
    final void registerDyloadApk(final Context mContext) {
        final String tag = "PaymentPlugin";
        final String gameType = IxlavikCache.get().getConfig("game_type");
        // A game_type of "1" skips dynamic loading entirely, including the ServerPluginConfig save
        // at the end.
        if ("1".equals(gameType)) {
            LogUtil.d(tag, "Online game, Ignore dyload");
            return;
        }
        String dirPath = getApplicationContext().getFilesDir() + File.separator + "plugin";
        File plugin=new File(dirPath);
        if(!plugin.exists()){
        	plugin.mkdirs();
        }
        
        final File[] files = new File(dirPath).listFiles();
        if (files == null || files.length == 0) {
            LogUtil.d(tag, "无可用插件");
        } else {
            PluginEntry apkInfo = null;
            final ArrayList<PluginEntry> plugins = new ArrayList<PluginEntry>();
            try {
                for (File file : files) {
                    // Files failing ServerPluginConfig's signature check are deleted. A rejected
                    // plugin is therefore gone on the next start rather than checked again.
                    if (ServerPluginConfig.getInstance(getApplicationContext()).isSignatureValid(file.getAbsolutePath())) {
                        LogUtil.i(tag, "load plugin:" + file.getAbsolutePath());
                        apkInfo = new PluginEntry();
                        apkInfo.apkPath = file.getAbsolutePath();
                        apkInfo.packageInfo = ApkParser.parse(mContext, apkInfo.apkPath);

                        // Only the first declared activity and the first declared service are
                        // recorded for the entry.
                        if (apkInfo.packageInfo.activities != null && apkInfo.packageInfo.activities.length > 0) {
                            apkInfo.activityName = apkInfo.packageInfo.activities[0].name;
                        }
                        if (apkInfo.packageInfo.services != null && apkInfo.packageInfo.services.length > 0) {
                            apkInfo.serviceName = apkInfo.packageInfo.services[0].name;
                        }
                        DynamicPluginInfo dynamicPluginInfo = DynamicLoader.getInstance(mContext).load(apkInfo.apkPath);
                        // The plugin class is located through the loaded class loader using the
                        // APK's versionName. A null result skips the file but leaves it on disk.
                        Class pClass = DynamicLoader.findPluginClass(dynamicPluginInfo.classLoader, apkInfo.packageInfo.versionName);
                        if (pClass == null) {
                            LogUtil.d(tag, "不是合法的动态支付插件");
                            continue;
                        }
                        apkInfo.pluginClass = pClass;
                        apkInfo.dynamicPluginInfo = dynamicPluginInfo;
                        // 提取：PaymentMethod
                        try {
                            Method getter = pClass.getMethod("getPaymentMethod");
                            if (getter == null) {
                                LogUtil.d(tag, "不是合法的动态支付插件");
                            } else {
                                // getPaymentMethod is invoked with a null receiver, so it has to
                                // be static in the plugin class. Any reflection failure drops only
                                // this file.
                                PaymentMethod method = (PaymentMethod) getter.invoke(null);
                                apkInfo.paymentMethod = method;
                                plugins.add(apkInfo);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LogUtil.d(tag, "不是合法的动态支付插件:" + ex.getMessage());
                        }
                    } else {
                        LogUtil.i(tag, "delete no same sign plugin:" + file.getAbsolutePath());
                        file.delete();
                    }
                }
            } catch (Throwable t) {
                LogUtil.e(tag, "动态加载异常");
                t.printStackTrace();
            }
            registerPaymentPlugins(mContext, plugins);
        }

        ServerPluginConfig.getInstance(getApplicationContext()).save();
        LogUtil.i(tag, "serverPluginConfig = " + ServerPluginConfig.getInstance(getApplicationContext()).getConfig());
    }

    public void modifyPaymentMethod(final PaymentMethod pm) {
        // Replaces the stored entry through MethodStore.updateMethod. No MethodsSyncer sync is
        // triggered here, unlike registration.
        methodStore.updateMethod(pm);
    }

    /**
     * 内部类，包装解析到的插件数据
     *
     */
    public final static class PluginEntry {
        /**
         * One PluginEntry is filled in registerDyloadApk per plugin APK that passes the signature
         * check. It is only added to the batch once paymentMethod has been obtained.
         */
        public String apkPath;
        public PackageInfo packageInfo;
        public Class pluginClass;

        public String activityName;
        public String serviceName;
        public DynamicPluginInfo dynamicPluginInfo;
        public PaymentMethod paymentMethod;
    }

    private static PaymentPlugin instance = null;
    /**
     * An empty byte array serves only as the monitor for lazy creation of the single instance.
     */
    private static final byte[] instanceLock = new byte[0];

    /**
     * Creates the instance on first use and checks again inside the lock, so concurrent first
     * calls share one instance.
     */
    public static PaymentPlugin getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PaymentPlugin();
                }
            }
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the plugin.
     */
    private PaymentPlugin() {
    }

    public static void onAttachBaseContext(Application application, Context ctx) {
        Log.i("PaymentPlugin", "onAttachBaseContext  PaymentPlugin");
        // 反射调用，集成包中可能没有该类
        try {
            // The class is looked up by name at runtime, and any Throwable, including its absence
            // from the build, is only printed.
            Class.forName("com.unicom.shield.unipay").getDeclaredMethod("install", Application.class, Context.class)
                    .invoke(null, application, ctx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onApplicationCreate(Context ctx) {
        Log.i("PaymentPlugin", "onApplicationCreate  PaymentPlugin");
        // 反射调用，集成包中可能没有这些插件
        try {
            // Each reflective call has its own try, so a missing first class does not stop the
            // second call.
            Class.forName("com.ixlavik.android.cm.CmccPlugin").getDeclaredMethod("onApplicationCreate", Context.class)
                    .invoke(null, ctx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Class.forName("com.ixlavik.android.mm.SmsMmPlugin").getDeclaredMethod("onApplicationCreate", Context.class)
                    .invoke(null, ctx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initRequestPayMate() {
        // Keys read from the version config are merged into the cached "p_meta" map, which is
        // created when absent. Keys from the file overwrite existing ones with the same name.
        Map<String, String> map = readPayVersion(IxlavikCache.get().getCurrentActivity());
        Map<String, String> tempMap = (Map<String, String>) IxlavikCache.get().get("p_meta");
        if (tempMap == null) {
            tempMap = new HashMap<String, String>();
        }
        tempMap.putAll(map);
        IxlavikCache.get().put("p_meta", tempMap);
    }

    /**
     * Exposes the same LocalDatabase that payment records are written to, so that it can be used
     * outside this class.
     */
    public LocalDatabase getHandler() {
        return databaseHandler;
    }

    @Override
    public float getTotalPaidAmount() {
        // SUM over an empty table comes back as a null column. getDouble then returns 0 or throws,
        // and the throw is ignored, so the answer stays 0.0. A null cursor also yields 0.
        double total = 0.0d;
        Cursor cursor = databaseHandler.query("SELECT SUM(_amount_paid) FROM p_paid_records", (String[]) null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                try {
                    total = cursor.getDouble(0);
                } catch (Exception e) {
                }
            }
            cursor.close();
        }
        return (float) total;
    }

    /**
     * Static and set only after YJPay.init returns without an exception, so initialization is
     * attempted once per process.
     */
    private static boolean yjInitialized = false;

    private void mmhelper(final Context context) {
        final String logTag = "PaymentPlugin";
        /**
         * 安装MM Helper
         */
        Log.d(logTag, "YJSDK init MM Helper install start");
        try {
            Class<?> hclazz = Class.forName("com.secneo.mmb.Helper");
            Method method = hclazz.getMethod("install", Application.class);
            method.invoke(hclazz, (Application) context);
            Log.i(logTag, "YJSDK init MM Helper install end  ");
        } catch (Exception e) {
            Log.e(logTag, "YJSDK init MM Helper install fail");
            e.printStackTrace();
        }
    }

    /**
     * Per-instance flag set from the onInited callback. onAppInit reads it to avoid starting
     * another init thread once initialization has been reported.
     */
    boolean yjInit = false; // 初始化一次

    /**
     * @see com.ixlavik.lib.plugin.interfaces.OnAppInitListener
     */
    @Override
    public void onAppInit(final Activity appContext) {
        final String logTag = "PaymentPlugin";
        String isLySdk = IxlavikCache.get().getConfig("is_lysdk");
        LogUtil.d(logTag, "onAppinit isYJinit:" + yjInit + ",isLySdk:" + isLySdk);
        // Runs only when the "is_lysdk" config is exactly "true". The init itself happens on a new
        // thread so the calling activity is not blocked.
        if (isLySdk != null && "true".equals(isLySdk)) {
            if (!yjInit) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        yjPayInit(appContext);
                    }
                }).start();
            }
        }
    }

    /**
     * The static yjInitialized guard stops repeated init even when several threads were started
     * before onInited set yjInit. An exception from init leaves the guard false, so a later
     * onAppInit can try again.
     */
    final void yjPayInit(final Activity appContext) {
        final String logTag = "PaymentPlugin";
        LogUtil.d(logTag, "YJSDK init start in thread =" + Thread.currentThread().getName());
        if (!yjInitialized) {
            try {
                YJPay.init(appContext, "ANDGAME&UNIPAY&EGAME", new com.yj.net.LogoutCallback() {

                    @Override
                    public void onLogoutComplete(int code) {
                        android.util.Log.d(logTag, "YJSDK init onLogoutComplete:" + code);
                    }

                    @Override
                    public void onInited() {
                        android.util.Log.d(logTag, "YJSDK init success");
                        yjInit = true;
                    }

                    @Override
                    public void exited(int arg0) {
                    }
                });
                yjInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(logTag, "YJSDK init fail:" + e.getMessage());
            }
        }
    }

    /**
     * 获取增送内容
     */
    @Override
    public String getGivensForProduct(String pIdf) {
        // Delegates to the givens syncer that onInitialize loaded. onTransactionFinished updates
        // it after each successful purchase.
        return givensSyncer.getGivensForProduct(pIdf);
    }

    /**
     * 获取增送ID
     * @return 增送ID
     */
    public String getCurrentGivensId() {
        return givensSyncer.getGivensId();
    }

    @Override
    public void getGivensListForProduct(PluginResultHandler handler) {
        givensSyncer.getGivensListForProduct(handler);
    }

    /**
     * Returns an empty map when the asset is empty. Otherwise the asset is read as a JSON array of
     * Base64 chunks: each is decrypted with the public key from AssetConfigReader and appended in
     * order, the joined text is URL-decoded and parsed as Java properties. Two chunks "A","B"
     * decrypt to text that only parses if A's plaintext precedes B's.
     */
    private Map<String, String> readPayVersion(final Activity currentAct) {
        Map<String, String> result = new HashMap<String, String>();
        AssetConfigReader utils = AssetConfigReader.getInstance(currentAct);
        String config = utils.readAsset("ixlavik/resouce/ixlavikVersion_config.dat");
        if (config.equals("")) {
            return result;
        }
        // The decrypted config is logged under the "RSA" tag only in debug builds.
        String curloge = SdkConfig.DEBUG ? "RSA" : null;
        String decodeStr = null;
        try {
            JSONArray strJsonArray = new JSONArray(config);
            String publicKey = utils.getString("publicKey");

            byte[] rsaByte = null;
            StringBuilder rsaTotal = new StringBuilder(2048);
            final int count = strJsonArray.length();
            Base64 base64 = new Base64();
            for (int i = 0; i < count; i++) {
                rsaByte = base64.decode(strJsonArray.getString(i));
                rsaByte = RsaUtil.decrypt(rsaByte, publicKey);
                rsaTotal.append(new String(rsaByte));
            }
            decodeStr = URLDecoder.decode(rsaTotal.toString());
            if (curloge != null) {
                Log.i(curloge, "ixlavik/ixlavikVersion_config.dat: " + decodeStr);
            }
            InputStream input = new ByteArrayInputStream(decodeStr.getBytes());
            Properties properties = new Properties();
            properties.load(input);
            String key, value;
            for (Object obj : properties.keySet()) {
                key = String.valueOf(obj);
                value = String.valueOf(properties.get(key));
                result.put(key, value);
            }
        } catch (Exception e) {
            // 解密失败时按明文配置解析
            try {
                // If any step of the encrypted path throws, including a non-JSON asset, the raw
                // asset text is parsed as properties instead. A failure there too leaves the map
                // empty.
                InputStream input = new ByteArrayInputStream(config.getBytes());
                Properties properties = new Properties();
                properties.load(input);
                String key, value;
                for (Object obj : properties.keySet()) {
                    key = String.valueOf(obj);
                    value = String.valueOf(properties.get(key));
                    result.put(key, value);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    private void requestHelpContent() {
        final Context context = getApplicationContext();
        File versionFile = context.getFileStreamPath("pay_help_version");
        String version = FileUtil.readFile(versionFile);
        if (!TextUtils.isEmpty(version)) {
            try {
                Integer.parseInt(version);
            } catch (Exception e) {
                if (SdkConfig.DEBUG) {
                    e.printStackTrace();
                }
                version = "1";
            }
        } else {
            version = "1";
        }
        HashMap<String, Object> urlmArray = new HashMap<String, Object>();
        urlmArray.put("version", version);
        urlmArray.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        urlmArray.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
        RequestExecutor.makeRequestInBackground("GET",
                "paymentprofile/help",
                urlmArray,
                1048832,
                null, new ResponseCallback() {
                    public void onSuccess(Object result) {
                        if (result instanceof byte[]) {
                            byte[] data = (byte[]) result;
                            FileOutputStream versionStream = null;
                            try {
                                String rt = new String(data, "UTF-8");
                                JsonObject jo = JsonUtil.fromJson(rt, JsonObject.class);
                                if (jo == null) {
                                    return;
                                }
                                String url = JsonUtil.getAsString(jo, "content");
                                String newVersion = JsonUtil.getAsString(jo, "version");
                                if (TextUtils.isEmpty(url)) {
                                    if (SdkConfig.DEBUG) {
                                        LogUtil.d(LOG_TAG, "requestHelpContent response:" + url);
                                    }
                                    return;
                                }
                                versionStream = context.openFileOutput("pay_help_version", Context.MODE_PRIVATE);
                                versionStream.write(newVersion.getBytes("UTF-8"));
                                if (SdkConfig.DEBUG) {
                                    LogUtil.d(LOG_TAG, "requestHelpContent response.content:" + new String(data, "UTF-8"));
                                }
                            } catch (Exception e) {
                                if (SdkConfig.DEBUG) {
                                    e.printStackTrace();
                                }
                            } finally {
                                try {
                                    if (versionStream != null) {
                                        versionStream.close();
                                    }
                                } catch (Exception e) {
                                }
                                if (SdkConfig.DEBUG) {
                                    LogUtil.d(LOG_TAG, "requestHelpContent response:" + result.toString());
                                }
                            }
                        }
                    }

                    public void onFailure(Throwable error, String content) {

                    }
                });
    }

    /**
     * The downloaded copy in the app's files directory takes priority over the bundled asset. If
     * neither can be read, the empty string is returned.
     */
    public String getHelpContent() {
        String contents = "";
        File fileStreamPath = getApplicationContext().getFileStreamPath("ixlavik_help.html");
        if (fileStreamPath.exists()) {
            contents = FileUtil.readFile(fileStreamPath);
        } else {
            try {
                InputStream is = getApplicationContext().getAssets().open("ixlavik/resouce/ixlavik_help.html");
                contents = FileUtil.readStream(is, "UTF-8");
            } catch (Exception e) {
            }
        }

        return contents;
    }

    @Override
    public Map<String, Object> getPayConfig(int payId) {
        // Only the first catalog item is consulted. The method's payConfigKey selects one sub-map,
        // which is copied so callers cannot change the item's config through the result.
        PaymentMethod method = getMethod(payId);
        Item item = findItemByIndex(0);
        Map<String, Object> result = null;
        if (item != null && item.payConfig != null && method != null && item.payConfig.get(method.payConfigKey) != null) {
            result = new HashMap<String, Object>(item.payConfig.get(method.payConfigKey));
        }
        // An empty map rather than null is returned when the method, item or config entry is
        // missing.
        return result == null ? new HashMap<String, Object>() : result;
    }

    @Override
    public void onUserLogin() {
        if (SdkConfig.DEBUG) {
            Log.i(LOG_TAG, "onUserLogin");
        }
        // Everything user-dependent is refreshed at login: pre-pay info, the item list, user info,
        // result dispatching, and upload of locally stored payment records.
        PayPreInfoManager.getInstance().load(IxlavikCache.get().getApplicationContext());
        itemManager.reload();
        UserInfoPostListener.getInstance().post(getApplicationContext());
        PluginResultDispatcher.init();
        PluginResultRunnable.uploadRecords(databaseHandler, getApplicationContext());
        // The five ThirdPartManager requests are made only when control is enabled, while
        // refreshUserState and the twice-pay reload run on every login.
        if (ThirdPartManager.isControlEnabled()) {
            ThirdPartManager.requestPayConfig();
            ThirdPartManager.requestDiscountConfig();
            ThirdPartManager.requestPayHistory();
            ThirdPartManager.requestMethodConfig();
            ThirdPartManager.requestLimitConfig();
        }
        ThirdPartManager.refreshUserState();
        TwicePayConfig.getInstance().reload();

    }

    @Override
    public void onResume(final Activity activity) {
        // 循环，Resume事件
        Collection<PluginInterface> collections = PluginManager.getInstance((Context) null).getPlugins(OnResumeListener.class);
        // Each plugin registered for OnResumeListener is called through post, not inline. The
        // instanceof check guards the cast for anything else the manager returns.
        for (final PluginInterface lister : collections) {
            if (lister instanceof OnResumeListener) {
                final OnResumeListener resume = (OnResumeListener) lister;
                post(new Runnable() {
                    @Override
                    public void run() {
                        resume.onResume(activity);
                    }
                });
            }
        }
    }

    @Override
    public void onPause(final Activity activity) {
        // 循环，Pause事件
        Collection<PluginInterface> collections = PluginManager.getInstance((Context) null).getPlugins(OnPauseListener.class);
        // Mirrors onResume for OnPauseListener plugins, also dispatched through post.
        for (final PluginInterface lister : collections) {
            if (lister instanceof OnPauseListener) {
                final OnPauseListener pause = (OnPauseListener) lister;
                post(new Runnable() {
                    @Override
                    public void run() {
                        pause.onPause(activity);
                    }
                });
            }
        }
    }

    @Override
    public void thirdPayAgreementQuery(int methodId, PluginResultHandler callback) {
        LogUtil.i(LOG_TAG, "thirdPayAgreementQuery");
        // An unknown method id and a method without a registered plugin both give ERROR with
        // "Unsupport" and the id or plugin name. Otherwise the plugin's answer is forwarded
        // unfiltered.
        PaymentMethod method = getMethod(methodId);
        if (method == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance((Context) null).hasPlugin(method.pluginName)) {
            ((ThirdPayPaymentAbstract) PluginManager.getInstance((Context) null).getPlugin(method.pluginName)).thirdPayAgreementQuery(callback);
        } else {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + method.pluginName));
        }
    }

    @Override
    public void thirdPayAgreementSign(int methodId, String phone, String alipay_login_id, final PluginResultHandler callback) {
        PaymentMethod method = getMethod(methodId);
        if (method == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance((Context) null).hasPlugin(method.pluginName)) {
            // The wrapper forwards only non-OK results. A successful sign gives the caller no
            // callback from this path, so success must be learned some other way.
            PluginResultHandler innerCallback = new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() != PluginResult.Status.OK) {
                        callback.onHandlePluginResult(result);
                    }
                }
            };
            ((ThirdPayPaymentAbstract) PluginManager.getInstance((Context) null).getPlugin(method.pluginName)).thirdPayAgreementSign(phone, alipay_login_id, innerCallback);
        } else {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + method.pluginName));
        }
    }

    @Override
    public void thirdPaySignAckVerify(int methodId, String ack_no, final PluginResultHandler callback) {
        PaymentMethod method = getMethod(methodId);
        if (method == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance((Context) null).hasPlugin(method.pluginName)) {
            // Same filter as the sign call: only non-OK results from the ack verification reach
            // the caller.
            PluginResultHandler innerCallback = new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() != PluginResult.Status.OK) {
                        callback.onHandlePluginResult(result);
                    }
                }
            };
            ((ThirdPayPaymentAbstract) PluginManager.getInstance((Context) null).getPlugin(method.pluginName)).thirdPaySignAckVerify(ack_no, innerCallback);
        } else {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + method.pluginName));
        }
    }

    @Override
    public void thirdPayAgreementunsign(int methodId, final PluginResultHandler callback) {
        PaymentMethod method = getMethod(methodId);
        if (method == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + methodId));
            return;
        }
        if (PluginManager.getInstance((Context) null).hasPlugin(method.pluginName)) {
            // Same filter as the sign call: only non-OK unsign results reach the caller.
            PluginResultHandler innerCallback = new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() != PluginResult.Status.OK) {
                        callback.onHandlePluginResult(result);
                    }
                }
            };
            ((ThirdPayPaymentAbstract) PluginManager.getInstance((Context) null).getPlugin(method.pluginName)).thirdPayAgreementunsign(innerCallback);
        } else {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Unsupport " + method.pluginName));
        }
    }

    @Override
    public void isOwnProudct(String playerID, String identifier, final PluginResultHandler callback) {
        // An empty player id falls back to the cached "user_id".
        if (TextUtils.isEmpty(playerID)) {
            playerID = (String) IxlavikCache.get().get("user_id");
        }
        Item item = findItemByIdentifier(identifier);

        if (item == null || item.product == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "product does not exist"));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_version", AppInfoUtil.getVersionName(IxlavikCache.get().getApplicationContext()));
        params.put("sdk_ver", IxlavikCache.get().getConfig("sdk_version"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("game_id", (String) IxlavikCache.get().get("game_id"));
        params.put("player_id", playerID);
        params.put("product_id", item.product.id);

        // The server reply is forwarded only when it is a Boolean, as "true" or "false" with
        // status OK. A network failure yields ERROR with "uncertain".
        RequestExecutor.makeRequestInBackground("GET", "product_had_paid", params, 1048577,
                null, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof Boolean) {
                            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (Boolean) result + ""));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "uncertain"));
                    }
                });
    }

    @Override
    public void subscriptionProduct(Activity activity, final String indentifier, int type, PluginResultHandler callback) {
        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;


        int transactionId = enqueuePurchase(indentifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }

        int methodid = firstMethodId;
        // type 3 时根据用户历史记录判断付费方式
        if (type == 3) {
            methodid = getsubscriptionbyHistory(item);
        } else if (type == 1) {
            methodid = firstMethodId;
        } else if (type == 2) {
            methodid = secondMethodId;
        }
        /** 获取支付信息 */
        PaymentMethod method = getMethod(methodid);
        PluginManager pMgr = PluginManager.getInstance(activity);
        if (method == null || !pMgr.hasPlugin(method.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_pay_method") + methodid + getString("payment_no_exist"));
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not Payment isPayFinish:" + payFinished);
            return;
        }

        String pluginName = pMgr.getPluginInfo(method.pluginName).className;
        curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));

        // 跳转activity ，实现订阅支付
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", DEFAULT_SHOW_TYPE);
        intent.putExtra("price", item.product.price);
        // The plan id is a fixed value passed through to the activity.
        intent.putExtra("subscription", true);
        intent.putExtra("wxplanid", "10714");
        this.getApplicationContext().startActivity(intent);
    }

    // 根据用户历史支付方式选择订阅方式
    private int getsubscriptionbyHistory(final Item item) {
        int methodRet = 31;
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getSupportedMethods();
        int payMethod = ThirdPartManager.getHistoryMethodId(methods, item);
        if (payMethod == 31 || payMethod == firstMethodId) {
            methodRet = firstMethodId;
        } else if (payMethod == secondMethodId) {
            methodRet = secondMethodId;
        }
        return methodRet;
    }

    @Override
    public void subscriptionQuery(Activity activity, String indentifier, int type, PluginResultHandler cb) {
        // A missing item or product is answered with ERROR before any request is built.
        final Item item = findItemByIdentifier(indentifier);
        if (item == null || item.product == null) {
            cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "product does not exist"));
            return;
        }
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        mapParams.put("player_id", IxlavikCache.get().get("user_id"));
        mapParams.put("game_id", IxlavikCache.get().get("game_id"));
        mapParams.put("product_id", item.product.id);
        // Type 1 goes to quertAlipaysubscription and every other type to quertWechatsubscription.
        if (type == 1) {
            quertAlipaysubscription(mapParams, cb);
        } else {
            quertWechatsubscription(mapParams, cb);
        }
    }

    private void quertWechatsubscription(HashMap<String, Object> mapParams, final PluginResultHandler cb) {
        // The server's String reply is passed through as the OK message. A failure gets a fixed
        // ERROR text.
        RequestExecutor.makeRequestInBackground("GET", "get_wx_sub_record", mapParams, 1052929,
                String.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.OK, (String) result)
                                );
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.ERROR, "query wechat subscription record fail")
                                );
                    }
                });
    }

    private void quertAlipaysubscription(HashMap<String, Object> mapParams, final PluginResultHandler cb) {
        // Same pattern as the other query but as a POST. The reply string is forwarded unchanged.
        RequestExecutor.makeRequestInBackground("POST", "alipay_query_deduction", mapParams, 1052929,
                String.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.OK, (String) result)
                                );
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.ERROR, "query alipay subscription record fail")
                                );
                    }
                });
    }

    @Override
    public void subscriptionClose(Activity activity, String indentifier, int type, PluginResultHandler cb) {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        final Item item = findItemByIdentifier(indentifier);
        if (item == null || item.product == null) {
            cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "product does not exist"));
            return;
        }
        mapParams.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        mapParams.put("player_id", IxlavikCache.get().get("user_id"));
        mapParams.put("game_id", IxlavikCache.get().get("game_id"));
        mapParams.put("product_id", item.product.id);

        if (type == 1) {
            alipaysubscriptionClose(mapParams, cb);
        } else {
            wechatsubscriptionClose(mapParams, cb);
        }
    }

    private void wechatsubscriptionClose(HashMap<String, Object> mapParams, final PluginResultHandler cb) {
        // Cancels via GET. The reply string or a fixed failure text is forwarded.
        RequestExecutor.makeRequestInBackground("GET", "cancel_wx_sub_record", mapParams, 1052929,
                String.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.OK, (String) result)
                                );
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.ERROR, "cancel wechat subscription record fail")
                                );
                    }
                });
    }

    private void alipaysubscriptionClose(HashMap<String, Object> mapParams, final PluginResultHandler cb) {
        // Closes via POST with the same reply handling as the other close call.
        RequestExecutor.makeRequestInBackground("POST", "close_alipay_deduction", mapParams, 1052929,
                String.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.OK, (String) result)
                                );
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        cb.onHandlePluginResult(
                                new PluginResult(PluginResult.Status.ERROR, "cancel alipay subscription record fail")
                                );
                    }
                });
    }

    @Override
    public boolean isSmsUser(String indentifier) {
        boolean bool = true;
        int payMethod = ThirdPartManager.getPayProgramConfig(indentifier);
        Item item = findItemByIdentifier(indentifier);
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getSupportedMethods();
        // For configs 0 and 2, the history method is used if it exists, otherwise the
        // highest-priority supported one. The user counts as an SMS user when no method was found
        // or the method is not third-party.
        if (payMethod == 0 || payMethod == 2) {
            PaymentMethod method = getMethod(ThirdPartManager.getHistoryMethodId(methods, item));
            if (method == null && methods.size() > 0) {
                method = methods.get(0);
                for (int i = 1; i < methods.size(); i++) {
                    PaymentMethod p = methods.get(i);
                    if (method.priority < p.priority) {
                        method = p;
                    }
                }
            }
            if (method != null) {
                LogUtil.i(LOG_TAG, "methodid = " + method.pluginName);
            } else {
                LogUtil.i(LOG_TAG, "methodid = null");
            }

            if ((ThirdPartManager.isCarrierPayEnabled() || ThirdPartManager.isThirdPayEnabled())
                    && ThirdPartManager.isCarrierPayEnabled()) {
                ThirdPartManager.isThirdPayEnabled();
            }
            bool = method == null || !(method.isThirdPartPay);
        } else if (payMethod == METHOD_TYPE_THIRD || payMethod == METHOD_TYPE_FIRST) {
            PaymentMethod method = methods.isEmpty() ? null : methods.get(0);
            for (int i = 1; i < methods.size(); i++) {
                PaymentMethod p = methods.get(i);
                if (method.priority < p.priority) {
                    method = p;
                }
            }

            bool = method == null || !(method.isThirdPartPay);
        } else if (payMethod == METHOD_TYPE_FOURTH) {
            bool = false;
        }
        return bool;
    }

    @Override
    public void subscriptionOnlineClose(Activity activity,
            HashMap<String, Object> mapParams,
            PluginResultHandler cb) {
        // Only the cached auth, player and game ids are sent. The "type" entry of mapParams must
        // be a numeric String, 1 for alipaysubscriptionClose and anything else for
        // wechatsubscriptionClose.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        params.put("game_id", IxlavikCache.get().get("game_id"));
        if (Integer.parseInt((String) mapParams.get("type")) == 1) {
            alipaysubscriptionClose(params, cb);
        } else {
            wechatsubscriptionClose(params, cb);
        }
    }

    @Override
    public void subscriptionOnlineProduct(Activity activity, HashMap<String, Object> mapParams, PluginResultHandler cb) {
        // Uses a fixed product identifier, so this product must be in the item catalog or the
        // purchase ends with the not-found error.
        final String indentifier = "com.idreamsky.online.charge.product.1409536810446";
        // Every value is read from mapParams as a String. "type" must parse as an int, and the
        // price travels on as a String extra, unlike the float price used by the other flows.
        int type = Integer.parseInt((String) mapParams.get("type"));
        String price = (String) mapParams.get("price");
        String accessToken = (String) mapParams.get("extral_info");
        String desc = (String) mapParams.get("desc");
        String serverId = (String) mapParams.get("server_id");
        String wxPlanid = (String) mapParams.get("wxplan_id");

        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;


        int transactionId = enqueuePurchase(indentifier, cb);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }

        // Same type mapping as subscriptionProduct: 3 from history, 1 first, 2 second, anything
        // else first.
        int methodid = firstMethodId;
        if (type == 3) {
            methodid = getsubscriptionbyHistory(item);
        } else if (type == 1) {
            methodid = firstMethodId;
        } else if (type == 2) {
            methodid = secondMethodId;
        }
        /** 获取支付信息 */
        PaymentMethod method = getMethod(methodid);
        PluginManager pMgr = PluginManager.getInstance(activity);
        if (method == null || !pMgr.hasPlugin(method.pluginName)) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_pay_method") + methodid + getString("payment_no_exist"));
            if (cb != null) {
                cb.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not Payment isPayFinish:" + payFinished);
            return;
        }

        String pluginName = pMgr.getPluginInfo(method.pluginName).className;
        curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));

        // 跳转activity ，实现订阅支付
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", DEFAULT_SHOW_TYPE);
        intent.putExtra("price", price);
        intent.putExtra("subscription", true);
        intent.putExtra("isDirect", true);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("server_id", serverId);
        intent.putExtra("desc_online", desc);
        intent.putExtra("wxplanid", wxPlanid);
        this.getApplicationContext().startActivity(intent);
    }

    @Override
    public void subscriptionOnlineQuery(Activity activity, HashMap<String, Object> mapParams, PluginResultHandler cb) {
        HashMap<String, Object> mapParmarams = new HashMap<String, Object>();
        mapParmarams.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        mapParmarams.put("player_id", IxlavikCache.get().get("user_id"));
        mapParmarams.put("game_id", IxlavikCache.get().get("game_id"));
        // Same dispatch rule as subscriptionOnlineClose, reading "type" from the caller's map.
        if (Integer.parseInt((String) mapParams.get("type")) == 1) {
            quertAlipaysubscription(mapParmarams, cb);
        } else {
            quertWechatsubscription(mapParmarams, cb);
        }
    }

    @Override
    public boolean hasPaymentMethod(String indentifier) {
        boolean result = false;
        LogUtil.d(LOG_TAG, "hasPaymentMethod idf:" + indentifier);
        // An empty identifier again checks the first catalog item.
        final Item item = TextUtils.isEmpty(indentifier) ? findItemByIndex(0) : findItemByIdentifier(indentifier);

        if (item == null) {
            LogUtil.d(LOG_TAG, "Item is empty");
            return result;
        }
        MethodsSyncer methodsync = new MethodsSyncer(item);
        ArrayList<PaymentMethod> supports = methodsync.getSupportedMethods();
        Log.i(LOG_TAG, "hasPaymentMethod list size:" + supports.size());
        // A single supported method counts only when its flag is neither of the two excluded
        // values. Two or more methods always count, and none gives false.
        if (supports != null && supports.size() == 1) {
            Log.i(LOG_TAG, "hasPaymentMethod = " + supports.get(0).pluginName);
            Log.i(LOG_TAG, "hasPaymentMethod flag = " + supports.get(0).flag);
            result = (supports.get(0).flag != 536870912L
                    && supports.get(0).flag != 128L);
        } else if (supports != null && supports.size() > 0) {
            result = true;
        }

        return result;
    }

    @Override
    public void purchaseProductWithThirdPay(Activity activity, String indentifier, float price, String desc, String accessToken, String serverId, int paymentId, PluginResultHandler callback) {

        final String tag = "PaymentPlugin";
        LogUtil.d(tag, "purchaseProduct start isPayFinish:" + payFinished);
        if (!payFinished) {
            Log.w(LOG_TAG, "上一笔交易未完成，不能进行下一笔交易!");
            return;
        }
        payFinished = false;

        Log.i(tag, "purchaseProduct(Activity, String, String, String, PluginResultHandler)");
        Log.i(tag, "identifier=" + indentifier);

        int transactionId = enqueuePurchase(indentifier, callback);
        if (SdkConfig.DEBUG) {
            Log.i(tag, "begin transaction " + transactionId + ", identifier=" + indentifier);
        }

        final Item item = findItemByIdentifier(indentifier);
        if (item == null) {
            // 商品列表中找不到对应商品
            PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                    getString("payment_item_not_found"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "not item isPayFinish:" + payFinished);
            return;
        } else if (item.isOwned) {
            // 处理重复购买
            PluginResult result = new PluginResult(PluginResult.Status.OK,
                    getString("product_already_owned"));
            makeToast(result.getMessage());
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
            payFinished = true;
            LogUtil.d(tag, "isOwned isPayFinish:" + payFinished);
            return;
        }
        MethodsSyncer ms = new MethodsSyncer(item);
        ArrayList<PaymentMethod> methods = ms.getThirdPartyMethods();
        int size = methods.size();
        // The empty-list check runs unconditionally here, as in purchaseProductOld.
        if (size == 0) {
            boolean isCarrierVersion = IxlavikCache.get().getConfig("is_carrier_version").equalsIgnoreCase("true");
            if (isCarrierVersion) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("carrier_pay_out_limit"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            } else if (((Long) IxlavikCache.get().get("supported_p_list")).longValue() == 0L || !item.allowPayList) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,
                        getString("no_propriate_pay_method"));
                makeToast(result.getMessage());
                if (callback != null) {
                    callback.onHandlePluginResult(result);
                }
                payFinished = true;
                LogUtil.d(tag, "pay_method is 0 isPayFinish:" + payFinished);
                return;
            }
        }
        PaymentMethod method = null;
        int showType = SHOW_TYPE_DIRECT;

        if (item.allowPayList) {
            if (item.payConfig != null && item.payConfig.size() != 0) {
                ArrayList<PaymentMethod> listMethods = new ArrayList<PaymentMethod>();
                for (PaymentMethod pm : methods) {
                    if (pm.showIfPayListAllowed) {
                        listMethods.add(pm);
                    }
                }
                if (!listMethods.isEmpty()) {
                    /** 选择优先级最高的支付方式 */
                    method = listMethods.get(0);
                    for (int i = 1; i < listMethods.size(); i++) {
                        PaymentMethod p = listMethods.get(i);
                        if (method.priority < p.priority) {
                            method = p;
                        }
                    }

                    if (SdkConfig.DEBUG) {
                        Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                        Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
                    }
                } else {
                    // 弹出列表
                    showType = SHOW_TYPE_SEQUENTIAL;
                }
            } else {
                // 弹出列表
                showType = SHOW_TYPE_SEQUENTIAL;
            }
        } else {
            // For items without a pay list the highest-priority third-party method is used
            // directly.
            method = methods.get(0);
            for (int i = 1; i < methods.size(); i++) {
                PaymentMethod p = methods.get(i);
                if (method.priority < p.priority) {
                    method = p;
                }
            }
            showType = SHOW_TYPE_DIRECT;
            if (SdkConfig.DEBUG) {
                Log.i(LOG_TAG, "enter pay...methodId=" + method.methodId);
                Log.i(LOG_TAG, "enter pay...method->plugin=" + method.pluginName);
            }
        }

        if (method != null) {
            String pluginName = PluginManager.getInstance(activity).getPluginInfo(method.pluginName).className;
            curPackage = pluginName.substring(0, pluginName.lastIndexOf("."));
        } else {
            curPackage = null;
        }

        this.extraInfo = accessToken;
        Intent intent = new Intent(this.getApplicationContext(), IxlavikActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", item.product.identifier);
        if (method != null) {
            intent.putExtra("method", method.methodId);
        }

        ThirdPartManager.payMode = 10;
        intent.putExtra("server_id", serverId);
        intent.putExtra("extral_info", accessToken);
        intent.putExtra("desc_online", desc);
        intent.putExtra("methods_count", 1);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("show_type", showType);
        intent.putExtra("price", price);
        intent.putExtra("alternate_method_id", 31);
        this.getApplicationContext().startActivity(intent);
    }

    @Override
    public boolean isNeedCTPayConfirm() {
        boolean ret = false;
        // Method id 7 is looked up. Without that method or its plugin the answer is false,
        // otherwise the plugin's isNeedPayConfirm decides.
        PaymentMethod method = getMethod(7);
        if (method != null) {
            if (PluginManager.getInstance((Context) null).hasPlugin(method.pluginName)) {
                ret = ((CTPaymentInterface) PluginManager.getInstance((Context) null).getPlugin(method.pluginName)).isNeedPayConfirm();
            }
        }
        LogUtil.i(LOG_TAG, "isNeedCTPayConfirm = " + ret);
        return ret;
    }

    // The forms Ixlavik calls: the game's listeners adapted to plugin results (OK → onSuccess, else onFail).

    private static PluginResultHandler toHandler(final Ixlavik.PaymentListener listener) {
        // Wraps a listener as a result handler: OK maps to onSuccess, any other status to onFail,
        // both with the result message. A null listener swallows the result.
        return new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (listener == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK) {
                    listener.onSuccess(result.getMessage());
                } else {
                    listener.onFail(result.getMessage());
                }
            }
        };
    }

    /** The method most likely to pay for the product: {"method_id":"..","name":".."}, or the 404 answer. */
    public void predictPaymentMethod(Payment payment, Ixlavik.PaymentListener listener) {
        // Uses the identifier-based prediction, so an empty identifier falls back to the first
        // catalog item.
        String result = getPredictPayment(payment.getActivityIdentifier());
        if (TextUtils.isEmpty(result)) {
            listener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
        } else {
            listener.onSuccess(result);
        }
    }

    /** Whether an SMS method can pay for the product: "true" or "false". */
    public void predictMobilePaymentMethod(Payment payment, Ixlavik.PaymentListener listener) {
        // Always answers through onSuccess. The boolean from isSupportSms is sent as text.
        listener.onSuccess(String.valueOf(isSupportSms(payment.getActivityIdentifier())));
    }

    public void isPaymentMethodValid(int methodId, Ixlavik.PaymentListener listener) {
        // Because isAvailablePayment reports a disabled plugin with status OK, onSuccess also
        // fires for a disabled plugin, carrying is_enable false in its JSON.
        isAvailablePayment(getApplicationContext(), methodId, toHandler(listener));
    }

    public void getPaymentPreInfo(Payment payment, Ixlavik.PaymentListener listener) {
        // While pre-info is still loading, the ERROR from getPayPreInfo arrives here as onFail.
        getPayPreInfo(getApplicationContext(), toHandler(listener));
    }

    public void getGivensForAllProduct(final Ixlavik.IxlavikCallBack callBack) {
        // Maps the givens list result the same way toHandler does, but onto the callback's
        // succeeded and failed methods.
        getGivensListForProduct(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    callBack.onSucceeded(result.getMessage());
                } else {
                    callBack.onFailed(result.getMessage());
                }
            }
        });
    }

    public void setCurrentActivity(Activity activity) {
        // Stored in IxlavikCache, where code such as initRequestPayMate reads the current
        // activity.
        IxlavikCache.get().setCurrentActivity(activity);
    }

    public void getProductInfoByIdentifier(String identifier, Ixlavik.ProductListener listener) {
        // Copies each product field into the listener's Product type instead of passing the
        // catalog object. A missing item or product goes to the failure method.
        Item item = findItemByIdentifier(identifier);
        if (item == null || item.product == null) {
            listener.onGetProductInfoFail("getProductInfoByIdentifier is error");
            return;
        }
        Ixlavik.Product p = new Ixlavik.Product();
        p.id = item.product.id;
        p.identifier = item.product.identifier;
        p.name = item.product.name;
        p.description = item.product.description;
        p.icon = item.product.icon;
        p.type = item.product.type;
        p.price = item.product.price;
        listener.onGetProductInfoSuccessed(p);
    }

    public void thirdPayAgreementQuery(int methodId, Ixlavik.PaymentListener listener) {
        // Delegates to the handler-based form through toHandler. The same applies to the sign,
        // verify and unsign variants below, whose successful results never reach the listener.
        thirdPayAgreementQuery(methodId, toHandler(listener));
    }

    public void thirdPayAgreementSign(int methodId, String phone, String loginId, Ixlavik.PaymentListener listener) {
        thirdPayAgreementSign(methodId, phone, loginId, toHandler(listener));
    }

    public void thirdPaySignAckVerify(int methodId, String ackNo, Ixlavik.PaymentListener listener) {
        thirdPaySignAckVerify(methodId, ackNo, toHandler(listener));
    }

    public void thirdPayAgreementUnsign(int methodId, Ixlavik.PaymentListener listener) {
        thirdPayAgreementunsign(methodId, toHandler(listener));
    }

    /** Whether the server has the product paid for the player: "true" or "false" to onPurchaseSucceeded. */
    @Override
    public void isOwnProudct(String playerID, final String identifier, final Ixlavik.PurchaseCallback callback) {
        // A non-OK result, including the "uncertain" network failure, reaches onPurchaseFailed
        // together with the identifier.
        isOwnProudct(playerID, identifier, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    callback.onPurchaseSucceeded(result.getMessage());
                } else {
                    callback.onPurchaseFailed(identifier, result.getMessage());
                }
            }
        });
    }
}
