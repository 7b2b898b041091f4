/*
 * Shows the name and value entries of one cloud config. Each entry picks one of two layouts by its
 * showType, and the chosen layout id also serves as the view type. The base class inflates that id
 * directly.
 */
package com.elveza.android.module.launcher.internal.cloudsync.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.elveza.android.berlin.R
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder
import com.elveza.cloudsync.bean.CloudConfigItem

class CloudConfigItemAdapter : CloudBaseAdapter<CloudConfigItem>(object : DiffUtil.ItemCallback<CloudConfigItem>() {
    /**
     * Entries are the same item when category and name match; contents are then compared with
     * equals on the whole item.
     */
    override fun areItemsTheSame(oldItem: CloudConfigItem, newItem: CloudConfigItem): Boolean = TextUtils.equals(oldItem.category,newItem.category) && TextUtils.equals(oldItem.name,newItem.name)
    override fun areContentsTheSame(oldItem: CloudConfigItem, newItem: CloudConfigItem): Boolean = oldItem == newItem
}){

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewCacheHolder, position)
    }

    // The view type already is the layout id.
    override fun getLayoutId(viewType: Int): Int {
        return viewType
    }

    override fun getItemViewType(position: Int): Int {
        // Only showType "2" picks the multi layout. Any other value, including null, picks the
        // single layout; for example "3" gets the single layout and an empty category.
        return if (TextUtils.equals(getItem(position).showType, "2")) R.layout.item_cloud_sync_config_info_multi else R.layout.item_cloud_sync_config_info
    }

    fun bindItem(holder: ViewCacheHolder, position: Int) {
        val item = getItem(position)
        holder.setText2(R.id.tv_name, item.name)
        holder.setText2(R.id.tv_value, item.value)
        // Only showType "1" writes the category; other single-layout types clear tv_category.
        if (TextUtils.equals(item.showType, "1")) {
            holder.setText2(R.id.tv_category, item.category)
        } else if (!TextUtils.equals(item.showType, "2")) {
            holder.setText2(R.id.tv_category, "")
        }
    }
}
