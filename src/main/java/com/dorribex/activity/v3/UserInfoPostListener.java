/*
 * Listener for an activity page that lets one user-info post be in flight at a time. A post merges
 * the extra parameters given at construction with the page's nickname, sends them through
 * ActivityApi.postUserInfoEncoded, and lets a UserInfoPostResponse handle the answer. Returning to
 * the game reports an OK makeResp(1, "return game") result to the handler and clears isPosting, so
 * that a new post is accepted.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.dorribex.activity.v3.request.ActivityApi;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class UserInfoPostListener
		extends
			ActivityInternal.ActivityListener {
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 handler;
	final Map extraParams;
	final int activityId;
	/**
	 * Set when a post starts. Within this class it is cleared only by onReturnToGame, and a post
	 * that arrives while it is set is only logged.
	 */
	boolean isPosting;

	UserInfoPostListener(DskyActivityPlugin plugin,
			PluginResultHandler2 handler, Map extraParams, int activityId) {
		super();
		this.isPosting = false;
		this.plugin = plugin;
		this.handler = handler;
		this.extraParams = extraParams;
		this.activityId = activityId;
	}

	@Override
	public final void onReturnToGame(String leftAwards, int level) {
		PluginResult2 pluginResult = new PluginResult2(
				PluginResult2.Status.OK,
				this.plugin.makeResp(1, "return game"));
		DskyActivityPlugin.access$100(
				this.plugin,
				this.handler,
				pluginResult);
		this.isPosting = false;
	}

	@Override
	public final void onPostUserInfo(
			ConmonJs conmonJs,
			Map<String, Object> commonParams) {
		if (this.isPosting) {
			CharSequence errMsg = "postUserInfoH5 isPost:" + this.isPosting;
			if (UrlConfig.debugEnabled && errMsg != null) {
				Log.d("SkynetActivityPlugin", errMsg.toString());
			}
		} else {
			// Marked before the request is sent, so repeated posts from the page during the
			// request are ignored.
			this.isPosting = true;
			Map<String, Object> gameParams = new HashMap<String, Object>();
			if (this.extraParams != null) {
				// The extras are copied into a fresh map for each post, so the constructor's map
				// is never changed. The page's nickname then overrides any nickname in the extras,
				// and is stored as null when the page sent none.
				for (String key : (Set<String>) this.extraParams.keySet()) {
					gameParams.put(key, this.extraParams.get(key));
				}
			}
			gameParams.put("nickname", commonParams.get("nickname"));
			ActivityApi.postUserInfoEncoded(
					this.activityId,
					gameParams,
					new UserInfoPostResponse(
							this, conmonJs, commonParams));
		}
	}
}
