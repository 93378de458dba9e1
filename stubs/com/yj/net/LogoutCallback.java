/*
 * Stand-in for the YJ carrier billing SDK's init/logout callback (com.yj.net.LogoutCallback), not project code.
 */
package com.yj.net;

public interface LogoutCallback {
    void onLogoutComplete(int code);

    void onInited();

    void exited(int code);
}
