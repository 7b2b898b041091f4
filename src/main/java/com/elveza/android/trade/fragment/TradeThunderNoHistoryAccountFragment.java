/*
 * Shows a two-option page where the user says whether they already hold a trading account, and
 * acts on that choice when confirm is pressed. onCreate reads ad slot (0, 13) from
 * HomeConfigManager. initViewLastChance binds the views, puts the slot item's text into the tip
 * and preselects the no-account option. Confirm either opens the slot item's link through
 * CustomURL or launches TradeFrameEntry. The close view and the back key both go to the page
 * callback from setPageCallback, and the stock callback from setCallback runs on resume once
 * UserInfo reports an available user.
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
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

/**
 * 没有历史账户时的选择弹窗
 */
public class TradeThunderNoHistoryAccountFragment extends TradeBaseFragment implements View.OnClickListener, StockPageListener {
    private final String tag = getClass().getSimpleName();
    private View hasHistoryAccountLayout;
    private RadioButton rbHasHistoryAccount;
    private View noHistoryAccountLayout;
    private RadioButton rbNoHistoryAccount;
    private Button btnConfirm;
    private View closeView;
    private TextView tipsText;
    /**
     * Set through setCallback; onResume runs it only while UserInfo reports an available user.
     */
    private StockPageListener.StockCallback taskListener;
    /**
     * Set through setPageCallback; its onShow is called both by the close view and by the back
     * key.
     */
    private StockBackHandler.PageCallback closeListener;
    /**
     * Single item of ad slot (0, 13), or null when the slot is absent; it supplies the tip text
     * and the link used by the no-account choice.
     */
    private TradeHomePageAdItem adItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeConfigManager.AdSlot adSlot = HomeConfigManager.getInstance().getSlot(0, 13);
        // A missing slot leaves adItem null, so the tip keeps its layout text and confirm does
        // nothing while the no-account option is checked.
        adItem = adSlot != null ? adSlot.singleItem : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback runs on every resume with an available user, not only the first, so it must
        // tolerate repeated calls.
        if (UserInfo.getInstance().isUserAvailable()) {
            if (taskListener != null) {
                taskListener.run();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_sell_buy_no_history_account;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        btnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        closeView = mRootView.findViewById(R.id.close);
        hasHistoryAccountLayout = mRootView.findViewById(R.id.layout_has_history_account);
        noHistoryAccountLayout = mRootView.findViewById(R.id.layout_no_history_account);
        // rb2 is the has-account button and rb1 the no-account button; onClick matches on these
        // same ids.
        rbHasHistoryAccount = (RadioButton) mRootView.findViewById(R.id.rb2);
        rbNoHistoryAccount = (RadioButton) mRootView.findViewById(R.id.rb1);
        rbHasHistoryAccount.setButtonDrawable(SkinManager.getCurrentSkin().getId(R.drawable.trade_thunder_radio_btn_bg));
        rbNoHistoryAccount.setButtonDrawable(SkinManager.getCurrentSkin().getId(R.drawable.trade_thunder_radio_btn_bg));
        tipsText = (TextView) mRootView.findViewById(R.id.tips_no_history_account);
        btnConfirm.setOnClickListener(this);
        closeView.setOnClickListener(this);
        hasHistoryAccountLayout.setOnClickListener(this);
        noHistoryAccountLayout.setOnClickListener(this);
        rbHasHistoryAccount.setOnClickListener(this);
        rbNoHistoryAccount.setOnClickListener(this);

        // Without an ad item the tip keeps whatever text the layout gives it.
        if (adItem != null) {
            tipsText.setText(adItem.mText);
        }

        // Starts with the no-account option checked, so pressing confirm without a tap follows the
        // ad link path.
        selectAccountType(false);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_confirm == v.getId()) {
            Tracking.newEvent("kmkm.ydkh.qd", (View) null).send();
            // The checked state set by selectAccountType picks the branch; any state other than
            // no-account checked opens the account entry.
            if (rbNoHistoryAccount.isChecked()) {
                if (adItem == null) {
                    return;
                }
                // Only h5 items with a non-empty url get the webh5 prefix. The prefixed url is
                // written back into adItem, so the startsWith check stops a second tap from
                // prefixing it twice.
                if ("h5".equals(adItem.mLinkType) && !TextUtils.isEmpty(adItem.mLinkUrl)) {
                    // 如果是h5地址，前面拼接跳转地址
                    if (!adItem.mLinkUrl.startsWith("dfcft://webh5?url=")) {
                        adItem.mLinkUrl = "dfcft://webh5?url=" + adItem.mLinkUrl;
                    }
                }

                // If the url is empty or CustomURL cannot handle it, confirm has no effect.
                if (!TextUtils.isEmpty(adItem.mLinkUrl) && CustomURL.canHandle(adItem.mLinkUrl)) {
                    CustomURL.handle(adItem.mLinkUrl);
                }
            } else {
                openAccount();
            }
        } else if (R.id.close == v.getId()) {
            if (closeListener != null) {
                closeListener.onShow();
            }
        } else if (R.id.layout_has_history_account == v.getId() || R.id.rb2 == v.getId()) {
            Tracking.newEvent("kmkm.ydkh.yyzh", (View) null).send();
            selectAccountType(true);
        } else if (R.id.layout_no_history_account == v.getId() || R.id.rb1 == v.getId()) {
            Tracking.newEvent("kmkm.ydkh.myzh", (View) null).send();
            selectAccountType(false);
        }
    }

    /**
     * Sets both radio buttons explicitly so exactly one is checked, and swaps the card backgrounds
     * to match; the no-account card uses its own special selected and not-selected shapes.
     */
    private void selectAccountType(boolean hasHistoryAccount) {
        if (hasHistoryAccount) {
            rbHasHistoryAccount.setChecked(true);
            rbNoHistoryAccount.setChecked(false);
            hasHistoryAccountLayout.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.shape_trade_thunder_no_history_account_sel));
            noHistoryAccountLayout.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.shape_trade_thunder_no_history_account_special_not_sel));
        } else {
            rbHasHistoryAccount.setChecked(false);
            rbNoHistoryAccount.setChecked(true);
            hasHistoryAccountLayout.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.shape_trade_thunder_no_history_account_not_sel));
            noHistoryAccountLayout.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.shape_trade_thunder_no_history_account_special_sel));
        }
    }

    /**
     * 打开交易账户入口
     */
    public void openAccount() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTradeAccount", true);
        TradeFrameEntry tradeFrameEntry = new TradeFrameEntry();
        tradeFrameEntry.launch(mActivity, false, null, bundle);
    }

    @Override
    public void setPageCallback(StockBackHandler.PageCallback listener) {
        this.closeListener = listener;
    }

    @Override
    public void setCallback(StockPageListener.StockCallback taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    public boolean onBackPressed() {
        if (closeListener != null) {
            closeListener.onShow();
        }
        // Returns true whether or not a close listener is set, so back is always reported as
        // handled here.
        return true;
    }
}
