package com.ixlavik.android.alipay.nopwd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/** "确定解约": 关闭对话框, 解约, 提示结果 */
final class ActivityV3CallbackBridge implements View.OnClickListener {
    final FastUnsignDialog owner;
    final Context context;

    ActivityV3CallbackBridge(FastUnsignDialog dialog, Context context) {
        this.owner = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        AlipayFastPlugin.instance.thirdPayAgreementunsign(new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(final PluginResult result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, result.getStatus() == PluginResult.Status.OK ? "解约成功" : "解约失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
