/*
 * Lottie view for the virtual-view framework that loads animation JSON from a file path. It plays
 * the animation with Lottie's own playback, or through InterpolatorAnimator when an interpolator
 * name is set. Playback starts from this thread's idle callback or from framework events,
 * depending on autoPlay and triggerEvent, and pauses when the view is hidden or detached. The
 * event listener is registered on attach and removed on detach, so triggerEvent must be set before
 * attaching.
 */
package com.elveza.android.virtualview.ui.lottie

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.elveza.android.virtualview.util.isViewVisible
import com.elveza.android.virtualview.util.logError
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor
import org.slf4j.LoggerFactory

/**
 * 对Lottie做进一步包装，增加做插值动画的能力
 */
class LottieImpl(private val mVafContext: VafContext) : LottieAnimationView(mVafContext.getContext()), MessageQueue.IdleHandler, IEventProcessor {

    /**
     * 动画播放时长
     */
    var mAnimTime: Int = 0

    /**
     * 动画延时时长
     */
    var mAnimDelay: Int = 0

    /**
     * 是否自动播放
     */
    var autoPlay: Boolean = false

    /**
     * 播放方式，使用默认插值器，匀速运动
     */
    var interpolator: String? = null

    /**
     * Handler() binds to the creating thread's looper; it holds delayed play calls so they can be
     * cancelled together.
     */
    private val handler = Handler()

    private val logger = LoggerFactory.getLogger("LottieImpl")

    private var jsonSource: String? = null

    private var interpolatorAnim: InterpolatorAnimator? = null

    /**
     * -1 means no trigger. Only values 0 to 7 are passed to mVafContext.getEventManager() on attach and detach.
     */
    var triggerEvent = -1

    var showPercent: Float = 1f

    fun playAnim() {
        if (interpolator.isNullOrEmpty()) {
            playAnimation()
        } else {
            playInterpolatorAnim()
        }
    }

    fun pauseAnim() {
        if (interpolatorAnim == null) {
            if (isAnimating) {
                pauseAnimation()
                // Jumps to the final frame rather than leaving the animation frozen mid-way.
                progress = 1f
            }
        } else {
            interpolatorAnim!!.seekToAnimTime()
        }
    }

    fun playInterpolatorAnim() {
        interpolator?.let {
            // Created once and reused; later showPercent changes reach it through
            // updateShowPercent.
            val anim = interpolatorAnim ?: InterpolatorAnimator(this, it, showPercent).also { interpolatorAnim = it }
            anim.startAnim()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerTriggerListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterTriggerListener()
        pauseAnim()
    }

    override fun queueIdle(): Boolean {
        updatePlayState()
        // Returning false removes this idle handler after one run, so each registration yields
        // exactly one play-state check.
        return false
    }

    private fun registerTriggerListener() {
        if (triggerEvent >= 0 && 8 > triggerEvent) {
            mVafContext.getEventManager().a(triggerEvent, this)
        }
    }

    private fun unregisterTriggerListener() {
        if (triggerEvent >= 0 && 8 > triggerEvent) {
            mVafContext.getEventManager().b(triggerEvent, this)
        }
    }

    private fun isTriggerEventOne(): Boolean {
        return triggerEvent == 1
    }

    fun loadJsonToLottieView(path: String?) {
        jsonSource = path
        jsonSource?.let {
            // Applies a showPercent changed since the animator was built; the animation itself
            // only restarts on the next play.
            interpolatorAnim?.updateShowPercent(showPercent)
            CompositionCache.loadComposition(it, object : LottieListener<LottieComposition> {
                override fun onResult(result: LottieComposition) {
                    try {
                        setComposition(result)
                        // Playing is deferred to the next idle moment of this thread rather than
                        // started inside the load callback.
                        if (autoPlay || isTriggerEventOne()) {
                            registerIdleHandler()
                        }
                    } catch (e: Throwable) {
                        logError(logger, e)
                    }
                }
            })
        }
    }

    override fun process(data: EventData): Boolean {
        // autoPlay and trigger 1 defer to the idle handler; trigger 0 reacts only to events for
        // this view; trigger 2 updates the play state on every event.
        if (autoPlay || isTriggerEventOne()) {
            registerIdleHandler()
        } else if (triggerEvent == 0) {
            val virtualView: ViewBase = data.b
            // With trigger 0, only data whose b.getNativeView() is this view changes the play state.
            if (virtualView.getNativeView() == this) {
                updatePlayState()
            }
        } else if (triggerEvent == 2) {
            updatePlayState()
        }
        return true
    }

    private fun registerIdleHandler() {
        val queue = Looper.myQueue()
        // Removing first keeps a single registration when this is called repeatedly.
        queue.removeIdleHandler(this)
        Looper.myQueue().addIdleHandler(this)
    }

    private fun updatePlayState() {
        // With trigger 2 the view plays even when isViewVisible reports it hidden.
        if (!isViewVisible(this) && triggerEvent != 2) {
            pauseAnim()
            handler.removeCallbacksAndMessages(null)
        } else {
            // Example: mAnimTime 500, mAnimDelay 200 and showPercent 0.5 pass; a showPercent of
            // 1.2 or a negative time means nothing plays.
            if (!isValidConfig()) return
            if (mAnimDelay == 0) {
                playAnim()
            } else {
                // Pending delayed posts are cleared when the view is found hidden or when destroy
                // runs.
                handler.postDelayed({
                    playAnim()
                }, mAnimDelay.toLong())
            }
        }
    }

    private fun isValidConfig(): Boolean {
        return mAnimTime >= 0 && mAnimDelay >=0 && showPercent in 0f..1f
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        clearAnimation()
    }

    companion object MyLottie {

        private val TAG = LottieImpl::class.java.simpleName

    }

}
