/*
 * Fetches the current account's basic info with a GET request and turns the reply into one of
 * three outcomes: a server error, an Account, or nothing. Each outcome sets
 * plugin.accountRetrieved, stores the IsAuthorized flag in RemoteConfig and commits it, then
 * notifies the optional callback. Only the success path also calls
 * plugin.onAccountRetrieveSucceeded. An AuthRetryHandler attached to the request can answer a 401
 * by refreshing the token; AuthRetryCallback then calls plugin.getAccountInfo again with false as
 * the last argument.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.NetworkResponse;
import com.s1.lib.util.DeviceUtil;

import java.util.HashMap;

final class AccountInfoTask implements Runnable {
    final UserLoginPlugin plugin;
    /**
     * Sent to the server as the string "1" when true and "0" when false.
     */
    final boolean init;
    /**
     * Decides whether a 401 is left to the token refresh in AuthRetryHandler or reported through
     * the callback.
     */
    final boolean retryAllowed;
    /**
     * May be null; every use below checks for null first.
     */
    final UserLoginPlugin.AccountListener callback;

    AccountInfoTask(UserLoginPlugin plugin, boolean init, boolean retryAllowed, UserLoginPlugin.AccountListener callback) {
        this.plugin = plugin;
        this.init = init;
        this.retryAllowed = retryAllowed;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("sdk_version", "2.0");
        hashMap.put("game_version", DeviceUtil.getVersionName(this.plugin.context));
        hashMap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        hashMap.put("init", this.init ? "1" : "0");
        String url = HttpRequester.RequestBuilder.buildUrl("account/basic_info", 257);
        HttpRequester.RequestBuilder builder = new HttpRequester.RequestBuilder();
        builder.setMethod("GET");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(url);
        builder.setParams(hashMap);
        // The handler sees the raw response before it is parsed, so on a 401 with retryAllowed it
        // can start the token refresh by itself.
        builder.addHandler(new AuthRetryHandler(this));
        // execute returns the response directly, so run blocks for as long as the request takes,
        // up to the 15000 timeout set above.
        NetworkResponse response = builder.build().execute(HttpRequester.getClient());
        Object parseObject = new ResponseWrapper(response).parseObject(Account.class);
        // parseObject yields a ServerError, an Account or null, and the three branches below take
        // those cases in that order.
        if (parseObject instanceof ServerError) {
            this.plugin.accountRetrieved = false;
            RemoteConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
            RemoteConfig.getInstance().commit();
            // a 401 with retry allowed is handled by the token refresh instead
            if ((response.statusCode != 401 || !this.retryAllowed) && this.callback != null) {
                this.callback.onLoginError((ServerError) parseObject);
            }
        } else if (parseObject != null) {
            this.plugin.accountRetrieved = true;
            RemoteConfig.getInstance().put("IsAuthorized", Boolean.valueOf(true));
            RemoteConfig.getInstance().commit();
            Account account = (Account) parseObject;
            if (this.callback != null) {
                this.callback.onAccountRetrieved(account);
            }
            // Runs after the caller's callback, and runs even when callback is null.
            this.plugin.onAccountRetrieveSucceeded(account);
        } else {
            // Reached when parsing yields null. This is treated as a failure, and a locally built
            // ServerError lets callers still receive onLoginError.
            this.plugin.accountRetrieved = false;
            RemoteConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
            RemoteConfig.getInstance().commit();
            String message = "返回verify_credentials为空";
            if (UrlConfig.debugEnabled && message != null) {
                Log.e("UserLoginPlugin", message.toString());
            }
            if (this.callback != null) {
                ServerError serverError = new ServerError();
                serverError.err_detail = "登录失败，请重新登录";
                this.callback.onLoginError(serverError);
            }
        }
    }
}
