/*
 * Wraps a caller's callback for the plain user-info post. It records the outcome with
 * ActivityTracker, then forwards the server response unchanged. A non-empty custom event key is
 * tracked as a success with no prize details. Otherwise the first prizes_get entry is read and
 * tracked as join_event. Failures are tracked with status "0" before being passed on.
 */
package com.dorribex.activity.v3.request;

import android.text.TextUtils;

import com.dorribex.activity.v3.ActivityTracker;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传数据回调
 * 
 */
final class EventPostCallback implements ResponseCallback {

	final Map 				params;
	final int               eventId;
	final String            signature;
	final ResponseCallback 	callback;
	
	EventPostCallback(Map params,int eventId,String signature,ResponseCallback callback){
		this.params = params;
		this.eventId = eventId;
		this.signature = signature;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object response) {
		String eventKey = "";
		if (params != null) {
			// The value is cast, not converted, so an "event_key" tag must hold a String here.
			eventKey = (String) params.get("event_key");
		}
	
		//通用处理方式
		if(!TextUtils.isEmpty(eventKey) && !eventKey.equals("null")){
			ActivityTracker.getInstance().trackJoinEvent(eventKey,String.valueOf(eventId), signature,"", "", 0, "","1");
		}else{
			//默认处理代码
			try {
				JSONObject json = new JSONObject(String.valueOf(response));
				JSONObject result = json.getJSONObject("result");
				JSONArray mArray = result.getJSONArray("prizes_get");
				String identity = "";
				String name = "";
				String type = "";
				int pz_num = 0;
				// An empty prizes_get array leaves the empty strings and the zero count as the
				// tracked values.
				if (mArray.length() > 0) {
					JSONObject prizes = mArray.getJSONObject(0);
					identity = prizes.getString("pz_identity");
					type = prizes.optString("pz_type");
					name = prizes.optString("pz_name");
					pz_num = prizes.getInt("pz_num");
				}
				ActivityTracker.getInstance().trackJoinEvent("join_event", String.valueOf(eventId), this.signature,identity, name, pz_num, type, "1");
			} catch (Exception e) {
				// A malformed response skips tracking, but the caller's callback below still
				// receives the response.
				e.printStackTrace();
			}
		}
	
		if (this.callback != null) {
			this.callback.onSuccess(response);
		}
	}

	@Override
	public void onFailure(ServerError serverError) {
		// String.valueOf(null) gives "null", which the check below replaces with join_event.
		String eventKey = String.valueOf(params != null ? params.get("event_key") : null);
		if(TextUtils.isEmpty(eventKey) || eventKey.equals("null")){
			eventKey = "join_event";
		}
		ActivityTracker.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), this.signature, "", "", 0, "", "0");
		if (this.callback != null) {
			this.callback.onFailure(serverError);
		}
	}

}
