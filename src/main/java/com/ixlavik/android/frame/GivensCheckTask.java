package com.ixlavik.android.frame;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlavik.android.frame.bean.Givens;
import com.ixlavik.lib.internal.RequestExecutor;

import java.util.HashMap;

/** Loads the gifts of the products from the payment server (payments/givens), then lets the waiting calls run. */
final class GivensCheckTask implements Runnable {

    final GivensSyncer syncer;
    final SharedPreferences prefs;

    GivensCheckTask(GivensSyncer syncer, SharedPreferences prefs) {
        this.syncer = syncer;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        Object r = RequestExecutor.makeBlockRequest("GET", "payments/givens", new HashMap<String, Object>(), 1048833, String.class);
        if (r instanceof String) {
            try {
                Givens fresh = new Gson().fromJson((String) r, Givens.class);
                syncer.updateGivens(syncer.givens, fresh, (String) r);
                prefs.edit().putLong("last_givens_check_t", System.currentTimeMillis()).commit();
            } catch (Exception e) {
                syncer.syncState = 2;
            }
        } else {
            syncer.syncState = 2;
        }
        syncer.markReady();
    }
}
