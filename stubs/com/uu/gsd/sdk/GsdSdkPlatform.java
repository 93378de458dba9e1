/*
 * Stand-in for the community SDK's entry point (com.uu.gsd.sdk.GsdSdkPlatform), not project code.
 * It keeps the floating-entrance flag and what was opened, and answers the notice count it holds (0 unless set).
 */
package com.uu.gsd.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.uu.gsd.sdk.listener.GsdBBSNoticeListener;

public class GsdSdkPlatform {
    private static final GsdSdkPlatform INSTANCE = new GsdSdkPlatform();

    public boolean entranceShowFlag;
    public boolean entranceShown;
    public boolean mainPageOpen;
    public int noticeCount;

    public static GsdSdkPlatform getInstance() {
        return INSTANCE;
    }

    public void setEntranceShowFlag(boolean show) {
        entranceShowFlag = show;
        if (!show) {
            entranceShown = false;
        }
        Log.i("GsdSdk", "entrance flag " + show);
    }

    public void showEntrance(Activity activity, boolean landscape) {
        entranceShown = entranceShowFlag;
        Log.i("GsdSdk", "entrance shown " + entranceShown);
    }

    public void getBBSNoticeCount(Context context, GsdBBSNoticeListener listener) {
        listener.onGetNoticeNum(noticeCount);
    }

    public void startBbsSdkMain(Activity activity, boolean landscape) {
        mainPageOpen = true;
        Log.i("GsdSdk", "community main page opened");
    }
}
