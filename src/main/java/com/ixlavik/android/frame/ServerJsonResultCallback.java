package com.ixlavik.android.frame;

/** Set up at start; the server's JSON answers need no shared state here. */
final class ServerJsonResultCallback {

    private ServerJsonResultCallback() {
    }

    static void init() {
    }
}
