/*
 * Lists cloud config briefs in one of two modes fixed at construction. DELETE shows a delete
 * button per row. SELECT hides that button and shows a tick for checked rows. Diffing treats a
 * change in the checked flag alone as a partial update, carried by a Bundle payload. The payload
 * bind then toggles only the tick instead of rebinding the whole row. All user actions are passed
 * to an optional Listener.
 */
package com.elveza.android.module.launcher.internal.cloudsync.adapter

import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elveza.android.berlin.R
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder
import com.elveza.cloudsync.bean.CloudConfigBrief
import com.elveza.config.CloudSyncConfig

class CloudConfigAdapter(private val type: Type = Type.DELETE) : CloudBaseAdapter<CloudConfigBrief>(object : DiffUtil.ItemCallback<CloudConfigBrief>() {
    override fun areItemsTheSame(oldItem: CloudConfigBrief, newItem: CloudConfigBrief): Boolean = oldItem.configId == newItem.configId
    /**
     * Rows with the same configId are redrawn only if checked, uploadTime or remarks differ; other
     * fields are ignored.
     */
    override fun areContentsTheSame(oldItem: CloudConfigBrief, newItem: CloudConfigBrief): Boolean = oldItem.checked == newItem.checked && oldItem.uploadTime == newItem.uploadTime && oldItem.remarks == newItem.remarks
    override fun getChangePayload(oldItem: CloudConfigBrief, newItem: CloudConfigBrief): Any? {
        // A null payload makes RecyclerView do a full bind. A Bundle is returned only when the
        // time and remarks are equal, which after areContentsTheSame means only checked changed.
        // For example, checked going from false to true yields a Bundle with KEY_CHECK_STATUS
        // true.
        if (oldItem.uploadTime != newItem.uploadTime || oldItem.remarks != newItem.remarks) return null
        var b = Bundle()
        b.putBoolean("KEY_CHECK_STATUS",newItem.checked)
        return b
    }
}) {

    enum class Type {
        DELETE,SELECT
    }

    // Nullable, so clicks before setListener, or after it is set to null, do nothing.
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_cloud_sync_config
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewCacheHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemWithPayloads(holder as ViewCacheHolder,position,payloads)
    }

    fun bindItem(holder: ViewCacheHolder, position: Int) {
        val item = getItem(position)
        holder.setText2(R.id.tv_time, item.uploadTime)
        holder.setText2(R.id.tv_remarks, item.remarks)

        when (type) {
            Type.DELETE -> {
                // The click lambda captures the bound item, so the delete callback gets the object
                // shown when the row was bound.
                holder.findView<TextView>(R.id.tv_delete).setOnClickListener { listener?.onDelete(item) }
            }
            Type.SELECT -> {
                holder.findView<TextView>(R.id.tv_delete).visibility = View.GONE
                holder.findView<ImageView>(R.id.iv_select).visibility = if (item.checked) View.VISIBLE else View.GONE
                // The position is read at click time, because the bound position goes stale after
                // later diffs. NO_POSITION, for a row being removed, is skipped.
                holder.itemView.setOnClickListener { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) listener?.onSelect(pos) }
            }
        }

        // The cast throws if the config value is not a Boolean. Both the show and the click
        // handler apply only when it is true.
        if (CloudSyncConfig.isBakDetailDisplay.get() as Boolean){
            holder.findView<TextView>(R.id.tv_detail).visibility = View.VISIBLE
            holder.findView<TextView>(R.id.tv_detail).setOnClickListener { listener?.onDetail(item.configId)}
        }
    }

    fun bindItemWithPayloads(holder: ViewCacheHolder, position: Int, payloads: MutableList<Any>){
       // An empty payload list means a full rebind, as in the two-argument overload.
       if(payloads.isEmpty()){
           bindItem(holder,position)
       }else{
           // Only the latest payload is read, and keys other than the check status are ignored.
           val b = payloads[payloads.size - 1] as Bundle
           for (key in b.keySet()){
               when(key){
                   "KEY_CHECK_STATUS"-> holder.findView<ImageView>(R.id.iv_select).visibility = if (b.getBoolean(key)) View.VISIBLE else View.GONE
               }
           }
       }
    }

    // Only onDetail must be implemented; onDelete and onSelect default to doing nothing.
    interface Listener {
        fun onDelete(config: CloudConfigBrief) {}
        fun onSelect(position: Int) {}
        fun onDetail(configId: String)
    }
}
