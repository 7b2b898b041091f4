/*
 * Shows the HK/US market switch, choosing a logged-out or logged-in layout by asking
 * HkTradeAccountManager whether a user is available. updateView rebuilds the children and replays
 * the remembered hkSelected choice through performClick, so the registered TabSwitchListener hears
 * it as if it were tapped. onClick does nothing until setOnBtnClickListener has supplied a
 * listener. In the logged-in layout, setRzAccountStatus fills in the account type label and the
 * upgrade button.
 */
package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

public class HkUsaSwitchView extends LinearLayout implements View.OnClickListener {

    /**
     * Remembered market choice, defaulting to HK; only onClick changes it, and only when a
     * listener is set.
     */
    boolean hkSelected = true;
    TextView hkTradeButton, usaTradeButton;

    public HkUsaSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HkUsaSwitchView(Context context) {
        this(context, null);
    }

    public HkUsaSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        updateView();
    }

    public void updateView() {
        // Both layouts must contain btn_hk_trade and btn_usa_trade, which are looked up below on
        // either branch.
        removeAllViews();
        if (isNotLoggedIn()) {
            inflate(getContext(), R.layout.view_hk_usa_not_login_switch_layout, this);
        } else {
            inflate(getContext(), R.layout.view_hk_usa_logined_switch_layout, this);
            accountTypeView = (TextView) findViewById(R.id.account_type);
            upgradeButton = (TextView) findViewById(R.id.upgrade_btn);
            upgradeButton.setOnClickListener(this);
        }

        hkTradeButton = (TextView) findViewById(R.id.btn_hk_trade);
        usaTradeButton = (TextView) findViewById(R.id.btn_usa_trade);

        hkTradeButton.setOnClickListener(this);
        usaTradeButton.setOnClickListener(this);

        // During construction no listener is set, so this click neither marks a button selected
        // nor notifies anyone; later calls re-fire onHkTabSelected or onUsaTabSelected each time.
        if (hkSelected) {
            chooseHkTab();
        } else {
            chooseUsaTab();
        }
    }

    /**
     * Set only on the logged-in path and not cleared by a later logged-out inflate.
     */
    TextView accountTypeView, upgradeButton;

    public void setRzAccountStatus(boolean isSigned, boolean canUpgrade) {
        // Returns without effect until a logged-in layout has been inflated at least once.
        if (accountTypeView == null || upgradeButton == null) {
            return;
        }
        accountTypeView.setVisibility(VISIBLE);
        accountTypeView.setText(isSigned ? R.string.trade_rzrq_account : R.string.trade_cash_account);
        if(canUpgrade) {
            upgradeButton.setVisibility(VISIBLE);
            upgradeButton.setText(R.string.hk_trade_upgrade);
        } else {
            upgradeButton.setVisibility(GONE);
        }

    }

    private boolean isNotLoggedIn() {
        return !HkTradeAccountManager.getInstance().isUserAvailable();
    }


    private TabSwitchListener listener;

    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view.getId() == R.id.btn_hk_trade) {
                hkSelected = true;
                hkTradeButton.setSelected(true);
                usaTradeButton.setSelected(false);
                listener.onHkTabSelected();
            } else if (view.getId() == R.id.btn_usa_trade) {
                hkSelected = false;
                hkTradeButton.setSelected(false);
                usaTradeButton.setSelected(true);
                listener.onUsaTabSelected();
            } else if (view.getId() == R.id.upgrade_btn) {
                listener.onUpgradeClick();
            }
        }
    }

    public void setOnBtnClickListener(TabSwitchListener listener) {
        this.listener = listener;
    }

    public void chooseHkTab() {
        hkTradeButton.performClick();
    }

    public void chooseUsaTab() {
        usaTradeButton.performClick();
    }


    public interface TabSwitchListener {
        void onHkTabSelected();

        void onUsaTabSelected();

        void onUpgradeClick();
    }
}
