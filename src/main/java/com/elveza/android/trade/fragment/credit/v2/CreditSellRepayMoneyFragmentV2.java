/*
 * The repay-by-selling tab. Setup labels the button and sets entrustMode to 5; the presenter is a
 * CreditRepayPresenter and the list source type is repaysellFragment. priceController is reset on
 * resume and on quote-state changes once a presenter exists. The tip row is driven by handler
 * message 0: showOrderDetail posts assetType, showOrderResult posts result, and onMessage passes
 * the value to appendModeKey, which shows the tip for "1" and clears it otherwise.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditRepayPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.PaddedImageSpan;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.StringResUtil;

/**
 * 卖券还款
 */
public class CreditSellRepayMoneyFragmentV2 extends CreditSellBaseFragmentV2
{
    @Override
    protected void initTradeUi()
    {
        super.initTradeUi();

        buySellButton.setText(StringResUtil.getString3(R.string.trade_credit_sell_repay));
        entrustMode = 5;
    }

    @Override
    public BaseTradePresenter2 updatePriceColor()
    {
        return new CreditRepayPresenter();
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType()
    {
        return CreditTradeListBaseAdapter.SourceType.repaysellFragment;
    }

    /**
     * The presenter check skips the reset until a presenter has been created.
     */
    @Override
    public void onHqStateChanged(boolean visible)
    {
        super.onHqStateChanged(visible);

        if (presenter != null)
        {
            priceController.reset();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (presenter != null)
        {
            priceController.reset();
        }
    }

    @Override
    public void resetTradeState()
    {
        super.resetTradeState();

        clearTips();
    }

    @Override
    public void showLimit(String msg)
    {
        // Passes the limit text to the base handler as message 5.
        postMessage(5, msg);
    }

    @Override
    public void showSubmitted(String msg)
    {
        // Uses the same message as showLimit, but the text passed in is dropped and null is
        // posted.
        postMessage(5, null);
    }

    @Override
    public void showOrderDetail(String stockCode, String stockName, String price, String quantity, String assetType, String stockMarket, String stockType)
    {
        super.showOrderDetail(stockCode, stockName, price, quantity, assetType, stockMarket, stockType);
        // Routed back through onMessage as message 0, so the tip state follows assetType.
        sendHubMessage(0, assetType);
    }

    @Override
    public void showOrderResult(String code, String name, String price, String quantity, String result, String userTag)
    {
        super.showOrderResult(code, name, price, quantity, result, userTag);
        // The same message path as above, keyed on the order result instead.
        sendHubMessage(0, result);
    }

    @Override
    public void onMessage(Message msg)
    {
        super.onMessage(msg);
        // Only message 0 is handled here; every message still reaches super first.
        if (msg.what == 0)
        {
            appendModeKey((String) msg.obj);
        }
    }

    private void appendModeKey(String modelKey)
    {
        // Only the exact string "1" shows the tip; any other value, null included, clears it.
        if ("1".equals(modelKey))
        {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLine.setVisibility(View.VISIBLE);
            String tips = StringResUtil.getString3(R.string.trade_credit_sell_repay_money_tips);
            // The two leading spaces give the icon span a character to replace at index 0, and the
            // second space separates the icon from the text.
            SpannableString sb = new SpannableString("  " + tips);
            Drawable tipsIcon =
                    ContextCompat.getDrawable(mActivity, R.drawable.ic_trade_credit_tip);
            // Bounds must be set before the drawable goes into a span, or it has no size to draw;
            // here it is the drawable's intrinsic size.
            tipsIcon.setBounds(0, 0, tipsIcon.getIntrinsicWidth(), tipsIcon.getIntrinsicHeight());
            sb.setSpan(new PaddedImageSpan(tipsIcon, 1), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tipsContent.setText(sb);
            // Tapping anywhere in the tip row opens the guide route.
            tipsLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/RqsdkGuide_App");
                }
            });
        }
        else
        {
            clearTips();
        }
    }

    @Override
    protected void onPriceReset()
    {
        // Unlike plain sell, BS trade mode here checks only isStiPhdjMode, with no protected or
        // special flags involved.
        if (isBsTrade())
        {
            if (isStiPhdjMode())
            {
                buySellButton.setText(R.string.trade_credit_sell_repay_ph);
            }
            else
            {
                buySellButton.setText(R.string.trade_credit_sell_repay);
            }
        }
        else if (isProtectedLimit)
        {
            buySellButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_repay_sell_format,
                    entrustType.getmLabelSimplified()));
        }
        else
        {
            buySellButton.setText(R.string.trade_credit_sell_repay);
        }
    }
}
