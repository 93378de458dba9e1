/*
 * Response handler for the account-info request. It watches the status code and, for a 401 when
 * the task allows a retry, asks TokenRequestFactory for a token request. That request reports back
 * through AuthRetryCallback.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.TokenRequest;
import com.s1.lib.internal.TokenRequestFactory;
import com.s1.lib.net.NetworkResponse;
import com.s1.lib.net.ResponseHandler;

final class AuthRetryHandler implements ResponseHandler {
    final AccountInfoTask plugin;

    AuthRetryHandler(AccountInfoTask plugin) {
        this.plugin = plugin;
    }

    @Override
    public final int getPriority() {
        return 2;
    }

    // A 401 with retry allowed refreshes the token and reloads the account; only other non-200 responses count as errors.
    @Override
    public final boolean handleResponse(NetworkResponse response) {
        if (response.statusCode != 200) {
            if (response.statusCode == 401 && this.plugin.retryAllowed) {
                TokenRequest request = TokenRequestFactory.create(this.plugin.plugin.context, 4);
                request.setCallback(new AuthRetryCallback(this));
                request.execute();
                // The refresh finishes later, through AuthRetryCallback and not through this
                // request. Example: 200 gives false, a 401 with retryAllowed gives false and
                // starts a refresh, and 403 gives true.
                return false;
            }
            return true;
        }
        return false;
    }
}
