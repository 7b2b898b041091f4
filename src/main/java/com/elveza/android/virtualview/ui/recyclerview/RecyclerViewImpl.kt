/*
 * Sets itself up at construction with its own RecyclerAdapter and a LinearLayoutManager, which is
 * vertical by default. setData appends JSON items, and setOrientation and setSnapHelper configure
 * the list afterwards.
 */
package com.elveza.android.virtualview.ui.recyclerview

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.tmall.wireless.vaf.framework.VafContext
import org.json.JSONArray

class RecyclerViewImpl(val vafContext: VafContext) : RecyclerView(vafContext.getContext()) {
    private val adapter = RecyclerAdapter(vafContext)

    private val layoutManager = LinearLayoutManager(vafContext.getContext())

    init {
        setAdapter(adapter)
        setLayoutManager(layoutManager)
    }

    override fun getLayoutManager(): LinearLayoutManager {
        return layoutManager
    }

    fun setData(jsonArray: JSONArray) {
        adapter.addData(jsonArray)
        // Refreshes every row, because addData does not report which positions were inserted.
        adapter.notifyDataSetChanged()
    }

    fun setOrientation(orientation: Int) {
        layoutManager.orientation = orientation
    }

    fun setSnapHelper(snapHelper: PageSnapHelper) {
        snapHelper.attachToRecyclerView(this)
    }
}
