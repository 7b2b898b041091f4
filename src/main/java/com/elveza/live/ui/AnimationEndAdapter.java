package com.elveza.live.ui;

import android.view.animation.Animation;

/**
 * A view animation listener for those who only need some of its calls (mostly the end); the
 * others do nothing.
 */
public class AnimationEndAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
