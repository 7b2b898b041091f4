/*
 * Presents the repayment menu inside the margin-trading frame: a title bar with the masked user
 * name and back handling, and six item views that share one click handler. onCreateView inflates
 * frameView, and onActivityCreated then runs initView, so the lookups find the inflated children.
 * The clicks fall into three pairs. Direct cash or stock repayment opens CreditTradeFragment with
 * a content class name and islogin set to "1". Sell-to-repay and buy-to-repay hand a dfcft
 * quicktrade URL to CustomURL. The two contract-detail items open a quick-trade path through
 * TradeJumpUtils. Each branch then sends its own tracking event.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.common.UserInfo;

/**
 * 融资融券：框架内的还款页面
 */
public class CreditRepayFrameFrag extends TradeBaseFragment implements View.OnClickListener {
    private EMTitleBarWithSubTitle titleBar;
    private View                   frameView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself. The reference is kept for initView.
        frameView = inflater.inflate(R.layout.fragment_credit_repay_frame, container, false);
        return frameView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads frameView, which onCreateView has already set by this point.
        initView();
    }

    private void initView() {
        titleBar = (EMTitleBarWithSubTitle) frameView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText(StringResUtil.getString3(R.string.credit_repay_frame_prefix))
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
                .hiddenRightCtv()
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.onBackPressed();
                    }
                });

        // All six items register this fragment as their listener, and onClick tells them apart by
        // view id. A new item therefore needs both a registration here and a branch in onClick.
        frameView.findViewById(R.id.cash_repay_money_item_view).setOnClickListener(this);
        frameView.findViewById(R.id.sell_stock_repay_money_item_view).setOnClickListener(this);
        frameView.findViewById(R.id.rz_contract_item_view).setOnClickListener(this);

        frameView.findViewById(R.id.owned_stock_repay_stock_item_view).setOnClickListener(this);
        frameView.findViewById(R.id.buy_stock_repay_item_view).setOnClickListener(this);
        frameView.findViewById(R.id.rq_contract_item_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 点击后的View失效
        ViewClickUtil.disableClickTemporarily(v, 1000);

        if (id == R.id.cash_repay_money_item_view) { // 现金直接还款
            Bundle args = new Bundle();
            // CreditTradeFragment is told which page to show as its content through the class name
            // under KEY_CONTENT_FRAGMENT_CLASS_NAME. The stock-repay branch repeats this pattern
            // with CreditStockRepayFragment.
            args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditCashRepayFragment.class.getName());
            args.putString("islogin", "1");
            new CreditTradeFragment().launch(mActivity, true, null, args);
            Tracking.newEvent("hkhq.lb.xjhk", (View) null).send();
        } else if (id == R.id.sell_stock_repay_money_item_view) { // 卖券还款
            String url = "dfcft://quicktrade?tradeflag=credit&tab_position=1&sub_tab_position=2&is_trade_shortcut=1";
            // The URL is opened only when CustomURL reports it can handle it. If it cannot,
            // nothing opens, but the tracking event below is still sent.
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            Tracking.newEvent("hkhq.lb.mqhk", (View) null).send();
        } else if (id == R.id.rz_contract_item_view) { // 融资合约明细
            TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/FinancingContractDetails_App");
            Tracking.newEvent("hkhq.lb.rzhymx", (View) null).send();
        } else if (id == R.id.owned_stock_repay_stock_item_view) { // 现券直接还券
            Bundle args = new Bundle();
            args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditStockRepayFragment.class.getName());
            args.putString("islogin", "1");
            new CreditTradeFragment().launch(mActivity, true, null, args);
            Tracking.newEvent("hkhq.lb.xqhq", (View) null).send();
        } else if (id == R.id.buy_stock_repay_item_view) { // 买券还券
            // Same route as sell-to-repay except that tab_position is 0 instead of 1. The same
            // canHandle guard applies.
            String url = "dfcft://quicktrade?tradeflag=credit&tab_position=0&sub_tab_position=2&is_trade_shortcut=1";
            if (CustomURL.canHandle(url)) {
                CustomURL.handle(url);
            }
            Tracking.newEvent("hkhq.lb.mqhq", (View) null).send();
        } else if (id == R.id.rq_contract_item_view) { // 融券合约明细
            // Mirrors the financing contract branch, with the borrowing contract path and its own
            // tracking key.
            TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/BorrowingContractDetails_App");
            Tracking.newEvent("hkhq.lb.rqhymx", (View) null).send();
        }
    }
}
