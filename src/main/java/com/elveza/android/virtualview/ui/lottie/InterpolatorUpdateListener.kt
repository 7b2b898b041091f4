/*
 * Copies each animated value, already shaped by the animator's interpolator and running from 0 to
 * showPercent, into the owner's CompositionLayer as its progress; frames arriving before a layer
 * was found are ignored.
 */
package com.elveza.android.virtualview.ui.lottie

import android.animation.ValueAnimator
import android.view.animation.Interpolator

class InterpolatorUpdateListener internal constructor(
    private val interpolator: Interpolator,
    private val owner: InterpolatorAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val compositionLayer = InterpolatorAnimator.getCompositionLayer(owner)
        if (compositionLayer != null) {
            compositionLayer.setProgress(animator.animatedValue as Float)
        }
    }
}
