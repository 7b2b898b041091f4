/*
 * A ViewPager that serves as a template container, with pages from NViewPagerAdapter. When
 * looping, the page listener maps the padding pages at both ends to real pages. Once scrolling
 * stops, it jumps there without animation and sends a "currentPage" event. Auto flipping posts
 * flipTask on a Handler. Touch and detaching from the window pause it, and each page selection or
 * attach starts it again. On attach, the matching PointTipImp is found by tag and resized to the
 * real page count. If the normal measure gives zero height, measuring is repeated with the tallest
 * child's height.
 */
package com.elveza.android.virtualview.ui.viewpager

import android.annotation.SuppressLint
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.IContainer
import com.tmall.wireless.vaf.virtualview.core.IView
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.event.EventData
import com.tmall.wireless.vaf.virtualview.view.image.NativeImageImp
import org.json.JSONArray

internal class ViewPagerImp(vafContext: VafContext) :
        ViewPager(vafContext.getContext()), IContainer, IView {

    var mVirtualView: ViewBase? = null

    private val adapter = NViewPagerAdapter(vafContext)
    private val animDuration = 400
    /**
     * Bound to the main looper, so flipTask always runs on the UI thread.
     */
    private val handler = Handler(context.mainLooper)
    private var mPointTip: PointTipImp? = null
    /**
     * scheduleFlip posts only when this and mAutoFlipEnabled are both true. stopAutoFlip clears
     * this flag.
     */
    private var isAutoFlipping = false

    /**
     * 是否有页面切换动画
     */
    private var hasPageTransformer = false

    /**
     * 指向的位置
     */
    private var selectedPosition = 0

    /**
     * 自动翻页间隔（毫秒），默认5秒
     */
    var mFlipInterval = 5000

    /**
     * 是否开启自动翻页
     */
    var mAutoFlipEnabled = false

    /**
     * 是否可以循环滚动
     */
    var mLoopEnabled = false

    override fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: ViewPager.PageTransformer?) {
        super.setPageTransformer(reverseDrawingOrder, transformer)
        // A non-null transformer turns on resetPrimaryView. Without one, the primary view is never
        // reset.
        hasPageTransformer = transformer != null
    }

    /**
     * 调整页面缩放动画中最后显示的item的状态。否则翻页结束后可能会保留缩放状态，看起来页面没正确更新的感觉。
     */
    private fun resetPrimaryView() {
        if (!hasPageTransformer) {
            return
        }
        // primaryView is the last view given to setPrimaryItem. Its transform and visibility go
        // back to the defaults after a jump without animation.
        adapter.primaryView?.run {
            rotationX = 0F
            rotationY = 0F
            rotation = 0F
            scaleX = 1F
            scaleY = 1F
            pivotX = 0F
            pivotY = 0F
            translationY = 0F
            translationX = 0F
            alpha = 1F
            isEnabled = true
            visibility = View.VISIBLE
        }
    }

    init {
        ViewPagerScroller.injectScroller(context, ViewPager::class.java, this, animDuration)
        overScrollMode = View.OVER_SCROLL_NEVER

        setAdapter(this.adapter)
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Set in onPageSelected and cleared once the event is sent, so a settled change fires
            // one event, not one per scroll state.
            private var pageChanged = false
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageChanged) {
                        val event = EventData(vafContext, mVirtualView)
                        // In loop mode this is an index in the padded list. With 3 items, the
                        // first real page reports 1.
                        event.paramMap["currentPage"] = selectedPosition
                        vafContext.getEventManager().a(1, event)
                        pageChanged = false
                    }
                    // 可能只滚动了一半又切换回了原来位置，此时应该是要进行矫正,矫正时不启动自动翻页
                    if (selectedPosition != currentItem) {
                        isAutoFlipping = true
                        // This also handles the loop ends. With 3 items (count 5), landing on page
                        // 4 sets selectedPosition to 1, and the pager jumps there here.
                        this@ViewPagerImp.setCurrentItem(selectedPosition, false)
                        pageChanged = false
                        resetPrimaryView()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(page: Int) {
                pageChanged = true
                selectedPosition = page
                if (isLooping()) {
                    // Padding pages map to the real page they copy. With count 5, page 0 becomes 3
                    // and page 4 becomes 1.
                    when (page) {
                        0 -> selectedPosition = adapter.count - 2
                        adapter.count - 1 -> selectedPosition = 1
                    }
                }
                if (mAutoFlipEnabled) {
                    // flipTask does not post itself again. The next flip is posted only here or in
                    // startAutoFlip, so it comes a full interval after each change.
                    startAutoFlip()
                }
                // An exception from the indicator is dropped, so the page change still goes
                // through.
                try {
                    mPointTip?.run {
                        var position = page
                        if (isLooping()) {
                            val nativelyCount = adapter.count - 2
                            // With 3 real items, page 0 gives (0 - 1) % 3 = -1, which becomes 2
                            // after adding 3. Page 4 gives 3 % 3 = 0.
                            position = if (nativelyCount == 0) 0 else (page - 1) % nativelyCount
                            if (position < 0) {
                                position += nativelyCount
                            }
                        }
                        setCurrent(position)
                    }
                } catch (ignored: Exception) {
                }
            }
        })
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // A finger on the pager pauses flipping. Releasing or cancelling starts it again,
            // which does nothing when auto flipping is off.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> stopAutoFlip()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoFlip()
        }
        return super.onTouchEvent(ev)
    }

    private fun isLooping() = adapter.looping

    private val flipTask = Runnable {
        // If a snap back is still pending, the pager jumps to the right page first, so the flip
        // animates from the correct page.
        if (selectedPosition != currentItem) {
            setCurrentItem(selectedPosition, false)
            resetPrimaryView()
        }
        setCurrentItem(currentItem + 1)
    }

    private fun scheduleFlip() {
        // Removing the pending task first means at most one flipTask waits at any time.
        handler.removeCallbacks(flipTask)
        if (mAutoFlipEnabled && isAutoFlipping) {
            handler.postDelayed(flipTask, mFlipInterval.toLong())
        }
    }

    /**
     * 开始自动翻页
     */
    private fun startAutoFlip() {
        if (mAutoFlipEnabled) {
            isAutoFlipping = true
            scheduleFlip()
        }
    }

    /**
     * 停止自动翻页
     */
    private fun stopAutoFlip() {
        isAutoFlipping = false
        scheduleFlip()
    }

    fun setData(data: JSONArray?) {
        // mLoopEnabled must be set before this call, because the adapter reads it only here.
        adapter.setData(data, mLoopEnabled)
        adapter.notifyDataSetChanged()
        if (isLooping()) {
            // Page 1 is the first real item in the padded list.
            setCurrentItem(1)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoFlip()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updatePointTip()
        startAutoFlip()
    }

    private fun updatePointTip() {
        // A pager without a tag can't find an indicator, and the rest of the setup is skipped.
        if (tag == null) {
            return
        }
        // If no PointTipImp with this tag is found, the indicator from an earlier lookup stays in
        // use.
        rootView?.findViewWithTag<View>("${tag}Tip")?.let {
            if (it is PointTipImp) {
                mPointTip = it
            }
        }
        // In loop mode the two padding pages are not counted.
        val cnt = if (isLooping()) adapter.count - 2 else adapter.count
        if (cnt < 0) {
            return
        }
        mPointTip?.run {
            setPointNumber(cnt)
            // A single page hides the indicator. With more than one, it shows and starts at the
            // first dot.
            if (cnt > 1) {
                setCurrent(0)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    fun onViewBaseDestroy() {
        val childCount = childCount
        // Only the child views attached at this moment are reached. Each one that is an IContainer
        // has its virtual view destroyed.
        for (i in 0..childCount - 1) {
            val childAt = getChildAt(i)
            if (childAt is IContainer) {
                childAt.virtualView?.destroy()
            }
        }
    }

    /// 外部接口
    ///////////////////////////////////////

    override fun setVirtualView(view: ViewBase) {
        mVirtualView = view
    }

    override fun getVirtualView() = mVirtualView

    override fun getHolderView(): View? {
        return null
    }

    override fun attachViews() {

    }

    fun destroy() {
    }

    override fun measureComponent(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These methods pass the framework's measure and layout calls to the View methods of the
        // same kind.
        measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun comLayout(left: Int, top: Int, right: Int, bottom: Int) {
        layout(left, top, right, bottom)
    }

    override fun getComMeasuredWidth() = measuredWidth

    override fun getComMeasuredHeight() = measuredHeight

    @SuppressLint("WrongCall")
    override fun onComMeasure(width: Int, height: Int) {
        onMeasure(width, height)
    }

    @SuppressLint("WrongCall")
    override fun onComLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredHeight == 0) {
            // measure again with a height taken from the children
            super.onMeasure(widthMeasureSpec, measureTallestChild(widthMeasureSpec))
        }
    }

    /**
     * Measures the children and returns an exact height spec taken from the tallest child
     */
    private fun measureTallestChild(widthMeasureSpec: Int): Int {
        var maxChildHeight = 0
        val childCount = childCount
        for (i in 0..childCount - 1) {
            var child = getChildAt(i)
            // Image children are measured through their virtual view, and the rest directly. Both
            // get an UNSPECIFIED height, so each one reports its natural height.
            if (child is NativeImageImp) {
                child.virtualView?.onComMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            } else {
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            }
            val h = child.measuredHeight
            if (h > maxChildHeight) {
                // Only a taller child replaces the value. Children of 120, 0 and 80 give
                // 120.
                maxChildHeight = h
            }
        }
        return View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.EXACTLY)
    }

    override fun getType() = -1
}
