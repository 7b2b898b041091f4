package com.elveza.android.trade.fragment.ggt;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeRowsDetailFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeFormatUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.common.TradeRule;

/**
 * 港股通--成交详情: one deal of the list GGTDailyDealFragment (or GGTHistoryDealFragment, whose
 * records are daily deal records) passes in, with prev/next switching.
 */
public class GGTDailyDealDetailFragment extends TradeRowsDetailFragment<GGTDailyDeal> {

    @Override
    protected String getTitle() {
        return StringResUtil.getString(R.string.trade_deal_detail_title);
    }

    @Override
    protected void populateDetail() {
        GGTDailyDeal item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Prices and the total are rounded to 3 places, as in the list; amounts show as received.
        showRows(item.mZqmc9, item.mZqdm9, TradeFormatUtil.formatBuySell(item.mMmlb16), item.mMmlb16,
                new String[]{
                        "成交日期",
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_time),
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_price),
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_amount),
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_total),
                        StringResUtil.getString(R.string.trade_deal_detail_title_market_type)},
                new String[]{
                        TradeUtils.normalizeDate(item.mJyrq32),
                        TradeFormatUtil.formatTime(item.mCjsj32),
                        DecimalMath.roundScale(item.mCjjg32, 3),
                        item.mCjsl32,
                        DecimalMath.roundScale(item.mCjje32, 3),
                        TradeRule.convertMarketToDesc(item.mMarket4)});
    }
}
