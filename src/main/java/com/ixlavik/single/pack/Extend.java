package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.internal.RemoteConfig;

/** The façade's extra calls: the channel and the WeChat share. */
public final class Extend {

    private Extend() {
    }

    public static String getChannelId(Activity activity) {
        return RemoteConfig.getInstance(activity.getApplicationContext()).getChannelId();
    }

    public static void sendWeixinMessage(Activity activity, IChannel.WeixinMessage message, Whale.WhaleCallBack callBack) {
        // the WeChat plugin (com.dorribex.weixin) is not in the build yet
        callBack.onFailed(-1, "weixin share is not available");
    }
}
