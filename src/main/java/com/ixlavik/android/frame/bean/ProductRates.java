package com.ixlavik.android.frame.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** A product's discount rate per payment method: {"product_id":"1","rates":{"31":0.9}}. */
public class ProductRates {

    public HashMap<Integer, Double> rates = new HashMap<Integer, Double>();

    public ProductRates(String json) {
        try {
            JSONObject o = new JSONObject(json).optJSONObject("rates");
            if (o != null) {
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    rates.put(Integer.valueOf(k), o.getDouble(k));
                }
            }
        } catch (Exception e) {
            // no rates
        }
    }

    @Override
    public String toString() {
        return String.valueOf(rates);
    }
}
