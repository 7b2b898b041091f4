/*
 * Base for the list adapters in this package: diffing uses the item callback passed to the
 * constructor, and each view type is inflated as a layout wrapped in a ViewCacheHolder. Subclasses
 * map a view type to a layout id and do all binding.
 */
package com.elveza.android.module.launcher.internal.cloudsync.adapter

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder

abstract class CloudBaseAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) : ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    fun createCacheHolder(parent: ViewGroup, viewType: Int): ViewCacheHolder {
        // Inflates without attaching, so RecyclerView can add the view itself; the parent only
        // supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        return ViewCacheHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCacheHolder(parent, viewType)
    }

    protected abstract fun getLayoutId(viewType: Int):Int
}
