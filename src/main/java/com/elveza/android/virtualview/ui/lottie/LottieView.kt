/*
 * Wraps a LottieImpl in a virtual view. The three setAttribute overloads match each attribute id
 * by its name, keep parsed values in private fields or pass text forms to mViewCache.put, and hand
 * unknown names to NativeViewBase. Nothing reaches lottieImpl until onParseValueFinished() copies
 * the collected fields across and loads lottieFile, so values set after that hook stay in the
 * fields. The init block assigns lottieImpl to the inherited field a, destroy() releases
 * lottieImpl after the base class, and LottieViewFactory builds a new instance on each call.
 */
package com.elveza.android.virtualview.ui.lottie

import android.widget.ImageView
import com.elveza.android.virtualview.util.getStringAttr
import com.elveza.android.virtualview.util.setBoolAttr
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewCache

/**
 * Virtual view that keeps its attributes by name in the fields below and copies them onto
 * lottieImpl in onParseValueFinished().
 */
class LottieView(vafContext: VafContext, viewCache: ViewCache) : NativeViewBase(vafContext, viewCache) {
    /**
     * Returns true when the name matched one of this view's keys and the base result otherwise;
     * loopAnimation and autoPlay treat any non-zero value as true, so 2 counts the same as 1.
     */
    override fun setAttribute(attrKey: Int, value: Int): Boolean {
        when (getStringAttr(this, mContext, attrKey)) {
            repeatCountKey -> repeatCount = value
            loopAnimationKey -> loopAnimation = value != 0
            autoPlayKey -> autoPlay = value != 0
            triggerEventKey -> {
                takeIf { triggerEvent < 8 }
                triggerEvent = value
            }
            // value is used directly as an index into ImageBase.a, so it must lie within that
            // table's bounds.
            scaleTypeKey -> scaleType = com.tmall.wireless.vaf.virtualview.view.image.ImageBase.a[value]
            else -> return super.setAttribute(attrKey, value)
        }
        return true
    }

    override fun setAttribute(attrKey: Int, value: Float): Boolean {
        when (getStringAttr(this, mContext, attrKey)) {
            maxProgressKey -> {
                // Values outside 0..1 are ignored rather than clamped, so the field keeps its
                // previous value; for example, 1.5 leaves maxProgress at its default of 1.
                if (value >= 0 && value <= 1) {
                    maxProgress = value
                }
            }
            minProgressKey -> {
                if (value >= 0 && value <= 1) {
                    minProgress = value
                }
            }
            progressKey -> {
                if (value >= 0 && value <= 1) {
                    progress = value
                }
            }
            // speed, scale, scaleX, scaleY and rotation are stored without any range check,
            // including negative values.
            speedKey -> speed = value
            scaleKey -> scale = value
            scaleXKey -> scaleX = value
            scaleYKey -> scaleY = value
            rotationKey -> rotation = value
            showPercentKey -> {
                // Only 0..100 is kept, because onParseValueFinished() divides it by 100 to get a fraction.
                value.toDouble().let {
                    // For example, 50 is kept and later becomes 0.5, while 150 is dropped and the
                    // default of 100 stays.
                    if (it >= 0 && it <= 100) {
                        showPercent = value
                    }
                }
            }
            else -> return super.setAttribute(attrKey, value)
        }
        return true
    }

    override fun setAttribute(attrKey: Int, stringValue: String): Boolean {
        when (getStringAttr(this, mContext, attrKey)) {
            lottieFileKey -> {
                // Strings for which com.a.d.isEL holds go to mViewCache.put with flag 2 instead of being stored
                // as the file name.
                if (com.a.d.isEL(stringValue)) {
                    mViewCache.put(this, mContext.getStringLoader().a(lottieFileKey), stringValue, 2)
                } else {
                    lottieFile = stringValue
                }
            }
            // Text forms go to mViewCache.put. The flag is 0 for attributes handled by the Int overload and 1
            // for those handled by the Float overload.
            repeatCountKey -> mViewCache.put(this, mContext.getStringLoader().a(repeatCountKey), stringValue, 0)
            scaleTypeKey -> mViewCache.put(this, mContext.getStringLoader().a(scaleTypeKey), stringValue, 0)
            maxProgressKey -> mViewCache.put(this, mContext.getStringLoader().a(maxProgressKey), stringValue, 1)
            minProgressKey -> mViewCache.put(this, mContext.getStringLoader().a(minProgressKey), stringValue, 1)
            progressKey -> mViewCache.put(this, mContext.getStringLoader().a(progressKey), stringValue, 1)
            speedKey -> mViewCache.put(this, mContext.getStringLoader().a(speedKey), stringValue, 1)
            scaleKey -> mViewCache.put(this, mContext.getStringLoader().a(scaleKey), stringValue, 1)
            scaleXKey -> mViewCache.put(this, mContext.getStringLoader().a(scaleXKey), stringValue, 1)
            scaleYKey -> mViewCache.put(this, mContext.getStringLoader().a(scaleYKey), stringValue, 1)
            rotationKey -> mViewCache.put(this, mContext.getStringLoader().a(rotationKey), stringValue, 1)
            // Boolean text goes through setBoolAttr, which gets both the attribute id and its
            // name, instead of through mViewCache.put.
            loopAnimationKey -> setBoolAttr(this, mContext, attrKey, loopAnimationKey, stringValue)
            autoPlayKey -> setBoolAttr(this, mContext, attrKey, autoPlayKey, stringValue)
            showPercentKey -> mViewCache.put(this, mContext.getStringLoader().a(showPercentKey), stringValue, 1)
            // interpolator follows the same split as lottieFile: isEL strings are cached with flag
            // 2, and any other string is kept as the interpolator value.
            interpolatorKey -> {
                if (com.a.d.isEL(stringValue)) {
                    mViewCache.put(this, mContext.getStringLoader().a(interpolatorKey), stringValue, 2)
                } else {
                    interpolator = stringValue
                }
            }
            else -> return super.setAttribute(attrKey, stringValue)
        }
        return true
    }

