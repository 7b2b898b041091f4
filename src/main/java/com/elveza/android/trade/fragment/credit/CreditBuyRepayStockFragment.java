/*
 * Credit buy-to-repay screen built on CreditBuyBaseFragment with a CreditBuyMqPresenter and trade
 * mode 2. Its bottom area has three tabs, and a query is started through presenter5 once a stock
 * code is in the search field. The position result comes back through showPositions, which posts
 * message 0 with the count or message 1 with the error. onMessage then shows the tips bar only for
 * a count above zero. The middle link opens the borrowing contract detail page.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyMqPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.common.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 信用-买券还券
 */
public class CreditBuyRepayStockFragment extends CreditBuyBaseFragment implements View.OnClickListener, MessageHandlerHelper.MessageCallback {

    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy_repay));

        TextView text = (TextView) mRootView.findViewById(R.id.middle_tv);
        text.setText(StringResUtil.getString3(R.string.trade_credit_click_query_rq_contract));
        text.setOnClickListener(this);
        mRootView.findViewById(R.id.middle_tv_arrow).setOnClickListener(this);

        // tradeMode 2 marks this screen as distinct from the normal (0) and financing (1) buy
        // screens.
        tradeMode = 2;
    }

    /**
     * 修改布局
     *
     * @param primaryMode primaryMode
     */
    @Override
    protected void onPriceModeChanged(boolean primaryMode) {
        // Unlike the normal buy screen, the alternate title depends only on primary mode.
        if (primaryMode) {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy_repay_ph));
        } else {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy_repay));
        }
    }

    /**
     * @return 买券还券的 presenter
     */
    @Override
    public BaseTradePresenter2 getPriceText() {
        return new CreditBuyMqPresenter();
    }

    @Override
    public void onRetry() {
        // Replaces the parent's bottom setup rather than extending it; super is not called. Titles
        // and fragment classes are kept in two parallel lists, so entry i of one matches entry i
        // of the other, and both must be kept in the same order.
        mScrollView.scrollTo(0, 0);

        List<String> tabTitleList = new ArrayList<>();
        List<Class> tabFragmentList = new ArrayList<>();

        tabTitleList.add(StringResUtil.getString3(R.string.credit_hy));
        tabTitleList.add(StringResUtil.getString3(R.string.daily_deal_title));
        tabTitleList.add(StringResUtil.getString3(R.string.daily_entrust_title));

        tabFragmentList.add(CreditTabHyProductFragment.class);
        tabFragmentList.add(CreditTabDailyDealFragment.class);
        tabFragmentList.add(CreditDayEntrustFragment.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", getSourceType());
        // Both lists are ArrayList instances, which is why the Serializable casts hold.
        bundle.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", (Serializable) tabTitleList);
        bundle.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", (Serializable) tabFragmentList);

        bottomFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom,
                CreditTradeTabBottomFragment.class, "CreditTradeTabBottomFragment",
                -1, -1, true, bundle);
        bottomFragment.setScrollView(mScrollView);
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        return CreditTradeListBaseAdapter.SourceType.repaybuyFragment;
    }


    @Override
    public void setHintVisible(boolean visiable) {
        // Queries only when presenter5 exists, the search text is non-empty and a current code is
        // set. The query passes "1", "0", the main credit account, the code and three empty
        // strings.
        super.setHintVisible(visiable);
        //不为空，且不能为历史选择的股票
        if (presenter5 != null && !TextUtils.isEmpty(stockQueryInput.getText()) && stockQueryInput.getmCurrentCode() != null) {
            presenter5.submitEntrustFull("1", "0",
                    UserInfo.getInstance().getUser().getMainCreditAccount(), stockQueryInput.getmCurrentCode(), "", "", "");
        }
    }


    @Override
    public void showConfirmMessage(String title) {
        // Both this method and showNotice post UI message 6; showNotice posts it with a null
        // payload, so its message text is not passed on.
        sendUiMessage3(6, title);
    }

    @Override
    public void showNotice(String message) {
        sendUiMessage3(6, null);
    }

    @Override
    protected void resetMaxNumber() {
        // Besides the parent reset, empties and hides the right-hand hint.
        super.resetMaxNumber();
        hintRight.setText("");
        hintRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.middle_tv || view.getId() == R.id.middle_tv_arrow) {
            updateEntrustTips();
        }
    }

    /**
     * 查询融券合约明细
     */
    private void updateEntrustTips() {
        // Opens the contract detail page, then sends the tracking event.
        TradeJumpUtils.openQuickTradeUri(mActivity,"/MarginSearch/BorrowingContractDetails_App");
        Tracking.event(getTrackingPrefix().concat(".jy.cxrqhymx"), (View) null).send();
    }

    @Override
    protected void refreshBlocked() {
        // After the parent's handling, any data held by presenter5 is cleared; the null check
        // covers the case where no presenter is installed yet.
        super.refreshBlocked();

        if (presenter5 != null) {
            presenter5.clear();
        }
    }

    @Override
    public void onMessage(Message msg) {
        // The parent handles the message first. Case 0 expects an Integer count: 3 positions show
        // the tips bar, while 0 or a non-Integer payload hides it. Case 1 always hides it.
        super.onMessage(msg);
        switch (msg.what) {
            case 0:
                if (msg.obj instanceof Integer) {
                    if ((Integer) msg.obj > 0) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        tipsLine.setVisibility(View.VISIBLE);
                        tipsContent.setText(StringResUtil.getString3(R.string.trade_credit_buy_repay_stock_tips));
                        // A new click listener is set on each positive count and replaces the
                        // previous one.
                        tipsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TradeJumpUtils.openQuickTradeUri(mActivity,"/MarginSearch/RqsdkGuide_App");
                            }
                        });
                    } else {
                        hideTips();
                    }
                } else {
                    hideTips();
                }
                break;
            case 1:
                hideTips();
                break;
        }
    }

    @Override
    public void showPositions(List<CreditMoneyFundPosition> result, String errMsg) {
        // A null result sends message 1 with the error text; any list, even an empty one, sends
        // message 0 with its size.
        if (result != null) {
            sendUiMessage2(0, Integer.valueOf(result.size()));
        } else {
            sendUiMessage2(1, errMsg);
        }
    }
}
