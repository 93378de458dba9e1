package com.ixlavik.android.frame.bean;

import java.util.HashMap;

/**
 * A product the game sells, as assets/ixlavik/products.txt lists it: the product, whether the method list is
 * shown, and the settings of each payment method for it (payConfig: method key → name → value).
 */
public class Item {
    public Product product;
    public boolean allowPayList;
    public HashMap<String, HashMap<String, String>> payConfig;
    /** Bought, and bought for good (an activation product). */
    public boolean isOwned;
}
