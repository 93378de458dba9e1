package com.ixlavik.android.frame.bean;

import java.util.ArrayList;

/** The gifts that come with products, as the server sends them. */
public class Givens {
    public String id;
    /** End of the offer, epoch milliseconds. */
    public long expired;
    /** 1: only the first product bought gets its gifts. */
    public int one_hit;
    public ArrayList<Given> list;

    public static class Given {
        public String product_identifier;
        public boolean purchased;
        public ArrayList gift;
    }
}
