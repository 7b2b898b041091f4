/*
 * Binds a flat list of trade entry items into grid cells. Each cell shows an icon loaded from the
 * item's URL with a bundled fallback, a title, and an optional description. A click is first
 * guarded, then tracked with the item's logevent, and then passed to the listener set through
 * setOnItemClickListener. The fallback icon comes from getIconRes, which maps known menu names to
 * fixed drawables and otherwise resolves a drawable by name.
 */
package com.elveza.android.trade.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elveza.android.lib.tracking.Tracking
import com.elveza.android.trade.R
import com.elveza.android.trade.util.TradeUtils
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.ImageUtil
import com.elveza.android.util.ViewClickUtil
import com.elveza.my.TradeEntryGridItem

class TradeEntryGridAdapter2(mData: List<TradeEntryGridItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps the caller's list reference. The adapter never changes it, so a caller that changes
     * the list must notify the adapter itself.
     */
    private val items: List<TradeEntryGridItem> = mData;
    /**
     * The listener is optional. While it is null, clicks are still guarded and tracked, but
     * nothing else happens.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_a_entry_grid, parent, false)
        // An anonymous holder is enough because onBindViewHolder finds every child view through
        // findViewById on itemView each time.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val itemView = holder.itemView
        val item=items[i]
        val defaultIconRes = getIconRes(item)
        // The fallback drawable is passed for both of ImageUtil's last two image arguments.
        ImageUtil.loadImageSized(item.mIconUrl, itemView.findViewById<ImageView>(R.id.iv_icon), 27, 27, defaultIconRes,defaultIconRes)

        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = item.mText

        // INVISIBLE, rather than GONE, keeps the description's space in the cell layout when an
        // item has no text.
        if(TextUtils.isEmpty(item.mImportText)){
            itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.INVISIBLE
        }else {
            itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_desc).text=item.mImportText
        }

        // A new listener is set on every bind, so a recycled cell always acts on the item it
        // currently shows. The click guard runs before the tracking event and the listener call.
        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ViewClickUtil.disableClickTemporarily(itemView, 1000)
                Tracking.newEvent(item.logevent,v).send()
                listener?.onItemClick(item)
            }

        })

        TradeUtils.bindPressFilter(itemView, itemView.findViewById(R.id.iv_icon))
    }

    /**
     * Known names share fixed drawables, with hk and usa variants mapped to the same icon. Any
     * other name is looked up as a drawable named "trade_" plus the name; for example, "grid_ipo"
     * looks up trade_grid_ipo. getIdentifier returns 0 rather than throwing when no such drawable
     * exists. A null name, or an exception from the lookup, gives the transparent system color.
     */
    private fun getIconRes(item: TradeEntryGridItem): Int {
        when (item.mMenuName) {
            "grid_buy","grid_hk_buy","grid_usa_buy"->return R.drawable.trade_grid_buy
            "grid_sell","grid_hk_sell","grid_usa_sell"->return R.drawable.trade_grid_sell
            "grid_moneyselect","grid_hk_moneyselect","grid_usa_moneyselect"->return R.drawable.trade_grid_moneyselect
            "grid_tradeselect","grid_hk_tradeselect","grid_usa_tradeselect"->return R.drawable.trade_grid_tradeselect
            "grid_newstock","grid_hk_newstock","grid_usa_newstock"->return R.drawable.trade_grid_newstock
            "grid_cancel","grid_hk_cancel","grid_usa_cancel"->return R.drawable.trade_grid_cancel
            "grid_dayent","grid_hk_entrustquery","grid_usa_entrustquery"->return R.drawable.trade_grid_dayent
            "grid_daydeal","grid_hk_dealquery","grid_usa_dealquery"->return R.drawable.trade_grid_daydeal

            "grid_options_hold"->return R.drawable.trade_grid_options_hold
            "grid_options_trade"->return R.drawable.trade_grid_options_trade
            "grid_options_entrust"->return R.drawable.trade_grid_options_entrust
            "grid_options_yyzz"->return R.drawable.trade_grid_options_yyzz



        }

        return if( item.mMenuName != null)                 try {
            AppContextHolder.getContext().resources.getIdentifier("trade_" + item.mMenuName,
                    "drawable", AppContextHolder.getContext().packageName)
        } catch (e: Exception) {
          android.R.color.transparent
        } else {
          android.R.color.transparent
        }
    }

    interface OnItemClickListener{
        fun onItemClick(item:TradeEntryGridItem)
    }

}
