/*
 * Plain data beans for a payment order and its product, with a reflective helper that flattens the
 * bean's fields into a single map. `flattenInto` walks the declared fields of this class. It
 * recurses into any field whose value is itself a `PluginCallbackWrapper`, such as `product`. It
 * writes every other value into the shared `flatMap`, which `toFlatMap` fills and then returns.
 */
package com.ixlavik.android.wechath5.bean;

import com.ixlavik.lib.internal.PluginCallbackWrapper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Payment extends PluginCallbackWrapper {
	public int playercoins;
	public int code;
	public String id;
	public String game_id;
	public String player_id;
	public String token_id;
	public int quantity;
	public float price;
	public float discount_amount;
	public int paymethod;
	public String extra;
	public float amount;
	public long created;
	public long updated;
	public int type;
	public Product product;
	public String payment_params;
	public String payment_url;
	public String deepLink;
	public boolean buycoinstate;
	public boolean decutcoinstate;
	public boolean orderstate;
	public boolean productstate;
	public boolean paymentstate;
	
	



	/**
	 * Kept across calls and never cleared, so a later flatten overwrites existing keys instead of
	 * starting fresh.
	 */
	private Map<String, Object> flatMap = new HashMap<String, Object>();

	// Nested beans are flattened with "parent.field" keys
	private void flattenInto(Object bean, String parentKey)
			throws IllegalAccessException {
		Class<?> c = bean.getClass();
		// getDeclaredFields covers only the class's own fields, so anything declared in
		// PluginCallbackWrapper is not included.
		for (Field f : c.getDeclaredFields()) {
			String fn = f.getName();
			Object val = f.get(bean);
			if (val instanceof PluginCallbackWrapper) {
				// The recursion passes only this field's name as the prefix, so a value inside
				// product lands under a key like "product.price".
				flattenInto(val, fn);
			} else {
				if (parentKey == null || "".equals(parentKey)) {
					flatMap.put(fn, val);
				} else {
					flatMap.put(parentKey + "." + fn, val);
				}
			}
		}
	}

	private Map<String, Object> toFlatMap() {
		try {
			// A failure is only printed, and the map is returned with whatever was added before
			// the exception.
			flattenInto(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flatMap;
	}

	
}
