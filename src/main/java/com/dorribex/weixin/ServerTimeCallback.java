package com.dorribex.weixin;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 按服务器时间统计当天的分享次数, 然后发送奖励广播
 */
final class ServerTimeCallback implements ResponseCallback {
	final WeixinPlugin plugin;

	ServerTimeCallback(WeixinPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onSuccess(Object response) {
		long now = System.currentTimeMillis();
		try {
			now = new JSONObject(String.valueOf(response)).getJSONObject("result").getLong("time") * 1000L;
		} catch (Exception e) {
			// 用本机时间
		}
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
		SharedPreferences prefs = RemoteConfig.getInstance().getContext()
				.getSharedPreferences("dgc_weixin_share_count", Context.MODE_PRIVATE);
		int count = day.equals(prefs.getString("day", null)) ? prefs.getInt("count", 0) + 1 : 1;
		prefs.edit().putString("day", day).putInt("count", count).commit();
		plugin.sendRewardsGotBroadcast(count);
	}

	@Override
	public final void onError(ServerError error) {
	}
}
