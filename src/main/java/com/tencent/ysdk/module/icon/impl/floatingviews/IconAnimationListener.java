/*
 * Attached by FloatingIconView to its one-shot flip. When the flip ends it asks IconManager to
 * remove the icon view and then to show the menu, in that order; the start and repeat callbacks do
 * nothing.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.animation.Animation;

import com.tencent.ysdk.module.icon.impl.IconManager;

class IconAnimationListener implements Animation.AnimationListener {
    final FloatingIconView owner;

    IconAnimationListener(FloatingIconView floatingIconView) {
        this.owner = floatingIconView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IconManager.getInstance().removeIconView();
        IconManager.getInstance().showMenuView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
