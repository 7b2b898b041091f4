package com.elveza.live.ui;

import android.view.animation.Animation;

public class AnimationEndAdapter {

    public void onAnimationEnd(Animation animation) {
    }
}
