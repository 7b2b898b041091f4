/*
 * Scrolls single-line text leftward with a Scroller: the text enters at the right edge and
 * restarts there once it has fully left. The position is kept in mScroller and scrollOffset.
 * status records which of five states the view is in, and startScroll, pauseScroll and stopScroll
 * move between those states, with a main-thread Handler carrying delayed starts. When the Scroller
 * finishes while the state is SCROLLING, computeScroll calls scroll again, and subclasses can
 * override scroll to change the text between runs.
 */
package com.elveza.android.trade.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import com.elveza.android.util.ScreenUtils

/**
 * 横向滚动跑马灯效果的TextView
 * <pre>
 *     文字从控件右侧进入, 向左滚动直到完全移出, 然后从右侧重新开始滚动.
 *     <p>滚动一个可用宽度所需的时间可以通过{@link #time}设置，默认是6000毫秒</p>
 * </pre>
 */
open class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 滚动一个可用宽度所需的时间(毫秒),默认6000
     */
    var time = DEFAULT_TIME

    /**
     * A linear interpolator keeps the speed constant; init installs this Scroller on the TextView,
     * whose own computeScroll applies its position to scrollX.
     */
    private val mScroller by lazy {
        Scroller(context, LinearInterpolator())
    }

    /**
     * 主线程的Handler
     */
    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var status = STOP

    /**
     * Start X of the next run: minus the available width puts the text just past the right edge,
     * and after a pause it holds the Scroller's last X.
     */
    private var scrollOffset = 0

    /**
     * Single line, horizontal scrolling and no ellipsis let text wider than the view be laid out
     * whole, so scrolling can reveal all of it.
     */
    init {
        setSingleLine()
        setHorizontallyScrolling(true)
        setScroller(mScroller)
        ellipsize = null
    }

    private fun textWidth(): Int {
        val rect = Rect()
        //计算文字的宽度，不一定是塞满一行，所以不能通过view.getWidth，view的宽度是一整行的宽度
        paint.getTextBounds(text.toString(), 0, text.length, rect)
        return rect.width()
    }

    /**
     * getCompoundPaddingLeft会得到drawableLeft + paddingLeft
     *
     * @return 可用于显示文字的宽度, 控件宽度为0时按屏幕宽度计算
     */
    private fun availableWidth(): Int {
        return (if (width == 0) ScreenUtils.getScreenWidth() else width) -
                compoundPaddingLeft - compoundPaddingRight
    }

    /**
     * @param delay 从刚开始到开始滚动延迟时间
     */
    @JvmOverloads fun startScroll(delay: Int = 0) {
        if (delay < 0) throw IllegalStateException("当前设置delay=${delay}ms,延迟时间不能为负数")
        when (status) {
            // From STOP or a pending start, restart at the right edge; from PAUSE or a pending
            // resume, keep scrollOffset to continue where it stopped; SCROLLING matches no branch,
            // so calling again while scrolling does nothing.
            STOP, WAIT_SCROLL -> {
                //起点偏移为负的可用宽度, 文字从控件右侧开始进入
                scrollOffset = -availableWidth()
                status = if (delay != 0) WAIT_SCROLL else SCROLLING
                scroll(delay)
            }
            PAUSE, WAIT_RESUME -> {
                status = if (delay != 0) WAIT_RESUME else SCROLLING
                scroll(delay)
            }
        }
    }

    fun pauseScroll() {
        when (status) {
            SCROLLING -> {
                // 如果是滚动中,记录中scrollX最后的位置作为下次的原点offset
                scrollOffset = mScroller.currX
                //停止动画
                mScroller.abortAnimation()
            }
            WAIT_SCROLL, WAIT_RESUME -> {
                mHandler.removeCallbacksAndMessages(null)
            }
        }
        // Every state, STOP included, ends as PAUSE, so a later startScroll resumes from
        // scrollOffset.
        status = PAUSE
    }

    /**
     * 停止滚动,将状态重置成开始状态
     */
    fun stopScroll() {
        scrollOffset = 0
        // A zero-length scroll to 0 makes the next computeScroll put scrollX back at the origin.
        mScroller.startScroll(0, 0, 0, 0, 0)
        //回调必须去掉，如果调用了stopScroll之后就不应该有延迟的滚动回调任务
        mHandler.removeCallbacksAndMessages(null)
        status = STOP
        invalidate()
    }

    protected open fun scroll(delay: Int = 0){
        // 先清除待执行的滚动
        mHandler.removeCallbacksAndMessages(null)
        //如果延迟为0,不发送消息,直接进行动画
        if (delay == 0) {
            scrollInternal()
        } else {
            mHandler.postDelayed(scrollRunnable@{ scrollInternal() }, delay.toLong())
        }
    }

    /**
     * The distance runs from the current offset until the text's right end reaches the left edge;
     * e.g. available width 300, text 900, offset -300 gives 1200 px at 300 px per 6000 ms, i.e.
     * 24000 ms.
     */
    private val scrollInternal = scrollRunnable@{
        //剩余滚动距离: 文字宽度 - 当前偏移
        val width = textWidth() - scrollOffset
        //速度为每time毫秒移动一个可用宽度
        val availableWidth = availableWidth().toDouble()
        mScroller.startScroll(scrollOffset, 0, width, 0, (width.toDouble() / (availableWidth / time)).toInt())
        status = SCROLLING
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        // abortAnimation in pauseScroll also finishes the Scroller, but status is then PAUSE, so
        // only a run that ended while SCROLLING restarts.
        if (mScroller.isFinished) {
            when (status) {
                SCROLLING -> {
                    scrollOffset = -availableWidth()
                    scroll()
                }
            }
        }
    }

    /**
     * 为textview设置文本
     *
     * @param charSequence 需要显示的文本
     */
    fun setContentText(charSequence: CharSequence) {
        text = charSequence
        // stopScroll resets offset and status, so the new text waits for an explicit startScroll.
        stopScroll()
    }

    /**
     * @return 是否需要滚动
     */
    fun needScroll(): Boolean {
        return textWidth() > availableWidth()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending delayed starts; status is left as it was.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        // 视图GONE的时候停止滚动
        super.onVisibilityAggregated(isVisible)
        // Only this view's own GONE stops it; INVISIBLE keeps the current state.
        if (visibility == View.GONE) {
            stopScroll()
        }
    }

    companion object {
        /**
         * 停止滚动状态
         */
        const val STOP = 1

        /**
         * 滚动中状态
         */
        const val SCROLLING = 2

        /**
         * 滚动暂停状态
         */
        const val PAUSE = 3

        /**
         * 等待延迟开始滚动
         */
        const val WAIT_SCROLL = 4

        /**
         * 等待恢复滚动的延迟执行
         */
        const val WAIT_RESUME = 5

        /**
         * 默认时间 6000 毫秒
         */
        const val DEFAULT_TIME = 6000.0
    }
}
