/*
 * Handles the positive button of the exit dialog built by ShowExitTask, which only appears for
 * channels the task did not hand to a pay plugin. Every path reports OK to the task's handler when
 * one exists. Before that, the pay_cm plugin is asked to show its own exit, but only when the
 * channel is not cu, mm or ct and that plugin is enabled.
 */
package com.ixlavik.android.standard;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ShowExitTask task;
	final String channel;
	final PluginManager pluginManager;
	
	ExitConfirmListener(ShowExitTask task ,String channel, PluginManager pluginManager) {
		this.task = task;
		this.channel = channel;
		this.pluginManager = pluginManager;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		if (channel.equals("cu") || channel.equals("mm") || channel.equals("ct")) {
			if (task.handler != null) {
				PluginResult result = new PluginResult(PluginResult.Status.OK);
				task.handler.onHandlePluginResult(result);
			}
			return;
		} else {

			final PaymentInterface payPlugin = (PaymentInterface) pluginManager.getPlugin("pay_cm");

			if(payPlugin.isEnabled()) {
				// A null handler is passed so the plugin's own outcome is not reported; this
				// listener reports OK itself just below.
				payPlugin.invoke("showExit", new Class[] { Activity.class, PluginResultHandler.class },
						new Object[]{task.activity, null});

				if (task.handler != null) {
					PluginResult result = new PluginResult(PluginResult.Status.OK);

					task.handler.onHandlePluginResult(result);
				}
			} else {

				if (task.handler != null) {
					PluginResult result = new PluginResult(PluginResult.Status.OK);

					task.handler.onHandlePluginResult(result);
				}
			}
		}
	}
}
