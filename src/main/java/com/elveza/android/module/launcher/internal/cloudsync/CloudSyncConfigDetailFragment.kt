/*
 * Lists every config item of a backup in one scrolling list. newInstance stores the info list in
 * the arguments under "key_data", and onCreate reads it back. onViewCreated flattens each info's
 * items, tags them with their category and orders them by show type before handing them to the
 * adapter.
 */
package com.elveza.android.module.launcher.internal.cloudsync

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elveza.android.base.BaseFragment
import com.elveza.android.berlin.R
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudConfigItemAdapter
import com.elveza.android.module.launcher.internal.cloudsync.adapter.CloudConfigItemDecoration
import com.elveza.cloudsync.bean.CloudConfigInfo
import com.elveza.cloudsync.bean.CloudConfigItem

class CloudSyncConfigDetailFragment: BaseFragment() {
    /**
     * Null when the fragment was created without the "key_data" argument; in that case the adapter
     * is given null.
     */
    private var infoList: ArrayList<CloudConfigInfo>? = null
    private lateinit var adapter: CloudConfigItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        infoList = arguments?.getParcelableArrayList("key_data")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloudsync_backup_detail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rcv_data).layoutManager = LinearLayoutManager(activity)
        adapter = CloudConfigItemAdapter()
        view.findViewById<RecyclerView>(R.id.rcv_data).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rcv_data).addItemDecoration(CloudConfigItemDecoration())
        // groupBy keeps groups in the order their show type first appears, and items keep their
        // original order within a group, so show types A, B, A become A, A, B.
        val list = infoList
            ?.flatMap { collectItems(it) }
            ?.groupBy { it.showType }
            ?.flatMap { it.value }

        adapter.submitList(list)
    }

    /**
     * Copies the parent info's category onto each of its items in place, so each item still
     * carries it once the lists are merged.
     */
    private fun collectItems(it: CloudConfigInfo): List<CloudConfigItem> {
        it.configItems.forEach { configItem ->
            configItem.category = it.category
        }
        return it.configItems
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        fun newInstance(infoList: ArrayList<CloudConfigInfo>): CloudSyncConfigDetailFragment{
            val fragment = CloudSyncConfigDetailFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("key_data", infoList)
            fragment.arguments = bundle
            return fragment
        }
    }
}
