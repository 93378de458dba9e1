/*
 * Decides whether the game needs an update and reports this to the client through results posted
 * on the plugin. Each public entry point first reads the answer cached under version/checkupdate
 * and compares its version with the RemoteConfig game_version through isLatestVersion. Where the
 * cache can't settle the case, the checkUpdate variants and showUpdateTip send a GET to
 * version/checkupdate, and its handler caches the new answer. Forced or direct updates go to
 * AppUpdater. Whether a tip may show depends on a daily counter, kept encrypted in LocalStore, and
 * on the network type.
 */
package com.dorribex.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.impl.util.NetworkUtil;
import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.util.DeviceUtil;
import com.s1.lib.util.LocalStore;
import com.s1.lib.util.StringCipher;
import com.s1.lib.internal.CacheManager;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UpdateChecker {
    /**
     * Each code is both a buildResultJson switch key and the ret value it writes, so changing one
     * changes what clients receive.
     */
    public static final int RESULT_LAST_VERSION = 0;
    public static final int RESULT_UPDATE_FAILED = -100;
    public static final int RESULT_NO_TIP_UPDATE = -101;
    public static final int RESULT_NETWORK_ERROR = -200;

    /**
     * The posted runnables and response handlers read this as checker.plugin to post work and
     * fetch localized strings.
     */
    DskyPlugin plugin;

    /**
     * AppUpdater implements this: onPluginResult gives it the client callback, and onUpdateInfo
     * gives it the update to act on.
     */
    interface UpdateCallback {
        void onPluginResult(PluginResultHandler2 cb);
        void onServerError(ServerError e);
        void onUpdateInfo(UpdateInfo updateInfo);
    }

    private static final String TAG = "UpdateChecker";

    public UpdateChecker(DskyPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * True only when is_use_custom_update equals true, ignoring case; a missing or empty value
     * counts as false.
     */
    boolean hasCustomUpdate() {
        String value = RemoteConfig.getInstance(plugin.getApplicationContext())
                .get("is_use_custom_update");
        if (TextUtils.isEmpty(value) || !value.equalsIgnoreCase("true")) {
            return false;
        }

        return true;
    }
    
    /*
     * 检查更新，并将结果通过 cb 回调通知客户端程序
     */
    public final void checkUpdate(PluginResultHandler2 cb) {

        // A cached answer settles two cases without the network: an outdated build with is_force
        // set goes straight to AppUpdater, and a current build with a callback gets the
        // last-version result. An optional update, or a current build with a null callback, falls
        // through to a new request.
        String text = CacheManager.getInstance().get("version/checkupdate");
        if (!TextUtils.isEmpty(text)) {
            UpdateInfo updateInfo
                    = new com.google.gson.Gson().fromJson(text, UpdateInfo.class);

            boolean is_lastest = isLatestVersion(RemoteConfig.getInstance().get("game_version")
                    , updateInfo.version);

            if (!is_lastest && updateInfo.is_force) {
                UpdateCallback cb2 = new AppUpdater(plugin);
                // The callback is handed over before the update info, so the updater already holds
                // it when it gets the info.
                cb2.onPluginResult(cb);
                cb2.onUpdateInfo(updateInfo);
                return;
            } else if (is_lastest && cb != null) {
                //客户端处于最新版本
                plugin.post(new LastVersionResult(this, cb));
                return;
            }
        }

        // With no network, no request is sent, and the plain NETWORK_ERROR result is posted only
        // if a callback was given.
        if (!DeviceUtil.isNetworkAvailable(plugin.getApplicationContext())) {
            if (UrlConfig.debugEnabled) {
            }
            if (cb != null) {
                // 通知客户端没网络
                plugin.post(new NetworkErrorPost(this, cb));
            }
        } else {

            long startTime;
            String gameType = RemoteConfig.getInstance().get("game_type");

            // game_type 1 gives 0; any other value gives 24*60*60 = 86400. UpdateResponseHandler
            // passes this value to CacheManager.put along with the cached answer.
            if (gameType.trim().equals("1")) {
                startTime = 0L;
            } else {
                startTime = 24 * 60 * 60; // 1day
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("game_uri", plugin.getApplicationContext().getPackageName());
            params.put("internal_version", RemoteConfig.getInstance().get("game_version"));
            params.put("channel_id", RemoteConfig.getInstance().getChannelId());
            // UpdateResponseHandler gets the parsed UpdateInfo or a ServerError and decides
            // between the last-version result and AppUpdater.
            HttpRequester.request("GET", "version/checkupdate", params,
                    256, UpdateInfo.class, new UpdateResponseHandler(this, startTime, cb));
        }
    }

    /*
     * 检查更新，需要强制更新时通过 cb 通知；一天内已检查过则不再请求
     */
    public final void checkUpdate(UpdateCallback cb) {

        // Only a cached forced update for an outdated build is acted on here; a null cb, an
        // optional update or a current build all go on to the network path.
        String text = CacheManager.getInstance().get("version/checkupdate");
        if (!TextUtils.isEmpty(text)) {
            UpdateInfo updateInfo
                    = new com.google.gson.Gson().fromJson(text, UpdateInfo.class);

            boolean is_lastest = isLatestVersion(RemoteConfig.getInstance().get("game_version")
                    , updateInfo.version);

            if (!is_lastest && updateInfo.is_force && cb != null) {
                cb.onUpdateInfo(updateInfo);
                return;
            }
        }

        // With no network this variant returns without telling cb anything.
        if (!DeviceUtil.isNetworkAvailable(plugin.getApplicationContext())) {
            if (UrlConfig.debugEnabled) {
            }

        } else {
            long startTime;
            String gameType = RemoteConfig.getInstance().get("game_type");
        	if (gameType.trim().equals("1")) {
                startTime = 0L;
        	} else {
                startTime = 24 * 60 * 60; // 1day
                // 一天内已检查过则跳过请求
                try {
                    // Throttle: no request is sent while checkUpdate_time holds a millisecond time
                    // less than 86,400,000 ms from now, in either direction. For example, stored
                    // 10:00 and now 20:00 the same day gives 36,000,000 ms, so the method returns.
                    String val = LocalStore.get("checkUpdate_time");
                    boolean hasRecord = false;
                    if (!TextUtils.isEmpty(val)) {
                        // A stored value that isn't a number throws here; the catch below swallows
                        // it, and the request is sent as if no record existed.
                        long lastCheckTime = Long.parseLong(val);
                        long currTime = System.currentTimeMillis();
                        long absTime = Math.abs(currTime - lastCheckTime);
                        long expireMs = 24 * 60 * 60 * 1000;
                        if (absTime < expireMs) {
                            hasRecord = true;
                        }
                    }
                    
                    if (hasRecord) {
                        return;
                    }
                } catch (Exception e) {
                }
        	}
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("game_uri", plugin.getApplicationContext().getPackageName());
            params.put("internal_version", RemoteConfig.getInstance().get("game_version"));
            params.put("channel_id", RemoteConfig.getInstance().getChannelId());
            HttpRequester.request("GET", "version/checkupdate", params,
                    256, UpdateInfo.class, new UpdateCheckCallback(this, startTime, cb));
        }
    }
    
    /*
     * 判断当前版本是否是最新版本
     */
    static boolean isLatestVersion(String localVersion, String remoteVersion) {
        // A version may carry a second part after an underscore, and it breaks a tie only when
        // both sides have one. 1.2.3_4 against 1.2.3_5 ties on 1.2.3, then 4 < 5 gives false.
        // 1.3_1 against 1.2_9 wins on the first part alone, so it gives true. A lower first part
        // reaches the final false. If either side has no underscore, only the first parts are
        // compared.
        String[] localV = localVersion.split("_");
        String[] remoteV = remoteVersion.split("_");
        long[] localX = parseVersion(localV[0]);
        long[] remoteX = parseVersion(remoteV[0]);
        if (localV.length > 1 && remoteV.length > 1) {
            if (isVersionAtLeast(localX, remoteX)) {
                if (!isVersionAtLeast(remoteX, localX)) {
                    return true;
                }
                localX = parseVersion(localV[1]);
                remoteX = parseVersion(remoteV[1]);
                return isVersionAtLeast(localX, remoteX);
            }
        } else {
            return isVersionAtLeast(localX, remoteX);
        }

        return false;
    }

    /**
     * A greater-or-equal test: the shorter array is padded with trailing zeros, then parts are
     * compared in turn. So [1,2] against [1,2,0] is equal and gives true.
     */
    private static boolean isVersionAtLeast(long[] v1, long[] v2) {
        int matrix;
        if (v1.length > v2.length) {
            matrix = 1;
        } else if (v1.length < v2.length) {
            matrix = -1;
        } else {
            matrix = 0;
        }

        switch (matrix) {
        case 1:
            v2 = padVersion(v1.length, v2);
            break;
        case 0:
            break;
        case -1:
            v1 = padVersion(v2.length, v1);
            break;
        }

      // After padding, both arrays have v2's length, so indexing v1 stays in range.
      for (int i = 0; i < v2.length; ++i) {
        if (v1[i] > v2[i]) {
          return true;
        } else if (v1[i] < v2[i]) {
          return false;
        }
      }

      return true;
    }
    
    /**
     * Copies v into a new array of length n and fills the tail with zeros; callers pass the longer
     * length, so nothing is cut off.
     */
    private static long[] padVersion(int n, long[] v) {
        long[] x = new long[n];
        int pv = 0;
        for (int i = 0; i < x.length; ++i) {
            if (pv < v.length) {
                x[i] = v[pv];
                ++pv;
            } else {
                x[i] = 0;
            }
        }
        return x;
    }

    /**
     * Drops leading characters that aren't a single digit, keeping at least one, so v1.2 becomes
     * 1.2 and gives [1, 2]. An empty string, or one left with a non-digit first character, gives
     * [0]. A dotted part that isn't a number, such as the a in 1.a, makes Long.parseLong throw
     * NumberFormatException to the caller.
     */
    private static long[] parseVersion(String s) {
        while (s.length() > 1) {
            try {
                Long.parseLong(String.valueOf(s.charAt(0)));
                break;
            } catch (Exception e) {
                s = s.substring(1);
            }
        }

        if (s.length() == 0 || !Character.isDigit(s.charAt(0))) {
            return new long[] {0};
        }

        String[] factors = s.split("\\.");
        long[] v = new long[factors.length];
        for (int i = 0; i < factors.length; ++i) {
            v[i] = Long.parseLong(factors[i]);
        }
        return v;
    }

    /**
     * The tip record is one LocalStore entry: time and count joined by the separator string, then
     * encrypted by StringCipher with that same string. Returns the time part, or -1 when nothing
     * is stored; a first field that isn't a number throws NumberFormatException.
     */
    private static long getLastTipTime() {
        String val = LocalStore.get("tip_update_lasttime_times");
        if (!TextUtils.isEmpty(val)) {
            StringCipher cipher = new StringCipher("_T_em_pCa_che_");
            val = cipher.decrypt(val);
            String[] vals = val.split("_T_em_pCa_che_");
            if (vals.length > 0) {
                return Long.valueOf(vals[0]);
            }
        }
        
        return -1;
    }
    
    /**
     * Returns the count field of the same record, or -1 when nothing is stored or the record has
     * fewer than two fields.
     */
    private static int getTipTimes() {
        String val = LocalStore.get("tip_update_lasttime_times");
        if (!TextUtils.isEmpty(val)) {
            StringCipher cipher = new StringCipher("_T_em_pCa_che_");
            val = cipher.decrypt(val);
            String[] vals = val.split("_T_em_pCa_che_");
            if (vals.length >= 2) {
                return Integer.valueOf(vals[1]);
            }
        }

        return -1;
    }
    
    /**
     * Writes time, separator and count, encrypted, which is the layout the two readers split; the
     * old entry is removed first.
     */
    private static void saveTipRecord(long time, int times) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(time)).append("_T_em_pCa_che_").append(String.valueOf(times));
        LocalStore.remove("tip_update_lasttime_times");
        StringCipher cipher = new StringCipher("_T_em_pCa_che_");
        LocalStore.put("tip_update_lasttime_times", cipher.encrypt(sb.toString()));
    }
    
    /**
     * With the record gone, getLastTipTime returns -1, so the next shouldShowUpdateTip starts the
     * daily count again at 1.
     */
    static void clearTipRecord() {
        LocalStore.remove("tip_update_lasttime_times");
    }
    
    private boolean shouldTipUpdate(UpdateInfo u) {
        if (!u.limit_day_tip_update_times) {
            return true;
        }

        long lastTipTime = getLastTipTime();
        if (-1 != lastTipTime) {
            long currTime = System.currentTimeMillis();
            Calendar currDate = Calendar.getInstance();
            currDate.setTimeInMillis(currTime);
            Calendar lastTipDate = Calendar.getInstance();
            lastTipDate.setTimeInMillis(lastTipTime);

            boolean sameDay = (currDate.get(Calendar.YEAR) == lastTipDate.get(Calendar.YEAR) 
                    && currDate.get(Calendar.MONTH) == lastTipDate.get(Calendar.MONTH)
                    && currDate.get(Calendar.DAY_OF_MONTH) == lastTipDate.get(Calendar.DAY_OF_MONTH));
            if (sameDay) {
                int tipTimes = getTipTimes();
                if (tipTimes < u.day_tip_times) {
                    currTime = System.currentTimeMillis();
                    saveTipRecord(currTime, tipTimes + 1);
                    return true;
                } else {
                    if (UrlConfig.debugEnabled) {
                    	Log.d(TAG, "Reached day tip times!");
                    }
                    return false;
                }
            }
        }

        long currTime = System.currentTimeMillis();
        saveTipRecord(currTime, 1);
        return true;
    }
    
    private boolean isNetworkTipAllowed(UpdateInfo info) {
        // 4: wifi, 2: 2G, 3: 3G
        int nt = NetworkUtil.getNetworkType(plugin.getApplicationContext());
        if (nt == 4) {
            if (!info.update_tip_wifi) {
                if (UrlConfig.debugEnabled) {
                	Log.d(TAG, "Is wifi, Isn't tip update!"
                              + ", Reason update tip wifi false");
                }
                return false;
            }
        } else if (nt == 2) {
            if (!info.update_tip_2g) {
                if (UrlConfig.debugEnabled) {
                	Log.d(TAG, "is 2g isn't tip update!");
                }
                return false;
            }
        } else if (nt == 3) {
            if (!info.update_tip_3g) {
                if (UrlConfig.debugEnabled) {
                	Log.d(TAG, "is 3g isn't tip update!");
                }
                return false;
            }
        } else {
            if (DeviceUtil.isNetworkAvailable(plugin.getApplicationContext())) {
                if (UrlConfig.debugEnabled) {
                	Log.d(TAG, "Can't distinguish network "
                              + "but network enable!");
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * True only if both checks pass: the daily count, when limit_day_tip_update_times is set, and
     * then the network type. With day_tip_times 3, the first call of a calendar day stores count 1
     * and the next two store 2 and 3. The fourth call finds 3 < 3 false and refuses. The count is
     * saved before the network check, so a tip the network type refuses still uses up one of the
     * day's showings.
     */
    boolean shouldShowUpdateTip(UpdateInfo updateInfo) {
        boolean isTimes = true;
        boolean isNetworkOK;

        if (!updateInfo.limit_day_tip_update_times) {
            isTimes = true;
        } else {
            long lastTipTime = getLastTipTime();
            if (-1 != lastTipTime) {
                long currTime = System.currentTimeMillis();
                Calendar currDate = Calendar.getInstance();
                currDate.setTimeInMillis(currTime);
                Calendar lastTipDate = Calendar.getInstance();
                lastTipDate.setTimeInMillis(lastTipTime);

                // Same day means equal year, month and day of month in the default time zone, so
                // 23:59 and 00:01 fall on different days.
                boolean sameDay = (currDate.get(Calendar.YEAR) == lastTipDate.get(Calendar.YEAR) 
                        && currDate.get(Calendar.MONTH) == lastTipDate.get(Calendar.MONTH)
                        && currDate.get(Calendar.DAY_OF_MONTH) == lastTipDate.get(Calendar.DAY_OF_MONTH));
                if (sameDay) {
                    int tipTimes = getTipTimes();
                    if (tipTimes < updateInfo.day_tip_times) {
                        currTime = System.currentTimeMillis();
                        saveTipRecord(currTime, tipTimes + 1);
                        isTimes = true;
                    } else {
                        if (UrlConfig.debugEnabled) {
                        	Log.d(TAG, "Reached day tip times!");
                        }
                        isTimes = false;
                    }
                } else {
                    currTime = System.currentTimeMillis();
                    saveTipRecord(currTime, 1);
                    isTimes = true;
                }

            } else {
                long currTime = System.currentTimeMillis();
                saveTipRecord(currTime, 1);
                isTimes = true;
            }
        }

        if (isTimes) {
            // 4: wifi, 2: 2G, 3: 3G
            int nt = NetworkUtil.getNetworkType(plugin.getApplicationContext());
            // WiFi, 2G and 3G each need their own update_tip flag; any other type passes only if
            // DeviceUtil reports some network.
            if (nt == 4) {
                if (updateInfo.update_tip_wifi) {
                    isNetworkOK = true;
                } else {
                    if (UrlConfig.debugEnabled) {
                    	Log.d(TAG, "Is wifi, Isn't tip update!"
                                  + ", Reason update tip wifi false");
                    }
                    isNetworkOK = false;
                }
            } else if (nt == 2) {
                if (updateInfo.update_tip_2g) {
                    isNetworkOK = true;
                } else {
                    if (UrlConfig.debugEnabled) {
                    	Log.d(TAG, "is 2g isn't tip update!");
                    }
                    isNetworkOK = false;
                }
            } else if (nt == 3) {
                if (updateInfo.update_tip_3g) {
                    isNetworkOK = true;
                } else {
                    if (UrlConfig.debugEnabled) {
                    	Log.d(TAG, "is 3g isn't tip update!");
                    }
                    isNetworkOK = false;
                }
            } else {
                if (DeviceUtil.isNetworkAvailable(plugin.getApplicationContext())) {
                    isNetworkOK = true;
                    if (UrlConfig.debugEnabled) {
                    	Log.d(TAG, "Can't distinguish network "
                                  + "but network enable!");
                    }
                } else {
                    isNetworkOK = false;
                }
            }
        } else {
            isNetworkOK = false;
        }

        return isNetworkOK;
    }

    /**
     * Works from the cache only and sends no request. A current build gets the last-version JSON.
     * An outdated one goes straight to AppUpdater's dialog without checking is_force or the daily
     * tip limit. An empty cache reports RESULT_UPDATE_FAILED. A null cb still lets the dialog open
     * but stops the posted results.
     */
    public final void updateNow(final PluginResultHandler2 cb) {

        AppUpdater cb2 = new AppUpdater(plugin);

        String text = CacheManager.getInstance().get("version/checkupdate");
        if (!TextUtils.isEmpty(text)) {
            UpdateInfo updateInfo
                    = new com.google.gson.Gson().fromJson(text, UpdateInfo.class);

            boolean is_lastest = isLatestVersion(RemoteConfig.getInstance().get("game_version")
                    , updateInfo.version);
            if (is_lastest) {
                if (cb != null) {
                    // 已经为最新版本
                    plugin.post(new Runnable() {

                        public void run() {
                            PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
                            , buildResultJson(plugin, RESULT_LAST_VERSION));
                            cb.onHandlePluginResult(pr);
                        }
                    });
                }
            } else {
                cb2.onPluginResult(cb);
                cb2.showUpdateDialog(updateInfo);
            }
        } else {
            // 更新失败
            if (cb != null) {
                plugin.post(new Runnable() {

                    public void run() {
                        PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
                        , buildResultJson(plugin, RESULT_UPDATE_FAILED));
                        cb.onHandlePluginResult(pr);
                    }
                });
            }
        }
    }
    
    /**
     * Builds {"ret": code, "error_msg": localized text}; RESULT_NETWORK_ERROR gives ret -200 with
     * the NETWORK_ERROR string. An unknown code gives {}, and an exception from a put is
     * swallowed, keeping whatever was already added. RESULT_LAST_VERSION gives ret 0, yet
     * LatestVersionResult, updateNow and showUpdateTip post it with Status.ERROR.
     */
    public static String buildResultJson(DskyPlugin plugin, int code) {
        JSONObject json = new JSONObject();

        switch (code) {
        case RESULT_LAST_VERSION:
            try {
                json.put("ret", 0);
                json.put("error_msg", plugin.getString("last_version"));
            } catch (Exception e) {
            }
            break;
        case RESULT_UPDATE_FAILED:
            try {
                json.put("ret", -100);
                json.put("error_msg", plugin.getString("version_update_failed"));
            } catch (Exception e) {
            }
            break;
        case RESULT_NETWORK_ERROR:
            try {
                json.put("ret", -200);
                json.put("error_msg", plugin.getString("NETWORK_ERROR"));
            } catch (Exception e) {
            }
            break;
        case RESULT_NO_TIP_UPDATE:
            try {
                json.put("ret", -101);
                json.put("error_msg", plugin.getString("no_tip_update"));
            } catch (Exception e) {
            }
            break;
        default:
            break;
        }

        return json.toString();
    }

    /**
     * With a cached answer it decides at once: the last-version JSON when the build is current,
     * the cached JSON as an OK result when shouldShowUpdateTip agrees, and the no-tip JSON
     * otherwise. With an empty cache it asks the server, and CheckResponseHandler makes the same
     * choice after clearing the tip record. With no network it reports RESULT_NETWORK_ERROR.
     */
    public final void showUpdateTip(final PluginResultHandler2 cb) {
        // 获取检查更新返回的内容
        final String text = CacheManager.getInstance().get("version/checkupdate");
        if (!TextUtils.isEmpty(text)) {
            UpdateInfo updateInfo
                    = new com.google.gson.Gson().fromJson(text, UpdateInfo.class);

            boolean is_lastest = isLatestVersion(RemoteConfig.getInstance().get("game_version")
                    , updateInfo.version);
            if (is_lastest) {
                if (cb != null) {
                    // 处于最新版本
                    plugin.post(new Runnable() {

                        public void run() {
                            PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
                            , buildResultJson(plugin, RESULT_LAST_VERSION));
                            cb.onHandlePluginResult(pr);
                        }
                    });
                }
            } else {
                // This uses up one of the day's showings when the daily limit is on, even if cb is
                // null.
                boolean is_show = shouldShowUpdateTip(updateInfo);
                if (is_show) {
                    if (cb != null) {
                        // 需要提示升级
                        plugin.post(new Runnable() {

                            public void run() {
                                // text is the cached string unchanged, not a fresh serialization
                                // of updateInfo.
                                PluginResult2 pr = new PluginResult2(PluginResult2.Status.OK, text);
                                cb.onHandlePluginResult(pr);
                            }
                        });
                    }
                } else if (cb != null) {
                    // 不需要提示升级
                    plugin.post(new Runnable() {

                        public void run() {
                            PluginResult2 pr = new PluginResult2(PluginResult2.Status.ERROR
                            , buildResultJson(plugin, RESULT_NO_TIP_UPDATE));
                            cb.onHandlePluginResult(pr);
                        }
                    });
                }
            }
        } else {
            if (DeviceUtil.isNetworkAvailable(plugin.getApplicationContext())) {
                long startTime;
                String gameType = RemoteConfig.getInstance().get("game_type");

                if (gameType.trim().equals("1")) {
                    startTime = 0L;
                } else {
                    startTime = 24 * 60 * 60; // 1day
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("game_uri", plugin.getApplicationContext().getPackageName());
                params.put("internal_version", RemoteConfig.getInstance().get("game_version"));
                params.put("channel_id", RemoteConfig.getInstance().getChannelId());
                HttpRequester.request("GET", "version/checkupdate", params,
                        256, UpdateInfo.class, new CheckResponseHandler(this, startTime, cb));
            } else {
                if (UrlConfig.debugEnabled) {
                }
                if (cb != null) {
                    // 没网络了
                    plugin.post(new NetworkErrorResult(this, cb));
                }
            }
        }
    }
}
