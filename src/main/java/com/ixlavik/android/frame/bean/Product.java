package com.ixlavik.android.frame.bean;

/** A product of assets/ixlavik/products.txt; the fields are those of the server's product bean. */
public class Product extends com.ixlavik.android.wechath5.bean.Product {
}
