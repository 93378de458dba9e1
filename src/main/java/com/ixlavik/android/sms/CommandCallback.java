package com.ixlavik.android.sms;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.unicom.dcLoader.Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class CommandCallback implements Utils.UnipayCommandResultListener {

	final PluginResultHandler handler;
	final UnicomPlugin plugin;

	CommandCallback(UnicomPlugin p, PluginResultHandler h)
	{
		handler = h;
		plugin = p;
	}
	
	@Override
	public final void CommandResult(String json) {
		LogUtil.i("UnicomPlugin", "customCommand = " + json);
		try {
			JSONObject jsonData = new JSONObject(json);
			int type = jsonData.optInt("result");
			String msg = jsonData.optString("msg");
			PluginResult.Status status = PluginResult.Status.ERROR;
			switch(type){
			case 1:
				status = PluginResult.Status.OK;
				break;
			case 2:
				status = PluginResult.Status.ERROR;
				break;
			case 3:
				status = PluginResult.Status.CANCEL;
				break;
			}
			handler.onHandlePluginResult(new PluginResult(status, msg));
		} catch (JSONException e) {
			e.printStackTrace();
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, "Resolve CommandResult json JSONException ");
			handler.onHandlePluginResult(result);
		}catch (Exception e) {
			e.printStackTrace();
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, "cu subscription unknow error");
			handler.onHandlePluginResult(result);
		}

	}

}
