/*
 * Response callback for the promotion ad control request. When the returned control bean is marked
 * open, it gets the ad plugin from PluginManager and activates a promotion ad on the given
 * activity, using the bean's ad type and block id.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.AdPluginInterface;

final class PromotionAdResponseHandler implements ResponseCallback {

    final Activity activity;

    PromotionAdResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // Any failure here is swallowed, so no ad is shown and nothing is reported. This includes
        // a result of another type and a missing "ad" plugin.
        try {
            GameDaAction.GameDaControlBean bean = (GameDaAction.GameDaControlBean) result;
            if (!bean.open)
                return;
            AdPluginInterface adPlugin = (AdPluginInterface) PluginManager.getInstance((Context) null).getPlugin("ad");
            adPlugin.activatePromotionAdAsyn(activity, bean.ad_type, bean.block_id, null);
        } catch (Exception localException) {
        }
    }

    @Override
    public void onError(ServerError error) {
    }
}
