/*
 * Stand-in for the QQ SDK (com.tencent.connect), not project code; written from the callers.
 * Asks QQ for the signed-in user's profile. No answer is there (onError) unless a test sets answer.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    /** Test switch: the profile QQ answers with (nickname, gender, figureurl_qq_1, figureurl_qq_2, ...). */
    public static JSONObject answer;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (answer == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "no profile", null));
        } else {
            listener.onComplete(answer);
        }
    }
}
