package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
    final FloatingIconView owner;

    SlideAnimationListener(FloatingIconView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.refreshRedDot();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
