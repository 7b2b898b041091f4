/*
 * Text view that animates a number from start to end with a ValueAnimator, writing each frame
 * through format. The fields are set from outside before registerTriggerEvent runs. That call may
 * start the animation at once (autoPlay) and hands a trigger type from 0 to 7 to the event
 * manager, so process can restart the animation later. The animator is paused and resumed with
 * window attachment, and every start cancels the previous one.
 */
package com.elveza.android.virtualview.ui.counttext

import android.animation.ValueAnimator
import android.util.SparseArray
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import com.tmall.wireless.vaf.virtualview.view.text.NativeTextImp
import org.slf4j.LoggerFactory

/**
 * Implementing IEventProcessor lets this view be registered with vafContext.getEventManager() for trigger events.
 */
class CountTextImpl(private val vafContext: VafContext) : NativeTextImp(vafContext.getContext()), IEventProcessor {
    var start = 0.0f
    var end = 0.0f
    var format: String? = null
    /**
     * Duration and start delay in milliseconds, passed to the animator. A negative value makes
     * isAnimationValid fail.
     */
    var mAnimTime = 0
    var mAnimDelay = 0
    /**
     * Key into interpolators: 0 accelerate-decelerate, 1 accelerate, 2 decelerate (default), 3
     * linear. Any other key gives a null interpolator, which ValueAnimator treats as linear.
     */
    var animMethod = 2
    var triggerEvent = -1   //触发方式,-1表示不需要触发
    var autoPlay = false

    private val interpolators = SparseArray<Interpolator>()
    private val logger = LoggerFactory.getLogger("NCountText")
    private var mAnimator: ValueAnimator? = null

    init {
        interpolators.put(0, AccelerateDecelerateInterpolator())
        interpolators.put(1, AccelerateInterpolator())
        interpolators.put(2, DecelerateInterpolator())
        interpolators.put(3, LinearInterpolator())
    }

    /**
     * Trigger 0 restarts only when the event's view resolves to this view; 1 and 2 restart on any
     * event; other types do nothing. Always returns true.
     */
    override fun process(event: EventData?): Boolean {
        when (triggerEvent) {
            0 -> {
                val view = event?.b?.getNativeView()
                if (this == view) {
                    startValueAnimator()
                }
            }
            1 -> startValueAnimator()
            2 -> startValueAnimator()
        }
        return true
    }

    fun registerTriggerEvent() {
        if (autoPlay) {
            startValueAnimator()
        }

        // Type values outside 0..7 are not registered, so -1 leaves the view to autoPlay or direct
        // calls.
        if (triggerEvent in 0..7) {
            vafContext.getEventManager().a(triggerEvent, this)
        }
    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAnimator?.resume()
    }

    /**
     * Pausing keeps the animator's progress so onAttachedToWindow can resume it. The event
     * manager's b gets the same trigger type and this, mirroring the a call in
     * registerTriggerEvent.
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAnimator?.pause()
        if (triggerEvent in 0..7) {
            vafContext.getEventManager().b(triggerEvent, this)
        }
    }


    fun startValueAnimator() {
        mAnimator?.cancel()
        mAnimator = null
        // With no usable format or a negative time, the final value is shown directly;
        // setCountText still does nothing when format is null.
        if (!isAnimationValid()) {
            setCountText(end)
            return
        }

        // Example: start 0, end 100, format "%.0f" and 1000 ms make the text run from "0" to "100"
        // over one second after mAnimDelay.
        val animator = ValueAnimator.ofFloat(start, end)
        mAnimator = animator
        animator.duration = mAnimTime.toLong()
        animator.interpolator = interpolators.get(animMethod)
        animator.addUpdateListener { valueAnimator -> setCountText(valueAnimator.animatedValue as Float) }
        animator.startDelay = mAnimDelay.toLong()
        animator.start()
    }

    fun setCountText(value: Float) {
        if (format == null)
            return
        var text: String
        try {
            // A format that throws falls back to end's plain Float text, such as "100.0", whatever
            // value was passed.
            text = String.format(format!!, value)
        } catch (e: Exception) {
            text = end.toString()
        }

        setText(text)
    }

    /**
     * Trial-formats start so that a bad pattern is caught before any frame, then checks that
     * duration and delay are not negative.
     */
    private fun isAnimationValid(): Boolean {
        var isValid = true


        if (format != null) {
            try {
                String.format(format!!, start)
            } catch (e: Exception) {
                e.printStackTrace()
                isValid = false
            }

        } else {
            isValid = false
        }

        if (mAnimTime < 0) {
            isValid = false
            logger.error("anim time should be non negative")
        }

        if (mAnimDelay < 0) {
            isValid = false
            logger.error("anim time should be non negative")
        }

        return isValid
    }

}
