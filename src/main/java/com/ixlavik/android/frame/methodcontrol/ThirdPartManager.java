/*
 * Decides which payment methods to offer and which one to preselect, using the plugin's method
 * list, payment history stored in the "ixlavik_p" SharedPreferences, and values fetched from the
 * server. recordPayResult writes comma-separated success and cancel lists. selectPayMethod,
 * isRecentlyCancelled and getSelectableMethods read those lists back, together with the stored
 * server method and the fast-pay flags. Background requests fill in the per-product rate map, the
 * fast-pay flag and limit, the pay plan, and the last game id, which decides selectMode. All state
 * is static, split between in-memory fields and preference keys, and until a response arrives
 * readers see the defaults: rate 1, limit 60, plan 1. The public wrappers at the end forward to
 * these rules under other names.
 */
package com.ixlavik.android.frame.methodcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.bean.ProductRates;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bigdata.MaturityAnalyzer;
import com.ixlavik.lib.internal.IxlaVikResponseCallback;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.DeviceUtils;
import com.ixlavik.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 第三方渠道支付控制
 */
public final class ThirdPartManager {
    /**
     * Preference keys for the success and cancel history lists. recordPayResult and
     * selectPayMethod use the same literals ("ok_status", "cancel_suatus") directly, so any change
     * here must be made there too, or the two sides would read different lists.
     */
    private static final String OK_STATUS_KEY ="ok_status";      //缓存名字
    private static final String CANCEL_STATUS_KEY ="cancel_suatus";

    private static final int DEFAULT_ROUTE = 1;
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_LIMIT = 10;
    public static final int STATUS_LIMIT_EXTENDED = 11;
    public static final int STATUS_MAX = 12;

    public static final int ROUTE_NONE = 0;
    public static final int ROUTE_THIRD_PART = 1;
    public static final int ROUTE_ALIPAY = 2;
    public static final int ROUTE_WECHAT = 3;
    public static final int ROUTE_CARRIER = 4;
    public static final int ROUTE_FAST = 5;

    public final static int CHANNEL_NONE = 0;
    public final static int CHANNEL_LOCAL = 1;
    public final static int CHANNEL_REMOTE = 2;

    static String LOG_TAG = "ThirdPartManager";

    /**
     * Records the last selection path as a side effect. It is 1 when history or a matching last
     * game id chose the method, 2 when the last payment came from another game id, and 3 when that
     * id is "-1" or the maturity fallback ran. hasThirdPartMethod and hasNonThirdPartMethod set it
     * back to 0.
     */
    public static int selectMode = 0;

    /**
     * Set to true by getThirdPartMethods or getSelectableMethods when method 157 appears in the
     * list they scan. Nothing in this class clears it, and canUseFastPay requires it.
     */
    private static boolean hasFastPayMethod = false;
    /**
     * Set only by markAlipayFastUsed and never reset in this class. After one use of 157 in the
     * process, chooseDefaultMethod and canUseFastPay stop proposing 157.
     */
    private static boolean fastPayUsed = false;
    /**
     * Upper bound on price times rate for method 157. It is replaced by the "alipay_fast_limit"
     * config only when that parses as a float; otherwise it keeps its previous value.
     */
    private static float fastPayLimit = 60;
    /**
     * 这里定义的最近有效次数，指的不是最近第几次使用了什么支付方式
     * 而是在这么多连续次数中的某个方式成功次数的总数，比如 1， 2， 1， 1， 2
     */
    static int thirdPayLimit = 3;       // 3次
    /**
     * getRecentLimit subtracts one from these limits to get the cancel window for
     * isRecentlyCancelled, so 3 gives a window of 2 and 5 gives a window of 4.
     */
    static int normalPayLimit = 5;      // 5次

    /**
     * Success-list windows used by selectPayMethod through containsRecent. A third-party method
     * must fill the last 1 entry, and any other method the last 2 entries.
     */
    private static int thirdPayThreshold = 1;
    static int normalPayThreshold = 2;

    /**
     * When false, chooseDefaultMethod skips the leader scan and returns -100, which
     * selectPayMethod then validates down to -1.
     */
    static boolean maturityCheckEnabled = true;

    /**
     * Game id from the last online-pay detection response, compared in chooseDefaultMethod. The
     * empty start value never equals "-1", so before any response selectMode becomes 2 unless the
     * current game id is also empty.
     */
    private static String lastGameId = "";

    /**
     * Raw body of the last response that reportLastPayment tried to parse, kept even if parsing
     * fails.
     */
    private static String lastConfigJson = null;

    /**
     * Maps product id to its ProductRates. It stays null until parseProductRates runs, and
     * getProductRate returns 1 in that case.
     */
    static HashMap<String, ProductRates> productRateMap = null;

    public static boolean hasNetwork() {
        Context context = IxlavikCache.get().getApplicationContext();
        return DeviceUtils.isNetworkAvailable(context);
    }

