package com.ixlavik.android.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPlugin;

import java.util.HashMap;

/**
 * Plugin "pay_redeem": redeem codes. The view asks for a code; the payment server checks it (payments/redeem):
 * HTTP 200 answers OK with the server's text, anything else ERROR.
 */
public class RedeemPlugin extends AbstractPlugin {

    @Override
    protected void onInitialize(Context context) {
    }

    public void showRedeemView(Activity activity, String roleId, PluginResultHandler handler) {
        showRedeemView(activity, roleId, null, handler);
    }

    public void showRedeemView(final Activity activity, final String roleId, final String serverId, final PluginResultHandler handler) {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(PaymentPlugin.getInstance().getString("redeem_title"))
                .setView(input)
                .setPositiveButton(PaymentPlugin.getInstance().getString("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        redeem(input.getText().toString().trim(), roleId, serverId, handler);
                    }
                })
                .setNegativeButton(PaymentPlugin.getInstance().getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void getRedeemResult(Activity activity, String code, PluginResultHandler handler) {
        redeem(code, null, null, handler);
    }

    private void redeem(final String code, final String roleId, final String serverId, final PluginResultHandler handler) {
        RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("code", code);
                params.put("role_id", roleId);
                params.put("server_id", serverId);
                Object r = RequestExecutor.makeBlockRequest("POST", "payments/redeem", params, 1048833, String.class);
                final PluginResult result = r instanceof String ? new PluginResult(PluginResult.Status.OK, (String) r)
                        : new PluginResult(PluginResult.Status.ERROR, ((ServerError) r).err_detail);
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onHandlePluginResult(result);
                    }
                });
            }
        });
    }
}
