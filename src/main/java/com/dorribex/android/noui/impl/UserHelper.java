package com.dorribex.android.noui.impl;

import android.content.Context;
import android.content.SharedPreferences;

/** 保存当前登录的 token 和上次登录的账号信息 */
final class UserHelper {
    private static final String PREFS_NAME = "skynet_user_info";
    private final SharedPreferences prefs;

    UserHelper(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    final String getToken() {
        return this.prefs.getString("token_key", null);
    }

    final String getTokenSecret() {
        return this.prefs.getString("token_secret", null);
    }

    final void saveToken(String token, String tokenSecret) {
        this.prefs.edit().putString("token_key", token).putString("token_secret", tokenSecret).commit();
    }

    final void saveLoginInfo(String name, String phone, String userId, String gameUid) {
        this.prefs.edit().putString("last_login_nick_name", name).putString("phone_number", phone)
                .putString("last_login_user_id", userId).putString("game_uid", gameUid).commit();
    }

    final String getLastLoginNickName() {
        return this.prefs.getString("last_login_nick_name", null);
    }

    final String getLastLoginUserId() {
        return this.prefs.getString("last_login_user_id", null);
    }

    final String getPhoneNumber() {
        return this.prefs.getString("phone_number", null);
    }
}
