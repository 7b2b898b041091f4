/*
 * Shows one history deal record (the inherited currentItem) as a detail screen. populateDetail
 * builds two parallel arrays of eleven labels and formatted values. MultiRowsTabLayout.TabFactory
 * turns them into cells, and each cell is styled by its index. The method then builds one
 * RowParams per layout row and passes cells and rows to the content_detail layout, whose show()
 * renders them. Cells 0 and 1 form a vertical header, and the others are horizontal label-value
 * lines.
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
import com.elveza.service.trade.bean.MGHistoryDeal
import com.elveza.service.trade.common.TradeRule
import skin.lib.SkinManager

/**
 * The base class supplies currentItem, mActivity and the title hook, so this subclass only chooses
 * which fields appear and how each cell and row looks.
 */
class CreditHistoryDealDetailFragment : TradeBaseDetailFragment<MGHistoryDeal>() {
    override val title: String
        get() = StringResUtil.getString3(R.string.credit_history_deal_detail_title)

    /**
     * Returns without touching the layout when no record is set. The call ends in requireView(),
     * which throws IllegalStateException if the fragment's view does not exist yet or has been
     * destroyed.
     */
    override fun populateDetail() {
        if (currentItem != null) {
            // Entry i of titles and entry i of values become cell i. A new field must go in at the
            // same index in both arrays, and the array size, the index checks in the styling loop
            // and the row loop range must change with it. Cell 0 puts the security name in the
            // title slot and the code in the value slot, and cell 1 has no title.
            val titles = arrayOfNulls<String>(11)

            titles[0] = currentItem?.mZqmc
            titles[1] = null
            titles[2] = StringResUtil.getString3(R.string.credit_history_deal_detail_title_deal_date)
            titles[3] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_time)
            titles[4] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_price)
            titles[5] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_amount)
            titles[6] = StringResUtil.getString3(R.string.credit_deal_detail_title_deal_total)
            titles[7] = StringResUtil.getString3(R.string.credit_history_deal_detail_title_zjye)
            titles[8] = StringResUtil.getString3(R.string.credit_history_deal_detail_title_gfye)
            titles[9] = StringResUtil.getString3(R.string.credit_deal_detail_title_stock_holder)
            titles[10] = StringResUtil.getString3(R.string.credit_deal_detail_title_market_type)

            val values = arrayOfNulls<String>(11)
            values[0] = currentItem?.mZqdm
            // Uses the credit trade type when it is neither empty nor a dash, and otherwise falls
            // back to mMmsm. Cell 1 also gets hideEmpty below, for the case where both are blank.
            values[1] = if (TradeUtils.isNotEmptyAndNotDash(currentItem?.mXyjylx)) (currentItem?.mXyjylx) else (currentItem?.mMmsm)
            values[2] = TradeUtils.normalizeDate(currentItem?.mCjrq)
            values[3] = TradeUtils.formatTimeHms(currentItem?.mCjsj)
            // The deal price and fund balance are rounded to 3 decimals and the total amount to 2.
            // Deal quantity and share balance are shown exactly as received.
            values[4] = DecimalMath.roundScale(currentItem?.mCjjg, 3)
            values[5] = currentItem?.mCjsl
            values[6] = DecimalMath.roundScale(currentItem?.mCjje, 2)
            values[7] = DecimalMath.roundScale(currentItem?.mZjye, 3)
            values[8] = currentItem?.mGfye
            values[9] = currentItem?.mGddm
            values[10] = TradeRule.convertMarketToDesc(currentItem?.mMarket)

            // createTabs is nullable, so the styling loop is skipped on null, and that null list
            // is still handed to the layout at the end.
            val listTab = MultiRowsTabLayout.TabFactory.createTabs(titles, values, null)

            listTab?.forEachIndexed { index, tabInfo ->
                // The first two cells form the header: security name/code and trade type
                if (index == 0 || index == 1) {
                    tabInfo.horizontal = false
                    if (index == 0) {
                        tabInfo.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        tabInfo.topMargin = DensityUtil.dpToPx(mActivity, 5f)
                    } else {
                        tabInfo.hideEmpty = true
                        tabInfo.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    }

                    // Both header cells wrap their content at a 65 dp height, while the detail
                    // lines below use 50 dp with 15 dp left and 10 dp right padding.
                    tabInfo.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    tabInfo.cellHeight = DensityUtil.dpToPx(mActivity, 65f)
                } else {
                    tabInfo.horizontal = true
                    tabInfo.rowPaddingLeft = DensityUtil.dpToPx(mActivity, 15f)
                    tabInfo.rowPaddingRight = DensityUtil.dpToPx(mActivity, 10f)
                    tabInfo.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    tabInfo.cellHeight = DensityUtil.dpToPx(mActivity, 50f)
                }

                if (index == 0) {
                    tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17)
                    tabInfo.titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1)
                    tabInfo.titleTextSize = DensityUtil.dpToPx(mActivity, 16f)
                    tabInfo.subtitleTextSize = DensityUtil.dpToPx(mActivity, 13f)
                } else {
                    if (index == 1) {
                        // The trade-type text is colored by the buy/sell side derived from mMmlb:
                        // one color for B, another for S, and the neutral text color for any other
                        // result.
                        if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) === TradeRule.BS.B) {
                            tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_kb_skin_color_20)
                        } else if (TradeRule.isBuyOrSellRuleAsMmlb(currentItem?.mMmlb) === TradeRule.BS.S) {
                            tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_kb_skin_color_19_1)
                        } else {
                            tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1)
                        }

                        tabInfo.subtitleTextSize = DensityUtil.dpToPx(mActivity, 14f)
                    } else {
                        tabInfo.titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17)
                        tabInfo.subtitleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1)
                        tabInfo.titleTextSize = DensityUtil.dpToPx(mActivity, 16f)
                        tabInfo.subtitleTextSize = DensityUtil.dpToPx(mActivity, 16f)
                    }
                }
            }

            // Builds ten RowParams for eleven cells, with row 0 given rowWeight 2. The loop bound
            // must follow any change to the cell arrays.
            val listRowParam = ArrayList<MultiRowsTabLayout.RowParams>()
            for (i in 0..9) {
                val rowParams = MultiRowsTabLayout.RowParams()
                rowParams.showDivider = true
                rowParams.backgroundColor = SkinManager.getInstance().getColor(R.color.em_skin_color_5)
                rowParams.bottomDividerHeight = 1
                rowParams.bottomDividerColor = SkinManager.getInstance().getColor(R.color.em_skin_color_10)
                // Rows 1 and 8 get an extra divider of height 1 with a 10 dp top margin. These
                // indices are fixed, so inserting a field above them changes which lines the
                // dividers fall before.
                if (i == 1 || i == 8) {
                    rowParams.dividerHeight = 1
                    rowParams.dividerMarginTop = DensityUtil.dpToPx(context, 10f)
                    rowParams.dividerColor = SkinManager.getInstance().getColor(R.color.em_skin_color_10)
                }

                if (i == 0) {
                    rowParams.paddingLeft = DensityUtil.dpToPx(context, 15f)
                    rowParams.paddingRight = DensityUtil.dpToPx(context, 15f)
                    rowParams.rowWeight = 2
                }
                listRowParam.add(rowParams)
            }

            // The cells and row settings are both set on the layout before show() is called.
            requireView().findViewById<MultiRowsTabLayout>(R.id.content_detail).setmListTab(listTab).setmListRowParams(listRowParam).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
