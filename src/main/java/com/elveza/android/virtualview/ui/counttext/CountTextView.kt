/*
 * Virtual view type that parses count-text attributes into private fields and hands them to a
 * CountTextImpl. The setAttribute overloads resolve an attribute id to a key name with
 * getStringAttr and pass unknown keys on to TextBase. When parsing ends, onParseValueFinished
 * copies the fields, with the base class's animation time and delay, into countText. It then
 * registers the trigger and shows the end value. Factory creates instances.
 */
package com.elveza.android.virtualview.ui.counttext

import com.a.d
import com.elveza.android.virtualview.util.getStringAttr
import com.elveza.android.virtualview.util.setBoolAttr
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewCache

/**
 * 用于显示支持数字增长效果的控件
 */
class CountTextView(context: VafContext, viewCache: ViewCache) :
        com.tmall.wireless.vaf.virtualview.view.text.TextBase(context, viewCache) {
    /**
     * Attribute values are cached here and copied into countText in onParseValueFinished().
     */
    private var start = 0f
    private var end = 0f
    private var format: String? = null
    private var animMethod = 2
    private var triggerEvent = -1
    private var autoPlay = false

    private val vafContext: VafContext = context
    private val typeName="NCountText"
    /**
     * Created once in init and reused; parsed values reach it only through onParseValueFinished.
     */
    private val countText: CountTextImpl
    private val startKey = "start"
    private val endKey = "end"
    private val formatKey = "format"
    private val animMethodKey = "animMethod"
    private val triggerEventKey = "triggerEvent"
    private val autoPlayKey = "autoPlay"


    init {
        countText = CountTextImpl(vafContext)
        a = countText
    }

    /**
     * Float values set start and end directly; any other key is left to TextBase.
     */
    override fun setAttribute(attr: Int, value: Float): Boolean {
        val attrKey = getStringAttr(this, vafContext, attr)
        when (attrKey) {
            startKey -> start = value
            endKey -> end = value
            else -> return super.setAttribute(attr, value)
        }
        return true
    }

    override fun setAttribute(attr: Int, stringValue: String): Boolean {
        val attrKey = getStringAttr(this, vafContext, attr)
        when (attrKey) {
            formatKey -> {
                // When d.isEL accepts the value it goes to mViewCache.put and format is left unchanged.
                if (d.isEL(stringValue)) {
                    mViewCache.put(this, mContext.getStringLoader().a(formatKey), stringValue, 2)
                } else {
                    format = stringValue
                }
            }
            // String forms of start and end always go to mViewCache.put and never set the fields directly.
            startKey -> mViewCache.put(this, mContext.getStringLoader().a(startKey), stringValue, 1)
            endKey -> mViewCache.put(this, mContext.getStringLoader().a(endKey), stringValue, 1)

            autoPlayKey -> setBoolAttr(this, mContext, attr, autoPlayKey, stringValue)
            else -> return super.setAttribute(attr, stringValue)
        }
        return true
    }

    override fun setAttribute(attr: Int, value: Int): Boolean {
        val attrKey = getStringAttr(this, vafContext, attr)
        when (attrKey) {
            // animMethod and triggerEvent are stored unchecked here. CountTextImpl treats an
            // unknown interpolator key as linear and ignores triggers outside 0..7.
            animMethodKey -> animMethod = value
            triggerEventKey -> triggerEvent = value
            // Any nonzero int counts as true, so 2 also enables autoPlay.
            autoPlayKey -> autoPlay = value != 0
            else -> return super.setAttribute(attr, value)
        }
        return true
    }

    override fun onParseValueFinished() {
        super.onParseValueFinished()

        // getAnimTime and getAnimDelay are read from the base class at this point, after super has
        // run.
        countText.start = start
        countText.end = end
        countText.format = format
        countText.mAnimTime = getAnimTime()
        countText.mAnimDelay = getAnimDelay()
        countText.animMethod = animMethod
        countText.triggerEvent = triggerEvent
        countText.autoPlay = autoPlay
        // May start the animation when autoPlay is on, before the line below writes the end value.
        countText.registerTriggerEvent()

        // Shows the end value at once; if an animation started, its later updates replace this
        // text.
        countText.setCountText(countText.end)

    }

    /**
     * Restarts the count animation from start, cancelling any one in progress.
     */
    public override fun b() {
        countText.startValueAnimator()
    }

    /**
     * Builder whose a creates a new CountTextView on each call.
     */
    class Factory : ViewBase.IBuilder {
        override fun a(context: VafContext, viewCache: ViewCache): ViewBase {
            return CountTextView(context, viewCache)
        }
    }
}
