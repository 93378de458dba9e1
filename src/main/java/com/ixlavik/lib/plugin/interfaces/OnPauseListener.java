package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

public interface OnPauseListener {
    void onPause(Activity activity);
}
