/*
 * Configures the credit buy screen for buying securities to repay. It supplies a
 * RepayBuyPresenter, logs one analytics event per user action through the action handler, and
 * chooses the submit label by entrust type. It also shows the amount still to be repaid with its
 * numeric part colored, and resets only its state object in resetState.
 */
package com.elveza.android.trade.fragment.credit;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.common.presenter.RepayBuyPresenter;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.ResourceUtils;
import skin.lib.SkinManager;

/**
 * 买券还券委托
 */
public class CreditThunderBuyRepayFragment extends CreditThunderBuyBaseFragment {

    /**
     * Returns a new RepayBuyPresenter each call for the base class to install as its order and
     * data presenter.
     */
    @Override
    protected BuyPresenter loadArguments() {
        return new RepayBuyPresenter();
    }

    /**
     * super runs first to apply the shared buy styling; the submit label is then replaced with the
     * stiboard or plain buy-to-repay text.
     */
    @Override
    protected void refreshButtons() {
        super.refreshButtons();

        if (isEntrustTypeStiboard()) {
            // 更换按钮文字
            submitButton.setText(R.string.trade_credit_buy_repay_ph);
        } else {
            // 更换按钮文字
            submitButton.setText(R.string.trade_credit_buy_repay);
        }

    }

    @Override
    protected void initPresenter() {
        // Each callback logs a single event under the buy-and-repay prefix and changes nothing
        // else; getCurrentTab returns its key instead of logging it.
        actionHandler=new ThunderActionCallback() {
        @Override
        public void onClose() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.close");
        }

        @Override
        public void onViewEntrust() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.ckwt");
        }

        @Override
        public void onPriceUp() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.priceraise");
        }

        @Override
        public void onPriceDown() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.pricefall");
        }

        @Override
        public void onFocusPrice() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.price");
        }

        @Override
        public void onAmountUp() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.numberraise");
        }

        @Override
        public void onAmountDown() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.numberfall");
        }

        @Override
        public void onFocusAmount() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.number");
        }

        @Override
        public void onPayAll() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.all");
        }

        @Override
        public void onPayHalf() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.half");
        }

        @Override
        public void onPayThird() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.third");
        }

        @Override
        public void onPayQuarter() {
            EventLogger.logEvent(activity,
                    "fx.btn.rzrqbuyandreturn.quarter");
        }

        @Override
        public void onCancelEntrust() {
            EventLogger
                    .logEvent(activity, "fx.btn.rzrqbuyandreturn.cancel");

        }

        @Override
        public void onSubmitEntrust() {
            EventLogger
                    .logEvent(activity,
                            "fx.btn.rzrqbuyandreturn.buyandreturn");
        }

        @Override
        public String getCurrentTab() {
            return "fx.btn.rzrqbuyandreturn.switch";
        }
    };

    }

    /**
     * Resets only the state object; no superclass reset is invoked here.
     */
    @Override
    protected void resetState() {
        state.reset();
    }

    @Override
    public void showNeedRepayAmount(final String repayAmound) {
        // Posted with runOnUiThread so the label is updated on the UI thread, regardless of the
        // calling thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null amount skips the update entirely, leaving otherInfoView with its previous
                // text and visibility.
                if (repayAmound != null) {
                    String amount = ResourceUtils.getString(R.string.credit_need_repay_amount);
                    amount = String.format(amount, repayAmound);
                    boolean hasSerial = TradeUtils.isNotEmpty(orderSerial);
                    if (hasSerial) {
                        amount += orderSerial;
                    }
                    SpannableString textSpan = new SpannableString(amount);
                    // Coloring starts at index 4 and stops before any appended serial. A
                    // 15-character formatted text with a 3-character serial is 18 characters long
                    // and gets the span [4, 15).
                    textSpan.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme()
                            .getColor(R.color.em_skin_color_20)), 4, textSpan.length() - (hasSerial ? orderSerial.length() : 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    otherInfoView.setText(textSpan);
                    otherInfoView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}
