/*
 * Handles the join response for WishPoolModel. It parses "result" into owner.awards. Under
 * owner.lock it decrements joinCount and copies the remaining count, free flag, message and prize
 * list into activityInfo. It then updates the join state, shows a message and applies the
 * prizes_get array. A failure sends a {"ret":-1,"msg":...} string to the owner's infoListener.
 */
package com.dorribex.activity.v3.wishpool;

import android.util.Log;

import com.dorribex.activity.v3.bean.AwardsInfos;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.google.gson.Gson;


import org.json.JSONArray;
import org.json.JSONObject;

final class JoinEventCallback implements ResponseCallback {

	final WishPoolModel		owner;
	final WishPoolModel.JoinListener		listener;
	
	JoinEventCallback(WishPoolModel model,WishPoolModel.JoinListener listener){
		this.owner = model;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(Object object) {
		String sb2 ="reportUserJoinEvent onSuccess object:" + object.toString();
		if (UrlConfig.debugEnabled && sb2 != null)
			Log.i("WishPoolActivity", sb2.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			JSONObject result = json.getJSONObject("result");
			owner.awards = null;
			Gson jsonMapper = new Gson();
			// If Gson returns null, the lock block is skipped and joinCount is not decremented,
			// but the steps after it still run.
			owner.awards = jsonMapper.fromJson(result.toString(), AwardsInfos.class);
			if (owner.awards != null) {
				synchronized (owner.lock) {
					owner.joinCount--;
					// This assumes ActivityInfoCallback already filled owner.activityInfo. A null
					// here throws, the catch below takes it, and the later state and message
					// updates are skipped.
					owner.activityInfo.allow_unlimit_free = this.owner.awards.allow_unlimit_free;
					owner.activityInfo.left_num = this.owner.awards.left_num;
					owner.activityInfo.msg = this.owner.awards.msg;
					// The list is cleared and refilled in place, so anything holding a reference
					// to activityInfo.prizes sees the new awards.
					if (this.owner.activityInfo.prizes != null) {
						this.owner.activityInfo.prizes.clear();
						this.owner.activityInfo.prizes.addAll(this.owner.awards.prizes);
					}
				}
			}
			owner.updateJoinState(null, 1);
			owner.showMessage(1, "");
			// A missing prizes_get array throws only after the join state and message have already
			// been updated.
			JSONArray jsonArray = result.getJSONArray("prizes_get");
			owner.applyPrizes(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(ServerError serverError) {
		String sb2 ="reportUserJoinEvent onFail error == " + serverError.toString();
		if (UrlConfig.debugEnabled && sb2 != null)
			Log.e("WishPoolActivity", sb2.toString());
		try {
			JSONObject paramsJSON = new JSONObject();
			paramsJSON.put("ret", -1);
			paramsJSON.put("msg", serverError.toString());
			// The error is passed as JSON text with ret -1. Any exception while building or
			// sending it is swallowed.
			this.owner.infoListener.onReportFinish(paramsJSON.toString());
		} catch (Exception e) {
		}
	}

}
