/*
 * Ignores both success and failure, for the requests in PurchaseCallback whose answers the page
 * does not need.
 */
package com.dorribex.activity.v3.jsv2;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

final class NoOpServerCallback implements ResponseCallback {
    final PurchaseCallback owner;

    NoOpServerCallback(PurchaseCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onFail(ServerError e) {
    }
}
