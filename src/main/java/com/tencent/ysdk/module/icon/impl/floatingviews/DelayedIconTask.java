/*
 * Runnable posted with a delay by the float menu; it dismisses the tips the icon manager is
 * showing.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import com.tencent.ysdk.module.icon.impl.IconManager;

class DelayedIconTask implements Runnable {
    final FloatMenuView outer;

    DelayedIconTask(FloatMenuView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        IconManager.getInstance().dismissTips();
    }
}
