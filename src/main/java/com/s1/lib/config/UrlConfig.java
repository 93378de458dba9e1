/*
 * Keeps the SDK's process-wide endpoint choice in static fields: service, feed, secure, init,
 * payment and SNS URLs, plus the current API, stat, push and P8 URLs, which an environment switch
 * rewrites together. The static initializer builds several base URLs, points the current* fields
 * at the production set, creates a cipher keyed "initconfig" and creates a config directory on
 * external storage. initialize(Context) reads an environment code from one of two encrypted JSON
 * files and passes it to applyConfig. The external-storage file is used only when a companion
 * package with a matching signature digest is installed; otherwise a file in the app's private
 * files directory is used. applyConfig reads game and SDK types from SdkPrefs, picks URLs for the
 * environment, layers RemoteConfig values on top, and starts SdkInitializer only in environment 1.
 */
package com.s1.lib.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.debug.DebugFlags;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.StreamUtil;
import com.s1.lib.util.StringCipher;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.SdkInitializer;
import com.s1.lib.internal.SdkPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class UrlConfig {

    public static final String LOCAL_DEV_URL = "http://192.168.2.44:8082/";
    public static final String LOCAL_181_URL = "http://192.168.2.181:8091/";

    public static final String IN1_SERVICE_SSL_URL = "https://in1.service.gamesvc.example:443/";
    private static final String IN1_SERVICE_URL = "https://in1.service.gamesvc.example:443/";
    private static final String OL_SERVICE_URL = "https://ol.service.gamesvc.example:443/";
    private static final String OL_SERVICE_URL_ALT = "https://ol.service.gamesvc.example:443/";

    public static final String IN1_FEED_URL = "https://in1.feed.gamesvc.example:443/";
    public static final String IN1_FEED_URL_ALT = "https://in1.feed.gamesvc.example:443/";
    private static final String OL_FEED_URL = "https://ol.feed.gamesvc.example:443/";
    private static final String OL_FEED_URL_ALT = "https://ol.feed.gamesvc.example:443/";
    private static final String OL_FEED_URL_BACKUP = "https://ol.feed.gamesvc.example:443/";
    private static final String V1_FEED_URL = "https://v1-feed.corpsvc.example:443/";
    private static final String V1_FEED_URL_ALT = "https://v1-feed.corpsvc.example:443/";
    private static final String SOL_FEED_URL = "https://sol.feed.gamesvc.example:443/";

    private static final String IN1_SECURE_URL_SSL = "https://in1.secure.gamesvc.example:443/";
    private static final String OL_SECURE_URL = "https://ol.secure.gamesvc.example:443/";
    private static final String SOL_SECURE_URL = "https://sol.secure.gamesvc.example:443/";

    public static final String VCODE_URL = "http://vcode.feed.gamesvc.example/";

    private static final String SDK_PAY_URL = "https://sdkpay.gamesvc.example/";
    private static final String DEV_PAY_URL = "http://payv2.dev.devsvc.example:81/";
    private static final String TS_PAY_URL = "http://tsdkpay.gamesvc.example/";
    private static final String TEST_PAY_URL = "http://test.pay.gamesvc.example/";

    private static final String GS_SNS_URL = "https://sns.gs.gamesvc.example:443/";
    private static final String DEV_SNS_URL = "http://dev.sns.sdk.devsvc.example/";
    private static final String DEV_SNS_URL_ALT = "http://dev.sns.sdk.devsvc.example/";
    private static final String DEV_SNS_URL_BACKUP = "http://dev.sns.sdk.devsvc.example/";

    /**
     * Public and mutable, so callers may repoint them; getDomainUrl reads them each time it is
     * called.
     */
    public static String SDK_ONLINE_DOMAIN_URL = "https://dl.gamesvc.example/sdk/sdk-online-domain.dat";
    public static String SDK_LEISURE_DOMAIN_URL = "https://dl.gamesvc.example/sdk/sdk-leisure-domain.dat";
    public static String SDK_DOWNLOAD_BASE_URL = "https://dl.gamesvc.example/sdk/";

    public static String domain;
    private static final String CONFIG_FILE = "config.data";
    private static final String SERVER_CONFIG_FILE = "server_config.data";

    /**
     * Set only by initialize, when the companion-package check passes; checkBackdoor needs it for
     * the sum-100 case.
     */
    private static boolean specialCodeFound = false;
    /**
     * One-shot latch, so the back_d directory is inspected at most once per process, on the first
     * applyConfig.
     */
    private static boolean backdoorChecked = false;
    /**
     * Set only by checkBackdoor; it gates the printing of decrypted config in initialize and feeds
     * DebugFlags and DEBUG.
     */
    public static boolean debugEnabled = false;
    /**
     * Written only by setDebugEnabled; it has no effect on debugEnabled or DEBUG.
     */
    public static boolean debugLogging = false;
    /**
     * Copied from debugEnabled on each applyConfig, so it is false until then.
     */
    public static boolean DEBUG = false;

    public static final String TEST_FEED_URL = "http://test.feed.devsvc.example:81/";
    private static final String TEST_SNS_SECURE_URL = "http://test.secure.sns.devsvc.example:81/";
    public static final String TEST_SECURE_URL = "http://test.secure.devsvc.example:81/";
    private static final String TS_SECURE_URL = "http://ts.secure.gamesvc.example/";
    private static final String TS_FEED_URL = "http://ts.feed.gamesvc.example/";
    public static final String TS_FEED_URL_PUBLIC = "http://ts.feed.gamesvc.example/";
    private static final String DEV_FEED_URL = "http://dev.feed.devsvc.example/";
    private static final String DEV_SECURE_URL = "http://dev.secure.devsvc.example/";

    private static final String OL_SNS_FEED_URL = "https://ol.sns.feed.gamesvc.example:80/";
    private static final String OL_SNS_SECURE_URL = "https://ol.sns.secure.gamesvc.example:443/";

    private static final String IN1_SNS_FEED_URL = "https://in1.sns.feed.gamesvc.example:80/";
    private static final String IN1_SNS_SECURE_URL = "https://in1.sns.secure.gamesvc.example:80/";

    /**
     * The finals here get their value once, in the static block; the non-final ones are also only
     * assigned there.
     */
    private static final String API_MOBGI_URL;
    private static final String DEV_API_URL;
    private static final String TEST_API_URL;
    private static final String STAT_MOBGI_URL;
    private static final String TEST_STAT_URL;
    private static final String DEV_STAT_URL;
    private static String PUSH_URL;
    private static String TEST_P8_URL;
    private static String DEV_P8_URL;
    private static String API_P8_URL;
    private static String TEST_API_P8_URL;
    private static String DEV_P8_SNS_URL;
	
    /**
     * These start on the production set from the static block. Environment 2 does not reassign
     * them, so it keeps whatever an earlier switch left.
     */
    public static String currentApiUrl;
    public static String currentStatUrl;
    public static String currentPushUrl;
    public static String currentP8Url;
    /**
     * The switches compare against the literals 3 and 4, which match these constants.
     */
    private static final int ENV_DEV = 3;
    private static final int ENV_TEST = 4;
    /**
     * Holds the last env passed to a switch, with -1 already mapped to 1. A value outside 1–4
     * matches no case but is still stored here.
     */
    public static int environment = 1; // 1.in1 2.ts 3.dev 4.test

    /**
     * The defaults equal what environment 1 gives in leisure mode with no RemoteConfig values.
     * statUrl is never reassigned by either switch.
     */
    public static String serviceUrl = "https://in1.service.gamesvc.example:443/";
    public static String feedUrl = "https://in1.feed.gamesvc.example:443/";
    public static String secureUrl = "https://in1.secure.gamesvc.example:443/";
    public static String initUrl = "https://v1-feed.corpsvc.example:443/";
    public static String statUrl = "https://stat.gamesvc.example:443/";
    private static final String STAT_URL_SSL = "https://stat.gamesvc.example:443/";
    public static String paymentUrl = "https://sdkpay.gamesvc.example/";
    public static String snsUrl = "https://sns.gs.gamesvc.example:443/";
	
    /**
     * Set at the start of initialize; applyConfig uses it for RemoteConfig.forContext when it logs
     * the version.
     */
    static Context appContext;
    /**
     * Created lazily on the main looper, so toasts posted from any thread run on the UI thread.
     */
    private static Handler mainHandler;
    private static final String LOG_TAG = "Skynet";

    public static final int GAME_TYPE_ONE = 1;  // 联网
    public static final int GAME_TYPE_TWO = 2;  // 休闲
    /**
     * Defaults to leisure, so isOnlineMode is false until applyConfig reads game_type from prefs.
     */
    private static int gameType = GAME_TYPE_TWO;

    public static final int SDK_TYPE_ONE = 1;
    public static final int SDK_TYPE_TWO = 2;
    public static int sdkType = SDK_TYPE_ONE;

    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;

    /**
     * Decrypts server_config.data; its key is fixed, unlike the device-id key used for
     * config.data.
     */
    private static StringCipher initConfigCipher;
    /**
     * Shared by initialize, loadInitConfig and checkBackdoor as the parent of config.data and
     * back_d.
     */
    public static final String configDir;

    static {

        // Each block below clears the shared builder with setLength(0) before assembling the next
        // base URL from fragments; without the reset, each URL would carry the previous one as a
        // prefix.
        StringBuilder sb = new StringBuilder(32);
        sb.append("h");sb.append("t");sb.append('t');sb.append("ps");
        sb.append(":");sb.append("/");sb.append("/ap");sb.append("i");sb.append(".m");sb.append("o");sb.append("bg");
        sb.append("i");sb.append(".c");sb.append("om:443/");
        API_MOBGI_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/de");sb.append("v");sb.append(".api");sb.append(".mob");sb.append("gi.");
        sb.append("c");sb.append("om/");
        DEV_API_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/test");sb.append(".");
        sb.append("ap");sb.append("i.mo");sb.append("bgi");sb.append(".com/");
        TEST_API_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/st");sb.append("at");sb.append(".m");sb.append("o");sb.append("bg");sb.append("i");
        sb.append(".c");sb.append("om/");
        STAT_MOBGI_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/te");sb.append("st");
        sb.append(".s");sb.append("tat.mo");sb.append("bg");sb.append("i");sb.append(".c");
        sb.append("om/");
        TEST_STAT_URL = sb.toString();
        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/de");sb.append("v");sb.append(".sta");
        sb.append("t.m");sb.append("obgi.");sb.append("c");sb.append("om/");
        DEV_STAT_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("ps");sb.append(":");sb.append("/");
        sb.append("/pus");sb.append("h.");sb.append("m");sb.append("obgi.");sb.append("co");sb.append("m:443/");
        PUSH_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/tes");sb.append("t.");sb.append("p");sb.append("8.");sb.append("mo");
        sb.append("bgi");sb.append(".co");sb.append("m/");
        TEST_P8_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/dev");sb.append(".");sb.append("p");sb.append("8.");sb.append("mo");
        sb.append("bgi");sb.append(".co");sb.append("m/");
        DEV_P8_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/ap");sb.append("i.");sb.append("p");sb.append("8.");sb.append("mo");
        sb.append("bgi");sb.append(".co");sb.append("m/");
        API_P8_URL = sb.toString();
        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/tes");sb.append("t.");sb.append("ap");sb.append("i.");sb.append("p");sb.append("8.mo");
        sb.append("bgi");sb.append(".co");sb.append("m/");
        TEST_API_P8_URL = sb.toString();

        sb.setLength(0);
        sb.append("h");sb.append("t");sb.append("t");sb.append("p");sb.append(":");sb.append("/");
        sb.append("/de");sb.append("v.");sb.append("p");sb.append("8.mo");sb.append("bgi.c");
        sb.append("om/");
        DEV_P8_SNS_URL = sb.toString();

        // Gives readers production endpoints even before initialize runs.
        currentApiUrl = API_MOBGI_URL;
        currentStatUrl = STAT_MOBGI_URL;
        currentPushUrl = PUSH_URL;
        currentP8Url = API_P8_URL;

        initConfigCipher = new StringCipher("initconfig");

        // The result of mkdirs is not checked. If the directory is missing, the later lookups of
        // config.data and back_d find nothing, and initialize falls through to the private server
        // file or the default environment.
        configDir = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";
        File makeConfigDir = new File(configDir);
        if (!makeConfigDir.exists()) {
            makeConfigDir.mkdirs();
        }
    }

    /**
     * True only after applyConfig has parsed game_type as 1.
     */
    public static boolean isOnlineMode() {
        return gameType == GAME_TYPE_ONE;
    }

    public static String getDomainFileUrl(Context context) {
        // For a package named com.example.game, this yields SDK_DOWNLOAD_BASE_URL +
        // "sdk-com.example.game-domain.dat".
        String url = SDK_DOWNLOAD_BASE_URL + "sdk-" + context.getPackageName() + "-domain.dat";
        return url;
    }

    public static String getDomainUrl(int gameType) {
        // Any type other than 1 or 2, such as 0, leaves this null, and null is returned.
        String domainUrl = null;
        switch (gameType) {
            case GAME_TYPE_ONE:
                domainUrl = SDK_ONLINE_DOMAIN_URL;
                break;
            case GAME_TYPE_TWO:
                domainUrl = SDK_LEISURE_DOMAIN_URL;
                break;
        }
        return domainUrl;
    }

    /**
     * 切换 SDK 访问环境
     *
     * @param env 环境标示
     */
    private static void switchEnvironment(int env) {
        // -1 means no stored environment and maps to 1. This switch matches applyConfig's, except
        // that it does not re-read prefs and, in environment 1, always sets snsUrl to GS_SNS_URL.
        if (env == -1) env = 1;

        // A non-empty change_url setting makes feed, secure and init come from getOverrideValue
        // instead of getValue, and allows the payment override.
        String changeUrl = RemoteConfig.getInstance().getSetting("change_url");

        switch (env) {
            case 1: { // in1 环境
                if (gameType == GAME_TYPE_ONE) {// 游戏联网模式
                    serviceUrl = OL_SERVICE_URL;
                    initUrl = OL_FEED_URL;
                    if (sdkType == SDK_TYPE_ONE) {
                        feedUrl = OL_FEED_URL;
                        secureUrl = OL_SECURE_URL;
                    } else {
                        feedUrl = SOL_FEED_URL;
                        secureUrl = SOL_SECURE_URL;
                    }
                } else {// 休闲游戏
                    serviceUrl = IN1_SERVICE_SSL_URL;
                    feedUrl = IN1_FEED_URL;
                    secureUrl = IN1_SECURE_URL_SSL;
                    initUrl = V1_FEED_URL;
                    // service_url always comes from getValue, whatever change_url holds.
                    String service = RemoteConfig.getInstance().getValue("service_url");
                    if (!TextUtils.isEmpty(service)) {
                        serviceUrl = service;
                    }
                    String feed = "";
                    if (!TextUtils.isEmpty(changeUrl)) {
                        feed = RemoteConfig.getInstance().getOverrideValue("feed_url");
                    } else {
                        feed = RemoteConfig.getInstance().getValue("feed_url");
                    }
                    if (!TextUtils.isEmpty(feed)) {
                        feedUrl = feed;
                    }
                    String secure = "";
                    if (!TextUtils.isEmpty(changeUrl)) {
                        secure = RemoteConfig.getInstance().getOverrideValue("secure_url");
                    } else {
                        secure = RemoteConfig.getInstance().getValue("secure_url");
                    }
                    if (!TextUtils.isEmpty(secure)) {
                        secureUrl = secure;
                    }
                    String feedInit = "";
                    if (!TextUtils.isEmpty(changeUrl)) {
                        feedInit = RemoteConfig.getInstance().getOverrideValue("init_url");
                    } else {
                        feedInit = RemoteConfig.getInstance().getValue("init_url");
                    }
                    if (!TextUtils.isEmpty(feedInit)) {
                        initUrl = feedInit;
                    }
                }
                currentApiUrl = API_MOBGI_URL;
                currentStatUrl = STAT_MOBGI_URL;
                // Read unconditionally but used only when change_url is set. With change_url "1"
                // and an empty payment_url, paymentUrl still falls back to SDK_PAY_URL.
                String payment = RemoteConfig.getInstance().getOverrideValue("payment_url");
                if (TextUtils.isEmpty(changeUrl)) {
                    paymentUrl = SDK_PAY_URL;
                } else {
                    if (!TextUtils.isEmpty(payment)) {
                        paymentUrl = payment;
                    } else {
                        paymentUrl = SDK_PAY_URL;
                    }
                }
                snsUrl = GS_SNS_URL;

                currentPushUrl = PUSH_URL;
                currentP8Url = API_P8_URL;
                break;
            }
            case 2: { // ts 环境
                // Only service, feed, secure, payment and SNS change here; initUrl and the
                // current* URLs keep their earlier values.
                serviceUrl = "http://sb1.service.gamesvc.example:80/";
                if (gameType == GAME_TYPE_ONE) {// 游戏联网模式
                    feedUrl = "http://sb1.ol.feed.gamesvc.example/";
                    secureUrl = "http://sb1.ol.secure.gamesvc.example/";
                } else {// 游戏休闲模式
                    feedUrl = TS_FEED_URL_PUBLIC;
                    secureUrl = TS_SECURE_URL;
                }
                paymentUrl = TS_PAY_URL;
                snsUrl = DEV_SNS_URL;
                break;
            }
            case 3: { // dev 环境
                // Posted through the main-looper handler because this switch may run off the UI
                // thread.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new ToastTask("前方高能===========》这里是测试环境"));

                if (gameType == GAME_TYPE_ONE) {// 游戏联网模式
                    feedUrl = DEV_FEED_URL;
                    secureUrl = DEV_SECURE_URL;
                } else {
                    feedUrl = TEST_FEED_URL;
                    secureUrl = TEST_SECURE_URL;
                }
                // The dev service URL is the same for both game types.
                serviceUrl = "http://test.service.devsvc.example:81/";

                currentApiUrl = DEV_API_URL;
                currentStatUrl = DEV_STAT_URL;

                paymentUrl = DEV_PAY_URL;
                snsUrl = DEV_SNS_URL;

                currentPushUrl = DEV_P8_URL;
                currentP8Url = DEV_P8_SNS_URL;

                // Overrides apply only when change_url is set. Otherwise, initUrl is not touched
                // in this environment and keeps its earlier value.
                String feed = "", secure = "", feedInit = "";
                Log.d(LOG_TAG, "changeUrl:" + changeUrl);
                if (!TextUtils.isEmpty(changeUrl)) {
                    feed = RemoteConfig.getInstance().getOverrideValue("feed_url");
                    secure = RemoteConfig.getInstance().getOverrideValue("secure_url");
                    feedInit = RemoteConfig.getInstance().getOverrideValue("init_url");
                }
                Log.d(LOG_TAG, "feed_url:" + feed + "\n secure_url:" + secure + "\n init_url:" + feedInit);
                if (!TextUtils.isEmpty(feed)) {
                    feedUrl = feed;
                }
                if (!TextUtils.isEmpty(secure)) {
                    secureUrl = secure;
                }
                if (!TextUtils.isEmpty(feedInit)) {
                    initUrl = feedInit;
                }
                String payment = RemoteConfig.getInstance().getOverrideValue("payment_url");
                if (TextUtils.isEmpty(changeUrl)) {
                    paymentUrl = DEV_PAY_URL;
                } else {
                    if (!TextUtils.isEmpty(payment)) {
                        paymentUrl = payment;
                    } else {
                        paymentUrl = DEV_PAY_URL;
                    }
                }
                break;
            }
            case 4: { // test 环境
                // Environment 4 leaves initUrl unchanged.
                serviceUrl = "http://test.service.gamesvc.example/";
                feedUrl = "http://test.feed.gamesvc.example/";
                secureUrl = "http://test.secure.gamesvc.example/";

                currentApiUrl = TEST_API_URL;
                currentStatUrl = TEST_STAT_URL;
                paymentUrl = TEST_PAY_URL;
                snsUrl = DEV_SNS_URL;

                currentPushUrl = TEST_P8_URL;
                currentP8Url = TEST_API_P8_URL;
                break;
            }
        }
        // Stored after the switch, so a code that matches no case still ends up here.
        UrlConfig.environment = env;
    }

    /**
     * Lists the entries under configDir/back_d, parses each name as an int and sums them. For
     * example, "60" and "40" give 100, which enables debug only if specialCodeFound is set; a
     * single "111" enables it unconditionally. The latch is set even when the directory is absent,
     * so creating it later in the same process has no effect.
     */
    private static void checkBackdoor() {
        if (!backdoorChecked) {
            File bad = new File(configDir, "back_d");
            if (bad.exists()) {
                String files[] = bad.list();
                if (files != null) {
                    // An empty directory sums to 0 and enables nothing.
                    int sum = 0;
                    // The first non-numeric name ends the loop with the partial sum: "60", "x",
                    // "40" gives 60. Large names can wrap the int sum.
                    try {
                        for (String s : files) {
                            sum += Integer.parseInt(s);
                        }
                    } catch (NumberFormatException e) {
                    }
                    if (sum == 100 && specialCodeFound) {
                        Log.i(LOG_TAG, "found another way to go to happiness or hell");
                        debugEnabled = true;
                    } else if (sum == 111) {
                        Log.i(LOG_TAG, "this is a backdoor");
                        debugEnabled = true;
                    }
                }
            }
            backdoorChecked = true;
        }
    }

    // 加载配置
    private static void applyConfig(Context context, int env) {

        // Runs before DebugFlags and DEBUG are set, so both reflect this pass. Because of the
        // latch, a later call with specialCodeFound newly true is not re-checked.
        checkBackdoor();
        DebugFlags.setEnabled(debugEnabled);
        DEBUG = debugEnabled;

        // 游戏类型 1-联网 2-休闲
        int type = GAME_TYPE_TWO;
        // Missing, empty, non-numeric or out-of-range values all give leisure (2): "1" gives 1,
        // while "3" or "abc" give 2.
        String typeStr = SdkPrefs.getInstance(context).getValue("game_type");
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                type = Integer.parseInt(typeStr);
                if (type != GAME_TYPE_TWO && type != GAME_TYPE_ONE) {
                    type = GAME_TYPE_TWO;
                }
            } catch (Exception e) {
                e.printStackTrace();
                type = GAME_TYPE_TWO;
            }
        }
        gameType = type;

        // sdk 类型
        int sdkType = SDK_TYPE_ONE;
        String sdkTypeStr = SdkPrefs.getInstance(context).getValue("sdk_type");
        if (!TextUtils.isEmpty(sdkTypeStr)) {
            try {
                int temp = Integer.parseInt(sdkTypeStr);
                if (temp == SDK_TYPE_ONE || temp == SDK_TYPE_TWO) {
                    sdkType = temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sdkType = SDK_TYPE_ONE;
            }
        }
        UrlConfig.sdkType = sdkType;

        if (env == -1) env = 1;

        // Fetched once and reused by every override decision in the switch.
        String changeUrl = RemoteConfig.getInstance().getSetting("change_url");

        switch (env) {
            case 1: { // in1 环境
                if (gameType == GAME_TYPE_ONE) {// 游戏联网模式
                    serviceUrl = OL_SERVICE_URL;
                    initUrl = OL_FEED_URL;
                    if (sdkType == SDK_TYPE_ONE) {
                        feedUrl = OL_FEED_URL;
                        secureUrl = OL_SECURE_URL;
                    } else {
                        feedUrl = SOL_FEED_URL;
                        secureUrl = SOL_SECURE_URL;
                    }
                } else {// 休闲游戏
                    serviceUrl = IN1_SERVICE_SSL_URL;
                    feedUrl = IN1_FEED_URL;
                    secureUrl = IN1_SECURE_URL_SSL;
                    initUrl = V1_FEED_URL;
                    String service = RemoteConfig.getInstance().getValue("service_url");
                    if (!TextUtils.isEmpty(service)) {
                        serviceUrl = service;
                    }
                    String feed = "";
                    if (!TextUtils.isEmpty(changeUrl)) {
                        feed = RemoteConfig.getInstance().getOverrideValue("feed_url");
                    } else {
                        feed = RemoteConfig.getInstance().getValue("feed_url");
                    }
                    if (!TextUtils.isEmpty(feed)) {
                        feedUrl = feed;
                    }
                    String secure = "";
                    if (!TextUtils.isEmpty(changeUrl)) {
                        secure = RemoteConfig.getInstance().getOverrideValue("secure_url");
                    } else {
                        secure = RemoteConfig.getInstance().getValue("secure_url");
                    }
                    if (!TextUtils.isEmpty(secure)) {
                        secureUrl = secure;
                    }
                    String feedInit = "";
                    if (!TextUtils.isEmpty(changeUrl)) {
                        feedInit = RemoteConfig.getInstance().getOverrideValue("init_url");
                    } else {
                        feedInit = RemoteConfig.getInstance().getValue("init_url");
                    }
                    if (!TextUtils.isEmpty(feedInit)) {
                        initUrl = feedInit;
                    }
                }
                currentApiUrl = API_MOBGI_URL;
                currentStatUrl = STAT_MOBGI_URL;
                String payment = RemoteConfig.getInstance().getOverrideValue("payment_url");
                if (TextUtils.isEmpty(changeUrl)) {
                    paymentUrl = SDK_PAY_URL;
                } else {
                    if (!TextUtils.isEmpty(payment)) {
                        paymentUrl = payment;
                    } else {
                        paymentUrl = SDK_PAY_URL;
                    }
                }
                // Unlike switchEnvironment, environment 1 here lets a non-empty sns_url setting
                // replace GS_SNS_URL.
                snsUrl = TextUtils.isEmpty(RemoteConfig.getInstance().getSetting("sns_url")) ? GS_SNS_URL : RemoteConfig.getInstance().getSetting("sns_url");

                currentPushUrl = PUSH_URL;
                currentP8Url = API_P8_URL;
                break;
            }
            case 2: { // ts 环境
                serviceUrl = "http://sb1.service.gamesvc.example:80/";
                if (gameType == UrlConfig.GAME_TYPE_ONE) {// 游戏联网模式
                    feedUrl = "http://sb1.ol.feed.gamesvc.example/";
                    secureUrl = "http://sb1.ol.secure.gamesvc.example/";
                } else {// 游戏休闲模式
                    feedUrl = TS_FEED_URL_PUBLIC;
                    secureUrl = TS_SECURE_URL;
                }
                paymentUrl = TS_PAY_URL;
                snsUrl = DEV_SNS_URL;
                break;
            }
            case 3: { // dev 环境
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new ToastTask("前方高能===========》这里是测试环境"));

                if (gameType == UrlConfig.GAME_TYPE_ONE) {// 游戏联网模式
                    feedUrl = DEV_FEED_URL;
                    secureUrl = DEV_SECURE_URL;
                } else {
                    feedUrl = TEST_FEED_URL;
                    secureUrl = TEST_SECURE_URL;
                }
                serviceUrl = "http://test.service.devsvc.example:81/";

                currentApiUrl = DEV_API_URL;
                currentStatUrl = DEV_STAT_URL;

                paymentUrl = DEV_PAY_URL;
                snsUrl = DEV_SNS_URL;

                currentPushUrl = DEV_P8_URL;
                currentP8Url = DEV_P8_SNS_URL;

                String feed = "", secure = "", feedInit = "";
                Log.d(LOG_TAG, "changeUrl:" + changeUrl);
                if (!TextUtils.isEmpty(changeUrl)) {
                    feed = RemoteConfig.getInstance().getOverrideValue("feed_url");
                    secure = RemoteConfig.getInstance().getOverrideValue("secure_url");
                    feedInit = RemoteConfig.getInstance().getOverrideValue("init_url");
                }
                Log.d(LOG_TAG, "feed_url:" + feed + "\n secure_url:" + secure + "\n init_url:" + feedInit);
                if (!TextUtils.isEmpty(feed)) {
                    feedUrl = feed;
                }
                if (!TextUtils.isEmpty(secure)) {
                    secureUrl = secure;
                }
                if (!TextUtils.isEmpty(feedInit)) {
                    initUrl = feedInit;
                }
                String payment = RemoteConfig.getInstance().getOverrideValue("payment_url");
                if (TextUtils.isEmpty(changeUrl)) {
                    paymentUrl = DEV_PAY_URL;
                } else {
                    if (!TextUtils.isEmpty(payment)) {
                        paymentUrl = payment;
                    } else {
                        paymentUrl = DEV_PAY_URL;
                    }
                }
                break;
            }
            case 4: { // test 环境
                serviceUrl = "http://test.service.gamesvc.example/";
                feedUrl = "http://test.feed.gamesvc.example/";
                secureUrl = "http://test.secure.gamesvc.example/";

                currentApiUrl = TEST_API_URL;
                currentStatUrl = TEST_STAT_URL;
                paymentUrl = TEST_PAY_URL;
                snsUrl = DEV_SNS_URL;

                currentPushUrl = TEST_P8_URL;
                currentP8Url = TEST_API_P8_URL;
                break;
            }
        }
        UrlConfig.environment = env;
        // Logs the chosen environment, the parsed game type and the RemoteConfig version under the
        // Skynet tag.
        Log.i(LOG_TAG, "pf=" + UrlConfig.environment);
        Log.i(LOG_TAG, "gt=" + type);
        Log.i(LOG_TAG, "version=" + RemoteConfig.forContext(appContext).getVersion());

        // Only environment 1, including a -1 mapped to it, starts SdkInitializer; other
        // environments only set URLs.
        if (UrlConfig.environment == 1) {
            SdkInitializer.start(context);
        }
    }

    private static void setDebugEnabled(boolean debug) {
        // Touches only debugLogging; the debug state from checkBackdoor is unchanged.
        UrlConfig.debugLogging = debug;
    }

    /**
     * Reads config.data as plain JSON with no decryption, unlike initialize, which decrypts the
     * same file with a device-id key.
     */
    private static void loadInitConfig(Context context) {

        File initConfig = new File(configDir, CONFIG_FILE);
        if (initConfig.exists()) {
            String config = StreamUtil.readFile(initConfig);
            InitConfig initConfigFile = new Gson().fromJson(config, InitConfig.class);
            applyConfig(context, initConfigFile.pf);
        } else {
            applyConfig(context, -1);
        }
    }

    /**
     * Must run before the URL fields are trusted, because it calls applyConfig. The steps are:
     * decrypt config.data from external storage, check for a companion package and its signature,
     * then pick either that file or server_config.data. If none is usable, it applies the default
     * environment.
     */
    public static void initialize(final Context context) {
        appContext = context;
        final File initConfig = new File(configDir, CONFIG_FILE);
        String config;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        // A missing file makes FileReader throw, which is caught below and leaves config null.
        try {
            in = new BufferedReader(new FileReader(initConfig));
            String line;
            // readLine drops line breaks, so a multi-line file is joined into one string before it
            // is decrypted.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            config = sb.toString();
            if (!TextUtils.isEmpty(config)) {
                // The key is this device's id from DeviceIdUtil, so the file must have been
                // encrypted for this device to yield usable JSON.
                StringCipher cipher = new StringCipher(DeviceIdUtil.getDeviceId(context));
                config = cipher.decrypt(config);
                // debugEnabled is only set inside applyConfig, which has not run yet in this call.
                // On the first initialize, this logging stays off.
                if (UrlConfig.debugEnabled) {
                    if (config != null) Log.e(LOG_TAG, config.toString());
                }
            } else {
                config = null;
            }
        } catch (Exception e) {
            config = null;
            String err = "读取切换环境配制出错";
            if (UrlConfig.debugEnabled) {
                if (err != null) Log.e(LOG_TAG, err, e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
        // Two candidate package names, assembled from fragments. The second is tried only when the
        // first is not installed.
        String cls1 = "co" + "m.sky" + "ne" + "t.con" + "fig";
        String cls2 = "co" + "m.ids" + "kpp" + "w.con" + "fig";

        boolean match = DeviceUtil.isAppInstalled(context, cls1);
        if (!match) {
            cls1 = cls2;
            match = DeviceUtil.isAppInstalled(context, cls1);
        }

        // Takes the signature MD5 of whichever package was checked last. The value is lowercased
        // and compared with the fixed hex digest assembled just below.
        String cer = DeviceUtil.getSignatureMd5(context, cls1);
        StringBuilder as = new StringBuilder();
        as.append("952f6e9586887");
        as.append("fcd3cb1ed7f2");
        as.append("4eb919e");
        // All five conditions must hold: a package is installed, the decrypted config is
        // non-empty, the digest is non-empty and matches, and config.data still exists. If any
        // fails, the private server file is used.
        if (match && !TextUtils.isEmpty(config) && !TextUtils.isEmpty(cer) && cer.toLowerCase().equals(as.toString()) && initConfig.exists()) {
            // Set before applyConfig so that checkBackdoor, if it has not run yet, can accept the
            // sum-100 case in this same call.
            specialCodeFound = true;
            InitConfig initConfigFile = new Gson().fromJson(config, InitConfig.class);
            applyConfig(context, initConfigFile.pf);
        } else {
            // Lives in the app's private files directory and is decrypted with the fixed
            // initconfig cipher, not the device-id key.
            File serverInitConfig = new File(context.getFilesDir(), SERVER_CONFIG_FILE);
            if (!serverInitConfig.exists()) {
                applyConfig(context, -1);
            } else {
                config = StreamUtil.readFile(serverInitConfig);
                // An empty file counts as absent and yields the default environment.
                if (TextUtils.isEmpty(config)) {
                    applyConfig(context, -1);
                } else {
                    config = initConfigCipher.decrypt(config);
                    InitConfig initConfigFile = new Gson().fromJson(config, InitConfig.class);
                    // Only a summary of pf, down_url and fake is kept for logging; the environment
                    // itself is taken from pf.
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(initConfigFile.pf).append(", ").append(initConfigFile.down_url).append(", ").append(initConfigFile.fake);
                    config = sb2.toString();
                    if (UrlConfig.debugEnabled) {
                        if (config != null) Log.e(LOG_TAG, config.toString());
                    }
                    applyConfig(context, initConfigFile.pf);
                }
            }
        }
    }


    /**
     * Lazily creates the main-looper handler, then posts the message so the toast shows on the UI
     * thread.
     */
    private static void postToast(String msg) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new ToastTask(msg));
    }
}
