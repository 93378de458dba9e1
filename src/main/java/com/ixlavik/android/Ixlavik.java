/*
 * A static front end for the payment SDK. initialize creates one background HandlerThread, and
 * most public methods wrap their work in a Runnable posted to its Handler, so that work runs one
 * task at a time in the order it was posted. Many entry points call checkInit, which throws until
 * that handler exists; getPredictPayment, isSupportSms, showExit and showCmExit instead answer the
 * listener or return early. sHasInitializingDone becomes true only near the end of the posted init
 * task, and the synchronous queries read the "payment" or "standard" plugin from PluginManager
 * only after that, returning fixed defaults before. initialize, setAccountInfo, initRequestApkMeta
 * and createOrder share state through IxlavikCache.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.PaymentRequester;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.js.ActivityJsListener;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PluginCallbackWrapper;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.PayTypePlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.AppInfoUtil;
import com.ixlavik.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The interface which is used to call ixlavik-sdk core functions,
 * such as: initializing, pay for product, etc.
 *
 */
public abstract class Ixlavik {

    /**
     * Handler on the "pay_api_call_thread" looper. It stays null until the first initialize call
     * and is created only once. checkInit and several early-return branches decide whether the SDK
     * was started by testing this field for null.
     */
    protected static Handler sApiHandler;
    /**
     * Handler on the main looper. The init task runs on the worker thread, so it uses this handler
     * to hand OnAppInitListener callbacks back to the UI thread.
     */
    protected static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The init task writes this on the worker thread after plugin setup and before
     * onInitCompleted. isSdkInitCompleted, onResume, onPause and the synchronous queries read it
     * on the caller's thread.
     */
    protected static boolean sHasInitializingDone = false;
    private static final String TAG = "IxlavikApi";
    
    static {
    	// Runs once when the class is first loaded, so SdkConfig is set up before the init task
    	// reads "wait_time" from it.
    	SdkConfig.init();
    }
    

