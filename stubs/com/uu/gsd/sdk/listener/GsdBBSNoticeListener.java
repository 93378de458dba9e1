/* Stand-in for the community SDK's notice-count callback, not project code. */
package com.uu.gsd.sdk.listener;

public interface GsdBBSNoticeListener {
    void onGetNoticeNum(int num);
}
