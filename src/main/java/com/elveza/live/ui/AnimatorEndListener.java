package com.elveza.live.ui;

import android.animation.Animator;

public class AnimatorEndListener {

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
    }
}
