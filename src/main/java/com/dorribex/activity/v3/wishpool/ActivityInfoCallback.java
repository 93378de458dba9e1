/*
 * Handles the activity-info response for WishPoolModel. On success it parses "result" into
 * ActivityInfos with Gson and stores it in owner.activityInfo while holding owner.lock. On failure
 * it stores a placeholder ActivityInfos that carries the error text and a left_num of 0. It then
 * tells the model to show a load error. Both paths end by calling the InfoListener's onComplete.
 */
package com.dorribex.activity.v3.wishpool;

import android.util.Log;

import com.dorribex.activity.v3.bean.ActivityInfos;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.google.gson.Gson;


import org.json.JSONObject;

final class ActivityInfoCallback implements ResponseCallback {

	final WishPoolModel 		owner;
	final WishPoolModel.InfoListener			listener;
	
	ActivityInfoCallback(WishPoolModel model,WishPoolModel.InfoListener listener){
		this.owner = model;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(Object object) {
		try {
			JSONObject mJsonObject = new JSONObject(object.toString());
			JSONObject result = mJsonObject.getJSONObject("result");
			// The swap happens under owner.lock, the same lock JoinEventCallback holds when it
			// edits activityInfo.
			synchronized (this.owner.lock) {
				owner.activityInfo = null;
				Gson jsonMapper = new Gson();
				owner.activityInfo = jsonMapper.fromJson(result.toString(), ActivityInfos.class);
			}
		} catch (Exception e) {
			// If parsing fails, activityInfo keeps its old value or stays null, depending on where
			// the failure happened. The listener is still notified.
			e.printStackTrace();
		}

		if (this.listener != null) {
			this.listener.onComplete();
		}
	}

	@Override
	public void onFailure(ServerError serverError) {
		String sb2 ="fun:requestUserActivityInfo onFail error:" + serverError.err_code + " & " + serverError.toString();
		if (UrlConfig.debugEnabled && sb2 != null)
			Log.e("WishPoolActivity", sb2.toString());
		synchronized (this.owner.lock) {
			if (serverError.err_code == 10001) {
				owner.handleErrorCode(10001);
			}
			owner.activityInfo = null;
			// Replaces the info with a non-null placeholder, so code that runs after onComplete
			// finds an object with the error message and a left_num of 0.
			owner.activityInfo = new ActivityInfos();
			owner.activityInfo.msg = serverError.toString();
			owner.showLoadError(true);
			owner.activityInfo.left_num = 0;
		}

		if (listener != null) {
			this.listener.onComplete();
		}
	}

}
