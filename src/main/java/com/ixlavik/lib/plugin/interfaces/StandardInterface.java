package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;

public interface StandardInterface extends PluginInterface {
    boolean isSoundEnabled();

    boolean isOperaterVersion();

    Object getUserTypeFromCachedURS();

    void showExit(Activity activity, PluginResultHandler callback);

    boolean isMoreGameEnabled();

    void showMoreGames();
}
