/*
 * Pages through config info: page 0 shows every info and each later page shows one. Each page is a
 * CloudSyncConfigDetailFragment built from a list.
 */
package com.elveza.android.module.launcher.internal.cloudsync.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.elveza.android.module.launcher.internal.cloudsync.CloudSyncConfigDetailFragment
import com.elveza.cloudsync.bean.CloudConfigInfo

class CloudDetailFragmentPageAdapter(fm: FragmentManager, private val infos: ArrayList<CloudConfigInfo>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            return CloudSyncConfigDetailFragment.newInstance(infos)
        } else {
            // Page n maps to infos[n - 1], wrapped in a one-element list. For three infos, page 3
            // shows infos[2].
            val arrayList = arrayListOf(infos[position - 1])
            return CloudSyncConfigDetailFragment.newInstance(arrayList)
        }
    }

    override fun getCount(): Int {
        // One more than the info count, for the combined first page; with no infos only that page
        // exists.
        return infos.size + 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Page 0 has a fixed title, and every other page is titled by its info's category.
        return if (position == 0) "全部" else infos[position - 1].category
    }
}
