/*
 * Offers two choices on a single page: one that follows a configured ad link and one that opens
 * HkTradeFragment. onCreate fetches the ad item from HomeConfigManager slot (1, 13). When that
 * item exists it supplies the tip text and the link followed on confirm, and it selects a
 * different pair of backgrounds. Taps on a radio button or its surrounding layout both go through
 * setAccountSelected, which checks one radio and unchecks the other, and confirm acts on whichever
 * radio is checked. The host supplies a StockCallback, run on resume when an HK trade user is
 * available, and a PageCallback whose onShow is called on close and on back.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.base.stock.StockBackHandler;
import com.elveza.android.base.stock.StockPageListener;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import skin.lib.SkinManager;

/**
 * 港股通闪电下单：选择有历史账号或无历史账号
 */
public class TradeThunderHKNoHistoryAccountFragment extends TradeBaseFragment implements
        View.OnClickListener, StockPageListener {

    /**
     * historyRadio is bound to rb2 and noHistoryRadio to rb1, matching the view ids that onClick
     * tests.
     */
    private RadioButton historyRadio, noHistoryRadio;
    private Button confirmButton;
    private View closeView, historyAccountLayout, noHistoryAccountLayout;

    private StockPageListener.StockCallback resumeListener;
    private StockBackHandler.PageCallback closeListener;
    private final String pageTag = getClass().getSimpleName();

    private TextView noHistoryTipsView;
    /**
     * Null when the slot is not configured; all ad-dependent behaviour checks it.
     */
    private TradeHomePageAdItem adItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeConfigManager.AdSlot mAdSlot = HomeConfigManager.getInstance()
                .getSlot(1, 13);
        adItem = mAdSlot != null ? mAdSlot.singleItem : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume callback runs only when HkTradeAccountManager reports an available user.
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            if (resumeListener != null) {
                resumeListener.run();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_hk_sell_buy_no_history_account;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        confirmButton = (Button) mRootView.findViewById(R.id.btn_confirm);
        closeView = mRootView.findViewById(R.id.close);
        historyAccountLayout = mRootView.findViewById(R.id.layout_has_history_account);
        noHistoryAccountLayout = mRootView.findViewById(R.id.layout_no_history_account);
        historyRadio = (RadioButton) mRootView.findViewById(R.id.rb2);
        noHistoryRadio = (RadioButton) mRootView.findViewById(R.id.rb1);
        historyRadio.setButtonDrawable(SkinManager.current().getId(R.drawable.trade_thunder_radio_btn_bg));
        noHistoryRadio.setButtonDrawable(SkinManager.current().getId(R.drawable.trade_thunder_radio_btn_bg));
        noHistoryTipsView = (TextView) mRootView.findViewById(R.id.tips_no_history_account);

        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        historyAccountLayout.setOnClickListener(this);
        noHistoryAccountLayout.setOnClickListener(this);
        historyRadio.setOnClickListener(this);
        noHistoryRadio.setOnClickListener(this);

        //有广告配置时显示其提示文案
        if (adItem != null) {
            noHistoryTipsView.setText(adItem.mText);
        }

        // The page starts with the no-history option selected.
        setAccountSelected(false);
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_confirm == view.getId()) {
            Tracking.newEvent("kmkm.ydkh.qd", null).send();
            // With the no-history option checked, confirm does nothing if there is no ad item.
            if (noHistoryRadio.isChecked()) {
                //选中无历史账号点击确定，跳到外链
                if (adItem == null) {
                    return;
                }
                if ("h5".equals(adItem.mLinkType)) {
                    // For an "h5" link the URL is rewritten in place on adItem with the webh5
                    // prefix; the startsWith check stops a second confirm from adding the prefix
                    // twice.
                    if (!TextUtils.isEmpty(adItem.mLinkUrl) && !adItem.mLinkUrl.startsWith("dfcft://webh5?url=")) {
                        adItem.mLinkUrl = "dfcft://webh5?url=" + adItem.mLinkUrl;
                    }
                }

                // The link is opened only when it is non-empty and CustomURL reports that it can
                // handle it.
                if (!TextUtils.isEmpty(adItem.mLinkUrl) && CustomURL.canHandle(adItem.mLinkUrl)) {
                    CustomURL.handle(adItem.mLinkUrl);
                }
            } else {
                //选中有历史账号
                openAccountPage();
            }
        } else if (R.id.close == view.getId()) {
            if (closeListener != null) {
                closeListener.onShow();
            }
        } else if (R.id.layout_has_history_account == view.getId() || R.id.rb2 == view.getId()) {
            Tracking.newEvent("kmkm.ydkh.yyzh", null).send();
            setAccountSelected(true);
        } else if (R.id.layout_no_history_account == view.getId() || R.id.rb1 == view.getId()) {
            Tracking.newEvent("kmkm.ydkh.myzh", null).send();
            setAccountSelected(false);
        }
    }

    /**
     * @param historySelected true 选中有历史账号， false：无历史账号
     */
    private void setAccountSelected(boolean historySelected) {
        // Checks one radio and unchecks the other, then picks backgrounds; the no-history layout
        // uses the special drawables when an ad item exists and the normal ones otherwise.
        if (historySelected) {
            historyRadio.setChecked(true);
            noHistoryRadio.setChecked(false);
            historyAccountLayout.setBackgroundResource(SkinManager.current().getId(R.drawable.shape_trade_thunder_no_history_account_sel));
            if (adItem != null) {
                noHistoryAccountLayout.setBackgroundResource(SkinManager.current().getId(R.drawable.shape_trade_thunder_hk_no_history_account_special_not_sel));
            } else {
                noHistoryAccountLayout.setBackgroundResource(SkinManager.current().getId(R.drawable.shape_trade_thunder_no_history_account_normal_not_sel));
            }
        } else {
            historyRadio.setChecked(false);
            noHistoryRadio.setChecked(true);
            historyAccountLayout.setBackgroundResource(SkinManager.current().getId(R.drawable.shape_trade_thunder_no_history_account_not_sel));
            if (adItem != null) {
                noHistoryAccountLayout.setBackgroundResource(SkinManager.current().getId(R.drawable.shape_trade_thunder_hk_no_history_account_special_sel));
            } else {
                noHistoryAccountLayout.setBackgroundResource(SkinManager.current().getId(R.drawable.shape_trade_thunder_no_history_account_normal_sel));
            }
        }
    }

    public void openAccountPage() {
        // Launches HkTradeFragment from the host activity.
        new HkTradeFragment().launch(mActivity, false, null, null);
    }

    @Override
    public void setPageCallback(StockBackHandler.PageCallback callback) {
        this.closeListener = callback;
    }

    @Override
    public void setCallback(StockPageListener.StockCallback callback) {
        this.resumeListener = callback;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, even when no close callback has been set.
        if (closeListener != null) {
            closeListener.onShow();
        }
        return true;
    }
}
