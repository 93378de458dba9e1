package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.weixin.WeixinPlugin;
import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;

/** The façade's extra calls: the channel and the WeChat share. */
public final class Extend {

    private Extend() {
    }

    public static String getChannelId(Activity activity) {
        return RemoteConfig.getInstance(activity.getApplicationContext()).getChannelId();
    }

    /** Shares through the registered WeChat plugin ("weixin"); its answer comes back on the callback. */
    public static void sendWeixinMessage(Activity activity, IChannel.WeixinMessage message, final Whale.WhaleCallBack callBack) {
        PluginInterface plugin = PluginManager.getInstance(activity.getApplicationContext()).getPlugin("weixin");
        if (!(plugin instanceof WeixinPlugin) || ((WeixinPlugin) plugin).getResourceManager() == null) {
            callBack.onFailed(-1, "weixin share is not available");
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("msg_type", message.msgType);
        data.put("share_type", message.msgShareType);
        data.put("title", message.msgTitle);
        data.put("desc", message.msgDescription);
        data.put("text", message.fieldText);
        data.put("imageBYTE", message.image);
        try {
            ((WeixinPlugin) plugin).sendWeixinMessage(data, new PluginResultHandler2() {
                @Override
                public void onHandlePluginResult(PluginResult2 result) {
                    if (result.getStatus() == PluginResult2.Status.OK) {
                        callBack.onSucceeded(result.getMessage());
                    } else {
                        callBack.onFailed(-1, result.getMessage());
                    }
                }
            });
        } catch (RuntimeException e) {
            callBack.onFailed(-1, String.valueOf(e.getMessage()));
        }
    }
}
