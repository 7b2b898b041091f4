/*
 * Adapts a mutable list of fund ad items to rows built from one layout each, showing name, rate,
 * rate description and description, with a tap opening the item's fund URL. The list is the
 * caller's own instance and is changed in place by updateItems, which then redraws every row.
 */
package com.elveza.android.ad.fund

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elveza.android.ad.fund.lib.FundAdColors
import com.elveza.android.util.ActivityLauncher
import com.elveza.android.base.R
import com.elveza.sdk.home.ad.FundAdPosition

class FundItemAdapter(private val items: MutableList<FundAdPosition.AdItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fund_ad_list_horizontal, parent, false)
        return FundItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Views are looked up on each bind rather than cached in the holder, and a new listener
     * capturing the current item is set every time, so a recycled row never opens an earlier
     * item's URL.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.fundName).text = item.fundName
        FundAdColors.PercentStyler
            .setPercentText(holder.itemView.findViewById<TextView>(R.id.fundRatio), item.fundRate)
        holder.itemView.findViewById<TextView>(R.id.fundRatioType).text = item.fundRateDesc
        holder.itemView.findViewById<TextView>(R.id.fundDesc).text = item.fundDesc
        holder.itemView.setOnClickListener(FundItemClickListener(item))
    }

    fun updateItems(list: List<FundAdPosition.AdItem>?) {
        // A null list keeps the current rows. The equality check also skips the refill when list
        // is the very instance held here, which clear() would otherwise empty before addAll.
        if (list == null || items == list) return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class FundItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class FundItemClickListener(private val item: FundAdPosition.AdItem) : View.OnClickListener {
        override fun onClick(v: View) {
            ActivityLauncher.openUrl(v.context, item.fundUrl)
        }
    }
}
