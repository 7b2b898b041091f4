/*
 * Drives a Lottie view's progress with its own ValueAnimator instead of Lottie's built-in
 * playback. It reads the view's private LottieDrawable and that drawable's CompositionLayer by
 * reflection. It then animates from 0 to showPercent using the view's mAnimTime and mAnimDelay,
 * and InterpolatorUpdateListener pushes each value into the layer. The listener sees no layer
 * until startAnim has fetched it.
 */
package com.elveza.android.virtualview.ui.lottie

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.model.layer.CompositionLayer

class InterpolatorAnimator(
    private val lottieView: LottieImpl,
    private val interpolatorName: String,
    private var showPercent: Float
) {

    /**
     * Replaced, not updated, when showPercent changes, so a new value only takes effect on the
     * next startAnim.
     */
    private var animator: ValueAnimator = ValueAnimator.ofFloat(0f, showPercent)

    private val lottieDrawable: LottieDrawable? = getFieldValue(
        LottieAnimationView::class.java,
        lottieView,
        "lottieDrawable"
    ) as? LottieDrawable

    private var compositionLayer: CompositionLayer? = null

    private var playCount = 0

    // 通过反射读取私有字段，失败时返回 null
    private fun getFieldValue(
        cls: Class<*>,
        view: Any?,
        fieldName: String
    ): Any? {
        try {
            view?.let {
                val field = cls.getDeclaredField(fieldName)
                field.isAccessible = true
                return field[it]
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun startAnim(): Boolean {
        // With a finite repeat count, no new run starts once playCount is above repeatCount.
        if (lottieView.repeatCount != ValueAnimator.INFINITE && playCount > lottieView.repeatCount) {
            return false
        }
        if (lottieDrawable == null) {
            return false
        }
        // Read again on each start, so the layer current at that moment is the one animated.
        compositionLayer =
            getFieldValue(LottieDrawable::class.java, lottieDrawable, "compositionLayer") as? CompositionLayer
        if (compositionLayer == null) {
            return false
        }

        // Only the name AccelerateDecelerate is supported; any other name makes startAnim return
        // false without animating.
        val interpolator = createInterpolator() ?: return false

        animator.apply {
            this.interpolator = interpolator
            duration = lottieView.mAnimTime.toLong()
            startDelay = lottieView.mAnimDelay.toLong()
            repeatCount = lottieView.repeatCount
            addUpdateListener(InterpolatorUpdateListener(interpolator, this@InterpolatorAnimator))
            start()
        }
        return true
    }



    fun seekToAnimTime() {
        if (animator.isRunning) {
            // Setting the play time to the full duration jumps the animator to its end value,
            // showPercent, instead of stopping mid-way.
            animator.currentPlayTime = lottieView.mAnimTime.toLong()
        }
    }

    private fun createInterpolator(): Interpolator? {
        return if (interpolatorName == "AccelerateDecelerate") {
            AccelerateDecelerateInterpolator()
        } else {
            null
        }
    }

    fun updateShowPercent(percent: Float) {
        if (showPercent != percent) {
            showPercent = percent
            animator = ValueAnimator.ofFloat(0f, showPercent)
        }
    }

    companion object {
        fun getCompositionLayer(instance: InterpolatorAnimator) = instance.compositionLayer
    }

}
