/*
 * Builds the detail screen for one credit-account daily deal, taken from currentItem. Two parallel
 * ten-slot arrays are filled first: titles hold labels and subtitles hold the matching record
 * values, paired by index. TabFactory turns the pairs into tabs, and each tab is styled by its
 * position. Row parameters are built next, and both lists go to the MultiRowsTabLayout with id
 * content_detail, with show called last. Nothing is built when currentItem is null.
 */
package com.elveza.android.trade.fragment.credit

import android.view.Gravity
import android.widget.LinearLayout
import com.elveza.android.trade.R
import com.elveza.android.trade.fragment.TradeBaseDetailFragment
import com.elveza.android.trade.util.DecimalMath
import com.elveza.android.trade.util.TradeUtils
import com.elveza.android.trade.widget.MultiRowsTabLayout
import com.elveza.android.util.DensityUtil
import com.elveza.android.util.StringResUtil
import com.elveza.service.trade.bean.MGDailyDeal
import com.elveza.service.trade.common.TradeRule
import skin.lib.SkinManager

class CreditDailyDealDetailFragment : TradeBaseDetailFragment<MGDailyDeal>() {

    /**
     * The header text is read from a string resource each time the getter runs.
     */
    override val title: String get() = StringResUtil.getString3(R.string.credit_deal_detail_title)

    override fun populateDetail() {
        // Every later step reads from this record, so the whole layout is skipped when there is
        // none.
        if (currentItem != null) {
            val listTabTitle = arrayOfNulls<String>(10)
            // Slot 0 is a header cell: its title is the record's mZqmc and its subtitle is mZqdm.
            listTabTitle[0] = currentItem?.mZqmc
            // Slot 1 has no label, so the second header cell shows only its subtitle value.
            listTabTitle[1] = null
            listTabTitle[2] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_time)
            listTabTitle[3] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_price)
            listTabTitle[4] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_amount)
            listTabTitle[5] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_total)
            listTabTitle[6] = StringResUtil.getString3(R.string.trade_deal_detail_title_entrust_price)
            listTabTitle[7] = StringResUtil.getString3(R.string.trade_deal_detail_title_entrust_amount)
            listTabTitle[8] = StringResUtil.getString3(R.string.credit_deal_detail_title_stock_holder)
            listTabTitle[9] = StringResUtil.getString3(R.string.credit_deal_detail_title_market_type)

            val listTabSubtitle = arrayOfNulls<String>(10)
            listTabSubtitle[0] = currentItem?.mZqdm
            // mXyjylx is used when TradeUtils.isNotEmptyAndNotDash accepts it; otherwise the value
            // falls back to mMmsm.
            listTabSubtitle[1] = if (TradeUtils.isNotEmptyAndNotDash(currentItem?.mXyjylx)) currentItem?.mXyjylx else currentItem?.mMmsm
            listTabSubtitle[2] = TradeUtils.formatMacAddress(currentItem?.mCjsj)
            listTabSubtitle[3] = DecimalMath.roundScale(currentItem?.mCjjg, 3)
            listTabSubtitle[4] = currentItem?.mCjsl
            listTabSubtitle[5] = DecimalMath.roundScale(currentItem?.mCjje, 2)
            listTabSubtitle[6] = DecimalMath.roundScale(currentItem?.mWtjg, 3)
            listTabSubtitle[7] = currentItem?.mWtsl
            listTabSubtitle[8] = currentItem?.mGddm
            listTabSubtitle[9] = TradeRule.convertMarketToDesc(currentItem?.mMarket)

            // No third argument is given. The result is nullable, so the styling loop below runs
            // only when tabs were created.
            val listTab = MultiRowsTabLayout.TabFactory.createTabs(listTabTitle, listTabSubtitle, null)
            // Indices 0 and 1 are vertical header cells 65dp tall. Index 0 is left-aligned with a
            // 5dp top margin. Index 1 is right-aligned and uses hideEmpty. Every other index is a
            // horizontal 50dp row with 15dp left and 10dp right padding.
            listTab?.forEachIndexed { index, tab ->
                if (index == 0 || index == 1) {
                    tab.horizontal = false
                    if (index == 0) {
                        tab.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        tab.topMargin = DensityUtil.dp2px(mActivity, 5f)
                    } else {
                        tab.hideEmpty = true
                        tab.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    }
                    tab.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    tab.cellHeight = DensityUtil.dp2px(mActivity, 65f)
                } else {
                    tab.horizontal = true
                    tab.rowPaddingLeft = DensityUtil.dp2px(mActivity, 15f)
                    tab.rowPaddingRight = DensityUtil.dp2px(mActivity, 10f)
                    tab.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    tab.cellHeight = DensityUtil.dp2px(mActivity, 50f)
                }

                if (index == 0) {
                    tab.subtitleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17)
                    tab.titleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1)
                    tab.titleTextSize = DensityUtil.dp2px(mActivity, 16f)
                    tab.subtitleTextSize = DensityUtil.dp2px(mActivity, 13f)
                } else if (index == 1) {
                    // The subtitle colour follows the buy or sell result for mMmlb. A B result
                    // gets one colour and an S result another. Any other result, including a null
                    // mMmlb if the rule maps it elsewhere, keeps the neutral text colour.
                    if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) == TradeRule.BS.B) {//买入
                        tab.subtitleColor = SkinManager.getSkinTheme().getColor(R.color.em_kb_skin_color_20)
                    } else if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) == TradeRule.BS.S) {//卖出
                        tab.subtitleColor = SkinManager.getSkinTheme().getColor(R.color.em_kb_skin_color_19_1)
                    } else {
                        tab.subtitleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1)
                    }
                    tab.subtitleTextSize = DensityUtil.dp2px(mActivity, 14f)
                } else {
                    tab.titleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17)
                    tab.subtitleColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1)
                    tab.titleTextSize = DensityUtil.dp2px(mActivity, 16f)
                    tab.subtitleTextSize = DensityUtil.dp2px(mActivity, 16f)
                }

            }


            // The range 0..8 is inclusive, so nine RowParams are built for the ten tabs. Each one
            // gets the same background and a 1-pixel bottom divider.
            val listParams = ArrayList<MultiRowsTabLayout.RowParams>()
            (0..8).forEach {
                val rowParams = MultiRowsTabLayout.RowParams()
                rowParams.showDivider = true
                rowParams.backgroundColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5)
                rowParams.bottomDividerHeight = 1
                rowParams.bottomDividerColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10)
                // Only rows 1 and 7 get an extra 1-pixel divider placed 10dp from the top.
                if (it == 1 || it == 7) {
                    rowParams.dividerHeight = 1
                    rowParams.dividerMarginTop = DensityUtil.dp2px(context, 10f)
                    rowParams.dividerColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10)
                }

                // Row 0 alone gets 15dp side padding and a rowWeight of 2.
                if (it == 0) {
                    rowParams.paddingLeft = DensityUtil.dp2px(context, 15f)
                    rowParams.paddingRight = DensityUtil.dp2px(context, 15f)
                    rowParams.rowWeight = 2
                }
                listParams.add(rowParams)
            }

            // view!! throws if this runs before the fragment's view exists or after it is gone.
            // Tabs and row params are set before show so the layout draws with both.
            view!!.findViewById<MultiRowsTabLayout>(R.id.content_detail)
                .setmListTab(listTab)
                .setmListRowParams(listParams)
                .show()

        }
    }

}
