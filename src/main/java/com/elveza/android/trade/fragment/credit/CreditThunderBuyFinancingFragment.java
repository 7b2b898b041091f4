/*
 * Configures the credit buy screen for financing purchases. It hands the base class a
 * FinancingBuyPresenter and registers an action handler that logs one analytics event per user
 * action. It also switches the submit label depending on whether a stiboard entrust type is
 * selected.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.common.presenter.FinancingBuyPresenter;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;

/**
 * 融资买入委托
 */
public class CreditThunderBuyFinancingFragment extends CreditThunderBuyBaseFragment {

    /**
     * Returns a new FinancingBuyPresenter on each call; the base class stores it as both the order
     * presenter and the data presenter.
     */
    @Override
    protected BuyPresenter loadArguments() {
        return new FinancingBuyPresenter();
    }

    @Override
    protected void initPresenter() {
        // Each callback only logs an event under the financing buy prefix and has no other effect
        // on the order. The keys differ per action, so editing one changes what analytics receives
        // for that control.
        actionHandler=new ThunderActionCallback() {
        @Override
        public void onClose() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.close");
        }

        @Override
        public void onViewEntrust() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.ckwt");
        }

        @Override
        public void onPriceUp() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.priceraise");
        }

        @Override
        public void onPriceDown() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.pricefall");
        }

        @Override
        public void onFocusPrice() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.price");
        }

        @Override
        public void onAmountUp() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.numberraise");
        }

        @Override
        public void onAmountDown() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.numberfall");
        }

        @Override
        public void onFocusAmount() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.number");
        }

        @Override
        public void onPayAll() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.all");
        }

        @Override
        public void onPayHalf() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.half");
        }

        @Override
        public void onPayThird() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.third");
        }

        @Override
        public void onPayQuarter() {
            EventLogger.logEvent(activity,
                    "fx.btn.rzrqfinancingbuy.quarter");
        }

        @Override
        public void onCancelEntrust() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqfinancingbuy.cancel");

        }

        @Override
        public void onSubmitEntrust() {
            EventLogger
                    .logEvent(activity,
                            "fx.btn.rzrqfinancingbuy.financingbuy");
        }

        // Unlike the other callbacks, this logs nothing and returns the switch event key to its
        // caller.
        @Override
        public String getCurrentTab() {
            return "fx.btn.rzrqfinancingbuy.switch";
        }
    };
    }

    /**
     * super runs first because the base sets a generic buy label on the submit button; this
     * override then replaces it with the stiboard or plain financing buy text.
     */
    @Override
    protected void refreshButtons() {
        super.refreshButtons();
        if (isEntrustTypeStiboard()) {
            // 更换按钮文字
            submitButton.setText(R.string.trade_credit_margin_buy_ph);
        } else {
            // 更换按钮文字
            submitButton.setText(R.string.trade_credit_margin_buy);
        }
    }

}
