package com.ixlavik.android.frame.ui;

import com.ixlavik.android.HttpResponse;
import com.ixlavik.android.frame.PaymentRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The server's order for the payment: its number goes into the pay params as order.id, its price as order.price,
 * each of its fields as order.&lt;field&gt; (and the fields of a nested object as &lt;field&gt;.&lt;name&gt;).
 */
final class CreateOrderCallback implements PaymentRequester.HttpListener {

	final IxlavikActivity activity;
	final IxlavikActivity.OrderCallback callback;

	CreateOrderCallback(IxlavikActivity activity, IxlavikActivity.OrderCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onCompleted(HttpResponse response) {
		activity.closeLoadingDialog();
		if (response == null || response.code != PaymentRequester.CODE_SUCCEED || response.responseText == null) {
			callback.onFailure(activity.paymentPlugin.getString("NETWORK_ERROR"));
			return;
		}
		try {
			JSONObject order = new JSONObject(response.responseText);
			String orderNo = order.optString("order_no", order.optString("id", ""));
			if (orderNo.length() == 0) {
				callback.onFailure(response.responseText);
				return;
			}
			HashMap<String, Object> params = activity.payParams;
			for (Iterator<String> it = order.keys(); it.hasNext(); ) {
				String key = it.next();
				Object value = order.get(key);
				params.put("order." + key, plain(value));
				if (value instanceof JSONObject) {
					JSONObject inner = (JSONObject) value;
					for (Iterator<String> names = inner.keys(); names.hasNext(); ) {
						String name = names.next();
						params.put(key + "." + name, plain(inner.get(name)));
					}
				}
			}
			params.put("order.id", orderNo);
			if (order.has("price")) {
				params.put("order.price", (float) order.getDouble("price"));
			}
			callback.onSuccess(params);
		} catch (Exception e) {
			callback.onFailure(e.toString());
		}
	}

	/** JSON objects become maps, arrays lists, numbers and text stay. */
	static Object plain(Object value) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				map.put(k, plain(o.get(k)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				list.add(plain(a.get(i)));
			}
			return list;
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof Number) {
			return value;
		}
		return String.valueOf(value);
	}
}
