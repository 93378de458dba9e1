/*
 * Tracks a hide animation for FloatMenuView. The start sets animating, so touch and back-key
 * hiding are ignored. The end closes the menu in IconManager, clears animating and, when hideOnEnd
 * is set, hides the icon as well.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.animation.Animation;

import com.tencent.ysdk.module.icon.impl.IconManager;

class MenuAnimationListener implements Animation.AnimationListener {
    final FloatMenuView outer;
    final boolean hideOnEnd;

    MenuAnimationListener(FloatMenuView outer, boolean hideOnEnd) {
        this.outer = outer;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        IconManager.getInstance().closeMenu();
        outer.animating = false;
        if (hideOnEnd) {
            IconManager.getInstance().hideIcon();
        }
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {

    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
        outer.animating = true;
    }
}