    /** 检查是否有使用移动网络 **/
    public static boolean hasMobileNetwork() {
        Context context = IxlavikCache.get().getApplicationContext();
        boolean ret = false;
        // Only the network type codes 1, 2 and 3 from DeviceUtils count as mobile; any other code
        // gives false.
        int type = DeviceUtils.getNetworkType(context);
        switch (type) {
            case 1:
            case 2:
            case 3:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    private static boolean isEnabled() {
        return true;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWechatInstalled() {
        return DeviceUtils.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
    }

    /**
     * Offers at most three third-party methods, ignoring local ones, each paired with its rate for
     * the item's product. While scanning, it also records whether method 157 is present, for
     * canUseFastPay.
     */
    public static ArrayList<SelectMeThod> getThirdPartMethods(Item item) {
        ArrayList<SelectMeThod> selectMeThods = new ArrayList<SelectMeThod>();
        List<PaymentMethod> payways = new ArrayList<PaymentMethod>();
        ArrayList<PaymentMethod> methodses = PaymentPlugin.getInstance().getMethods();
        boolean wechatInstalled = DeviceUtils.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
        // The cached "supported_p_list" value is unboxed from Long. A method is kept only if its
        // flag shares a bit with it: flag 0x4 survives against 0x6 but not against 0x1.
        long networkSet = (Long) IxlavikCache.get().get("supported_p_list");
        for (PaymentMethod method : methodses) {
            // The branches form an else-if chain. Methods 79 and 186 with the com.tencent.mm
            // package installed fall through to the third-party test, while 157 is only flagged
            // and never added.
            if (method.methodId == 79 && !wechatInstalled) {
                continue;
            } else if (method.methodId == 186 && !wechatInstalled) {
                continue;
            } else if (method.methodId == 157) {
                hasFastPayMethod = true;
            } else if (method.isThirdPartPay) {
                // 生成一个支付方式列表
                if ((method.flag & networkSet) != 0)
                    payways.add(method);
            }
        }
        // 对方式列表进行排序
        if (payways.size() > 1) {
            // Only the first entries after sorting survive the cut to three, so
            // MethodPriorityComparator decides which methods are shown.
            Collections.sort(payways, new MethodPriorityComparator());
        }
        // With two eligible methods the loop runs twice; with none the result is an empty list.
        int threepaycount = 3;
        if (threepaycount > payways.size()) {
            threepaycount = payways.size();
        }
        for (int i = 0; i < threepaycount; i++) {
            PaymentMethod payment = payways.get(i);
            selectMeThods.add(new SelectMeThod(payment.methodLabelStringId, getProductRate(payment.methodId,
                    item.product.id), payment.methodId));
        }

        return selectMeThods;
    }

    /**
     * Builds up to three options: the single highest-priority non-third-party method first, then
     * sorted third-party methods in the remaining slots.
     */
    public static ArrayList<SelectMeThod> getSelectableMethods(
            List<PaymentMethod> methodets, Item item) {
        ArrayList<SelectMeThod> selectMeThods = new ArrayList<SelectMeThod>();
        List<PaymentMethod> payways = new ArrayList<PaymentMethod>();
        PaymentMethod lastPriorityMethod = null;
        int remains = 3;
        boolean wechatInstalled = DeviceUtils.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
        for (PaymentMethod payment : methodets) {
            // 下面这些判断顺序是有意义的
            if (payment.methodId == 1001) {
                continue;
            } else if (!payment.isThirdPartPay) {
                // 本地支付可能有多个选择，取优先级最高的一个
                if (null == lastPriorityMethod)
                    lastPriorityMethod = payment;
                else {
                    // The strict comparison keeps the earlier method on equal priority; local
                    // methods A(5), B(7), C(7) pick B.
                    if (payment.priority > lastPriorityMethod.priority)
                        lastPriorityMethod	= payment;
                }
                continue;
            } else if (payment.methodId == 79 && !wechatInstalled) {
                continue;
            } else if (payment.methodId == 186 && !wechatInstalled) {
                continue;
            } else if (payment.methodId == 157) {
                hasFastPayMethod = true;
                continue;
            } else {
                payways.add(payment);
            }
        }

        if (null != lastPriorityMethod) {
            selectMeThods.add(new SelectMeThod(lastPriorityMethod.methodLabelStringId, getProductRate(lastPriorityMethod.methodId,
                    item.product.id), lastPriorityMethod.methodId));
            // The local method takes one slot. Local B with third-party X, Y, Z gives [B] plus the
            // first two after sorting; with no local method, three third-party slots remain.
            remains = 2;
        }

        // 对方式列表进行排序
        if (payways.size() > 1) {
            Collections.sort(payways, new MethodPriorityComparator());
        }
        for (int i = 0; i < remains; i++) {
            // Stops early when there are fewer third-party methods than slots.
            if (payways.size() > i) {
                PaymentMethod method = payways.get(i);
                selectMeThods.add(new SelectMeThod(method.methodLabelStringId, getProductRate(method.methodId,
                        item.product.id), method.methodId));
            } else
                break;
        }
        return selectMeThods;
    }

    /**
     * Returns 1 when the map is unset, the product is unknown, its rates are null, or the method
     * has no entry. Callers multiply the price by the result, so price 50 with rate 0.8 gives 40.
     */
    public static double getProductRate(int methodId, String productId) {
        if (null != productRateMap && null != productRateMap.get(productId)) {
            if (null != productRateMap.get(productId).rates) {
                Double rate = productRateMap.get(productId).rates.get(methodId);
                if (null != rate)
                    return  rate;
            }
        }
        return 1;
    }

    /**
     * Parses the last success entry as a method id; an empty list gives -1.
     */
    private static int getLastOkMethodId() {
        List<String> lastOkStatusList = loadList(OK_STATUS_KEY);    //成功支付列表
        int method = -1;
        if (lastOkStatusList.isEmpty()) {
            method = -1;
        }else {
            method = Integer.parseInt(lastOkStatusList.get(lastOkStatusList.size()-1));
        }
        return method;
    }

    /**
     * 请求展示支付的次数
     */
    public static void requestShowTimes(){
        // Skipped entirely when game_type is "1".
        if (!"1".equals(IxlavikCache.get().getConfig("game_type"))) {
            String url = "Paymentprofiles/onlinepay_show_times";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("game_version", DeviceUtils.getVersionName(IxlavikCache.get().getApplicationContext()));
            params.put("version", IxlavikCache.get().getConfig("sdk_version"));
            params.put("channel", IxlavikCache.get().getChannelId());
            params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
            params.put("game_id", (String) IxlavikCache.get().get("game_id"));
            LogUtil.i(LOG_TAG, "params = "+params);

            RequestExecutor.makeRequestInBackground("GET", url, params, 1048576, null, new IxlaVikResponseCallback() {
                @Override
                public void onResulted(long statusCode, String result, Throwable ex) {
                    // Starts at 0 and is written whatever happens, so a failed request or bad JSON
                    // stores 0. A negative show_times is clamped: -3 stores 0, while 4 stores 4.
                    int times = 0;
                    if (statusCode == RequestExecutor.RESPONSE_STATUS_OK) {
                        LogUtil.i(LOG_TAG, "result = "+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            times = jsonObject.optInt("show_times");
                            times = times<0?0:times;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    IxlavikCache.get().getApplicationContext()
                            .getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                            .putInt("show_trigger_times", times).commit();
                }
            });
        }
    }

    /**
     * 按快捷支付标记和服务器推荐方式选择默认渠道，必要时按成熟用户选择
     */
    private static int chooseDefaultMethod(ArrayList<PaymentMethod> availablePayments){
        // -100 means "no preference". It is distinct from -1, which the serverMethod key uses as
        // its reset marker.
        int desiredMethod = -100;
        // With the fast-user flag set, 157 is proposed until it has been used once in this
        // process. After that, and for users without the flag, the stored server method is used
        // (-100 when none is stored).
        if (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getBoolean("isAlipayFastUser", false)) {
            if (!fastPayUsed)
                desiredMethod = 157;
            else
                desiredMethod = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                        .getInt("serverMethod", -100);
        }else
            desiredMethod = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getInt("serverMethod", -100);
        // 根据上次支付所在的游戏ID标记选择模式
        if (lastGameId.equals(IxlavikCache.get().get("game_id"))) {
            selectMode = 1;
        }else if(lastGameId.equals("-1")){
            selectMode = 3;
        }else
            selectMode = 2;
        // validateMethod also rewrites the stored server method to -100 when the candidate is
        // unavailable. A stored -1 validates to -1, equal to its input, so the maturity scan below
        // is skipped and -1 is returned. -100 validates to -1, which differs, so the value falls
        // back to -100.
        if (validateMethod(availablePayments, desiredMethod) != desiredMethod)
            desiredMethod = -100;

        // Runs only when there is no usable preference. The last leader method that
        // MaturityAnalyzer reports mature wins, or the result is -1 when none is mature.
        if (desiredMethod == -100 && maturityCheckEnabled) {
            desiredMethod = -1;
            for (int i=0; i<availablePayments.size(); i++) {
                PaymentMethod paymentMethod = availablePayments.get(i);
                // 检查主导支付方式是否为成熟用户
                boolean isaMature = false;
                if (paymentMethod.isLeader) {
                    MaturityAnalyzer aMature = MaturityAnalyzer.getInstance();
                    if (ThirdPartManager.maturityCheckEnabled)
                        isaMature = aMature.isMatureUser(IxlavikCache.get().getApplicationContext(), paymentMethod.methodId + "");
                }
                if (isaMature) {
                    LogUtil.d(LOG_TAG, "is alipay maturity user");
                    desiredMethod = paymentMethod.methodId;
                }
            }
            selectMode = 3;
        }
        return desiredMethod;
    }

    /**
     * 优先选择最近成功且满足次数要求的支付方式，否则按默认规则选择
     * @return 最终可用的支付渠道，没有则为-1
     */
    public static int selectPayMethod(ArrayList<PaymentMethod> availablePayments, Item item) {
        // Tries the last successful method under its history threshold, falls back to
        // chooseDefaultMethod, then applies the 157 price cap and a final availability check.
        int desiredMethod = -1;
        List<String> lastOkStatusList = loadList("ok_status");
        if (!lastOkStatusList.isEmpty()) {
            desiredMethod = Integer.parseInt(lastOkStatusList.get(lastOkStatusList
                    .size() - 1));
            // A recorded 157 is ignored once the fast-user flag has been cleared.
            if (desiredMethod == 157
                    && !IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getBoolean("isAlipayFastUser", false))
                desiredMethod = -1;
        }

        PaymentMethod selectedPayment = null;
        // There is no break, so if two entries share the id, the last one is used.
        for (PaymentMethod paymentMethod : availablePayments) {
            if (paymentMethod.methodId == desiredMethod) {
                selectedPayment = paymentMethod;
            }
        }
        // 校验最近成功的支付方式是否满足次数要求
        if (null != selectedPayment) {
            // The third-party threshold of 1 only requires this method to be the last entry, which
            // always holds here because the id came from that entry. Other methods need their id
            // in both of the last two entries: [..., "5", "5"] passes, while ["8", "5"] fails.
            if (selectedPayment.isThirdPartPay) {
                if (containsRecent(lastOkStatusList, desiredMethod, thirdPayThreshold))
                    desiredMethod = selectedPayment.methodId;
                else
                    desiredMethod = -1;
            } else {
                if (containsRecent(lastOkStatusList, selectedPayment.methodId,
                        normalPayThreshold))
                    desiredMethod = selectedPayment.methodId;
                else
                    desiredMethod = -1;
            }
        } else
            desiredMethod = -1;

        if (desiredMethod != -1)
        {
            // 1 marks a history-based choice; on the other path chooseDefaultMethod sets
            // selectMode.
            selectMode = 1;
        }
        else
        {
            desiredMethod = chooseDefaultMethod(availablePayments);
        }

        // Price cap for 157. If price times the product's 157 rate exceeds fastPayLimit, the
        // choice switches to 31: price 80 at rate 1 against limit 60 switches, while price 50
        // keeps 157.
        if(desiredMethod==157) {
            double price = item.product.price * getProductRate(157,
                    item.product.id);
            if (price > fastPayLimit)
                desiredMethod = 31;
        }
        // Returns -1 if the final candidate, including the 31 substitute, is not offered or needs
        // the absent com.tencent.mm package.
        desiredMethod = validateMethod(availablePayments, desiredMethod);     //再次校验desiredMethod是否为可支付支付方式
        return desiredMethod;
    }

    /**
     * 验证支付方式desiredMethod
     * 可支付，返回，否则返回-1
     *
     * */
    private static int validateMethod(ArrayList<PaymentMethod> availablePayments, int desiredMethod) {
        // Returns the input id when a method with that id is available, else -1; methods 79 and
        // 186 also need com.tencent.mm installed. Whenever input and result differ, the stored
        // server method is overwritten with -100. An input of -1 normally returns -1 with no
        // write.
        int paymentFound = -1;
        int _desiredMethod = desiredMethod;
        for (PaymentMethod payment : availablePayments)
        {
            if (payment.methodId == _desiredMethod)
            {
                paymentFound = _desiredMethod;
                break;
            }
        }
        if ((paymentFound == 79 ||
                paymentFound == 186) &&
                !DeviceUtils.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm"))
        {
            paymentFound	= -1;
        }
        if (paymentFound != desiredMethod)
            saveServerMethod(-100);
        return paymentFound;
    }


    // 查询最近成功且满足次数要求的支付方式，没有则返回-1
    private static int getRecentThirdPartMethod(ArrayList<PaymentMethod> availablePayments)
    {
        // Applies the same history rule as the first half of selectPayMethod. It returns the
        // method or -1 without changing selectMode or the stored server method.
        int desiredMethod = -1;
        List<String> lastOkStatusList = loadList("ok_status");
        if (!lastOkStatusList.isEmpty())
        {
            desiredMethod = Integer.parseInt(lastOkStatusList.get(lastOkStatusList.size()-1));
            if (desiredMethod == 157
                    && !IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getBoolean("isAlipayFastUser", false))
                desiredMethod = -1;
        }


        PaymentMethod selectedPayment = null;
        for (int i=0; i<availablePayments.size(); i++)
        {
            PaymentMethod paymentMethod = availablePayments.get(i);
            if (paymentMethod.methodId == desiredMethod)
            {
                selectedPayment = paymentMethod;
            }
        }

        // 校验最近成功的支付方式是否满足次数要求
        if (selectedPayment != null)
        {
            if (selectedPayment.isThirdPartPay)
            {
                if (containsRecent(lastOkStatusList, desiredMethod, thirdPayThreshold))
                    return desiredMethod;
                else
                {
                    return -1;
                }
            }
            else
            {
                if (containsRecent(lastOkStatusList, selectedPayment.methodId, normalPayThreshold))
                    return desiredMethod;
                else
                    return -1;
            }
        }
        else
            return -1;
    }

    /**
     * 查询特定的支付渠道最近是否有取消记录，有则将服务器推荐方式重置
     * @return 是否有取消记录
     */
    public static  boolean isRecentlyCancelled(int methodId)
    {
        // -1 never counts as cancelled, and the lookup is skipped for it.
        if (methodId == -1) {
            return false;
        } else {
            // The window comes from getRecentLimit, which looks the method up through
            // PaymentPlugin. A third-party method must fill the last 2 cancel entries and any
            // other method the last 4: cancels [7, 9, 9] report 9 if it is third-party.
            boolean cancelled = containsRecent(loadList(CANCEL_STATUS_KEY), methodId,
                    getRecentLimit(methodId));
            // A recent cancellation stores -1 as the server method unless it is already -1.
            // chooseDefaultMethod then reads -1 from that key instead of a recommended id.
            if (cancelled) {
                if (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                        .getInt("serverMethod", -100) == -1) {
                }
                else
                {
                    IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                            .putInt("serverMethod", -1).commit();
                }
            }
            return cancelled;
        }
    }

    private static int getRecentLimit(int desiredMethod) {
        // A window of 0 makes containsRecent report a match.
        if (desiredMethod == -1)
            return 0;
        else
            return PaymentPlugin.getInstance().getMethod(desiredMethod).isThirdPartPay ?
                    thirdPayLimit - 1 : normalPayLimit - 1;
    }

    public static void clearRecentRecords()
    {
        // Clearing both histories sends selectPayMethod to chooseDefaultMethod.
        // isRecentlyCancelled then reports false for any positive window.
        clearList(OK_STATUS_KEY);
        clearList(CANCEL_STATUS_KEY);
    }

    public static void markAlipayFastUsed(int desiredMethod) {
        // Changes fastPayUsed only for id 157 while the fast-user preference is true; any other
        // call leaves it as it is.
        if (IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getBoolean("isAlipayFastUser",false))
            if (desiredMethod == 157)
                fastPayUsed = true;
    }
    /**
     * 缓存中是否存在最近该次数中的特定方式不少于相应的次数
     */
    private static boolean containsRecent(List<String> cachedList, int method, int recentRange)
    {
        // A non-positive window always matches. Otherwise every one of the last recentRange
        // entries must equal the method, and a list shorter than the window fails: [3, 5, 5] with
        // method 5 passes at range 2 and fails at range 3.
        if (recentRange <= 0) {
            return true;
        }
        if (cachedList.size() < recentRange)
            return false;
        else
        {
            List<String> recentList = cachedList.subList(cachedList.size() - recentRange,
                    cachedList.size());
            int count = recentRange;
            for (String str : recentList)
            {
                // Entries are compared as strings against the decimal form of the id.
                if (str.equals("" + method))
                    --count;
            }
            return count <= 0;
        }
    }

    /**
     * 记录购买结果
     * @param methodId		支付渠道
     * @param status		状态， 拒绝 取消
     */
    public static void recordPayResult(String methodId, PluginResult.Status status) {
        // The id "-1" is never recorded.
        if (!methodId.equals("-1")) {
            // Both lists are loaded before any clearing, so the in-memory copies still hold the
            // old entries.
            List<String> successList = loadList("ok_status");
            List<String> cancelList = loadList("cancel_suatus");
            LogUtil.i(LOG_TAG, "successlist" + successList.toString());
            LogUtil.i(LOG_TAG, "otherlist" + cancelList.toString());
            // On OK the stored success list is rewritten as the old entries plus this id, and the
            // cancel list is emptied. For example, "5,7," becomes "5,7,9," after a success with 9,
            // and last_success_method also becomes 9.
            if (status == PluginResult.Status.OK) {
                clearList("ok_status");
                clearList("cancel_suatus");
                successList.add(methodId);
                saveList(successList, "ok_status");
                saveLastSuccessMethod(methodId);
            } else if (status == PluginResult.Status.CANCEL) {
                // A cancel is appended to the list, while an error clears the cancel list and
                // leaves success history as it is.
                cancelList.add(methodId);
                saveList(cancelList, "cancel_suatus");
            } else if (status == PluginResult.Status.ERROR) {
                clearList("cancel_suatus");
            }
            // The size check uses the in-memory list, including a just-added cancel, so the 101st
            // entry empties the stored list.
            if (cancelList.size() > 100)
                clearList("cancel_suatus");
        }
    }

    /**
     * Every entry is followed by a comma: ["5", "9"] is stored as "5,9," and an empty list as "".
     * commit() writes synchronously.
     */
    private static void saveList(List<String> list, String cacheToken)
    {
        SharedPreferences preferences = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
        {
            sb.append(list.get(i) + ",");
        }
        LogUtil.i(LOG_TAG, "sb = " + sb.toString());
        preferences.edit().putString(cacheToken,
                sb.toString()).commit();
    }

    /**
     * Splits on commas and drops empty pieces, which handles the trailing comma and a missing key
     * read as "": "5,9," gives ["5", "9"].
     */
    private static List<String> loadList(String cacheToken)
    {
        List<String> statuses = new ArrayList<String>();
        SharedPreferences preferences = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        String all = preferences.getString(cacheToken, "");
        String[] strs = all.split(",");
        for (String str : strs)
        {
            if (!TextUtils.isEmpty(str))
                statuses.add(str);
        }
        return statuses;
    }

    private static void clearList(String cacheToken)
    {
        SharedPreferences preferences = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        // Stores an empty string instead of removing the key; loadList reads this back as an empty
        // list.
        preferences.edit().putString(cacheToken, "").commit();
    }

    public static boolean hasThirdPartMethod(List<PaymentMethod> methodets)
    {
        // Resets selectMode as a side effect, then returns at the first third-party method.
        selectMode = 0;
        // 检查是否有第三方支付方式
        for (PaymentMethod payment : methodets) {
            if (payment.isThirdPartPay) {
                return true;
            }
        }
        return false;
    }



    /** 判断是否有非第三方支付的Method配置 **/
    public static boolean hasNonThirdPartMethod(List<PaymentMethod> methodets) {
        // Also resets selectMode; method 1001 is excluded, as in getSelectableMethods.
        selectMode = 0;
        for (PaymentMethod payment : methodets) {
            if (payment.methodId != 1001
                    && !payment.isThirdPartPay) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlipayFastUser() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getBoolean("isAlipayFastUser", false);
    }

    public static boolean isWechatFastUser() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getBoolean("iswechatfast", false);
    }

    private static void loadAlipayFastLimit() {
        // An empty or unparseable config leaves fastPayLimit unchanged: "45.5" sets 45.5, while
        // "abc" keeps the previous value, 60 at start.
        String cachedAlipayFastLimit = IxlavikCache.get().getConfig("alipay_fast_limit");
        if (!TextUtils.isEmpty(cachedAlipayFastLimit)) {
            try {
                fastPayLimit = Float.parseFloat(cachedAlipayFastLimit);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    public static void initAlipayFastLimit2() {
        String cachedAlipayFastLimit = IxlavikCache.get().getConfig("alipay_fast_limit");
        if (!TextUtils.isEmpty(cachedAlipayFastLimit)) {
            try {
                fastPayLimit = Float.parseFloat(cachedAlipayFastLimit);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        LogUtil.i(LOG_TAG, "initAlipayFastLimit() = "+fastPayLimit);
        // After parsing the limit the same way as loadAlipayFastLimit, starts an agreement query
        // for 157 whose result goes to AlipayFastQueryCallback.
        Ixlavik.thirdPayAgreementQuery(157, new AlipayFastQueryCallback());
    }

    public static void queryAlipayAgreement() {
        // Query for 236 handled by AgreementQueryCallback; requestPayPlans calls this on every OK
        // response when game_type is "1".
        Ixlavik.thirdPayAgreementQuery(236, new AgreementQueryCallback());
    }

    /**
     * 将服务器推荐方式标记为已重置
     */
    private static void resetServerMethod()
    {
        // serverMethod has three kinds of value: -100, the default, read when the key is absent
        // and written by validateMethod; -1, the reset marker written here and by
        // isRecentlyCancelled; and any other value, which chooseDefaultMethod treats as a method
        // id.
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putInt("serverMethod", -1).commit();
    }

    /**
     * 获取当前是否已经被重置了
     */
    private static boolean isServerMethodReset()
    {
        // A missing key reads as -100, so this is true only after -1 has been written.
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getInt("serverMethod", -100) == -1;
    }


    private static int getServerMethod()
    {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getInt("serverMethod", -100);
    }


    private static void saveServerMethod(int methodId)
    {
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putInt("serverMethod", methodId).commit();
    }

    /**
     * 向服务器请求支付折扣
     *
     */
    public static void requestPayDiscount(){
        // Skipped for game_type "1". A non-OK response leaves the existing rate map untouched.
        if (!"1".equals(IxlavikCache.get().getConfig("game_type"))) {
            String url = "Paymentprofiles/pay_discount";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("game_version", DeviceUtils.getVersionName(IxlavikCache
                    .get().getApplicationContext()));
            params.put("version", IxlavikCache.get().getConfig("sdk_version"));
            params.put("channel", IxlavikCache.get().getChannelId());
            params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
            params.put("game_id", (String) IxlavikCache.get().get("game_id"));
            LogUtil.i(LOG_TAG, "params = "+params);
            RequestExecutor.makeRequestInBackground("GET", url, params, 17826049, null, new IxlaVikResponseCallback() {
                @Override
                public void onResulted(long statusCode, String result,
                                       Throwable ex) {
                    if (statusCode == RequestExecutor.RESPONSE_STATUS_OK) {
                        LogUtil.i(LOG_TAG, "result = "+result);
                        parseProductRates(result);
                    }
                }
            });
        }
    }

    /**
     * 向服务器查询在线支付是否异常
     */
    public static void requestOnlinePayDetected(){
        long lastTime = System.currentTimeMillis();
        LogUtil.i(LOG_TAG, "getOnlinePayDetectedState() = "+IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getLong("OnlinePayDetected", 0));
        // Throttled to once per 24 hours (86,400,000 ms) after the stored detection time, and the
        // default of 0 lets the first call through. The time is stored only when the server asks
        // for auth and the reported method is 157, so any other outcome retries on the next call.
        if (lastTime - IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getLong("OnlinePayDetected", 0)<24*60*60*1000) {
            LogUtil.i(LOG_TAG, "No time limit is reached");
            return;
        }
        if (!"1".equals(IxlavikCache.get().getConfig("game_type"))) {
            String url = "Paymentprofiles/online_pay_detected";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("game_version", DeviceUtils.getVersionName(IxlavikCache
                    .get().getApplicationContext()));
            params.put("version", IxlavikCache.get().getConfig("sdk_version"));
            params.put("channel", IxlavikCache.get().getChannelId());
            params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
            params.put("game_id", (String) IxlavikCache.get().get("game_id"));
            LogUtil.i(LOG_TAG, "params = "+params);
            // The count event is reported before the request is sent, whether or not the request
            // succeeds.
            Count.onActionReportEventSingle(Count.SEVER_QUERY);
            RequestExecutor.makeRequestInBackground("GET", url, params, 1048833, null, new IxlaVikResponseCallback() {
                @Override
                public void onResulted(long statusCode, String result,
                                       Throwable ex) {
                    if (statusCode == RequestExecutor.RESPONSE_STATUS_OK) {
                        LogUtil.i(LOG_TAG, "result = "+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject!=null) {
                                // get throws JSONException when the key is absent; the catch below
                                // absorbs it and nothing is stored.
                                boolean needAuth = (boolean) jsonObject.get("need_auth_pay_method");
                                if (needAuth) {
                                    // Besides returning the method, this updates lastGameId, which
                                    // changes selectMode in later chooseDefaultMethod calls.
                                    int methodid = reportLastPayment(result);
                                    if (methodid!=-1) {
                                        if (methodid==157) {
                                            LogUtil.i(LOG_TAG, "reportLastPayment is ok");
                                            saveOnlinePayDetectedTime();
                                        }
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 解析并上报最后一次成功支付的渠道信息
     */
    private static int reportLastPayment(String result) {
        // Caches the raw body, takes game_id (empty when absent) and paymethod_id (0 when absent),
        // and reports one count event for ids 31, 79 or 44. Which event depends on whether the
        // last game is this one, is "-1", or is another game; with "-1" all three ids report the
        // same event. Returns -1 only when the body fails to parse.
        int methodid = -1;
        try
        {
            lastConfigJson = result;
            JSONObject object = new JSONObject(result);
            lastGameId = object.optString("game_id");
            methodid = object.optInt("paymethod_id");
            LogUtil.i(LOG_TAG, "methodid "+methodid+" game = "+lastGameId);
            String gamesafter = lastGameId;
            String thisgame = (String) IxlavikCache.get().get("game_id");
            switch (methodid) {
                case 31:
                    if (gamesafter.equals(thisgame)) {
                        Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_ALIPAY);
                    }else {
                        if (gamesafter.equals("-1")) {    //alipay
                            Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
                        }else {
                            Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_ALIPAY);
                        }
                    }
                    break;
                case 79:

                    if (gamesafter.equals(thisgame)) {
                        Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_WECHAT);
                    }else {
                        if (gamesafter.equals("-1")) {    //alipay
                            Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
                        }else {
                            Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_WECHAT);
                        }
                    }
                    break;
                case 44:
                    if (gamesafter.equals(thisgame)) {
                        Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_YLPAY);
                    }else {
                        if (gamesafter.equals("-1")) {    //alipay
                            Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
                        }else {
                            Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_YLPAY);
                        }
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return methodid;
    }

    /**
     * 在主导支付方式中寻找成熟用户的方式，没有则返回-1
     */
    private static int findLeaderMethod(ArrayList<PaymentMethod> pList) {
        // Uses the same scan as chooseDefaultMethod's fallback but without the
        // maturityCheckEnabled guard; later mature leaders replace earlier ones.
        int methodId = -1;
        for (int i=0; i<pList.size(); i++) {
            PaymentMethod paymentMethod = pList.get(i);
            boolean isaMature = false;
            if (paymentMethod.isLeader) {
                MaturityAnalyzer aMature = MaturityAnalyzer.getInstance();
                isaMature = aMature.isMatureUser(IxlavikCache.get().getApplicationContext(), paymentMethod.methodId + "");
            }
            if (isaMature) {
                LogUtil.d(LOG_TAG, "is alipay maturity user");
                methodId = paymentMethod.methodId;
            }
        }
        return methodId;
    }

    /**
     * 储存在线支付检测时间
     */
    private static void saveOnlinePayDetectedTime(){
        // requestOnlinePayDetected reads this timestamp for its 24-hour throttle.
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putLong("OnlinePayDetected", System.currentTimeMillis()).commit();
    }

    //获取在线支付检测时间
    private static long getOnlinePayDetectedTime(){
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getLong("OnlinePayDetected", 0);
    }

    private static void parseProductRates(String result) {
        // The map is replaced before parsing, so a malformed body leaves an empty or partial map,
        // and the affected products fall back to rate 1. A duplicate product_id keeps the later
        // entry, and a missing product_id becomes the key "".
        productRateMap = new HashMap<String, ProductRates>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i=0; i<array.length(); i++) {
                ProductRates productRates = new ProductRates(array.get(i).toString());
                JSONObject jsonObject = array.optJSONObject(i);
                String pId = jsonObject.optString("product_id");
                productRateMap.put(pId, productRates);
            }
            LogUtil.i(LOG_TAG, productRateMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canUseFastPay(float price, double productRate) {
        // All four conditions must hold: a 157 method seen, the fast-user flag, 157 not yet used,
        // and the rated price within the limit. Price 70 at rate 0.8 gives 56, which passes
        // against 60.
        return hasFastPayMethod
                && IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                        .getBoolean("isAlipayFastUser", false)
                && (!fastPayUsed)
                && (price * productRate) <= fastPayLimit;
    }

    private static boolean isWithinFastLimit(float price) {
        // Unlike canUseFastPay, compares the raw price with no rate and ignores hasFastPayMethod
        // and fastPayUsed.
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getBoolean("isAlipayFastUser", false) &&
                price <= fastPayLimit;
    }

    private static boolean isCarrierPay() {
        // Lowercased first, so "CM" also matches.
        String pay = IxlavikCache.get().getConfig("pay").toLowerCase();
        return pay.equals("cm") || pay.equals("cm_net") || pay.equals("ct") || pay.equals("cu");
    }

    /**
     * 获取需要试验的渠道组合
     */
    public static int getPayType(String channel_Id){
        // Returns 1 whenever game_type is "1". Otherwise the precedence is: either fast flag gives
        // 5, an online-first channel from TwicePayConfig gives 4, an intermodal build gives 3, and
        // failing all of these the stored numeric plan is used.
        int payProgramConfig = 1;
        if (!IxlavikCache.get().getConfig("game_type").equals("1") ) {
            LogUtil.i(LOG_TAG, "isWechatFastUser = "+IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getBoolean("iswechatfast", false));
            LogUtil.i(LOG_TAG, "isAlipayFastUser = "+IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getBoolean("isAlipayFastUser", false));
            if(IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getBoolean("iswechatfast",false)
                    || IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                    .getBoolean("isAlipayFastUser", false)){
                payProgramConfig = 5;   //快捷支付用户
            }else if (TwicePayConfig.getInstance().isNeedOnlinePayFirst(channel_Id)){
                payProgramConfig = 4;  //需要优先在线支付的
            }else if (isIntermodalVersion()) {
                payProgramConfig = 3; //联运版本
            }else {
                //获取第三方类型
                String pcStr = (String) IxlavikCache.get().get("third_pay_program_config");
                LogUtil.i(LOG_TAG, "third_pay_program_config in rawcache= "+pcStr+"#");
                if (TextUtils.isEmpty(pcStr)) {
                    pcStr = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                            .getString("third_pay_program_config", "");
                    LogUtil.i(LOG_TAG, "third_pay_program_config in localcache= "+pcStr+"#");
                    if (TextUtils.isEmpty(pcStr)) {
                        pcStr = IxlavikCache.get().getConfig("third_pay_program_config");
                        LogUtil.i(LOG_TAG, "third_pay_program_config in config= "+pcStr+"#");
                    }
                }
                try {
                    payProgramConfig = Integer.parseInt(pcStr);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        return payProgramConfig;
    }

    /**
     * 向服务器请求收银台展示方案
     */
    public static void requestPayPlans(){
        String url = "Paymentprofiles/cashier_show_plans";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("game_version", DeviceUtils.getVersionName(IxlavikCache
                .get().getApplicationContext()));
        params.put("sdk_ver", IxlavikCache.get().getConfig("sdk_version"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("game_id", (String) IxlavikCache.get().get("game_id"));
        LogUtil.i(LOG_TAG, "params = "+params);
        // The url is switched after the params are built, so both endpoints receive the same
        // parameters.
        if (IxlavikCache.get().getConfig("game_type").equals("1")) {
            url = "Paymentprofiles/alipay_fastpay_manage";
        }
        RequestExecutor.makeRequestInBackground("GET", url, params, 1048833, null, new IxlaVikResponseCallback() {
            @Override
            public void onResulted(long statusCode, String result,
                                   Throwable ex) {
                LogUtil.i(LOG_TAG, "result = "+result);
                if (statusCode == RequestExecutor.RESPONSE_STATUS_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // For game_type "1", the agreement query runs on every OK response. The
                        // fast-user flag is set, and the limit saved as a float, only when
                        // presence is 1 and the limit is positive; presence 1 with limit 0 clears
                        // the flag.
                        if (IxlavikCache.get().getConfig("game_type").equals("1")) {
                            if (jsonObject!=null) {
                                queryAlipayAgreement();
                                int alipay_fast_limit = jsonObject.optInt("alipay_fast_limit");
                                boolean alipay_fast_presence = jsonObject.optInt("alipay_fast_presence")==1;
                                if (alipay_fast_presence && alipay_fast_limit>0) {
                                    LogUtil.i(LOG_TAG, "requestPayplan is ok");
                                    IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                                            .putBoolean("isAlipayFastUser", true)
                                            .putFloat("alipay_fast_limit", alipay_fast_limit)
                                            .commit();
                                }else {
                                    LogUtil.i(LOG_TAG, "requestPayplan is fail");
                                    IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                                            .putBoolean("isAlipayFastUser", false)
                                            .commit();
                                }
                            }
                        }else {
                            // For other game types the fast-user flag can only be cleared here,
                            // never set. A plan is saved for getPayType only when presence is 1,
                            // bug status is 0 and pay_plan is nonzero; presence 1, status 0 and
                            // plan 0 change nothing.
                            if (jsonObject!=null) {
                                int fast_presence = jsonObject.optInt("alipay_fast_presence");
                                if (fast_presence == 1) {  //存在  支付宝快捷
                                    int bug_status= jsonObject.optInt("alipay_fast_bug_status");
                                    if (bug_status==0) {   //正常
                                        int program= jsonObject.optInt("pay_plan");
                                        if (program!=0) {
                                            saveThirdPayConfig(program+"");
                                            LogUtil.i(LOG_TAG, "third_pay_program_config = "+program);
                                        }
                                    }else {
                                        LogUtil.i(LOG_TAG, "bug_status= "+bug_status);
                                        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                                                .putBoolean("isAlipayFastUser", false)
                                                .commit();
                                    }
                                }else {
                                    LogUtil.i(LOG_TAG, "alipay fast_presence= "+fast_presence);
                                    IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                                            .putBoolean("isAlipayFastUser", false)
                                            .commit();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private static void saveThirdPayConfig(String program) {
        // Saved as a string; getPayType reads it as its second source.
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putString("third_pay_program_config", program).commit();
    }

    private static String loadThirdPayConfig()
    {
        return IxlavikCache.get()
                .getApplicationContext()
                .getSharedPreferences("ixlavik_p",
                        Context.MODE_PRIVATE)
                .getString("third_pay_program_config", "");
    }

    public static boolean hasAlipayAgreement() {
        // The two agreement checks default differently when the cache entry is absent:
        // hasAlipayAgreement treats it as 0 (false), isAlipayAgreementEnabled as 1 (true). A
        // cached 2 makes the first true and the second false.
        int alipay_agreement = IxlavikCache.get().get("alipay_agreement")!=null ? (int) IxlavikCache.get().get("alipay_agreement") : 0;
        return alipay_agreement != 0;
    }

    public static boolean isAlipayAgreementEnabled() {
        int alipay_agreement = IxlavikCache.get().get("alipay_agreement")!=null ? (int) IxlavikCache.get().get("alipay_agreement") : 1;
        return alipay_agreement == 1;
    }


    private static boolean isIntermodalVersion() {
        String is_intermodal_version = IxlavikCache.get().getConfig("is_intermodal_version");
        boolean intermodal_version = false;
        // Only "true" or "false", in any letter case, are parsed; any other text gives false.
        if (is_intermodal_version.equalsIgnoreCase("true") || is_intermodal_version.equalsIgnoreCase("false")) {
            intermodal_version = Boolean.valueOf(is_intermodal_version);
        }
        LogUtil.i(LOG_TAG, "is_intermodal_version = "+intermodal_version);
        return intermodal_version;
    }

    private static String getLastConfig() {
        return lastConfigJson;
    }

    static void saveLastSuccessMethod(String methodId) {
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                .putString("last_success_method", methodId).commit();
    }

    private static String getLastSuccessMethod() {
        return  IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getString("last_success_method", "");
    }

    private static boolean hasRecentNonSpecialMethod() {
        final String lastMethod = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getString("last_success_method", "");
        LogUtil.i(LOG_TAG, "last  methodid "+ lastMethod);
        // An empty value, or one of 31, 79 or 44, gives false; any other stored id gives true.
        if (TextUtils.isEmpty(lastMethod) || "31".equals(lastMethod) || "79".equals(lastMethod) || "44".equals(lastMethod)) {
            return false;
        }
        return true;
    }

    public static boolean isSupportLedouWechatOrAlipay() {
        boolean isAllSupport = true;
        String default_p_list = IxlavikCache.get().getConfig("default_p_list");
        // An empty config returns true. Otherwise the value is parsed as hex and is true when
        // either tested bit is set: "20040" and "40" pass, while "1" gives false.
        if(!default_p_list.equals("")){
            final long default_p_listTmp = Long.parseLong(default_p_list, 16);
            final long WeChatTag = 0x0000000000000040L; //微信支付
            final long AlipayTag = 0x0000000000020000L; //支付宝快捷
            isAllSupport = (default_p_listTmp&WeChatTag)==WeChatTag
                    || (default_p_listTmp&AlipayTag)==AlipayTag?true:false;
            LogUtil.i(LOG_TAG, "isSupportLedouWechatOrAlipay1 = "+((default_p_listTmp&WeChatTag)==WeChatTag
                    || (default_p_listTmp&AlipayTag)==AlipayTag?true:false));
        }
        LogUtil.i(LOG_TAG, "isSupportLedouWechatOrAlipay = "+isAllSupport);
        return isAllSupport;
    }

    /** The purchase flow last started (stats only): 1 direct, 10 sms first. */
    public static int payMode = 0;

    // The names PaymentPlugin calls these rules by.

    public static boolean isCarrierPayEnabled() {
        return isCarrierPay();
    }

    public static boolean isThirdPayEnabled() {
        return isSupportLedouWechatOrAlipay();
    }

    public static boolean hasCardMethod(ArrayList<PaymentMethod> methods) {
        for (PaymentMethod m : methods) {
            if (m.methodId == 41 || m.methodId == 45) {
                return true;
            }
        }
        return false;
    }

    public static int getPayProgramConfig(String identifier) {
        return getPayType(identifier);
    }

    /**
     * Runs the full selectPayMethod rules, so it also updates selectMode and may rewrite the
     * stored server method.
     */
    public static int getHistoryMethodId(ArrayList<PaymentMethod> methods, Item item) {
        return selectPayMethod(methods, item);
    }

    /**
     * Gives up to three entries: one local method plus two third-party methods, or three
     * third-party methods when there is no local one.
     */
    public static ArrayList<SelectMeThod> getSelectMethods(ArrayList<PaymentMethod> methods, Item item) {
        return getSelectableMethods(methods, item);
    }

    public static ArrayList<SelectMeThod> getDefaultSelectMethods(Item item) {
        return getThirdPartMethods(item);
    }

    public static double getDiscount(int methodId, String productId) {
        return getProductRate(methodId, productId);
    }

    /**
     * True when any method other than 1001 is not third-party; it also resets selectMode.
     */
    public static boolean hasCarrierMethod(ArrayList<PaymentMethod> methods) {
        return hasNonThirdPartMethod(methods);
    }

    public static boolean hasFirstFastMethod() {
        return isAlipayFastUser();
    }

    public static boolean hasSecondFastMethod() {
        return isWechatFastUser();
    }

    public static void onPayResult(String methodId, PluginResult.Status status) {
        recordPayResult(methodId, status);
    }

    /**
     * Returns whatever isEnabled returns, which is true in this class.
     */
    public static boolean isControlEnabled() {
        return isEnabled();
    }

    public static void requestPayConfig() {
        // For game_type "1", this also triggers the 236 agreement query through the response
        // handler.
        requestPayPlans();
    }

    public static void requestDiscountConfig() {
        requestPayDiscount();
    }

    public static void requestPayHistory() {
        // Subject to the 24-hour throttle, so repeated calls usually return without a request.
        requestOnlinePayDetected();
    }

    public static void requestMethodConfig() {
        requestShowTimes();
    }

    public static void requestLimitConfig() {
        // Reloads the limit and also starts the 157 agreement query, while refreshUserState only
        // reloads the limit.
        initAlipayFastLimit2();
    }

    public static void refreshUserState() {
        loadAlipayFastLimit();
    }
}
