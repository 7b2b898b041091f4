/*
 * Shows JSON items through container views from the VafContext container service. addData appends
 * objects and records each distinct type string once. getItemViewType returns that string's index
 * in types, and createHolder turns the index back into the name to request a container. bindHolder
 * tags each view with its position and hands the item to the container's virtual view.
 */
package com.elveza.android.virtualview.ui.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.tmall.wireless.vaf.framework.VafContext
import com.tmall.wireless.vaf.virtualview.core.IContainer
import org.json.JSONArray
import org.json.JSONObject

class RecyclerAdapter(private val vafContext: VafContext) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getItemView(): View {
            return itemView
        }
    }

    private val items: MutableList<JSONObject> = mutableListOf()
    private val types: MutableList<String> = mutableListOf()


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as ItemViewHolder)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // viewType is an index produced by getItemViewType; an empty type name or a null from the
        // service falls back to a plain View, which then gets only the position tag.
        val type = types[viewType]
        val view = if (type.isNotEmpty()) {
            vafContext.getContainerService().a(type)
        } else {
            null
        } ?: View(vafContext.getContext())
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open fun bindHolder(holder: ItemViewHolder, position: Int) {
        holder.getItemView().apply {
            // recycleHolder reads this tag back, using -1 when it is missing.
            tag = position
            if (this is IContainer) {
                virtualView.setVData(items[position])
            }
            // opt gives null for a missing key, and the safe cast gives null for a non-string, so
            // the lookup runs only for a string VVStatus.
            val status = items[position].opt("VVStatus") as? String
            if (this is IContainer && status != null) {
                virtualView?.findViewBaseByName(status)
            }
        }
    }

    open fun recycleHolder(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        val index = (holder.getItemView().tag as? Int) ?: -1
        if (index < 0) {
            return
        }
    }

    override fun getItemViewType(position: Int): Int {
        // In Kotlin, toString() on a null reference returns "null", so items without a type share
        // one entry, just as addData recorded them.
        return types.indexOf(items[position].opt("type").toString())
    }

    fun addData(jsonArray: JSONArray) {
        (0 until jsonArray.length()).forEach { index ->
            val item = jsonArray.optJSONObject(index)
            // optJSONObject returns null for entries that are not objects, so those are skipped;
            // new items go after existing ones and never replace them.
            if (item != null) {
                items.add(item)
                val type = item.opt("type").toString()
                if (!types.contains(type)) {
                    types.add(type)
                }
            }
        }
    }
}
