/*
 * A RecyclerView adapter that hands both view creation and binding to one FundAdViewHolderBinder,
 * chosen by the type string.
 */
package com.elveza.android.ad.fund.test

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.elveza.android.ad.fund.lib.FundAdViewHolderBinder
import com.elveza.sdk.home.ad.FundAdPosition

class FundAdTestAdapter(private val mData: List<FundAdPosition>, private val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One binder serves every row, so all holders share the layout it picks for this type.
     */
    private val viewHolderCreator = FundAdViewHolderBinder<FundAdPosition>(type)

    /**
     * viewType is ignored, so every row is created the same way.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolderCreator.createViewHolder(parent)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewHolderCreator.bind(holder.itemView, mData[position])
    }
}
