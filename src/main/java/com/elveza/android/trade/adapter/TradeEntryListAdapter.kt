/*
 * Shows grouped trade entry rows as one flat list: the items of all groups are joined in order.
 * Group boundaries only decide which dividers are visible. Each row binds an icon with a bundled
 * fallback, a title, a corner image, an optional HTML description, and a click that is guarded,
 * tracked, and forwarded to the listener. Rows are found by flattening the groups on every count
 * and bind, so a position is an index into that joined list.
 */
package com.elveza.android.trade.adapter

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elveza.android.lib.tracking.Tracking
import com.elveza.android.trade.R
import com.elveza.android.ui.view.AutofitTextView
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.ImageUtil
import com.elveza.android.util.ViewClickUtil
import com.elveza.my.TradeEntryListItem

class TradeEntryListAdapter(mData: List<List<TradeEntryListItem>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val groups: List<List<TradeEntryListItem>> = mData
    /**
     * The listener is optional. While it is null, a click still runs the guard and sends the
     * tracking event.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_a_entry_list, parent, false)
        // An anonymous holder is enough because binding looks up every child view on itemView each
        // time.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun getItemCount(): Int {
        // Group headers are not separate rows; for example, groups of sizes 2 and 3 give 5 rows.
        return groups.flatten().size
    }

    //分组的头部位置
    private fun isSectionHeader(position: Int): Boolean {
        // Builds running start offsets beginning at 0. For group sizes 2 and 3 the list is 0, 2,
        // 5, so rows 0 and 2 start sections, and the final 5 equals the row count and is never
        // bound. An empty group repeats the previous offset, which contains still matches
        // correctly.
        val sectionHeaderPosition = arrayListOf(0)
        groups.forEach {
            sectionHeaderPosition.add(sectionHeaderPosition.last() + it.size)
        }
        return sectionHeaderPosition.contains(position)
    }

    //分组的底部位置
    private fun isSectionEnd(position: Int): Boolean {
        // The same running sum started at -1 gives each group's last row. For sizes 2 and 3 the
        // list is -1, 1, 4, so rows 1 and 4 end sections, and -1 never matches a bound position.
        val sectionHeaderPosition = arrayListOf(-1)
        groups.forEach {
            sectionHeaderPosition.add(sectionHeaderPosition.last() + it.size)
        }
        return sectionHeaderPosition.contains(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Position i indexes the groups joined in order; for example, with sizes 2 and 3, position
        // 3 is the second item of the second group.
        val item = groups.flatten()[i]

        val itemView = holder.itemView
        val defaultIconRes = getIconRes(item)
        // The drawable from getIconRes is passed for both of ImageUtil's last two image arguments.
        ImageUtil.loadImageSized(item.mIconUrl, itemView.findViewById<ImageView>(R.id.iv_icon), 20, 20, defaultIconRes, defaultIconRes)

        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = item.mText

        // Both fallback arguments here are the transparent color, unlike the icon, which falls
        // back to a bundled drawable.
        ImageUtil.loadImageSized(item.mCornerUrl, itemView.findViewById<ImageView>(R.id.iv_right), 30, 15, android.R.color.transparent, android.R.color.transparent)


        val desc = item.mImportText

        // GONE removes the description's space from the row when there is no text, whereas the
        // grid adapter keeps that space with INVISIBLE.
        if (desc.isNullOrEmpty()) {
            itemView.findViewById<AutofitTextView>(R.id.tv_content).visibility = View.GONE
        } else {
            itemView.findViewById<AutofitTextView>(R.id.tv_content).visibility = View.VISIBLE
            // The text is parsed as HTML; if parsing throws, the raw text is shown instead.
            try {
                itemView.findViewById<AutofitTextView>(R.id.tv_content).setText(Html.fromHtml(item.mImportText.toString()))
            }catch (e:Exception){
                itemView.findViewById<AutofitTextView>(R.id.tv_content).setText(item.mImportText)
            }

        }

        // Show the divider only for the first item in the section
        if (isSectionHeader(i)) {
            itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.divider).visibility = View.GONE
        }

        // The sub divider separates rows within a group, so it is hidden under each group's last
        // row and shown under every other row.
        if (isSectionEnd(i)) {
            itemView.findViewById<View>(R.id.sub_divider).visibility = View.GONE
        } else {
            itemView.findViewById<View>(R.id.sub_divider).visibility = View.VISIBLE
        }


        // A new listener is set on every bind, so a recycled row reports the item it currently
        // shows. The guard runs before the tracking event and the listener call.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ViewClickUtil.disableClickTemporarily(itemView, 1000)
                Tracking.newEvent(item.logevent, v).send()
                listener?.onItemClick(item)
            }
        })

    }

    /**
     * Known names map to fixed drawables, with hk and usa variants sharing one icon. Any other
     * name is looked up as a drawable named "trade_" plus the name; for example, "list_hk_ipo"
     * looks up trade_list_hk_ipo. getIdentifier returns 0 for an unknown name. A null name, or an
     * exception from the lookup, gives the transparent system color.
     */
    private fun getIconRes(item: TradeEntryListItem): Int {
        when (item.mMenuName) {
            "list_jysz" -> return R.drawable.trade_list_jysz
            "list_online", "list_hk_online" -> return R.drawable.trade_list_online
            "list_feedback","list_hk_feedback" -> return R.drawable.trade_list_feedback
            "list_options_cal"->return R.drawable.list_options_cal
            "list_hk_hstrade","list_usa_hstrade"->return R.drawable.trade_list_hk_hstrade
            "list_hk_fundtrade","list_usa_fundtrade"->return R.drawable.trade_list_hk_fundtrade
            "list_hk_zjcr","list_usa_zjcr"->return R.drawable.trade_list_hk_zjcr
            "list_hk_zjtq","list_usa_zjtq"->return R.drawable.trade_list_hk_zjtq
            "list_hk_gpzr","list_usa_gpzr"->return R.drawable.trade_list_hk_stocktransfer
            "list_hk_queryprocessing","list_usa_queryprocessing"->return R.drawable.trade_list_hk_queryprocessing
            "list_hk_hbdh","list_usa_hbdh"->return R.drawable.trade_list_hk_hbdh

            "list_credit_zxrqsq"->return R.drawable.trade_list_credit_rqsq
            "chicang_grid_credit_marginholdnew"->return R.drawable.trade_list_credit_rqcc

            "list_options_lsjsd"->return R.drawable.trade_list_options_lsjsd
            "list_options_zhxq"->return R.drawable.trade_list_options_zhxq
            "list_options_bdsd"->return R.drawable.trade_list_options_bdsd
            "list_options_qqxq"->return R.drawable.trade_list_options_qqxq
            "list_options_zhcl"->return R.drawable.trade_list_options_zhcl
            "list_options_ggydt"->return R.drawable.trade_list_options_ggydt
            "list_options_hydqtx"->return R.drawable.trade_list_options_hydqtx

        }

        return if(item.mMenuName != null)                 try {
            AppContextHolder.getContext().resources.getIdentifier("trade_" + item.mMenuName,
                    "drawable", AppContextHolder.getContext().packageName)
        } catch (e: Exception) {
          android.R.color.transparent
        } else {
          android.R.color.transparent
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: TradeEntryListItem)
    }
}
