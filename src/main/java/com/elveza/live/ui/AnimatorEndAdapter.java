package com.elveza.live.ui;

import android.animation.Animator;

public abstract class AnimatorEndAdapter {

    public void onAnimationEnd(Animator animation) {
    }
}
