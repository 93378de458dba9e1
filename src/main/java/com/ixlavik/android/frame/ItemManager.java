package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.bean.Product;
import com.ixlavik.lib.internal.AssetConfigReader;

import java.util.ArrayList;

/**
 * The products on sale, from assets/ixlavik/products.txt (a JSON array of items). Purchases of activation and
 * subscription products are saved (preferences "ixlavik_items"); an activation product bought is owned.
 */
final class ItemManager {

    static final String PRODUCTS_FILE = "ixlavik/products.txt";

    private static final String TAG = "ItemManager";

    private final PaymentPlugin plugin;
    private ArrayList<Item> items = new ArrayList<Item>();

    ItemManager(PaymentPlugin plugin) {
        this.plugin = plugin;
    }

    private SharedPreferences purchases() {
        return plugin.getApplicationContext().getSharedPreferences("ixlavik_items", Context.MODE_PRIVATE);
    }

    synchronized void load() {
        String json = AssetConfigReader.getInstance(plugin.getApplicationContext()).readAsset(PRODUCTS_FILE);
        ArrayList<Item> list = null;
        try {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<Item>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + PRODUCTS_FILE, e);
        }
        items = list == null ? new ArrayList<Item>() : list;
        SharedPreferences bought = purchases();
        for (Item item : items) {
            if (item.product != null) {
                item.isOwned = item.product.type == Product.TYPE_LEISURE_ACTIVATION
                        && bought.getBoolean(item.product.identifier, false);
            }
        }
    }

    void reload() {
        load();
    }

    synchronized Item getItem(String identifier) {
        for (Item item : items) {
            if (item.product != null && identifier.equals(item.product.identifier)) {
                return item;
            }
        }
        return null;
    }

    synchronized Item getItemByIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    synchronized Item getItemByProductType(int type) {
        for (Item item : items) {
            if (item.product != null && item.product.type == type) {
                return item;
            }
        }
        return null;
    }

    synchronized ArrayList<Item> getItems() {
        return new ArrayList<Item>(items);
    }

    boolean isPurchased(String identifier) {
        return purchases().getBoolean(identifier, false);
    }

    synchronized void onProductPurchased(String identifier) {
        Item item = getItem(identifier);
        if (item == null || item.product == null) {
            return;
        }
        int type = item.product.type;
        if (type == Product.TYPE_LEISURE_ACTIVATION || type == Product.TYPE_LEISURE_SUBSCRIBE) {
            purchases().edit().putBoolean(identifier, true).commit();
        }
        if (type == Product.TYPE_LEISURE_ACTIVATION) {
            item.isOwned = true;
        }
    }
}
