/*
 * Renders one daily deal record as a detail table. populateDetail builds ten labels and ten
 * matching content strings from currentItem, turns them into tabs with
 * MultiRowsTabLayout.TabFactory, styles each tab by its position, builds nine row styles and hands
 * both lists to the content_detail layout. The first two tabs form a header, the security name
 * over its code and then the buy or sell description; the rest are label and value pairs laid side
 * by side. The base class calls populateDetail on every record change, so the table is rebuilt
 * from scratch each time.
 */
package com.elveza.android.trade.fragment

import android.view.Gravity
import android.widget.LinearLayout
import com.elveza.android.trade.R
import com.elveza.android.trade.util.DecimalMath
import com.elveza.android.trade.widget.MultiRowsTabLayout
import com.elveza.android.util.DensityUtil
import com.elveza.android.util.StringResUtil as StringResourceUtil
import com.elveza.service.trade.bean.DailyDeal
import com.elveza.service.trade.common.TradeRule
import skin.lib.SkinManager

class TradeDailyDealDetailFragment : TradeBaseDetailFragment<DailyDeal>() {
    /**
     * Read from string resources on each access.
     */
    override val title: String get() {
        return StringResourceUtil.getString(R.string.trade_deal_detail_title)
    }

    override fun populateDetail() {
        // With no record selected, the table keeps whatever it showed before.
        if (currentItem == null) {
            return
        }
        // Labels and contents are paired by index, so both arrays must keep the same order and
        // length. Label 1 is null, which gives the buy or sell description (mMmsm) a tab with no
        // title.
        val label: Array<String?> = arrayOf(
            currentItem?.mZqmc, null,
            StringResourceUtil.getString(R.string.trade_deal_detail_title_deal_time),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_deal_price),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_deal_amount),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_deal_total),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_entrust_price),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_entrust_amount),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_stock_holder),
            StringResourceUtil.getString(R.string.trade_deal_detail_title_market_type)
        )
        // Deal price, deal total and entrust price go through DecimalMath.roundScale with scale 3;
        // time, amounts and holder code are shown as received, and TradeRule turns the market code
        // into text.
        val content: Array<String?> = arrayOf(
            currentItem?.mZqdm,
            currentItem?.mMmsm,
            currentItem?.mCjsj,
            DecimalMath.roundScale(currentItem?.mCjjg, 3),
            currentItem?.mCjsl,
            DecimalMath.roundScale(currentItem?.mCjje, 3),
            DecimalMath.roundScale(currentItem?.mWtjg, 3),
            currentItem?.mWtsl,
            currentItem?.mGddm,
            TradeRule.convertMarketToDesc(currentItem?.mMarket)
        )
        val list: MutableList<MultiRowsTabLayout.TabInfo>? =
            MultiRowsTabLayout.TabFactory.createTabs(label, content, null)
        // If no tabs come back, the styling is skipped, but the layout below is still shown with a
        // null tab list.
        if (list != null) {
            var i = 0
            for (tabParams in list) {
                // Tabs 0 and 1 stack title over subtitle in a 65dp cell, tab 0 aligned left and
                // tab 1 aligned right. Every other tab puts title and value side by side in a 50dp
                // cell with 15dp left and 10dp right padding.
                if (i == 0 || i == 1) {
                    tabParams.horizontal = false
                    if (i == 0) {
                        tabParams.gravity =
                            Gravity.CENTER_VERTICAL or Gravity.LEFT
                        tabParams.topMargin = DensityUtil.dpToPx(
                            mActivity, 5f
                        )
                    } else {
                        // Tab 1 has a null title, so it is marked to hide empty content.
                        tabParams.hideEmpty = true
                        tabParams.gravity =
                            Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    }
                    tabParams.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    tabParams.cellHeight = DensityUtil.dpToPx(
                        mActivity, 65f
                    )
                } else {
                    tabParams.horizontal = true
                    tabParams.rowPaddingLeft = DensityUtil.dpToPx(
                        mActivity, 15f
                    )
                    tabParams.rowPaddingRight = DensityUtil.dpToPx(
                        mActivity, 10f
                    )
                    tabParams.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    tabParams.cellHeight = DensityUtil.dpToPx(
                        mActivity, 50f
                    )
                }
                // Tab 0 shows the name in 16dp text, with the code below it in grey 13dp text.
                if (i == 0) {
                    tabParams.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17)
                    tabParams.titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1)
                    tabParams.titleTextSize = DensityUtil.dpToPx(
                        mActivity,
                        16f
                    )
                    tabParams.subtitleTextSize = DensityUtil.dpToPx(
                        mActivity, 13f
                    )
                } else if (i == 1) {
                    // The buy or sell colour comes from mMmlb: B and S each get their own colour,
                    // and anything else gets the default text colour.
                    if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) == TradeRule.BS.B) {
                        tabParams.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_kb_skin_color_20)
                    } else if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) == TradeRule.BS.S) {
                        tabParams.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_kb_skin_color_19_1)
                    } else {
                        tabParams.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1)
                    }
                    tabParams.subtitleTextSize = DensityUtil.dpToPx(
                        mActivity, 14f
                    )
                } else {
                    // The remaining tabs use a grey label and a default-colour value, both 16dp.
                    tabParams.titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17)
                    tabParams.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1)
                    tabParams.titleTextSize = DensityUtil.dpToPx(
                        mActivity,
                        16f
                    )
                    tabParams.subtitleTextSize = DensityUtil.dpToPx(
                        mActivity,
                        16f
                    )
                }
                i++
            }
        }

        val rowParamsList: MutableList<MultiRowsTabLayout.RowParams> = ArrayList()
        // 0..8 is inclusive, which gives nine row styles for the ten tabs.
        for (i in 0..8) {
            val rowParams: MultiRowsTabLayout.RowParams = MultiRowsTabLayout.RowParams()
            rowParams.showDivider = true
            rowParams.backgroundColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_5)
            rowParams.bottomDividerHeight = 1
            rowParams.bottomDividerColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10)
            // Rows 1 and 7 also get an inner divider of height 1 that starts 10dp from the top.
            if (i == 1 || i == 7) {
                rowParams.dividerHeight = 1
                rowParams.dividerMarginTop = DensityUtil.dpToPx(context, 10f)
                rowParams.dividerColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10)
            }
            if (i == 0) {
                rowParams.paddingLeft = DensityUtil.dpToPx(context, 15f)
                rowParams.paddingRight = DensityUtil.dpToPx(context, 15f)
                // Row 0 gets double weight and 15dp padding on both sides.
                rowParams.rowWeight = 2
            }
            rowParamsList.add(rowParams)
        }
        // requireView throws if the fragment has no view; the base class reaches populateDetail
        // through updateSwitchButtons, after view setup and on clicks.
        requireView().findViewById<MultiRowsTabLayout>(R.id.content_detail)
            .setmListTab(list)
            .setmListRowParams(rowParamsList)
            .show()
    }
}
