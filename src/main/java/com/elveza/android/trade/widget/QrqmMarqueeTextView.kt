/*
 * Cycles a marquee through a list of maps, showing each entry's TEXT_K value for one run and
 * passing the shown entry's URL_K value to a listener on tap. The overridden scroll swaps in the
 * next text before every run, leaving index one past the shown entry. Taps on the right compound
 * drawable go to a separate listener.
 */
package com.elveza.android.trade.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 轮流显示多条文本的跑马灯, 支持右侧图标点击和文本点击跳转
 */
class QrqmMarqueeTextView : MarqueeTextView {

    private var texts: List<Map<String, String>> = mutableListOf()

    private var onRightDrawableClickListener: OnRightDrawableClickListener? = null
    private var onSkipClickListener: OnSkipClickListener? = null
    private var index: Int = 0

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)



    fun setOnRightDrawableClick(onRightDrawableClickListener: OnRightDrawableClickListener?) {
        this.onRightDrawableClickListener = onRightDrawableClickListener
    }


    fun setOnSkipClick(onSkipClickListener: OnSkipClickListener?) {
        this.onSkipClickListener = onSkipClickListener
    }

    fun setQrqmContentText(texts: List<Map<String, String>>) {
        this.texts = texts
        index = 0
        // If already SCROLLING, startScroll does nothing and the new list takes over when the
        // current run ends.
        startScroll()
    }

    override fun scroll(delay: Int) {
        if (texts.isEmpty()) {return}
        // The text changes at once even when the run is delayed; index wraps to 0 after the last
        // entry.
        text = texts[index++][TEXT_K]
        if (index == texts.size) {
            index = 0
        }
        super.scroll(delay)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Index 2 is the right drawable; the hit zone is the rightmost strip as wide as its
            // bounds, ignoring padding.
            if (compoundDrawables[2] != null && event.x >= width - compoundDrawables[2]!!.bounds.width()) {
                if (null != onRightDrawableClickListener) {
                    onRightDrawableClickListener!!.onClick()
                }
                return true
            } else {
                if (null != onSkipClickListener && texts.isNotEmpty()) {
                    // Steps back to the shown entry: with three entries, showing entry 2 leaves
                    // index 0, and (0-1+3)%3 = 2.
                    onSkipClickListener!!.onUrlClick(texts[(index - 1 + texts.size) % texts.size][URL_K])
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    interface OnRightDrawableClickListener {
        fun onClick()
    }


    interface OnSkipClickListener {
        fun onUrlClick(url: String?)
    }

    companion object {

        const val TEXT_K = "text_k"
        const val URL_K = "url_k"


    }
}
