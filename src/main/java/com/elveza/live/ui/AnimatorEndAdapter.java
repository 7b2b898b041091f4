package com.elveza.live.ui;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose subclasses take the calls they need (mostly the end); the others do
 * nothing.
 */
public abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {
}
