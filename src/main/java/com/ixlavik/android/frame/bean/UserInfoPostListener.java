package com.ixlavik.android.frame.bean;

import android.content.Context;

/**
 * Sends the player's device information after a login. Nothing in the SDK names the server path or the fields it
 * sends, so post() sends nothing.
 */
public class UserInfoPostListener {

    private static final UserInfoPostListener instance = new UserInfoPostListener();

    public static UserInfoPostListener getInstance() {
        return instance;
    }

    public void post(Context context) {
    }
}
