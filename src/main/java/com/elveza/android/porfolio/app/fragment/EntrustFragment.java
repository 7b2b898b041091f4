/*
 * Hosts the buy, sell and cancel-order screens as child fragments in one container and switches
 * between them with three buttons through showPage, which also records currentPage. The
 * ENTRUST_POSITION argument picks the first page, and CODE goes only to the fragment created for
 * that page. Child fragments are looked up by tag first, so any the child manager already holds
 * after a recreation are reused rather than added again. A broadcast receiver, registered in
 * onActivityCreated and unregistered in onDestroy, drives the title-bar loading indicator for the
 * visible page, and the title-bar refresh button reloads the page named by currentPage.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.logevent.EventLogger;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.util.PortfolioCommonUtil;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

public class EntrustFragment extends PortfolioBaseFragment {

    PortfolioTitleBar titleBar;
    private View rootView;
    private FragmentManager childFragmentManager;
    EntrustBuyFragment buyFragment;
    EntrustSellFragment sellFragment;
    EntrustCancelOrderFragment cancelOrderFragment;
    private Button buyButton, sellButton, cancelButton;
    /**
     * Page number: 1 is buy, 2 is sell, 3 is cancel order; the refresh button and the receiver
     * compare against it. It stays 1 until showPage sets it.
     */
    int currentPage = 1;
    /**
     * Defaults to the buy page when no ENTRUST_POSITION argument is given.
     */
    private int initialPosition = 1;
    private String stockCode;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_entrust_layout,
                container, false);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        // These tags must match the ones used in showPage, or fragments restored by the child
        // manager would not be found and a second copy would be added to the container.
        buyFragment = (EntrustBuyFragment) childFragmentManager.findFragmentByTag("entrustBuyFragment");
        sellFragment = (EntrustSellFragment) childFragmentManager.findFragmentByTag("entrustSellFragment");
        cancelOrderFragment = (EntrustCancelOrderFragment) childFragmentManager.findFragmentByTag("orderFragment");

        Bundle bundle = this.getArguments();
        // A missing bundle or key keeps the defaults: page 1 and a null stock code.
        if (bundle != null && bundle.containsKey("ENTRUST_POSITION")) {
            this.initialPosition = bundle.getInt("ENTRUST_POSITION");
        }
        if (bundle != null && bundle.containsKey("CODE")) {
            this.stockCode = bundle.getString("CODE");
        }
        PortfolioCommonUtil.registerEntrustReceiver(mActivity, this.freshReceiver);
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        titleBar.getTitileView().setText(getResString(R.string.portfolio_weituo));
        titleBar.getRightTvView().setVisibility(View.GONE);
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getRightRefrushView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntrustActivity.back2Main(mActivity);
            }
        });

        titleBar.getRightRefrushView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the page in currentPage is refreshed; if that page's fragment was never
                // created, nothing happens.
                if (currentPage == 1 && buyFragment != null) {
                    buyFragment.showStockDetail(false);
                }
                if (currentPage == 2 && sellFragment != null) {
                    sellFragment.updateHoldingView(false);
                }
                if (currentPage == 3 && cancelOrderFragment != null) {
                    cancelOrderFragment.refresh();
                }
            }
        });

        buyButton = (Button) rootView.findViewById(R.id.portfolio_entrust_buy_btn);
        sellButton = (Button) rootView.findViewById(R.id.portfolio_entrust_sell_btn);
        cancelButton = (Button) rootView.findViewById(R.id.portfolio_entrust_cancel_order_btn);

        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });

        sellButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPage(3);
            }
        });
        showPage(this.initialPosition);
    }

    private void showPage(int index) {
        FragmentTransaction fragmentTransaction = childFragmentManager
                .beginTransaction();
        // Clears any loading indicator left by the previous page before switching.
        titleBar.hideLoading();
        // 隐藏所用fragment
        if (buyFragment != null)
            fragmentTransaction.hide(buyFragment);
        if (sellFragment != null)
            fragmentTransaction.hide(sellFragment);
        if (cancelOrderFragment != null) {
            fragmentTransaction.hide(cancelOrderFragment);
        }
        // An index other than 1 to 3 matches no branch, so all three fragments stay hidden while
        // currentPage still takes that index.
        if (index == 1) {

            EventLogger.logEvent(mActivity, "simulate.entrust.buy");
            // The selected button gets the trade_blue drawable and white text, and the other two
            // get a plain background colour and blue text; each branch repeats this pattern.
            buyButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.trade_blue));
            sellButton.setBackgroundColor(getResources().getColor(
                    R.color.portfolio_e4));
            cancelButton.setBackgroundColor(getResources().getColor(
                    R.color.portfolio_e4));

            buyButton.setTextColor(getResources().getColor(R.color.white));
            sellButton.setTextColor(getResources().getColor(R.color.blue));
            cancelButton.setTextColor(getResources().getColor(R.color.blue));

            // Created on the first visit and only shown again after that, not recreated.
            if (buyFragment == null) {
                buyFragment = new EntrustBuyFragment();
                // Example: with ENTRUST_POSITION 2, the sell fragment receives CODE, while a buy
                // fragment created later by tapping gets no arguments.
                if (this.initialPosition == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CODE", this.stockCode);
                    buyFragment.setArguments(bundle);
                }
                fragmentTransaction.add(R.id.portfolio_entrust_content,
                        buyFragment, "entrustBuyFragment");
            } else {
                fragmentTransaction.show(buyFragment);
            }
        } else if (index == 2) {
            EventLogger.logEvent(mActivity, "simulate.entrust.sell");
            buyButton.setBackgroundColor(getResources().getColor(
                    R.color.portfolio_e4));
            sellButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.trade_blue));
            cancelButton.setBackgroundColor(getResources().getColor(
                    R.color.portfolio_e4));

            buyButton.setTextColor(getResources().getColor(R.color.blue));
            sellButton.setTextColor(getResources().getColor(R.color.white));
            cancelButton.setTextColor(getResources().getColor(R.color.blue));

            if (sellFragment == null) {
                sellFragment = new EntrustSellFragment();
                if (this.initialPosition == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CODE", this.stockCode);
                    sellFragment.setArguments(bundle);
                }
                fragmentTransaction.add(R.id.portfolio_entrust_content,
                        sellFragment, "entrustSellFragment");
            } else {
                fragmentTransaction.show(sellFragment);
            }
        } else if (index == 3) {
            EventLogger.logEvent(mActivity, "simulate.entrust.cancel");
            buyButton.setBackgroundColor(getResources().getColor(
                    R.color.portfolio_e4));
            sellButton.setBackgroundColor(getResources().getColor(
                    R.color.portfolio_e4));
            cancelButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.trade_blue));

            buyButton.setTextColor(getResources().getColor(R.color.blue));
            sellButton.setTextColor(getResources().getColor(R.color.blue));
            cancelButton.setTextColor(getResources().getColor(R.color.white));

            // Never receives CODE, unlike the buy and sell fragments.
            if (cancelOrderFragment == null) {
                cancelOrderFragment = new EntrustCancelOrderFragment();
                fragmentTransaction.add(R.id.portfolio_entrust_content,
                        cancelOrderFragment, "orderFragment");
            } else {
                fragmentTransaction.show(cancelOrderFragment);
            }
        }
        // Allows the commit even after the activity has saved its state; such a change may be lost
        // if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();

        currentPage = index;
    }

    /**
     * Reacts only to the entrust refresh action when it carries both the entrust_load and
     * entrust_fragment_position extras. Example: position 2 with entrust_load true while the sell
     * page is visible shows the loading indicator, and the same broadcast while the buy page is
     * visible is ignored.
     */
    private BroadcastReceiver freshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action
                    .equals("com.action.gubainfo.portfolio.entrust.fresh_btn")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null
                        && bundle.containsKey("entrust_load")
                        && bundle
                        .containsKey("entrust_fragment_position")) {
                    final int apge = bundle
                            .getInt("entrust_fragment_position");
                    if (apge == currentPage) {
                        final boolean load = bundle
                                .getBoolean("entrust_load");
                        // The title bar is updated through runOnUiThread, which runs the block at
                        // once when already on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (load) {

                                    titleBar.showLoading();
                                } else {

                                    titleBar.hideLoading();

                                }

                            }
                        });

                    }

                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, against the same activity, the receiver registered in onActivityCreated.
        PortfolioCommonUtil.unregisterEntrustReceiver(mActivity,
                this.freshReceiver);

    }

}
