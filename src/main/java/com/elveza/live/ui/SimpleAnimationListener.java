package com.elveza.live.ui;

import android.view.animation.Animation;

public class SimpleAnimationListener {

    public void onAnimationEnd(Animation animation) {
    }
}
