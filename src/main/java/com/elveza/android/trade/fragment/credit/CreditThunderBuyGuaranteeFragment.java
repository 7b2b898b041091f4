/*
 * Configures the credit buy screen for collateral purchases. It gives the base class a
 * GuaranteeBuyPresenter and installs an action handler that logs one analytics event per user
 * action. It also picks the submit label according to whether a stiboard entrust type is selected.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.common.presenter.GuaranteeBuyPresenter;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;

/**
 * 担保品买入委托
 */

public class CreditThunderBuyGuaranteeFragment extends CreditThunderBuyBaseFragment {
    /**
     * Returns a fresh GuaranteeBuyPresenter each call; the base class installs it as both the
     * order presenter and the data presenter and attaches the common buy logic.
     */
    @Override
    protected BuyPresenter loadArguments() {
        return new GuaranteeBuyPresenter();
    }

    @Override
    protected void initPresenter() {
        // Every callback here only records an event keyed under the guarantee buy prefix and
        // leaves order state untouched. Renaming a key changes how that control is reported.
        actionHandler=new ThunderActionCallback() {
        @Override
        public void onClose() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.close");
        }

        @Override
        public void onViewEntrust() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.ckwt");
        }

        @Override
        public void onPriceUp() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.priceraise");
        }

        @Override
        public void onPriceDown() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.pricefall");
        }

        @Override
        public void onFocusPrice() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.price");
        }

        @Override
        public void onAmountUp() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.numberraise");
        }

        @Override
        public void onAmountDown() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.numberfall");
        }

        @Override
        public void onFocusAmount() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.number");
        }

        @Override
        public void onPayAll() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.all");
        }

        @Override
        public void onPayHalf() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.half");
        }

        @Override
        public void onPayThird() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.third");
        }

        @Override
        public void onPayQuarter() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.quarter");
        }

        @Override
        public void onCancelEntrust() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqguaranteebuy.cancel");

        }

        @Override
        public void onSubmitEntrust() {
            EventLogger
                    .logEvent(activity,
                            "fx.btn.rzrqguaranteebuy.guaranteebuy");
        }

        // Returns the switch event key instead of logging it, unlike the other callbacks.
        @Override
        public String getCurrentTab() {
            return "fx.btn.rzrqguaranteebuy.switch";
        }
    };

    }

    /**
     * The base styling is applied first and sets a generic buy label; this override then
     * overwrites the label with the stiboard or plain collateral buy text.
     */
    @Override
    protected void refreshButtons() {
        super.refreshButtons();

        if (isEntrustTypeStiboard()) {
            // 更换按钮文字
            submitButton.setText(R.string.trade_credit_buy_ph);
        } else {
            // 更换按钮文字
            submitButton.setText(R.string.trade_credit_buy);
        }

    }
}
