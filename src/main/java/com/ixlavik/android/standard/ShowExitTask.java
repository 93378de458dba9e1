/*
 * Shows the exit prompt for the current pay channel and is posted to the main thread by
 * StandardPlugin.showExit. The lowercased "pay" config picks the path: cm and cm_ns go to pay_cm,
 * ct goes to pay_ct or pay_ct_net, and cm_net goes to pay_cm_net. Each of these plugins gets the
 * caller's handler to report through. Any other channel gets a local confirm dialog whose two
 * buttons are wired to ExitConfirmListener and ExitCancelListener.
 */
package com.ixlavik.android.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;

final class ShowExitTask implements Runnable {

	final StandardPlugin plugin;
	final Activity activity;
	final PluginResultHandler handler;

	ShowExitTask(StandardPlugin plugin, Activity activity,
			PluginResultHandler callback) {
		this.plugin = plugin;
		this.activity = activity;
		this.handler = callback;
	}

	@Override
	public final void run() {

		// Lowercased so that, for example, a configured "CM_NS" still matches the cm_ns branch.
		final String channel = IxlavikCache.get().getConfig("pay").toLowerCase();

		PluginManager pm = PluginManager.getInstance((Context) null);
		
		//cm
		if(channel.equals("cm") || "cm_ns".equals(channel)) {

			((PaymentInterface) pm.getPlugin("pay_cm")).invoke("showExit", new Class[] { Activity.class, PluginResultHandler.class },
					new Object[]{activity, handler});

			return;
		} else if (channel.equals("ct")) {
			
			// pay_ct is preferred; pay_ct_net is used only when no pay_ct plugin is registered.
			if(pm.hasPlugin("pay_ct")){
				
				((PaymentInterface) pm.getPlugin("pay_ct")).invoke("showExit", new Class[] { Activity.class, PluginResultHandler.class },
							new Object[]{activity, handler});

			}else{

				((PaymentInterface) pm.getPlugin("pay_ct_net")).invoke("showExit", new Class[] { Activity.class, PluginResultHandler.class },
						new Object[]{activity, handler});

			}
			
		} else if (channel.equals("cm_net")) {
			
			((PaymentInterface) pm.getPlugin("pay_cm_net")).invoke("showExit", new Class[] { Activity.class, PluginResultHandler.class },
					new Object[]{activity, handler});
			
		} else{
	         final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	         builder.setMessage(plugin.getString("exit_confirm"));
	         // Not cancelable, so the dialog can only be closed by its buttons, and each button
	         // goes through one of the two listeners.
	         builder.setCancelable(false);
	         builder.setPositiveButton(plugin.getString("confirm"), new ExitConfirmListener(this,channel, pm));
	         builder.setNegativeButton(plugin.getString("cancel"), new ExitCancelListener(this));
	         builder.show();
		}
	}
}
