package com.ixlavik.android.frame;

import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/** The purchases under way: transaction id → the identifier bought and the handler of its result. */
final class PurchaseQueue {

    private static final class Entry {
        final String identifier;
        final PluginResultHandler handler;

        Entry(String identifier, PluginResultHandler handler) {
            this.identifier = identifier;
            this.handler = handler;
        }
    }

    private final HashMap<Integer, Entry> entries = new HashMap<Integer, Entry>();

    synchronized void add(int transactionId, String identifier, PluginResultHandler handler) {
        entries.put(transactionId, new Entry(identifier, handler));
    }

    synchronized PluginResultHandler get(int transactionId) {
        Entry e = entries.get(transactionId);
        return e == null ? null : e.handler;
    }

    synchronized PluginResultHandler remove(int transactionId) {
        Entry e = entries.remove(transactionId);
        return e == null ? null : e.handler;
    }
}
