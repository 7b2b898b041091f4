/*
 * Exposes RecyclerViewImpl as a container virtual view. The init block assigns it to the inherited
 * field a, and setAttribute stores the orientation. onParseValueFinished attaches a PageSnapHelper
 * that reports page changes for this view and then applies the orientation, and onSetData forwards
 * a JSONArray of items.
 */
package com.elveza.android.virtualview.ui.recyclerview

import android.support.v7.widget.LinearLayoutManager
import com.elveza.android.virtualview.util.getStringAttr
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewBase
import com.tmall.wireless.vaf.virtualview.core.ViewCache
import org.json.JSONArray

class RecyclerVirtualView(private val vafContext: VafContext, viewCache: ViewCache) : NativeViewBase(vafContext, viewCache) {
    private val recyclerView = RecyclerViewImpl(vafContext)
    private val orientationKey = "orientation"

    private var orientation = 0

    init {
        a = recyclerView
    }

    override fun setAttribute(attrKey: Int, value: Int): Boolean {
        when (getStringAttr(this, vafContext, attrKey)) {
            // 0 selects vertical and any other value selects horizontal, so 2 also gives
            // horizontal.
            orientationKey -> orientation = if (value == 0) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
            else -> return super.setAttribute(attrKey, value)
        }
        return true
    }

    override fun onParseValueFinished() {
        super.onParseValueFinished()
        // setViewBase runs inside apply before the helper is attached, so the lateinit viewBase is
        // set before any snap can emit an event.
        recyclerView.setSnapHelper(PageSnapHelper(vafContext).apply {
            setViewBase(this@RecyclerVirtualView)
        })
        recyclerView.setOrientation(orientation)
    }

    override fun onSetData(o: Any?) {
        super.onSetData(o)
        if (o != null) {
            // Non-null data must be a JSONArray or the cast throws; each call appends to the items
            // already held.
            recyclerView.setData(o as JSONArray)
        }
    }

    override fun isContainer(): Boolean {
        return true
    }

    class RecyclerVirtualViewFactory : ViewBase.IBuilder {
        override fun a(context: VafContext, vc: ViewCache): ViewBase {
            return RecyclerVirtualView(context, vc)
        }
    }
}
