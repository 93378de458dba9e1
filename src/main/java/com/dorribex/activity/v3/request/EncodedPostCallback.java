/*
 * Wraps a caller's callback for the encrypted user-info post. When the response result holds an
 * "encode" field, it URL-decodes and decrypts that field and rebuilds a plain {"result": ...} JSON
 * string. It then records the join with ActivityTracker and passes the plain string on. A result
 * without "encode" is forwarded unchanged and nothing is tracked. Parsing or decryption errors,
 * and server failures, both track status "0" before the failure is reported to the caller.
 */
package com.dorribex.activity.v3.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.ActivityTracker;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.CryptoUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传数据回调
 * 
 */
final class EncodedPostCallback implements ResponseCallback {

	/**
	 * These are the caller's original tags, and they are read only for "event_key".
	 */
	final Map 				params;
	final int               eventId;
	final String            signature;
	final ResponseCallback 	callback;
	
	EncodedPostCallback(Map params,int eventId,String signature,ResponseCallback callback){
		this.params = params;
		this.eventId = eventId;
		this.signature = signature;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object response) {
		try {
			JSONObject json = new JSONObject(String.valueOf(response));
			JSONObject result = json.getJSONObject("result");
			if (result.has("encode")) {
				String keyStr = "ENCRYPTION_KEY_PLACEHOLDER";
				// The URL encoding is undone first because the request side URL-encoded the
				// ciphertext before sending it.
				String encryptStr = URLDecoder.decode(result.getString("encode"));
				String data = CryptoUtil.decrypt(keyStr, encryptStr);

				JSONObject jobj = new JSONObject();
				// The decrypted object is wrapped under "result" so callers get the same shape as
				// an unencrypted response.
				jobj.put("result", new JSONObject(data));
				StringBuilder sb = new StringBuilder();
				sb.append(jobj.toString());
				if (UrlConfig.debugEnabled && sb != null)
					Log.i("ActivityRequestPostUser:", sb.toString());

				//通用处理方式
				String eventKey = String.valueOf(params.get("event_key"));
				// String.valueOf turns a missing key into "null", and that is treated as the
				// default join_event.
				if (eventKey.equals("null")) eventKey = "join_event";
				// A custom event key is tracked as a success with empty prize details. Only
				// join_event reads the first entry of prizes_get.
				if(!TextUtils.isEmpty( eventKey) && !eventKey.equals("join_event")){
					ActivityTracker.getInstance().trackJoinEvent(eventKey,String.valueOf(eventId), signature,"", "", 0, "","1");
				}else{
					try {
						// Any parse failure here is swallowed, so the caller's onSuccess below
						// still runs even though no tracking happened.
						JSONObject responseJson = new JSONObject(sb.toString());
						JSONObject presult = responseJson.getJSONObject("result");
						JSONArray mArray = presult.getJSONArray("prizes_get");
						int pz_num = 0;
						String identity = "";
						String name = "";
						String type = "";
						if (mArray.length() > 0) {
							JSONObject prizes = mArray.getJSONObject(0);
							identity = prizes.getString("pz_identity");
							name = prizes.optString("pz_name");
							type = prizes.optString("pz_type");
							pz_num = prizes.getInt("pz_num");
						}
						ActivityTracker.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), this.signature,identity, name, pz_num, type, "1");
					} catch (Exception e) {
					}
				}

				if (this.callback != null) {
					// The caller receives the decrypted JSON string, not the raw server response.
					this.callback.onSuccess(sb.toString());
				}
			} else {
				if (this.callback != null) {
					this.callback.onSuccess(response);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the success path, a missing key here is tracked as the text "null", not as
			// join_event.
			String eventKey = String.valueOf(params.get("event_key"));
			ActivityTracker.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), this.signature, "", "", 0, "", "0");
			if (this.callback != null) {
				this.callback.onFailure(ResponseWrapper.PARSE_ERROR);
			}
		}

	}

	@Override
	public void onFailure(ServerError serverError) {
		String eventKey = String.valueOf(params.get("event_key"));
		ActivityTracker.getInstance().trackJoinEvent(eventKey, String.valueOf(eventId), this.signature, "", "", 0, "", "0");
		if (this.callback != null)
			this.callback.onFailure(serverError);
	}

}