    /**
     * Calls the base hook first, then copies the collected fields onto lottieImpl inside apply;
     * this@LottieView is needed there so the code reads this view's fields instead of lottieImpl's
     * properties with the same names.
     */
    override fun onParseValueFinished() {
        super.onParseValueFinished()
        lottieImpl.apply {
            setSpeed(this@LottieView.speed)
            scaleY = this@LottieView.scaleY
            scaleX = this@LottieView.scaleX
            scale = this@LottieView.scale
            scaleType = this@LottieView.scaleType
            repeatCount = this@LottieView.repeatCount
            autoPlay = this@LottieView.autoPlay
            setRotation(this@LottieView.rotation)
            // Animation delay and time come from the inherited getters, not from attributes
            // handled in this class.
            mAnimDelay = this@LottieView.getAnimDelay()
            // Converts the percent to a fraction; for example, 75 becomes 0.75 and the default of
            // 100 becomes 1.
            showPercent = this@LottieView.showPercent / 100
            mAnimTime = this@LottieView.getAnimTime()
            triggerEvent = this@LottieView.triggerEvent
            interpolator = this@LottieView.interpolator
            // -1 is the field's unset marker, and the setter only stores values in 0..1, so
            // progress is applied only when an attribute gave it.
            if (this@LottieView.progress != -1f) {
                setProgress(this@LottieView.progress)
            }
            setMaxProgress(this@LottieView.maxProgress)
            // Runs after the settings above are applied; lottieFile is still null if no plain file
            // name was set.
            loadJsonToLottieView(lottieFile)
            setTag(this@LottieView.mTag)
        }
    }

    override fun destroy() {
        super.destroy()
        lottieImpl.destroy()
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this must stay above
     * the init block that reads it.
     */
    private val lottieImpl: LottieImpl = LottieImpl(vafContext)
    private val viewName = "NLottieView"

    /**
     * Compared against the result of getStringAttr, and also passed to the string loader to key
     * the mViewCache.put entries.
     */
    private val repeatCountKey = "repeatCount"
    private val loopAnimationKey = "loopAnimation"
    private val autoPlayKey = "autoPlay"
    private val lottieFileKey = "lottieFile"

    private val maxProgressKey = "maxProgress"
    private val minProgressKey = "minProgress"
    private val progressKey = "progress"
    private val triggerEventKey = "triggerEvent"
    private val speedKey = "speed"
    private val scaleXKey = "scaleX"
    private val scaleYKey = "scaleY"
    private val scaleKey = "scale"
    private val scaleTypeKey = "scaleType"
    private val rotationKey = "rotation"
    private val showPercentKey = "showPercent"
    private val interpolatorKey = "interpolator"

    private var autoPlay: Boolean = false
    private var repeatCount: Int = 0
    private var loopAnimation: Boolean = false
    private var lottieFile: String? = null

    /**
     * These defaults remain when an attribute is absent or rejected by the range checks above.
     */
    private var maxProgress: Float = 1f
    private var minProgress: Float = 0f
    private var progress: Float = -1f
    private var triggerEvent: Int = -1
    private var speed: Float = 1f
    private var scaleX: Float = 1f
    private var scaleY: Float = 1f
    private var scale: Float = 1f
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
    private var rotation: Float = 0f
    /**
     * Held as a percent in 0..100 until onParseValueFinished divides it by 100.
     */
    private var showPercent: Float = 100f
    private var interpolator: String? = null

    init {
        a = lottieImpl
    }

    class LottieViewFactory : ViewBase.IBuilder {
        override fun a(context: VafContext, vc: ViewCache): ViewBase {
            return LottieView(context, vc)
        }
    }
}
