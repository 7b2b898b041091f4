/*
 * Keeps detached views in pools keyed by their JSON object's type string, each paired with the
 * layout status recorded for that object. obtain removes and returns a pooled view whose status
 * equals the object's current one, and builds a new one when none matches.
 */
package com.elveza.android.virtualview.ui.viewpager

import android.view.View
import com.elveza.android.virtualview.status.LayoutStatusRecorder
import com.elveza.android.virtualview.util.restoreStatus
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.IContainer
import org.json.JSONObject

class ViewRecycler {
    private val items = hashMapOf<String, MutableList<Item>>()

    fun recycle(vafContext: VafContext, view: View, obj: JSONObject) {
        val type = obj.optString("type")
        val status = LayoutStatusRecorder.getStatus(vafContext, obj)
        // The pool for a type is made on first use; an object with no type is pooled under the
        // empty string, which obtain never looks up.
        val list = items[type] ?: arrayListOf<Item>().also { items[type] = it }
        val item = Item(view, status)
        // Item is a data class, so a view already pooled with an equal status is not added twice.
        if (!list.contains(item)) {
            list.add(item)
        }
    }

    fun obtain(vafContext: VafContext, obj: JSONObject): View? {
        var view: View? = null
        kotlin.runCatching {
            val type = obj.optString("type").takeIf { it.isNotEmpty() } ?: return null
            val status = LayoutStatusRecorder.getStatus(vafContext, obj)
            val list = items[type]?.takeIf { it.size > 0 }
            view = list?.run {
                indexOfFirst { it.status == status }.takeIf { it >= 0 }
                    ?.let { removeAt(it).view }
            }
            // Exceptions inside the block are caught by runCatching, so a failure partway still
            // returns whatever view was set before it.
            if (view == null) {
                view = vafContext.getContainerService().a(type, 0)
                (view as? IContainer)?.let { virtualViewLayout ->
                    virtualViewLayout.virtualView.setVData(obj)
                    virtualViewLayout.restoreStatus(vafContext, obj, null)
                }
            }
        }
        return view
    }

    data class Item(val view: View, val status: LayoutStatusRecorder?)
}
