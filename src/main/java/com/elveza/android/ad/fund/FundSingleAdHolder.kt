/*
 * Binds a fund ad position into a layout with a header, a footer and a single fund card built from
 * the first entry of the position's fund list. The header and footer rules match the list variant,
 * but the no-title top margin goes on the card container instead. Each bind sets visibility,
 * margins and click listeners explicitly, because a reused view keeps whatever the previous bind
 * left. When the fund list is empty, the card is hidden and the whole view stops responding to
 * taps.
 */
package com.elveza.android.ad.fund

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.elveza.android.ad.fund.lib.FundAdColors
import com.elveza.android.ad.fund.lib.FundAdItem2
import com.elveza.android.util.ActivityLauncher
import com.elveza.android.base.R
import com.elveza.android.util.CollectionUtils
import com.elveza.android.util.ScreenUtils
import com.elveza.sdk.home.ad.FundAdPosition

class FundSingleAdHolder : FundAdItem2<FundAdPosition> {

    override fun getLayoutId(): Int = R.layout.layout_fund_ad_single

    override fun initView(context: Context, itemView: View) {
        // No views are prepared here; every lookup happens in bindData.
        super.initView(context, itemView)
    }

    override fun bindData(itemView: View, data: FundAdPosition) {
        // 更新 Header 信息
        if (TextUtils.isEmpty(data.itemName)) {
            // A missing title removes the header and pushes the card down by 10 dp; the else
            // branch restores a top margin of 0.
            itemView.findViewById<RelativeLayout>(R.id.fundAdHeader).visibility = View.GONE
            val cardContainer = itemView.findViewById<View>(R.id.cardContainer)
            val lp = cardContainer.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = ScreenUtils.dpToPx(10f)
            }
        } else {
            itemView.findViewById<RelativeLayout>(R.id.fundAdHeader).visibility = View.VISIBLE
            val cardContainer = itemView.findViewById<View>(R.id.cardContainer)
            val lp = cardContainer.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = 0
            }
            itemView.findViewById<TextView>(R.id.fundAdTitle).text = data.itemName
            FundAdColors.PercentStyler.setTextOrHide(
                itemView.findViewById(R.id.fundAdSubTitle),
                data.itemSubName
            )
            // When more is off, the text and arrow are INVISIBLE so the header layout stays the
            // same. The header listener is cleared so an earlier bind's moreUrl cannot be opened.
            if (data.isShowMore) {
                itemView.findViewById<TextView>(R.id.fundAdMore).apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<ImageView>(R.id.fundAdArrow).apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<RelativeLayout>(R.id.fundAdHeader)
                    .setOnClickListener(FundSingleMoreClickListener(data))
            } else {
                itemView.findViewById<TextView>(R.id.fundAdMore).apply {
                    visibility = View.INVISIBLE
                }
                itemView.findViewById<ImageView>(R.id.fundAdArrow).apply {
                    visibility = View.INVISIBLE
                }
                itemView.findViewById<RelativeLayout>(R.id.fundAdHeader)
                    .setOnClickListener(null)
            }
        }

        // 更新底部信息
        FundAdColors.PercentStyler
            .setTextOrHide(itemView.findViewById(R.id.fundAdLabel), data.itemLabel)
        FundAdColors.PercentStyler
            .setTextOrHide(itemView.findViewById(R.id.fundAdSource), data.itemSource)
        // For example, a label with an empty source still shows the footer; only both being empty
        // hides it.
        val hasFooter = !TextUtils.isEmpty(data.itemLabel) || !TextUtils.isEmpty(data.itemSource)
        itemView.findViewById<LinearLayout>(R.id.fundAdBottom).visibility =
            if (hasFooter) View.VISIBLE else View.GONE

        // 更新卡片内容
        val item = if (CollectionUtils.isEmpty(data.fundList)) {
            // Returning here skips the card fields. Clearing the root listener stops a tap from
            // opening the fund of an earlier bind.
            itemView.findViewById<View>(R.id.cardContainer).visibility = View.GONE
            itemView.setOnClickListener(null)
            return
        } else {
            itemView.findViewById<View>(R.id.cardContainer).visibility = View.VISIBLE
            // Only the first fund is shown; any further entries in fundList are ignored.
            data.fundList!![0]
        }

        itemView.findViewById<TextView>(R.id.fundName).text = item.fundName
        FundAdColors.PercentStyler
            .setPercentText(itemView.findViewById<TextView>(R.id.fundRatio), item.fundRate)
        itemView.findViewById<TextView>(R.id.fundRatioType).text = item.fundRateDesc
        itemView.findViewById<TextView>(R.id.fundDesc).text = item.fundDesc
        FundAdColors.PercentStyler
            .setTextOrHide(itemView.findViewById(R.id.fundCardLabel), item.fundLabel)
        // The tap target is the whole item view, while the header keeps its own more listener set
        // above.
        itemView.setOnClickListener(FundSingleItemClickListener(item))
    }

    override fun setCloseListener(itemView: View, listener: View.OnClickListener?) {
        super.setCloseListener(itemView, listener)
    }

    override fun onItemClicked(data: FundAdPosition) {
        super.onItemClicked(data)
    }

    private class FundSingleItemClickListener(private val item: FundAdPosition.AdItem) :
        View.OnClickListener {
        override fun onClick(v: View) {
            ActivityLauncher.openUrl(v.context, item.fundUrl)
        }
    }

    private class FundSingleMoreClickListener(private val position: FundAdPosition) :
        View.OnClickListener {
        override fun onClick(v: View) {
            ActivityLauncher.openUrlOrLaunch(v.context, position.moreUrl, false)
        }
    }
}
