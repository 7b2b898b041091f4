/*
 * The margin-sell tab: sell first, buy back later. Setup labels the button, sets entrustMode to 4
 * and reveals a query_rq_stock link that this fragment handles as its own click listener. It uses
 * a CreditRqPresenter and the rqsellFragment source type. Order detail posts message 9 with the
 * stock type and an order result posts it with an empty string. showPending posts message 4 with
 * its text, and onStart3 posts message 4 with null.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.view.View;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditRqPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.StringResUtil;

/**
 * 融券卖（客户需要融券卖---先卖后买）
 */
public class CreditSellRqFragmentV2 extends CreditSellBaseFragmentV2 implements View.OnClickListener
{

    @Override
    protected void initTradeUi()
    {
        super.initTradeUi();
        buySellButton.setText(R.string.trade_credit_margin_sell);
        entrustMode = 4;

        // 融券可卖证券
        AutofitTextView queryRqStockView = (AutofitTextView)mRootView.findViewById(R.id.query_rq_stock);
        // The link exists in the shared layout; only this tab makes it visible.
        queryRqStockView.setVisibility(View.VISIBLE);
        queryRqStockView.setOnClickListener(this);
        // Only the right padding changes, shrinking by 1; the other three sides are kept.
        stockQueryView.setPadding(stockQueryView.getPaddingLeft(),
                stockQueryView.getPaddingTop(),
                stockQueryView.getPaddingRight()-1,
                stockQueryView.getPaddingBottom());
    }

    @Override
    public void onClick(View v)
    {
        // No other view is registered with this listener, but the id is still checked before
        // opening the target page and sending the tracking event.
        if(v.getId() == R.id.query_rq_stock)
        {
            TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/FinancingTarget_App?margintab=rqtctab");
            Tracking.newEvent("rzrq.xbjy.rqmc.krqy", v).send();
        }
    }

    @Override
    public BaseTradePresenter2 updatePriceColor()
    {
        return new CreditRqPresenter();
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType()
    {
        return CreditTradeListBaseAdapter.SourceType.rqsellFragment;
    }

    @Override
    public void showOrderDetail(String stockCode, String stockName, String price, String quantity, String assetType, String stockMarket, String stockType)
    {
        super.showOrderDetail(stockCode, stockName, price, quantity, assetType, stockMarket, stockType);
        // Message 9 carries the stock type; the empty string posted after an order result is the
        // other value it takes here.
        postMessage(9, stockType);
    }

    @Override
    public void showOrderResult(String code, String name, String price, String quantity, String result, String userTag)
    {
        super.showOrderResult(code, name, price, quantity, result, userTag);
        postMessage(9, "");
    }

    @Override
    public void showPending(String rqhydqr)
    {
        // Message 4 carries the pending text; onStart3 posts null on the same message.
        postMessage(4, rqhydqr);
    }

    @Override
    public void onStart3()
    {
        postMessage(4, null);
    }

    @Override
    public void resetTradeState()
    {
        // After the base reset, the remaining hint is emptied and hidden and the rqhydqr text is
        // cleared.
        super.resetTradeState();
        remainHintText.setText("");
        remainHintText.setVisibility(View.GONE);
        showRqhydqrText("");
    }

    @Override
    protected void onPriceReset()
    {
        // In BS trade mode, only isStiPhdjMode picks the _ph label; outside it, a protected limit
        // uses the format string with the simplified entrust type label.
        if (isBsTrade())
        {
            if (isStiPhdjMode())
            {
                buySellButton.setText(R.string.trade_credit_margin_sell_ph);
            }
            else
            {
                buySellButton.setText(R.string.trade_credit_margin_sell);
            }
        }
        else if (isProtectedLimit)
        {
            buySellButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_margin_sell_format,
                    entrustType.getmLabelSimplified()));
        }
        else
        {
            buySellButton.setText(R.string.trade_credit_margin_sell);
        }
    }
}
