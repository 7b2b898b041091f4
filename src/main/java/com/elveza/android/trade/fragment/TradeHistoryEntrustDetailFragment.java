package com.elveza.android.trade.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.common.TradeRule;

/**
 * 历史委托详情: one order of the list TradeTabHistoryEntrustFragment passes in, with prev/next
 * switching.
 */
public class TradeHistoryEntrustDetailFragment extends TradeRowsDetailFragment<HistoryEntrust> {

    @Override
    protected String getTitle() {
        return StringResUtil.getString(R.string.trade_entrust_detail_title);
    }

    @Override
    protected void populateDetail() {
        HistoryEntrust item = getCurrentItem();
        if (item == null) {
            return;
        }
        showRows(item.mZqmc, item.mZqdm, item.mMmsm, item.mMmlb,
                new String[]{
                        "委托日期",
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_time),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_price),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_amount),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_entrust_status),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_deal_price),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_deal_amount),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_deal_total),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_mstock_holder),
                        StringResUtil.getString(R.string.trade_entrust_detail_title_market_type)},
                new String[]{
                        TradeUtils.normalizeDate(item.mWtrq),
                        item.mWtsj,
                        DecimalMath.roundScale(item.mWtjg, 3),
                        item.mWtsl,
                        item.mWtzt,
                        DecimalMath.roundScale(item.mCjjg, 3),
                        item.mCjsl,
                        DecimalMath.roundScale(item.mCjje, 3),
                        item.mGddm,
                        TradeRule.convertMarketToDesc(item.mMarket)});
    }
}
