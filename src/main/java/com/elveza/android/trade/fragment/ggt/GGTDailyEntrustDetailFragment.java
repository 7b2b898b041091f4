package com.elveza.android.trade.fragment.ggt;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeRowsDetailFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeFormatUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.TradeRule;

/**
 * 港股通--委托详情: one order of the list GGTDailyEntrustFragment (or GGTHistoryEntrustFragment,
 * whose records are daily order records) passes in, with prev/next switching.
 */
public class GGTDailyEntrustDetailFragment extends TradeRowsDetailFragment<GGTDailyEntrust> {

    @Override
    protected String getTitle() {
        return StringResUtil.getString(R.string.trade_entrust_detail_title);
    }

    @Override
    protected void populateDetail() {
        GGTDailyEntrust item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Prices are rounded to 3 places, as in the list; amounts show as received.
        showRows(item.mZqmc9, item.mZqdm9, TradeFormatUtil.formatBuySell(item.mMmlb16), item.mMmlb16,
                new String[]{
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_time),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_price),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_amount),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_status),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_deal_price),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_deal_amount),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_market_type)},
                new String[]{
                        TradeFormatUtil.formatTime(item.mWtsj32),
                        DecimalMath.roundScale(item.mWtjg32, 3),
                        item.mWtsl32,
                        item.mWtzt10,
                        DecimalMath.roundScale(item.mCjjg32, 3),
                        item.mCjsl32,
                        TradeRule.convertMarketToDesc(item.mMarket4)});
    }
}
