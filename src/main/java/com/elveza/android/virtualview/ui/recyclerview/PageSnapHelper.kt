/*
 * Extends PagerSnapHelper so that a page change emits an event carrying the position through the
 * VafContext event manager. findSnapView flags whether the snapped view changed,
 * findTargetSnapPosition records the target position, and calculateDistanceToFinalSnap emits the
 * event when the flag is set, then clears it. setViewBase must be called first, because viewBase
 * is lateinit.
 */
package com.elveza.android.virtualview.ui.recyclerview

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import org.slf4j.LoggerFactory

class PageSnapHelper(private val vafContext: VafContext): PagerSnapHelper(){
    private val logger = LoggerFactory.getLogger("NSnapHelper")

    private lateinit var viewBase: ViewBase
    private var snapView: View? = null
    private var pageChanged = false
    private var snapPosition = 0

    fun setViewBase(viewBase: ViewBase) {
        this.viewBase = viewBase
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        // Compares with the previous view by reference; the first non-null result counts as a
        // change, because snapView starts as null.
        pageChanged = snapView != super.findSnapView(layoutManager)
        snapView = super.findSnapView(layoutManager)
        return snapView
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        return snapPosition
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        if (pageChanged) {
            com.tmall.wireless.vaf.virtualview.event.EventData(vafContext, viewBase).apply {
                paramMap["currentPage"] = snapPosition
                logger.info("emit event current page: $snapPosition")
                vafContext.getEventManager().a(1, this)
            }
        }
        // Cleared on every call, so each change emits at most one event.
        pageChanged = false
        return super.calculateDistanceToFinalSnap(layoutManager, targetView)
    }
}
