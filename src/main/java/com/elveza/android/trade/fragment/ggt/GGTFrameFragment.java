/*
 * Hosts a five-tab trading screen (buy, sell, cancel, entrust records, holdings) on top of a
 * tab-switching base fragment that supplies the fragments list, tabPosition, viewPager and
 * mPtrLayout. readTabPosition copies launch values from the Bundle into fields, and
 * createFragments uses those fields so that only the tab being opened receives the stock and
 * modify-entrust data. The title-bar refresh button (throttled to one accepted tap per 5 seconds),
 * pull-to-refresh and every onResume all call refresh(). refreshBlocked then marks each unselected
 * child invisible and refreshes the selected one. onResume also compares the stored user id with
 * the current user so the sell tab can re-apply its launch values after an account switch.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsFrameActivity;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GGTFrameFragment extends TradeSwitchTabBaseFragment {

    /**
     * Defaults to 0 and is always forwarded to the entrust tab as "sub_tab_position", whether or
     * not the launch Bundle carried it.
     */
    private int subTabPosition = 0; // 交易记录子级tab页pos

    /**
     * These stock fields stay null until readTabPosition finds their keys, and createFragments
     * forwards them only when market, code and name are all non-empty.
     */
    private String stockMarket = null;
    private String stockCode = null;
    private String stockName = null;
    private boolean modifyEntrust = false;
    private CommonEntrust modifyEntrustData = null; // 要修改的委托
    /**
     * Starts as "" rather than null, so the entrust tab always receives a String for "time" even
     * when the launch Bundle had no nested target data.
     */
    private String time = "";

    private EMTitleBar titleBar;
    private RelativeLayout customTitleBar;
    private View titleLeftLayout;
    private TextView mainTitleView;
    private TextView subTitleView;
    private ProgressBar progressBar;
    private TextView refreshButton;
    private TextView settingButton;
    private TradePopupAccountViewV3 accountView;

    private LinearLayout container;

    /**
     * Captured when the view is created and again on each resume; onResume compares it with the
     * current user to detect an account switch.
     */
    private String userId;

    /**
     * Starting at 0 means the first tap always passes canRefresh, because the current epoch
     * milliseconds are far above the 5000 ms interval.
     */
    private long lastRefreshTime = 0;
    private final int refreshIntervalMs = 5000;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the baseline for the user-change check in onResume.
        userId = UserInfo.getInstance().getUser().getUserId();
    }

    /**
     * 判断是否允许更新数据，防止频繁操作刷新
     */
    private boolean canRefresh() {
        // Only an accepted refresh moves lastRefreshTime, so the window counts from the last
        // refresh that ran. Example: last accepted at 10000, tap at 13000 gives 3000 < 5000 and
        // returns false; a tap at 15000 gives 5000, returns true and resets the mark.
        long timeStamp = System.currentTimeMillis();
        long refreshInterval = timeStamp - lastRefreshTime;

        if (refreshInterval >= refreshIntervalMs) {
            lastRefreshTime = timeStamp;
            return true;
        } else {
            return false;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_frame;
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        // List order fixes tab indices and must match createTabTitles: 0 buy, 1 sell, 2 cancel, 3
        // entrust, 4 holdings. setStockAndSelectTab and updateSellFragment cast by index 0 and 1.
        List<TradeBaseFragment> fragmentList = new ArrayList<>();

        GGTBuyFragment buyFragment = new GGTBuyFragment();
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
            // Stock data goes only to the tab the screen opens on, so opening on buy (tabPosition
            // 0) leaves the sell tab without a preset stock.
            if (tabPosition == 0) {
                buyFragment.setParameter("stock_market", stockMarket);
                buyFragment.setParameter("stock_code", stockCode);
                buyFragment.setParameter("stock_name", stockName);
                buyFragment.setParameter("style_modify_entrust", modifyEntrust);
                buyFragment.setParameter("style_modify_entrust_data", modifyEntrustData);
            }
        }

        GGTSellFragment sellFragment = new GGTSellFragment();
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
            if (tabPosition == 1) {
                sellFragment.setParameter("stock_market", stockMarket);
                sellFragment.setParameter("stock_code", stockCode);
                sellFragment.setParameter("stock_name", stockName);
                sellFragment.setParameter("style_modify_entrust", modifyEntrust);
                sellFragment.setParameter("style_modify_entrust_data", modifyEntrustData);
            }
        }

        GGTCancelOrderFragment cancelFragment = new GGTCancelOrderFragment();

        // The entrust tab always gets the sub-tab index and time, with defaults 0 and "" when the
        // Bundle had neither.
        GGTTradeEntrustFragment entrustFragment = new GGTTradeEntrustFragment();
        entrustFragment.setParameter("sub_tab_position", subTabPosition);
        entrustFragment.setParameter("time", time);

        GGTTradeHoldingFragment holdingFragment = new GGTTradeHoldingFragment();

        fragmentList.add(buyFragment);
        fragmentList.add(sellFragment);
        fragmentList.add(cancelFragment);
        fragmentList.add(entrustFragment);
        fragmentList.add(holdingFragment);

        return fragmentList;
    }

    @Override
    protected List<String> createTabTitles() {
        // Titles are added in the same order as the fragments in createFragments, so each title
        // labels the fragment at the same index.
        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("买入");
        tabTitleList.add("卖出");
        tabTitleList.add("撤单");
        tabTitleList.add("委托成交");
        tabTitleList.add("持仓");

        return tabTitleList;
    }

    @Override
    public void refreshBlocked() {
        // First marks every unselected tab invisible, then refreshes the selected one. The range
        // check comes after the loop, so an out-of-range tabPosition still hides all tabs but
        // refreshes none.
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);
        if (fragments == null) {
            return;
        }
        int size = fragments.size();
        if (size == 0) {
            return;
        }

        TradeBaseFragment currentFragment;

        for (int i = 0; i < size; i++) {
            currentFragment = fragments.get(i);
            // Null slots are skipped, and the selected index is left out so it is not made
            // invisible just before its refresh.
            if (currentFragment != null && i != tabPosition) {
                currentFragment.fragmentInvisible();
            }
        }

        if (tabPosition >= size || tabPosition < 0) {
            return;
        }
        currentFragment = fragments.get(tabPosition);
        if (currentFragment != null) {
            currentFragment.refresh();
            // Hands the shared pull-to-refresh layout to the child that is now current.
            currentFragment.setmPtrLayout(mPtrLayout);
        }
    }

    @Override
    protected void onTabPositionChanged(int position) {
        super.onTabPositionChanged(position);

        // Any custom keyboard left open on the previous tab is closed when the tab changes.
        hideKeyboard();
    }

    @Override
    protected void readTabPosition(Bundle params) {
        super.readTabPosition(params);
        // Each value is read only when its key is present, so a missing key keeps the field's
        // default or the value from an earlier read.
        if (params.containsKey("sub_tab_position")) {
            subTabPosition = params.getInt("sub_tab_position");
        }

        if (params != null && params.containsKey("stock_market")) {
            stockMarket = params.getString("stock_market");
        }

        if (params != null && params.containsKey("stock_code")) {
            stockCode = params.getString("stock_code");
        }

        if (params != null && params.containsKey("stock_name")) {
            stockName = params.getString("stock_name");
        }

        if (params != null && params.containsKey("style_modify_entrust")) {
            modifyEntrust = params.getBoolean("style_modify_entrust");
        }

        // 取出要修改的单子
        if (params != null && params.containsKey("style_modify_entrust_data")) {
            modifyEntrustData = (CommonEntrust) params.getSerializable("style_modify_entrust_data");
        }

        // The time comes from a Bundle nested under this key rather than from the top level, and
        // the "" default covers a key mapped to null.
        String KEY_TARGET_PARAMS_DATA = "target_params_data";
        if (params != null && params.containsKey(KEY_TARGET_PARAMS_DATA)) {
            Bundle targetData = params.getBundle(KEY_TARGET_PARAMS_DATA);
            if (targetData != null && targetData.containsKey("time")) {
                time = targetData.getString("time", "");
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        // Title-bar and view lookups happen here, and onResume later depends on mainTitleView and
        // subTitleView being set.
        initTitleBarAndViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no usable user the host activity is finished and the rest of the resume work is
        // skipped.
        if (!UserInfo.getInstance().isUserAvailable()) {
            mActivity.finish();
        } else {
            // 用户变更时通知卖出页
            boolean sellFragmentNeedRefresh = (null != userId) && (!userId.equals(UserInfo.getInstance().getUser()
                    .getUserId()));
            updateSellFragment(sellFragmentNeedRefresh);
            userId = UserInfo.getInstance().getUser().getUserId();
            // Title and masked display name are set again on each resume so that an account switch
            // shows the new user.
            mainTitleView.setText(mActivity.getResources().getString(R.string.display_name_ggt_prefix));
            subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser()
                    .getDisplayName()));
            // Every resume reloads the current tab, with no canRefresh throttle.
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accountView is null when initTitleBarAndViews never ran.
        if (null != accountView) {
            accountView.onDestroy();
        }
        TradeLog.logDebug(TAG, "onDestroy " + this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close a showing keyboard. Returning false lets the host handle
        // the back press as usual.
        if (isKeyboardShowing()) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    private void initTitleBarAndViews() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        // The custom title layout is added into EMTitleBar, and every title view below is looked
        // up inside that returned layout, not in rootView.
        customTitleBar = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);

        titleLeftLayout = customTitleBar.findViewById(R.id.layout_trade_title_left);
        mainTitleView = (TextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (TextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_subtitle);
        settingButton = (TextView) customTitleBar.findViewById(R.id.text_trade_title_setting);
        refreshButton = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);

        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });
        mainTitleView.setText(mActivity.getResources().getString(R.string.display_name_ggt_prefix));
        subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser()
                .getDisplayName()));

        // 设置按钮
        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, TradeSettingsFrameActivity.class);
                intent.putExtra(TradeSettingsFrameActivity.Companion.getExtraKey(),
                        TradeSettingsFrameActivity.SETTING_TYPE.GGT);
                mActivity.startActivity(intent);
            }
        });

        // Refresh
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within 5 seconds of the last accepted refresh, a tap sends nothing and only
                // restores the idle button state.
                if (canRefresh()) {
                    refresh();
                    return;
                }
                showRefreshButton();
            }
        });

        // Pull-to-refresh calls refresh() directly, bypassing the canRefresh throttle. Load-more
        // is turned off, so only the pull gesture triggers it.
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TradeLog.logDebug(TAG, "pull to refresh");
                refresh();
            }
        });

        // The account popup is set to hide its top view, its delete view and its avatar.
        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        accountView.setTopViewHidden();
        accountView.setHideDeleteView(true);
        accountView.setAvaterImageVisible(false); // 隐藏头像
    }

    public void showRefreshButton() {
        // Restores the idle state: shows the refresh button, hides the progress bar and ends any
        // running pull-to-refresh animation.
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (null != mPtrLayout) {
            mPtrLayout.refreshComplete();
        }
    }

    public boolean isKeyboardShowing() {
        // KeyboardManager is used as a shared singleton, so this reports the custom keyboard's
        // state whichever tab opened it.
        KeyboardManager keyboardManager = KeyboardManager.getInstance();
        if (keyboardManager.isShowing()) {
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        KeyboardManager keyboardManager = KeyboardManager.getInstance();
        keyboardManager.hide();
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only positions 0 (buy) and 1 (sell) are handled, and any other position does nothing. If the
     * target tab is already selected its hint is shown; otherwise the pager switches to it.
     */
    public void setStockAndSelectTab(int position, String stockMarket, String stockCode, String stockName, String
            midGateMarket, String midGateGddm) {
        TradeLog.logDebug(TAG, position + "<>>>>>>>>>>>" + tabPosition);
        if (position == 0 && fragments.get(0) != null) {
            GGTBuyFragment buyFragment = (GGTBuyFragment) fragments.get(0);
            buyFragment.setParameter("stock_market", stockMarket);
            buyFragment.setParameter("stock_code", stockCode);
            buyFragment.setParameter("stock_name", stockName);
            // The child is told it is visible before any page switch, so it can use the new stock
            // values right away.
            buyFragment.onVisibilityChanged(true);
            if (position == tabPosition) {
                buyFragment.setHintVisible(true);
            } else {
                viewPager.setCurrentItem(position);
            }
        } else if (position == 1 && fragments.get(1) != null) {
            GGTSellFragment sellFragment = (GGTSellFragment) fragments.get(1);
            sellFragment.setParameter("stock_market", stockMarket);
            sellFragment.setParameter("stock_code", stockCode);
            sellFragment.setParameter("stock_name", stockName);

            // The two midGate values are set only when non-empty.
            if (!TextUtils.isEmpty(midGateMarket)) {
                sellFragment.setParameter("MIDGATE_MARKET", midGateMarket);
            }

            if (!TextUtils.isEmpty(midGateGddm)) {
                sellFragment.setParameter("MIDGATE_GDDM", midGateGddm);
            }

            sellFragment.onVisibilityChanged(true);
            if (position == tabPosition) {
                sellFragment.setHintVisible(true);
            } else {
                viewPager.setCurrentItem(position);
            }
        }
    }

    private void updateSellFragment(boolean sellFragmentNeedRefresh) {
        // Index 1 is taken as the sell tab. Launch params are re-applied only when the user
        // changed since the user id was last captured.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        TradeBaseFragment sellFragment = fragments.get(1);
        if (sellFragment != null) {
            // The instanceof check limits applyLaunchParams to a real GGTSellFragment at index 1.
            if (sellFragmentNeedRefresh && sellFragment instanceof GGTSellFragment) {
                ((GGTSellFragment) sellFragment).applyLaunchParams();
            }
        }
    }
}
