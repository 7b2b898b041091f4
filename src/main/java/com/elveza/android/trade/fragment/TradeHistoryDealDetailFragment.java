package com.elveza.android.trade.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.HistoryDeal;

/**
 * 历史成交详情: one deal of the list TradeTabHistoryDealFragment passes in, with prev/next
 * switching.
 */
public class TradeHistoryDealDetailFragment extends TradeRowsDetailFragment<HistoryDeal> {

    @Override
    protected String getTitle() {
        return StringResUtil.getString(R.string.trade_deal_detail_title);
    }

    @Override
    protected void populateDetail() {
        HistoryDeal item = getCurrentItem();
        if (item == null) {
            return;
        }
        showRows(item.mZqmc, item.mZqdm, item.mMmsm, item.mMmlb,
                new String[]{
                        "成交日期",
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_time),
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_price),
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_amount),
                        StringResUtil.getString(R.string.trade_deal_detail_title_deal_total)},
                new String[]{
                        TradeUtils.normalizeDate(item.mJsrq),
                        item.mCjsj,
                        DecimalMath.roundScale(item.mCjjg, 3),
                        item.mCjsl,
                        DecimalMath.roundScale(item.mCjje, 3)});
    }
}