    /**
     * Tests only that the worker handler exists, not that the init task finished. That is enough
     * for posted work: the looper runs tasks in order, so anything posted after initialize runs
     * after the init task.
     */
    protected static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

    }
    
    

    /**
     * Initialize ixlavik-sdk.
     * Invoking this method is required before invoke other interface.
     *
     * @param context     Activity's context.
     * @param settings
     * @param onCompleted callback to be executed while initializing completed.
     */
    public static void initialize(final Activity context, final IxlavikSettings settings, IxlavikInterface onCompleted) {

        // The worker thread is created lazily, with 10 passed as the HandlerThread priority
        // argument. A second initialize call skips this block and queues another init task on the
        // same thread.
        if (sApiHandler == null) {
            HandlerThread handlerThread = new HandlerThread("pay_api_call_thread", 10);
            handlerThread.start();
            sApiHandler = new Handler(handlerThread.getLooper());
        }

        final IxlavikInterface callback = onCompleted;
        Runnable task = new Runnable() {
            @Override
            public void run() {


                // The whole init sequence runs in order on the worker thread. It prepares the app
                // and records the om flag. It then notifies listeners when om is set, initializes
                // the payment and standard plugins unless the cache says they are done, and runs
                // the account upgrade when om is not set. Last, it marks initialization done.
                IxlavikApp app = new IxlavikApp(context, settings, callback);
                app.prepare();

                boolean isOm = app.isOm();

                IxlavikCache.get().putConfig("om", isOm);

                // Exactly one of two paths follows from isOm. When true, processOnAppInitListener
                // records app metadata and posts plugin callbacks. When false, runAccountUpgrade
                // runs further down instead.
                if (isOm) {
                    processOnAppInitListener(context);
                }

                // Plugin setup is skipped when IxlavikCache already marks the "payment" provider
                // as initialized. The "standard" provider is checked the same way below.
                boolean isNeedInitPayPlugin = !IxlavikCache.get().isProviderInitializted("payment");

                if (isNeedInitPayPlugin) {
                    app.initPayPlugin();
                }
                boolean isNeedStandard = !IxlavikCache.get().isProviderInitializted("standard");

                if (isNeedStandard) {
                    app.initStandardPlugin();
                }

                if (!isOm) {
                    app.runAccountUpgrade();
                }

                // The flag is set before onInitCompleted, so a completion callback that calls
                // isSdkInitCompleted or a synchronous query already sees true.
                sHasInitializingDone = true;
                app.onInitCompleted();
                // wait_time is counted in seconds: it is multiplied by 1000 for Thread.sleep. If
                // it comes back as 50, the worker sleeps 50,000 ms, and tasks posted in the
                // meantime wait in the queue until the sleep ends. An interrupt is printed and
                // ignored.
                int waitTime = SdkConfig.getCount("wait_time", 50);
                try {
                    Thread.sleep(1000 * waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };

        // The init task is posted rather than run inline, so initialize returns at once.
        // Completion is reported later through the IxlavikInterface callback.
        sApiHandler.post(task);


        final Activity finalContext = context;
        // initPlugin runs synchronously on the caller's thread right after the post, so it can run
        // before the posted init task has finished.
        initPlugin(finalContext);
    }

    /**
     * Looks up PluginAPI by class name and invokes its static initialize(Activity) through
     * reflection. Any exception, including the class not being found, is printed and ignored, so
     * initialize carries on either way.
     */
    public static void initPlugin(Activity context) {
        try {
            Class<?> apiclazz = Class.forName("com.ids.plugin.API.PluginAPI");

            java.lang.reflect.Method m = apiclazz.getDeclaredMethod("initialize", Activity.class);
            m.invoke(null, context);

            LogUtil.i("plugin", "init plugin");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same reflection pattern as initPlugin, calling the static
     * setCurrenyActivity(Activity). Failures are printed and ignored.
     */
    public static void setCurrenyIdsActivity(Activity context) {
        try {
            Class<?> apiclazz = Class.forName("com.ids.plugin.API.PluginAPI");

            java.lang.reflect.Method m = apiclazz.getDeclaredMethod("setCurrenyActivity", Activity.class);
            m.invoke(null, context);
            LogUtil.i("va", "setCurrenyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Feed game's account info to ixlavik service.
     * Once finished login, must invoke this method.
     *
     * @param accountInfo
     */
    public static void setAccountInfo(final Activity ctx, final IxlavikAccount accountInfo) {

        // The task only hands the account to IxlavikApp. The credential fields are written to the
        // cache synchronously further down, before this task is posted.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                IxlavikApp.setAccountInfo(accountInfo);
            }
        };

        // The init check comes before any cache write, so calling this too early throws without
        // storing anything. accountInfo must be non-null, because its fields are read directly
        // below.
        if (null == sApiHandler) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        LogUtil.i(TAG, "setAccountInfo in thread" + Thread.currentThread().getName());

        // Token, secret, user id and game id are written on the caller's thread, followed by
        // is_token_ready = true. commit is called once after all five puts, and only then is the
        // task posted, so the cache holds the values before IxlavikApp.setAccountInfo runs.
        IxlavikCache cache = IxlavikCache.get(ctx);
        LogUtil.i(TAG, "setAccountInfo in get cache");
        cache.put("access_token", accountInfo.accessToken);
        LogUtil.i(TAG, "setAccountInfo in put token");
        cache.put("token_secret", accountInfo.accessTokenSecret);
        LogUtil.i(TAG, "setAccountInfo in put secret");
        cache.put("user_id", accountInfo.userId);
        LogUtil.i(TAG, "setAccountInfo in put user_id");
        cache.put("game_id", accountInfo.gameId);
        LogUtil.i(TAG, "setAccountInfo in put game_id");
        cache.put("is_token_ready", true);
        LogUtil.i(TAG, "setAccountInfo in put _token_ready");
        cache.commit();

        LogUtil.i(TAG, "setAccountInfo in commit");

        sApiHandler.post(task);


    }

    /**
     * 兼容老版本
     * <p/>
     * init database while first first start ixlavik App
     *
     * @param context
     */
    static void initDatabase2NewVersion(final Context context) {

        // Name of the old database file. The new name comes from ActivityJsListener, and both
        // files sit in the app's databases directory under its package data path.
        final String DATABASE_OLD = "s" + "k" + "y" + "n" + "e" + "t" + "V" + "2";

        final String DATABASE_NEW = ActivityJsListener.getDatabaseName();

        File oldFile = new File("//data/data//" + context.getPackageName() + File.separator + "databases" + File.separator + DATABASE_OLD);
        File newFile = new File("//data/data//" + context.getPackageName() + File.separator + "databases" + File.separator + DATABASE_NEW);

        //有老版本数据库，并且没有新版本数据库
        if (oldFile.exists() && !newFile.exists()) {
            // The copy runs only when the old file exists and the new one does not. Once the new
            // file exists, later calls do nothing. The old file is never deleted.
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(oldFile);
                fos = new FileOutputStream(newFile);

                //read from old database，write to new database
                byte[] buffer = new byte[1024];
                // Standard copy loop. read fills the 1024-byte buffer and returns the number of
                // bytes read, or -1 at end of file, and only those i bytes are written each pass.
                // For example, a 2500-byte file is copied as writes of 1024, 1024 and 452 bytes.
                int i = fis.read(buffer);

                while (-1 != i) {
                    fos.write(buffer, 0, i);

                    i = fis.read(buffer);
                }

                fos.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failing close on the input stream
                // still lets the output stream close. I/O errors anywhere are printed, not
                // rethrown.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Called from the init task only when isOm is true. It records app metadata first. Then, for
     * each plugin PluginManager lists under OnAppInitListener, it posts onAppInit to the main
     * thread; the instanceof test skips entries that do not implement the interface.
     */
    static void processOnAppInitListener(final Activity ctx) {
        //总是传递接口form参数
        initRequestApkMeta(ctx);
        //调用OnAppInitListener插件
        for (final PayTypePlugin pluginBean : PluginManager.getInstance((Context) null).getPluginsByType(OnAppInitListener.class)) {
            if (pluginBean instanceof OnAppInitListener) {

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        ((OnAppInitListener) pluginBean).onAppInit(ctx);
                    }
                };

                // Each listener gets its own main-thread post, so a slow onAppInit delays the UI
                // thread but not the worker thread.
                sMainHandler.post(task);
            }

        }
    }

    /**
     * Register a payment plugin.
     *
     * @param mContext
     * @param pluginClazz
     * @param paymentMethod
     */
    public static void registerPaymentPlugin(final Context mContext, final Class<? extends DynamicPaymentPlugin> pluginClazz, final PaymentMethod paymentMethod) {

        // Registration is posted to the worker, so it runs after the init task that initialize
        // queued earlier.
        checkInit();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PluginManager.getInstance(mContext).registerThirdPartyPlugin(mContext, pluginClazz, paymentMethod);

            }
        };

        sApiHandler.post(task);


    }

    /**
     * Get available payments list.
     * result will be sent to the listener
     *
     * @param listener
     */
    public static void getPredictPayment(final PaymentListener listener) {

        // With no handler and a listener present, failure is reported through onFail with a JSON
        // body carrying error_code 404, instead of throwing.
        if (sApiHandler == null && listener != null) {

            Log.e(TAG, "please invoke ixlavik.initialize() first");
            listener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {

                Payment payment = new Payment();
                // A fresh Payment with no activity identifier is passed. The result reaches the
                // listener from PaymentPlugin.
                PaymentPlugin.getInstance().predictPaymentMethod(payment, listener);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Check whether sms payment is supported.
     * result will be sent to the listener
     *
     * @param activtyidenfiter
     * @param listener
     */
    public static void isSupportSms(final String activtyidenfiter, final PaymentListener listener) {

        // The early failure path here sends the plain-text message "payment sdk not init finish",
        // unlike the JSON body used by getPredictPayment.
        if (sApiHandler == null && listener != null) {

            Log.e(TAG, "please invoke ixlavik.initialize() first");
            listener.onFail("payment sdk not init finish");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {

                Payment payment = new Payment();
                payment.setActivityIdentifier(activtyidenfiter);
                // The Payment is tagged with the caller's activity identifier before the
                // mobile-payment prediction runs.
                PaymentPlugin.getInstance().predictMobilePaymentMethod(payment, listener);
            }
        };

        sApiHandler.post(task);
    }

    public static void isAvailablePayment(final Context ctx, final int paymentMethodId, final PaymentListener listener) {
        // Whether the method id is valid is decided by PaymentPlugin on the worker thread, and the
        // answer goes only to listener.
        checkInit();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().isPaymentMethodValid(paymentMethodId, listener);
            }
        };

        sApiHandler.post(task);


    }

    /**
     * Retrieve detail information before paying.
     *
     * @param listener
     */
    public static void getPayPreInfo(final Context ctx, final PaymentListener listener) {
        checkInit();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Payment payment = new Payment();
                // An empty Payment is passed; PaymentPlugin fills in the pre-pay details and
                // reports them through listener.
                PaymentPlugin.getInstance().getPaymentPreInfo(payment, listener);
            }
        };

        sApiHandler.post(runnable);
    }

    /**
     * Get available payments list.
     * result will be sent to the listener
     *
     * @param listener
     */
    public static void getPredictPayment(final String activtyidenfiter, final PaymentListener listener) {

        // Same as the no-argument getPredictPayment, except that the Payment carries the activity
        // identifier.
        if (sApiHandler == null && listener != null) {

            Log.e(TAG, "please invoke ixlavik.initialize() first");
            listener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {

                Payment payment = new Payment();
                payment.setActivityIdentifier(activtyidenfiter);
                PaymentPlugin.getInstance().predictPaymentMethod(payment, listener);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Set whether the charge happens only once.
     *
     * @param chageonce
     */
    public static void setCharegeOnce(final boolean chageonce) {
        // The flag is set on the worker thread, so purchases posted after this call see the new
        // value and purchases posted earlier do not.
        checkInit();


        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.setChargeOnce(chageonce);

            }
        };

        sApiHandler.post(task);
    }

    /**
     * Merges four entries into the cached "a_meta" map: pk (package name), gv (app version name),
     * sv (SDK version) and ic (channel id). The map is created when absent. Any other keys already
     * in it are kept, while these four are overwritten on every call.
     */
    private static void initRequestApkMeta(Activity ctx) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("pk", ctx.getPackageName());
        map.put("gv", AppInfoUtil.getVersionName(ctx));
        map.put("sv", IxlavikCache.get().getSdkVersion());
        map.put("ic", IxlavikCache.get().getChannelId());

        @SuppressWarnings("unchecked")
        Map<String, String> am = (Map<String, String>) IxlavikCache.get().get("a_meta");
        if (am == null) {
            am = new HashMap<String, String>();
        }
        am.putAll(map);
        // Putting the map back ensures that a newly created map is stored in the cache.
        IxlavikCache.get().put("a_meta", am);
    }

    /**
     * Purchase product.
     *
     * @param productIdentifier Product's identifier for local game.
     * @param callback          Paying result callback
     */
    public static void purchaseProduct(final Activity ctx, final String productIdentifier, final int tag, PurchaseCallback callback) {
        // The pay-interface event is reported synchronously on the caller's thread, before the
        // purchase request is queued. tag is passed through unchanged.
        checkInit();
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestPurchaseProduct(cb, productIdentifier, ctx, tag);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Purchase product.
     *
     * @param productIdentifier Product's identifier for local game.
     * @param paymentMethodId   Payment method id
     * @param callback          Paying result callback
     */
    public static void purchaseProduct(final Activity ctx, final String productIdentifier, final int paymentMethodId, final float disCount, final PurchaseCallback callback) {
        // This overload names the payment method directly and passes disCount to the requester.
        // The method id is logged on the caller's thread.
        checkInit();
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + paymentMethodId);
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestPurchaseProduct(cb, productIdentifier, ctx, paymentMethodId, disCount);
            }
        };

        sApiHandler.post(task);
    }


    /**
     * This overload uses a ChargeCallback and describes the product by name, price and description
     * rather than by identifier. No statistics event is reported.
     */
    public static void purchaseProduct(final String name, final float price, final String desc, final String extral, final String serverId, final int tag, ChargeCallback callback) {
        checkInit();

        final ChargeCallback cb = callback;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestPurchaseProduct(cb, serverId, extral, name, price, desc, tag);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Same as the name-based charge purchase, but a payment method id replaces the name and tag.
     */
    public static void purchaseProduct(final int paymentMethodId, final float price, final String desc, final String extral, final String serverId, ChargeCallback callback) {
        checkInit();
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + paymentMethodId);
        final ChargeCallback cb = callback;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestPurchaseProduct(cb, serverId, extral, paymentMethodId, price, desc);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Adds rank to the name-based charge purchase. The rest is passed through unchanged.
     */
    public static void purchaseProduct(final String name, final float price, final String desc, final String extral, final String serverId, final String rank, final int tag, ChargeCallback callback) {
        checkInit();

        final ChargeCallback cb = callback;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestPurchaseProduct(cb, serverId, extral, name, price, desc, rank, tag);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Show exit app dialog and send result to callback
     */
    public static void showExit(final Activity ctx, final ExitCallback callback) {
        Log.i(TAG, "showExit");
        // Without a handler, the exit is confirmed at once, so the game can still quit when
        // initialize never ran. A null callback just returns. Past this branch, checkInit always
        // passes.
        if (sApiHandler == null) {
            if (callback != null) {
                callback.onExitConfirmed();
            }
            return;
        }

        checkInit();
        final ExitCallback cb = callback;


        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.showExitDailog(cb, ctx);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Show charge page. Users can charge through this page like online game.
     *
     * @param productPrice       Product's price in unit of RMB, such as 20.00, 1.80
     * @param productDescription The description displays on chargeable
     * @param productIdentifier  The product identifier contained in the callParams
     * @param callback
     */
    public static void showChargePage(final float productPrice, final String productDescription, final String productIdentifier, final String serverId, final int tag, ChargeCallback callback) {
        // Reports the online-pay event and calls Count.record synchronously before the charge page
        // request is queued.
        checkInit();
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();

        final ChargeCallback cb = callback;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestChargePage(cb, productPrice, productDescription, productIdentifier, serverId, tag);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Variant without price or description: the page is driven only by the product identifier and
     * server id.
     */
    public static void showChargePage(final String productIdentifier, final String serverId, final int tag, ChargeCallback callback) {
        checkInit();
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();

        final ChargeCallback cb = callback;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestChargePage(cb, productIdentifier, serverId, tag);
            }
        };

        sApiHandler.post(task);
    }

    /**
     * Retrieve products which can be returned back after purchasing.
     *
     * @param productIdentifer
     * @return
     */
    public static String getGivensForProduct(String productIdentifer) {

        // Returns the JSON empty-array string "[]" until initialization is done. After that, it
        // asks the payment plugin synchronously on the caller's thread.
        checkInit();


        String res;
        if (!sHasInitializingDone) {
            printUninitWarning();

            res = "[]";
        } else {
            PaymentFrameworkInterface ppi = (PaymentFrameworkInterface) PluginManager.getInstance((Context) null)
                    .getPlugin("payment");
            res = ppi.getGivensForProduct(productIdentifer);
        }

        return res;
    }

    /**
     * Retrieve the givens of all products; result will be sent to the callback.
     *
     * @param ic
     */
    public static void getGivensListForProduct(final IxlavikCallBack ic) {

        checkInit();


        // Before initialization is done, onFailed("") is called synchronously on the caller's
        // thread. Afterwards, the result arrives from the worker thread. ic must be non-null on
        // both paths.
        if (!sHasInitializingDone) {
            printUninitWarning();
            ic.onFailed("");
        } else {

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    PaymentPlugin.getInstance().getGivensForAllProduct(ic);
                }
            };

            sApiHandler.post(task);
        }
    }

    public static boolean isProductPurchased(String productIdentifier) {

        checkInit();

        boolean res = false;
        // Returns false until initialization is done; after that, the payment plugin answers
        // synchronously.
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            res = ((PaymentFrameworkInterface) PluginManager.getInstance((Context) null).getPlugin("payment"))
                    .isProductPurchased(productIdentifier);
        }

        return res;
    }

    public static void isOwnProudct(String productid, String serverid,
                                    final PaymentListener pl) {

        // There is no init check here: the payment plugin is fetched and called directly on the
        // caller's thread.
        PaymentFrameworkInterface ppi = (PaymentFrameworkInterface) PluginManager.getInstance((Context) null)
                .getPlugin("payment");
        // Adapts PurchaseCallback to PaymentListener. Success passes the identifier to onSuccess.
        // Failure also passes the identifier, not msg, to onFail. A null listener drops both
        // results.
        ppi.isOwnProudct(null, productid, new PurchaseCallback() {

            @Override
            public void onPurchaseSucceeded(String identifier) {

                if (pl != null)
                    pl.onSuccess(identifier);

            }

            @Override
            public void onPurchaseFailed(String identifier, String msg) {

                if (pl != null)
                    pl.onFail(identifier);

            }
        });

    }

    /**
     * Shared by the synchronous queries when they run before the init task has set
     * sHasInitializingDone.
     */
    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    public static void setCurrentActivity(final Activity act) {
        checkInit();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The activity is stored by PaymentPlugin on the worker thread, after any tasks
                // that were already queued.
                PaymentPlugin.getInstance().setCurrentActivity(act);

            }
        };

        sApiHandler.post(task);
    }

    public static boolean isSdkInitCompleted() {
        // Once the init task sets this to true, nothing in this class sets it back.
        return sHasInitializingDone;
    }

    /**
     * @description 兑换入口是否可用
     */
    @Deprecated
    public static boolean isRedeemEnabled() {
        // Returns true whether or not the SDK was initialized.
        return true;
    }

    public static void showRedeemView(final Activity ctx, final RedeemListener listener) {
        checkInit();

        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Redeem UI requests run on the worker thread; results come back through listener.
                PaymentRequester.requestRedeemCode(listener, ctx);
            }
        };

        sApiHandler.post(task);
    }

    public static void showRedeemView(final Activity ctx, final String roleName, final String serverId, final RedeemListener listener) {
        checkInit();

        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Adds the role name and server id to the redeem request. The rest matches the
                // two-argument overload.
                PaymentRequester.requestRedeemCode(listener, ctx, roleName, serverId);
            }
        };

        sApiHandler.post(task);
    }

    public static void getRedeemResult(final Activity ctx, final String redeem, final RedeemListener listener) {
        checkInit();

        Log.i(TAG, "getRedeemResult was called!");
        LogUtil.i(TAG, "getRedeemResult showRedeemView");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Submits the given redeem code; the outcome goes to listener.
                PaymentRequester.getRedeemResult(listener, ctx, redeem);
            }
        };

        sApiHandler.post(task);
    }

    /*设置自定义版本号*/
    public static void setCustomVersion(final String version){
        // There is no checkInit here, so this must be called after initialize has created the
        // worker handler.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                IxlavikApp.setCustomVersion(version);
            }
        };

        sApiHandler.post(task);
    }

    @Deprecated
    public static boolean isSoundEnabled() {
        checkInit();

        // Defaults to true before initialization is done; afterwards, the standard plugin answers
        // synchronously.
        boolean res = true;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            StandardInterface si = (StandardInterface) PluginManager.getInstance((Context) null).getPlugin("standard");
            res = si.isSoundEnabled();
        }

        return res;
    }

    /**
     * Return values of getSoundStatus.
     */
    public static final int SOUND_STATUS_ON = 1;

    public static final int SOUND_STATUS_OFF = 2;

    public static final int SOUND_STATUS_LAST_SET = 3;

    public static int getSoundStatus() {
        checkInit();

        // Equal to SOUND_STATUS_LAST_SET, so callers see 3 both before initialization and whenever
        // the pay config is not "cm".
        final int SOUND_STATUS_FIRST_TIME = 3;

        int res = SOUND_STATUS_FIRST_TIME;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            String payConfig = IxlavikCache.get().getConfig("pay");

            // The standard plugin is asked only when the cached "pay" config equals "cm", ignoring
            // case. For example, "CM" with sound on returns 1 and with sound off returns 2; any
            // other config returns 3.
            if (payConfig.equalsIgnoreCase("cm")) {
                StandardInterface si = (StandardInterface) PluginManager.getInstance((Context) null).getPlugin("standard");

                res = si.isSoundEnabled() ? SOUND_STATUS_ON : SOUND_STATUS_OFF;
            }
        }

        return res;
    }

    /**
     * Invokes PaymentPlugin.onApplicationCreate(Context) through reflection and needs no prior
     * initialize. Throwable is caught, so even class-loading errors are printed rather than
     * propagated.
     */
    public static void onApplicationCreate(Context ctx) {
        Log.i(TAG, "onApplicationCreateIxlavikApi");
        try {

            Class.forName("com.ixlavik.android.frame.PaymentPlugin").getDeclaredMethod("onApplicationCreate",
                    Context.class).invoke(null, ctx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isOperaterVersion() {
        checkInit();

        // Returns false until initialization is done; after that, the standard plugin answers
        // synchronously.
        boolean res = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            StandardInterface si = (StandardInterface) PluginManager.getInstance((Context) null).getPlugin("standard");

            res = si.isOperaterVersion();
        }

        return res;
    }

    public static void onResume(final Activity ctx) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                IxlavikApp.setmActivity(ctx);
            }
        };

        // The activity is recorded only after initialization is done. Calls before that are
        // dropped, not queued.
        if (sHasInitializingDone) {
            sApiHandler.post(task);
        }
    }

    public static void onPause(final Activity ctx) {
        // Same guard as onResume: pauses before initialization are ignored.
        if (sHasInitializingDone) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    IxlavikApp.pauseApp(ctx);
                }
            };

            sApiHandler.post(task);
        }
    }

    public static void getProductInfoByIdentifier(final String productIdentifier, final ProductListener listener) {
        checkInit();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The product lookup runs on the worker thread; the result goes to either the
                // success or the fail method of listener.
                PaymentPlugin.getInstance().getProductInfoByIdentifier(productIdentifier, listener);
            }
        };

        sApiHandler.post(task);
    }

    public static void thirdPayAgreementQuery(final int paymentMethodId, final PaymentListener cb) {
        checkInit();
        // Runs the agreement query for the given payment method on the worker thread and reports
        // through cb.
        LogUtil.i(TAG, "isAlipayFastUser");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().thirdPayAgreementQuery(paymentMethodId, cb);

            }
        };

        sApiHandler.post(task);
    }

    public static void thirdPayAgreementSign(final int paymentMethodId, final String mobile, final String token, final PaymentListener cb) {
        checkInit();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Passes mobile and token to the agreement sign request. The result goes to cb.
                PaymentPlugin.getInstance().thirdPayAgreementSign(paymentMethodId, mobile, token, cb);

            }
        };

        sApiHandler.post(task);
    }

    public static void thirdPaySignAckVerify(final int paymentMethodId, final String validstrings, final PaymentListener cb) {
        checkInit();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Forwards the validation strings for the sign acknowledgement check.
                PaymentPlugin.getInstance().thirdPaySignAckVerify(paymentMethodId, validstrings, cb);

            }
        };

        sApiHandler.post(task);
    }

    public static void thirdPayAgreementunsign(final int paymentMethodId, final PaymentListener cb) {
        checkInit();
        Runnable task = new Runnable() {
            @Override
            public void run() {

                // The unsign request runs on the worker thread and reports through cb.
                PaymentPlugin.getInstance().thirdPayAgreementUnsign(paymentMethodId, cb);

            }
        };

        sApiHandler.post(task);
    }

    public static void createOrder(final Activity act,
                                   final int payment_method_id, final String mIdentifier, final String extral_info, final Map<String, Object> callParams,
                                   final String server_id,final float disCount, final OrderCallback orderCallback) {
        // Unlike the other purchase calls, the product lookup runs synchronously on the caller's
        // thread. An unknown identifier fails at once with "product no found" and sends no
        // request.
        checkInit();
        Item mItem = PaymentPlugin.getInstance().findItemByIdentifier(
                mIdentifier);

        if (mItem == null) {

            orderCallback.onFailed("product no found");
            return;
        }


        // This map is used only for the statistics call made once an order number comes back.
        final HashMap<String, Object> params = preparePayParams(act, mItem, payment_method_id, mIdentifier, extral_info, server_id, disCount);


        // The request body always sends discount 1, while the caller's disCount travels as a
        // separate argument to PaymentRequester.request. callParams entries are added last, so
        // they override same-named keys.
        Map<String, Object> paramsOrder = new HashMap<String, Object>();
        paramsOrder.put("product_id", mItem.product.id);
        paramsOrder.put("discount", 1);
        paramsOrder.put("extral_info", extral_info);
        paramsOrder.put("server_id", server_id);
        if (callParams != null) {
            Set<String> ks = callParams.keySet();
            for (String k : ks) {
                paramsOrder.put(k, callParams.get(k));
            }
        }


        // The requester is initialized here because this path does not go through the worker
        // thread, which the other purchase calls use.
        PaymentRequester.init();
        PaymentRequester.request(payment_method_id, 2, disCount, paramsOrder, false, new PaymentRequester.HttpListener() {
            @Override
            public void onCompleted(HttpResponse response) {

                // Success requires all three: a non-null response, HTTP code 200 and a body.
                // Anything else fails with "http link fail".
                if (response != null && 200 == response.code && response.responseText != null) {
                    String result = response.responseText;
                    try {
                        JSONObject orderObject = new JSONObject(result);

                        // optString with a null fallback sends a missing order_no to the "order
                        // generator field" failure branch.
                        String orderNo = orderObject.optString("order_no", null);

                        if (orderNo != null) {

                            Count.doStatistics(params, act, orderNo, PaymentRequester.CODE_SUCCEED, payment_method_id);

                            Map<String, Object> orderMap = new HashMap<String, Object>();
                            orderMap.put("order_no", orderNo);

                            String id = "";
                            int min = Integer.MIN_VALUE;

                            // optInt returns 0 when "linkage" is absent.
                            int linkage = orderObject.optInt("linkage");
                            //适配老接口
                            if (payment_method_id == PaymentMethod.ALIPAY) {
                                // For PaymentMethod.ALIPAY, min is set to 5 and the partner field
                                // is copied into id.
                                min = 5;
                                id = String.valueOf(orderObject.optString("partner"));
                            }

                            if (payment_method_id == PaymentMethod.MM) {
                                // For PaymentMethod.MM, nine fields of the nested "mm" object are
                                // copied under their own names into the map handed to the
                                // callback.
                                JSONObject obj = orderObject.optJSONObject("mm");
                                String appid = obj.optString("hat_request_appid");// 应用ID

                                String hat_request_requestPrice = obj.optString("hat_request_requestPrice");// 请求价格

                                String hat_request_serialid = obj.optString("hat_request_serialid");// 由商户生成的序列号，用于标识一笔有效的计费请求

                                String special = obj.optString("special");// 特殊处理标记

                                String trade_digest = obj.optString("trade_digest");// 签名结果

                                String signtype = obj.optString("sign_type");// 签名类型模式

                                String timestamp = obj.optString("timestamp");//时间戳

                                String operator_name = obj.optString("operator_name");//SDK商编

                                String notifyUrl = obj.optString("notifyUrl");//回调

                                orderMap.put("hat_request_appid", appid);
                                orderMap.put("hat_request_requestPrice", hat_request_requestPrice);
                                orderMap.put("hat_request_serialid", hat_request_serialid);
                                orderMap.put("special", special);
                                orderMap.put("trade_digest", trade_digest);
                                orderMap.put("sign_type", signtype);
                                orderMap.put("timestamp", timestamp);
                                orderMap.put("operator_name", operator_name);
                                orderMap.put("notifyUrl", notifyUrl);

                                id = orderObject.optString("partner");
                            }

                            StandardInterface si = (StandardInterface) PluginManager.getInstance((Context) null)
                                    .getPlugin("standard");

                            // For example, linkage 0 with method MM gives standardId 0. Only when
                            // the result is Integer.MIN_VALUE is PaymentMethod.ZC stored instead.
                            int standardId = min == linkage ? min : linkage;
                            standardId = standardId == Integer.MIN_VALUE ? PaymentMethod.ZC : standardId;

                            if (null != orderNo) {
                                // The key joins ORDER_PAY_WAY and the order number with "^", so
                                // each order keeps its own cached pay way.
                                IxlavikCache.get().put(
                                        AppConstants.ORDER_PAY_WAY + "^" + orderNo, standardId);
                            }

                            // isuse and versioncode are added last, then onOrderCreated runs on
                            // whatever thread invokes the HttpListener.
                            orderMap.put("isuse", si.getUserTypeFromCachedURS());
                            orderMap.put("versioncode", AppInfoUtil.getVersionName(act));
                            orderCallback.onOrderCreated(orderMap);


                        } else {
                            orderCallback.onFailed("order generator field");
                        }

                    } catch (JSONException e) {
                        // JSON parse errors reach the caller as the exception's text.
                        orderCallback.onFailed(e.toString());
                    }
                } else {
                    orderCallback.onFailed("http link fail");
                }

            }
        });

    }

    /**
     * Builds the statistics map for createOrder from the item's product fields, the game name and
     * the Activity itself. extraInfo and serverId are stored as null. methodid is stored as a
     * string and customDiscount as the float.
     */
    private static HashMap<String, Object> preparePayParams(Activity act, Item mItem, int paymentMethodIds, String identifier, String extralInfo, String serverId,float disCount) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("context", act);

        params.put("tel", "4001234567");

        params.put("company", IxlavikActivity.COMPANY);

        params.put("name", mItem.product.name);
        params.put("desc", mItem.product.description);
        params.put("id", mItem.product.id);
        params.put("identifier", mItem.product.identifier);
        params.put("icon", mItem.product.icon);
        params.put("type", mItem.product.type);
        params.put("price", mItem.product.price);
        params.put("game.name", AppInfoUtil.getGameName(act));
        params.put("extraInfo", null);
        params.put("serverId", null);
        params.put("methodid", paymentMethodIds + "");
        params.put("customDiscount",disCount);

        params.put("pay_from", Count.VALUE_CASUAL);

        return params;
    }


    public static void subscriptionOnline(Activity act, HashMap<String, Object> paras, PurchaseCallback callback) {
        checkInit();
        // The subscription calls all report the casual pay-interface event synchronously, then
        // pass the caller's map to PaymentRequester on the worker thread.
        LogUtil.i(TAG, "subscriptionOnline1");
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final HashMap<String, Object> tmp = paras;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.reqSubscriptionOnline(cb, ctx, tmp);
            }
        };

        sApiHandler.post(task);
    }

    public static void subscriptionOnlineQuery(Activity act, HashMap<String, Object> paras, PurchaseCallback callback) {
        checkInit();

        // The query form of the subscription request uses the same parameter map pattern.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final HashMap<String, Object> tmp = paras;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.reqSubscriptionOnlineQuery(cb, ctx, tmp);
            }
        };

        sApiHandler.post(task);
    }

    public static void subscriptionOnlineclose(Activity act, HashMap<String, Object> paras, PurchaseCallback callback) {
        checkInit();
        // The close form reports through the same PurchaseCallback.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final HashMap<String, Object> tmp = paras;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.reqSubscriptionOnlineclose(cb, ctx, tmp);
            }
        };

        sApiHandler.post(task);
    }

    public static boolean isSmsUser(String activitycode) {

        // There is no init check; the payment plugin is queried synchronously on the caller's
        // thread.
        return ((PaymentFrameworkInterface) PluginManager.getInstance((Context) null).getPlugin("payment"))
                .isSmsUser(activitycode);
    }

    public static void subscription(Activity act, String identifer, int ptype, PurchaseCallback callback) {
        checkInit();
        // ptype is passed to the requester as given; the subscription constants near the
        // interfaces are not applied here.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final int tmp_ptype = ptype;
        final String tmp_identifer = identifer;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.reqSubscription(cb, tmp_identifer, ctx, tmp_ptype);
            }
        };

        sApiHandler.post(task);
    }

    public static void subscriptionquery(Activity act, String identifer, int ptype, PurchaseCallback callback) {
        checkInit();
        // Queries an identifier-based subscription with the same ptype handling.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final int tmp_ptype = ptype;
        final String tmp_identifer = identifer;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.reqSubscriptionquery(cb, tmp_identifer, ctx, tmp_ptype);

            }
        };

        sApiHandler.post(task);
    }

    public static void subscriptionclose(Activity act, String identifer, int ptype, PurchaseCallback callback) {
        checkInit();
        // Closes an identifier-based subscription; the result goes to callback.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final int tmp_ptype = ptype;
        final String tmp_identifer = identifer;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.reqSubscriptionclose(cb, tmp_identifer, ctx, tmp_ptype);

            }
        };

        sApiHandler.post(task);
    }

    public static final String KEY_HAS_PAY_METHOD = "has_pay_method";

    /**
     * Synchronous: it requires the worker handler but not sHasInitializingDone. The plugin
     * references and the answer are logged.
     */
    public static boolean hasPaymentMethod(final String ac) {
        Log.i(TAG, "hasPaymentMethod");
        checkInit();
        PluginManager pm = PluginManager.getInstance((Context) null);
        PaymentFrameworkInterface ppi = (PaymentFrameworkInterface) pm.getPlugin("payment");
        Log.i(TAG, "hasPaymentMethod pm:" + pm + ",paymentplugin:" + ppi);
        boolean tmp = ppi.hasPaymentMethod(ac);
        Log.i(TAG, "hasPaymentMethod status:" + tmp);

        return tmp;
    }

    public static void purchaseProductWithThirdPay(Activity act, String productIdentifier, PurchaseCallback callback) {
        checkInit();
        // The third-party purchase is queued on the worker thread after the event is reported.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final PurchaseCallback cb = callback;
        final Activity ctx = act;
        final String ProductIdentifi = productIdentifier;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.requestPurchaseProductWithThirdPay(cb, ProductIdentifi, ctx);

            }
        };

        sApiHandler.post(task);
    }

    public static void showCmExit(final Activity ctx) {
        Log.i(TAG, "showCmExit");
        // Without a handler this returns silently. Unlike showExit, it has no callback to confirm
        // through.
        if (sApiHandler == null) {
            return;
        }
        checkInit();


        Runnable task = new Runnable() {
            @Override
            public void run() {
                PaymentRequester.showCmExit(ctx);
            }
        };

        sApiHandler.post(task);
    }

    public static boolean isNeedCTPayConfirm() {
        checkInit();
        // Synchronous query of the payment plugin, logged before returning.
        boolean bIsNeedConfirm = ((PaymentFrameworkInterface) PluginManager.getInstance((Context) null).getPlugin("payment"))
                .isNeedCTPayConfirm();
        Log.i(TAG, "isNeedCTPayConfirm = " + bIsNeedConfirm);
        return bIsNeedConfirm;
    }

    /**
     * 支付的回调监听
     */
    public interface PurchaseCallback {

        /**
         * invoked while purchasing successfully
         */
        public void onPurchaseSucceeded(String productId);

        /**
         * invoked while purchasing failed
         */
        public void onPurchaseFailed(String productId, String errorMsg);

    }

    /**
     * Adds a single completion callback that reports success, failure or cancellation through a
     * PurchaseResult.
     */
    public interface PurchaseCallback2 extends PurchaseCallback {

        /**
         * invoked while purchase completed (failed or success)
         *
         * @param result
         */
        public void onPurchaseCompleted(PurchaseResult result);

        /**
         * purchase result definition
         */
        public class PurchaseResult {

            /**
             * Value of methodId when no payment method applies.
             */
            public static final int METHOD_ID_INVALID = -1;

            /**
             * Values of code.
             */
            public static final int CODE_SUCCESS = 1;

            public static final int CODE_FAILED = 2;

            public static final int CODE_CANCELD = 3;

            /**
             * Values of methodType.
             */
            public static final int METHOD_TYPE_THIRD_PARTY_PAY = 1;

            public static final int METHOD_TYPE_SMS_PAY = 2;

            /**
             * Product identifier the result belongs to.
             */
            public String identifier;

            public int methodId;

            public int methodType;

            public String message;

            public int code;

        }

    }

    /**
     * Callback for the charge-page and charge purchase methods.
     */
    public interface ChargeCallback {

        /**
         * invoked while returning from charge page
         */
        public void onChargePageFinished();

        /**
         * invoked while successfully create a charge order
         */
        public void onOrderCreated(String orderID, String productId, String productCount);
    }

    /**
     * createOrder calls exactly one of these per attempt: onOrderCreated with the order map, or
     * onFailed with a message.
     */
    public interface OrderCallback {

        public void onOrderCreated(Map<String, Object> orderParams);

        public void onFailed(String error);
    }

    /**
     * showExit calls onExitConfirmed directly when the SDK has no worker handler.
     */
    public interface ExitCallback {

        /**
         * invoked while exit dialog confirmed
         */
        public void onExitConfirmed();

        /**
         * invoked while exit dialog canceled
         */
        public void onExitCanceled();
    }

    /**
     * Used by getGivensListForProduct, which calls onFailed("") before initialization is done.
     */
    public static abstract class IxlavikCallBack {
        public abstract void onSucceeded(String result);

        public abstract void onFailed(String error);
    }

    /**
     * The method has an empty default body, so subclasses override it only when they need the
     * completion signal.
     */
    public static abstract class IxlavikInterface {

        /**
         * invoked while initializing completed
         */
        public void onSdkInitializeCompleted() {
        }
    }

    public static final int PAY_BEFORE_CREATED = 1;
    public static final int PAY_AFTER_CREATED = 2;

    public static final int SUBSCRIPTION_ALIPAY = 1;
    public static final int SUBSCRIPTION_WECHAT = 2;
    public static final int SUBSCRIPTION_AUTO = 3;

    /**
     * Shared by many queries. The meaning of the result strings depends on the call, for example
     * getPredictPayment's JSON error body.
     */
    public interface PaymentListener {

        public void onSuccess(String result);

        public void onFail(String result);
    }

    /**
     * Product description delivered through ProductListener; type takes one of the TYPE_ constants
     * below.
     */
    public static class Product extends PluginCallbackWrapper {

        public static final int TYPE_LEISURE_ACTIVATION = 0;

        public static final int TYPE_LEISURE_CONSUMABLE = 1;

        public static final int TYPE_LEISURE_SUBSCRIBE = 2;

        public static final int TYPE_ONLINE_CHARGE = 3;

        public String id;

        public String identifier;

        public String name;

        public String description;

        public String icon;

        public int type;

        public float price;

        @Override
        public String toString() {
            // Each field goes on its own line, separated by "\n\r", with price last and no
            // trailing separator.
            StringBuilder b = new StringBuilder();
            b.append("Product").append(" id = ").append(id).append("\n\r")
                    .append(" identifier = ").append(identifier).append("\n\r")
                    .append(" name = ").append(name).append("\n\r").append(" description = ")
                    .append(description).append("\n\r").append(" icon = ").append(icon)
                    .append("\n\r").append(" type = ").append(type).append("\n\r")
                    .append(" price = ").append(price);

            return b.toString();
        }
    }

    public interface ProductListener {

        /**
         * Receives the product found by getProductInfoByIdentifier.
         */
        public void onGetProductInfoSuccessed(Product product);

        public void onGetProductInfoFail(String error_msg);
    }

    public interface RedeemListener {

        /**
         * Results of the redeem view and getRedeemResult.
         */
        public void onRedeemSucceed(String result);

        public void onRedeemFail(String error);
    }

}
