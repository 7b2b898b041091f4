package com.elveza.emlive.common.animation;

import android.graphics.drawable.AnimationDrawable;

/**
 * The frames of a full-screen gift animation, filled frame by frame by FrameAnimationManager.
 */
public class FrameAnimationDrawable extends AnimationDrawable {
}
