package com.elveza.live.ui;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for those who only need some of its calls (mostly the end); the others do
 * nothing.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
