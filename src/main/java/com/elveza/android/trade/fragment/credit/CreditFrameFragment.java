/*
 * Hosts the margin-credit trading screen as five swipeable tabs (buy, sell, cancel, entrust/deal,
 * holdings) under a custom title bar with an account switcher, a refresh button and
 * pull-to-refresh. createFragments builds the pages in a fixed order that matches createTabTitles,
 * picks V2 or legacy buy, sell and entrust pages from the newStyle flag, and passes the launch
 * arguments read in readTabPosition to the tab that opens first. Tab switches, account changes and
 * resume all lead to refresh of the current page, and a Handler runs the delayed refreshes and the
 * timed dismissal of a one-time tips popup. refreshUserInfo and the StatusView callbacks driven by
 * CreditInfoPresenter decide whether the user may stay; a missing user or a user without a credit
 * account ends with the hosting activity finishing.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.adapter.TabPagerAdapterV2;
import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsFrameActivity;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.credit.v2.CreditBuyTagFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditSellTagFragmentV2;
import com.elveza.android.trade.fragment.credit.v2.CreditTradeEntrustFragmentV2;
import com.elveza.android.trade.util.CodeProvider;
import com.elveza.android.trade.util.CreditTradePreferences;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

public class CreditFrameFragment extends TradeSwitchTabBaseFragment implements StatusView {

    /**
     * Created in onCreate and bound to this fragment as its StatusView; started from
     * refreshUserInfo when credit info has not been fetched cleanly, and stopped in onDestroy.
     */
    private ViewPresenter presenter;
    /**
     * True only when the new-credit-trade switch is on and the stored trade style equals the
     * new-style label; refreshTabsIfStyleChanged recomputes it the same way and rebuilds every
     * page when the value flips.
     */
    private boolean newStyle = CreditTradePreferences.isNewCreditTradeSwitchOn() && "新版交易".equals(CreditTradePreferences.getCurrentTradeStyle());
    /**
     * Built lazily on the first showTipsPopup and reused afterwards; initViewPager dismisses it.
     */
    private PopupWindow tipsPopup;

    /**
     * Supplied through setTabContainer and passed to the buy and sell pages in createFragments, so
     * it must be set before the pages are built or they receive null.
     */
    private LinearLayout tabContainer;
    /** 进入对应股票页面 */
    private String stockMarket, stockCode, stockName;
    /** 二级tab 位置 */
    private int subTabPosition = 0;
    /** 改单委托标记 */
    private boolean styleModifyEntrust = false;
    /** 改单委托数据 */
    private CommonEntrust modifyEntrust;
    /** 改单委托，标记来源的数据 */
    private String entrustModifyTag;
    /** 委托成交页的查询时间 */
    private String queryTime = "";

    private EMTitleBar titleBar;
    private RelativeLayout customTitleBar;
    private TextView settingButton;
    /** 标题栏主标题 */
    private AppCompatCheckedTextView mainTitle;
    private AppCompatCheckedTextView subTitle;
    private ImageView arrowImage;
    private TextView refreshButton;
    private ProgressBar refreshProgress;

    private TradePopupAccountViewV3 accountView;
    /**
     * Connects the account popup to this fragment: it mirrors the popup's loading state in the
     * progress dialog, and an account switch reruns refreshUserInfo so the titles, permission
     * check and current page follow the new user.
     */
    private TradePopupAccountViewV3.AccountStateListener accountListener = new TradePopupAccountViewV3.AccountStateListener() {
        @Override
        public void hideLoading() {
            hideProgressDialog();
        }

        @Override
        public void showLoading(int progress) {
            showProgressDialog(progress);
        }

        @Override
        public void onAccountChanged() {
            refreshUserInfo();
        }
    };

    /**
     * Updated only when a refresh is allowed, so a blocked tap does not push the window forward.
     */
    private long lastRefreshMillis = 0;  // 记录上次刷新时间
    private final int refreshIntervalMillis = 5000;  // 刷新间隔5秒

    /**
     * 频率控制核心方法
     * @return true-允许刷新，false-限制刷新
     */
    private boolean isRefreshAllowed() {
        // Example: with lastRefreshMillis at 10000, a tap at 13000 gives 3000 < 5000 and returns
        // false, while a tap at 15000 gives 5000 and returns true and moves the mark to 15000. The
        // first tap always passes because the mark starts at 0.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRefreshMillis >= refreshIntervalMillis) {
            lastRefreshMillis = currentTimeMillis;  // 更新上次刷新时间
            return true;
        } else {
            return false;
        }
    }

    /** 是否通知更新 */
    private boolean dispatchEnabled = true;

    /** 1: 延迟刷新当前页，2: 关闭提示弹窗 */
    private final Handler handler = new Handler() {
        // Both message kinds share this handler, so every removeCallbacksAndMessages(null) in this
        // class cancels a pending delayed refresh and a pending popup dismissal together.
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                refresh();
            } else if (message.what == 2) {
                initViewPager();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_credit_frame;
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {

        // The list order is the tab order and must match createTabTitles: 0 buy, 1 sell, 2 cancel,
        // 3 entrust/deal, 4 holdings. switchToStyleModifyEntrust and refreshSellTagIfVisible read
        // indexes 0 and 1 directly.
        List<TradeBaseFragment> fragments = new ArrayList<>();

        TradeBaseFragment creditBuy;
        // The V2 and legacy buy pages take the shared container through different setters, so the
        // cast must follow the same newStyle branch that created the page.
        if (newStyle) {
            creditBuy = new CreditBuyTagFragmentV2();
            ((CreditBuyTagFragmentV2) creditBuy).setBottomLayout(tabContainer);
        } else {
            creditBuy = new CreditBuyTagFragment();
            ((CreditBuyTagFragment) creditBuy).setContentLayout(tabContainer);
        }
        // Stock and modify-order arguments go only to the page that opens first, and only when all
        // three stock fields are non-empty; a launch with tabPosition 1 leaves the buy page
        // without them.
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && tabPosition == 0) {
            creditBuy.setParameter("stock_market", stockMarket);
            creditBuy.setParameter("stock_code", stockCode);
            creditBuy.setParameter("stock_name", stockName);
            creditBuy.setParameter("style_modify_entrust", styleModifyEntrust);
            creditBuy.setParameter("style_modify_entrust_data", modifyEntrust);
        }
        // Buy and sell accept a sub-tab index of at most 2, while the entrust page below accepts
        // up to 3, so for example a sub-tab of 3 is dropped for buy but kept for entrust.
        if (tabPosition == 0 && subTabPosition <= 2) {
            creditBuy.setParameter("sub_tab_position", subTabPosition);
        }

        TradeBaseFragment creditSell;
        if (newStyle) {
            creditSell = new CreditSellTagFragmentV2();
            ((CreditSellTagFragmentV2) creditSell).setContainer(tabContainer);
        } else {
            creditSell = new CreditSellTagFragment();
            ((CreditSellTagFragment) creditSell).setContainer(tabContainer);
        }
        if (!TextUtils.isEmpty(stockMarket) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName) && tabPosition == 1) {
            creditSell.setParameter("stock_market", stockMarket);
            creditSell.setParameter("stock_code", stockCode);
            creditSell.setParameter("stock_name", stockName);
            creditSell.setParameter("style_modify_entrust", styleModifyEntrust);
            creditSell.setParameter("style_modify_entrust_data", modifyEntrust);
        }
        if (tabPosition == 1 && subTabPosition <= 2) {
            creditSell.setParameter("sub_tab_position", subTabPosition);
        }

        CreditCancelOrderFragment cancelOrderFragment = new CreditCancelOrderFragment();

        TradeBaseFragment historyEntrust;
        if (newStyle) {
            historyEntrust = new CreditTradeEntrustFragmentV2();
        } else {
            historyEntrust = new CreditTradeEntrustFragment();
        }
        if (tabPosition == 3 && subTabPosition <= 3) {
            historyEntrust.setParameter("sub_tab_position", subTabPosition);
        }
        // The query time read from target_params_data is always passed, even as the empty default,
        // so the entrust page always gets a value for this key.
        historyEntrust.setParameter("time", queryTime);

        CreditHoldFragment holdFragment = new CreditHoldFragment();

        fragments.add(creditBuy);
        fragments.add(creditSell);
        fragments.add(cancelOrderFragment);
        fragments.add(historyEntrust);
        fragments.add(holdFragment);
        return fragments;
    }

    @Override
    protected List<String> createTabTitles() {

        // Titles are applied by index in refreshTabsIfStyleChanged, so this order must stay
        // aligned with the fragment list.
        List<String> titles = new ArrayList<>();
        titles.add("买入");
        titles.add("卖出");
        titles.add("撤单");
        titles.add("委托成交");
        titles.add("持仓");
        return titles;
    }

    @Override
    public void refreshBlocked() {
        // Runs when the current tab becomes visible: first the one-time guide popup, then a
        // refresh of the current page.
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);
        // The guide popup is shown once per install; the shown mark is stored before the popup
        // opens, and only on the buy or sell tab, so opening on another tab postpones it until a
        // later visit to buy or sell.
        if (CreditTradePreferences.isNewCreditTradeSwitchOn()) {
            if (!TradeLocalManager.isCreditTradeNewStyleGuidePageShow(mActivity)) {
                if (tabPosition == 0 || tabPosition == 1) {
                    TradeLocalManager.setCreditTradeNewStyleGuidePageShow(mActivity);
                    showTipsPopup(settingButton);
                }
            }
        }
        if (fragments != null) {
            int fragmentCount = fragments.size();
            // The bounds check keeps a tabPosition left over from a different layout or a negative
            // value from indexing past the list.
            if (fragmentCount != 0 && tabPosition < fragmentCount && tabPosition >= 0) {
                fragments.get(tabPosition).refresh();
                TradeBaseFragment fragment = fragments.get(tabPosition);
                if (fragment != null) {
                    // Each page that becomes current receives the shared pull-to-refresh layout,
                    // so the page that was refreshed last can complete the pull gesture.
                    fragment.setmPtrLayout(mPtrLayout);
                }
            }
        }
    }

    @Override
    protected void fragmentInvisibleBlocked() {
        super.fragmentInvisibleBlocked();
        // Leaving the screen drops any queued delayed refresh or popup dismissal so neither fires
        // while the fragment is hidden.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onTabPositionChanged(int mTabSelectPosition) {
        // The keyboard is hidden before the switch so the shared keyboard is not left attached to
        // the page being left.
        this.tabPosition = mTabSelectPosition;
        hideKeyboard();
        if (fragments != null) {

            int fragmentCount = fragments.size();
            if (fragmentCount != 0) {

                TradeBaseFragment fragment;

                // Every page except the new one is told it is invisible; the new page itself is
                // not notified here.
                for (int i = 0; i < fragmentCount; i++) {
                    fragment = fragments.get(i);
                    if (fragment != null && i != tabPosition) {
                        fragment.fragmentInvisible();
                    }
                }

                if (tabPosition < fragmentCount && tabPosition >= 0) {
                    // dispatchEnabled is false only while switchToStyleModifyEntrust runs, which
                    // then drives the page itself and must not trigger a second refresh.
                    if (dispatchEnabled) {
                        // Buy and sell refresh at once; other tabs wait 450 ms, and earlier queued
                        // messages are removed first so a quick swipe across several tabs ends in
                        // a single refresh of the last one.
                        if (tabPosition != 0 && tabPosition != 1) {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(1, 450);
                        } else {
                            refresh();
                        }
                    }
                }
            }
        }
        switch (tabPosition) {
            case 0:
                // A non-empty tag means this switch came from the modify-order flow; the tag is
                // consumed once and the buy or sell tracking event is skipped for that one switch.
                if (TextUtils.isEmpty(entrustModifyTag)) {
                    Tracking.newEvent("rzrq.mmcwc.mr", (View) null).report();
                } else {
                    entrustModifyTag = null;
                }
                break;
            case 1:
                if (TextUtils.isEmpty(entrustModifyTag)) {
                    Tracking.newEvent("rzrq.mmcwc.mc", (View) null).report();
                } else {
                    entrustModifyTag = null;
                }
                break;
            case 2:
                Tracking.newEvent("rzrq.mmcwc.cd", (View) null).report();
                break;
            case 3:
                Tracking.newEvent("rzrq.mmcwc.wtcj", (View) null).report();
                break;
            case 4:
                Tracking.newEvent("rzrq.mmcwc.cc", (View) null).report();
                break;
        }
    }

    /**
     * Only pos 0 (buy) and pos 1 (sell) are handled; any other pos leaves the pages untouched.
     * needNotify is true only when the tab actually changes, and the target page is marked visible
     * and the modify tag stored before setTabPosition so the tracking in onTabPositionChanged sees
     * the tag.
     */
    public void switchToStyleModifyEntrust(int pos, int code, String stockMarket, String stockCode, String stockName, boolean styleModifyEntrust, CommonEntrust modifyEntrust, String queryTime, String entrustTime, String modifyTag) {
        TradeLog.logDebug(TAG, "switchToStyleModifyEntrust,pos=" + pos + ",mTabSelectPosition=" + tabPosition);
        // Requires the full page list; indexes 0 and 1 are read without a size check beyond
        // non-empty, which relies on createFragments always producing five pages.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        TradeBaseFragment buyFragment = fragments.get(0);
        TradeBaseFragment sellFragment = fragments.get(1);
        if (pos == 0 && buyFragment != null) {
            dispatchEnabled = false;
            boolean needNotify = false;
            if (pos != tabPosition) {
                needNotify = true;
                buyFragment.fragmentVisible();
                this.entrustModifyTag = modifyTag;
                setTabPosition(pos);
            }
            // The V2 and legacy buy pages expose different method names for the same arguments, so
            // the cast must match newStyle.
            if (newStyle) {
                ((CreditBuyTagFragmentV2) buyFragment).updateStockAndEntrust(code, stockMarket, stockCode, stockName, styleModifyEntrust, modifyEntrust, queryTime, entrustTime, needNotify);
            } else {
                ((CreditBuyTagFragment) buyFragment).switchToStock(code, stockMarket, stockCode, stockName, styleModifyEntrust, modifyEntrust, queryTime, entrustTime, needNotify);
            }
        } else if (pos == 1 && sellFragment != null) {
            dispatchEnabled = false;
            boolean needNotify = false;
            if (pos != tabPosition) {
                needNotify = true;
                sellFragment.fragmentVisible();
                this.entrustModifyTag = modifyTag;
                setTabPosition(pos);
            }
            if (newStyle) {
                ((CreditSellTagFragmentV2) sellFragment).updateStockOrder(code, stockMarket, stockCode, stockName, styleModifyEntrust, modifyEntrust, queryTime, entrustTime, needNotify);
            } else {
                ((CreditSellTagFragment) sellFragment).updateStockAndSwitch(code, stockMarket, stockCode, stockName, styleModifyEntrust, modifyEntrust, queryTime, entrustTime, needNotify);
            }
        }
        // Restored on every exit path after the branch so later tab changes dispatch refreshes
        // normally.
        dispatchEnabled = true;
    }


    @Override
    protected void readTabPosition(Bundle arg0) {
        super.readTabPosition(arg0);
        // Each launch key is optional; absent keys keep the field defaults, such as sub-tab 0 and
        // an empty query time.
        if (arg0.containsKey("sub_tab_position")) {
            subTabPosition = arg0.getInt("sub_tab_position");
        }
        if (arg0 != null && arg0.containsKey("stock_market")) {
            stockMarket = arg0.getString("stock_market");
        }
        if (arg0 != null && arg0.containsKey("stock_code")) {
            stockCode = arg0.getString("stock_code");
        }
        if (arg0 != null && arg0.containsKey("stock_name")) {
            stockName = arg0.getString("stock_name");
        }
        if (arg0 != null && arg0.containsKey("style_modify_entrust")) {
            styleModifyEntrust = arg0.getBoolean("style_modify_entrust");
        }
        if (arg0 != null && arg0.containsKey("style_modify_entrust_data")) {
            modifyEntrust = (CommonEntrust) arg0.getSerializable("style_modify_entrust_data");
        }
        if (arg0 != null && arg0.containsKey("target_params_data")) {
            // The query time comes from the nested target_params_data bundle rather than the top
            // level and falls back to an empty string.
            Bundle data = arg0.getBundle("target_params_data");
            if (data != null && data.containsKey("time")) {
                queryTime = data.getString("time", "");
            }
        }
    }

    @Override
    protected void initViewLastChance() {
        // The title bar, account popup and pull-to-refresh layout are wired here, setting the view
        // fields that refreshUserInfo, the refresh button and resetRefreshButton use.
        initTitleBar();
    }

    public void showTipsPopup(View anchor) {
        // The popup is positioned below the anchor, so nothing is shown without one.
        if (anchor == null) {
            return;
        }
        try {
            // Any popup already on screen is dismissed before it is shown again.
            initViewPager();
            if (tipsPopup == null) {
                View contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_tips_popup_window_new_trade_style_v2, null);
                contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != tipsPopup && tipsPopup.isShowing()) {
                            tipsPopup.dismiss();
                        }
                    }
                });
                TextView tips = (TextView) contentView.findViewById(R.id.tv_tips);
                tips.setText(R.string.credit_buy_sell_new_style_tips);
                // Fixed at 293 by 68 dp and not focusable; with outside touches off and a
                // transparent background, it closes only through its close icon, initViewPager, or
                // the 5-second message queued below.
                tipsPopup = new PopupWindow(contentView, DensityUtil.dpToPx(mActivity, 293.0F), DensityUtil.dpToPx(mActivity, 68.0F), false);
                tipsPopup.setOutsideTouchable(false);
                tipsPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
            // Measuring with 0, 0 (unspecified) gives the natural size, because the anchor and the
            // popup content may not have been laid out yet.
            anchor.measure(0, 0);
            int barHeight = anchor.getMeasuredHeight();
            int barWidth = anchor.getMeasuredWidth();
            tipsPopup.getContentView().measure(0, 0);
            int tipsHeight = tipsPopup.getContentView().getMeasuredHeight();
            int tipsWidth = tipsPopup.getContentView().getMeasuredWidth();
            // The x offset is measured from the anchor's left edge. Example: anchor 60 px wide and
            // tips 300 px give 60 - 300 + 30 = -210, so the popup runs from 210 px left of the
            // anchor to 90 px right of it, ending half the anchor's width past its right edge.
            int xOff = barWidth - tipsWidth + barWidth / 2;
            int yOff = 0;
            tipsPopup.showAsDropDown(anchor, xOff, yOff);
            // Replaces any pending refresh or dismissal with one dismissal 5 seconds from now.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(2, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initViewPager() {
        try {
            // Dismisses the tips popup if it is on screen; it is called when showing the popup, on
            // the timed message 2, and on resume, and any exception from dismissing is ignored.
            if (null != tipsPopup && tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The style may have been changed in the settings screen, so the pages are rebuilt before
        // the user data refresh.
        refreshTabsIfStyleChanged();
        // Queued messages from before the pause are dropped, and any tips popup still open is
        // closed on return.
        handler.removeCallbacksAndMessages(null);
        initViewPager();
        refreshUserInfo();
    }

    protected void refreshTabsIfStyleChanged() {
        // Uses the same rule as the newStyle field; when nothing changed, the existing pages and
        // adapter are kept.
        boolean newStyleRefresh = CreditTradePreferences.isNewCreditTradeSwitchOn() && "新版交易".equals(CreditTradePreferences.getCurrentTradeStyle());
        if (newStyleRefresh != newStyle) {
            newStyle = newStyleRefresh;
            // The existing list object is refilled rather than replaced when present, so holders
            // of the base-class list see the new pages.
            if (fragments != null) {
                fragments.clear();
            } else {
                fragments = new ArrayList<>();
            }
            fragments.addAll(createFragments());


            List<TradeBaseFragment> baseFragments = new ArrayList<>();
            if (fragments != null) {
                for (TradeBaseFragment fragment : fragments) {
                    baseFragments.add(fragment);
                }
            }

            // A new adapter on the child fragment manager is needed because the page classes
            // themselves change between V2 and legacy.
            pagerAdapter = new TabPagerAdapterV2(getChildFragmentManager());
            pagerAdapter.setFragments(baseFragments);
            viewPager.setAdapter(pagerAdapter);

            // The current tab and the offscreen limit of size - 1 (4 for five pages) keep every
            // page alive, so swiping never destroys one.
            viewPager.setCurrentItem(tabPosition);
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            // Linking the tab layout rebuilds the tabs from the adapter, so the titles are set
            // again afterwards.
            this.tabLayout.setupWithViewPager(viewPager);

            List<String> tabTitles = createTabTitles();
            if (tabTitles != null) {
                int count;
                // Only the smaller of the title count and the tab count is labelled, so a mismatch
                // cannot index past either list; with 5 titles and 5 tabs all five are set.
                if (tabTitles.size() > this.tabLayout.getTabCount()) {
                    count = this.tabLayout.getTabCount();
                } else {
                    count = tabTitles.size();
                }
                for (int i = 0; i < count; i++) {
                    this.tabLayout.getTabAt(i).setText(tabTitles.get(i));
                }
            }
        }
    }

    public void refreshUserInfo() {

        // The work runs on the UI thread because it can be triggered from the account popup
        // callback and because it touches views and dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a usable user the screen cannot work, so the hosting activity is closed.
                if (!UserInfo.getInstance().isUserAvailable()) {
                    mActivity.finish();
                    return;
                }

                // A cached, successful credit-info query decides right away whether the user has a
                // credit account; otherwise the presenter queries it and reports through the
                // StatusView callbacks below.
                if (UserInfo.getInstance().getUser().ismHasQueryCreditInfo() && !UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()) {
                    if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                        showUnauthorizedDialog();
                    }
                } else {
                    presenter.start();
                }

                // The comparison runs before resumeView updates the popup, so it detects that the
                // popup still shows the previous user after an account switch.
                boolean needRefreshSellTag = !accountView.isCurrentUserShow(UserInfo.getInstance().getUser().getUserId());

                // 账户切换后刷新卖出页
                refreshSellTagIfVisible(needRefreshSellTag);

                accountView.resumeView(UserInfo.getInstance().getUser());
                // The subtitle shows the user's display name masked for privacy.
                mainTitle.setText(StringResUtil.getString3(R.string.display_name_credit_prefix));
                subTitle.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                refresh();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter must exist before the first refreshUserInfo, which can call
        // presenter.start.
        presenter = new CreditInfoPresenter();
        presenter.setView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountView != null) {
            // The account popup is released before the presenter stops.
            accountView.onDestroy();
        }
        presenter.stop();
        TradeLog.logDebug(TAG, "onDestroy " + this);
    }

    @Override
    public boolean onBackPressed() {
        // Back only closes the shared keyboard when it is open; otherwise it returns false and the
        // back press is not consumed here.
        if (isKeyboardShowing()) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        // The custom bar view is inflated into the title bar, and every title control below is
        // looked up inside it.
        customTitleBar = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        mainTitle = (AppCompatCheckedTextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitle.setVisibility(View.VISIBLE);
        subTitle = (AppCompatCheckedTextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_subtitle);
        arrowImage = (ImageView) customTitleBar.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
        refreshProgress = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button turns into a spinner at once; when the 5-second limit blocks the tap,
                // resetRefreshButton restores it right away, and on the allowed path this handler
                // does not restore it.
                refreshButton.setVisibility(View.GONE);
                refreshProgress.setVisibility(View.VISIBLE);
                if (isRefreshAllowed()) {
                    refresh();
                } else {
                    resetRefreshButton();
                }
            }
        });
        settingButton = (TextView) customTitleBar.findViewById(R.id.text_trade_title_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Before settings opens, the current page's code, when it provides one, is
                    // saved as subTabPosition, so pages rebuilt in onResume after a style change
                    // reopen on that sub-tab.
                    if (fragments != null && fragments.size() >= tabPosition && tabPosition >= 0) {
                        TradeBaseFragment baseFragment = fragments.get(tabPosition);
                        if (baseFragment instanceof CodeProvider) {
                            subTabPosition = ((CodeProvider) baseFragment).getCode();
                        }
                    }
                    Intent intent = new Intent(mActivity, TradeSettingsFrameActivity.class);
                    intent.putExtra(TradeSettingsFrameActivity.Companion.getExtraKey(), TradeSettingsFrameActivity.SETTING_TYPE.RZRQ);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mainTitle.setText(StringResUtil.getString3(R.string.display_name_credit_prefix));
        // The same text that refreshUserInfo sets, shown here so the bar is filled before the
        // first user refresh.
        subTitle.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));


        customTitleBar.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left area acts as a back button and is ignored once the activity is already
                // finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        // The arrow is hidden at first; it is handed to the account popup below.
        arrowImage.setVisibility(View.GONE);

        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Pull-to-refresh keeps its last-update time for this fragment, has load-more turned off,
        // and starts the same refresh as the title button, without the 5-second limit.
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TradeLog.logDebug(TAG, "pull to refresh");
                refresh();
            }
        });

        accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
        accountView.setTopViewHidden();
        accountView.setImageArrow(arrowImage);
        accountView.setAccountListener(accountListener);
        // The popup lists the accounts held in the UserInfo cache rather than loading its own.
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                return UserInfo.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.setFuncUserNameColor(mActivity.getResources().getColor(R.color.general_gray1));
        accountView.customArrowRes(R.drawable.login_assets_arrow, R.drawable.login_assets_arrow_up);
        // The popup's bottom action only closes the popup; it does not log anyone out.
        accountView.setLoginOutAllView(StringResUtil.getString3(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭帐号泡泡窗口.
                accountView.dismiss();
            }
        });
        accountView.setHideDeleteView(true);
        // 设置要现实的头部要显示的用户信息.
        accountView.resumeView(UserInfo.getInstance().getUser());

    }

    public void resetRefreshButton() {
        // Returns the title bar to its idle state and ends any running pull-to-refresh animation,
        // whichever control started the refresh.
        refreshButton.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();
        }
    }


    public boolean isKeyboardShowing() {
        if (KeyboardManager.getInstance().isShowing()) {
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        KeyboardManager.getInstance().hide();
    }

    /**
     * Must be called before createFragments; the container is shared by the buy and sell pages.
     */
    public void setTabContainer(LinearLayout x) {
        this.tabContainer = x;
    }

    private void refreshSellTagIfVisible(boolean refreshSellTag) {
        // Acts only when the sell tab is current and the account changed; other tabs pick up the
        // new account through the refresh in refreshUserInfo.
        if (fragments != null && !fragments.isEmpty()) {
            TradeBaseFragment sellFragment = fragments.get(1);
            if (tabPosition == 1 && sellFragment != null && refreshSellTag) {
                if (newStyle) {
                    ((CreditSellTagFragmentV2) sellFragment).notifyAllFragments();
                } else {
                    ((CreditSellTagFragment) sellFragment).refreshAllFragments();
                }
            }
        }
    }

    @Override
    public void onPageShow() {
        // Called through StatusView while the presenter is loading credit info.
        showProgressDialog(R.string.dlg_progress_loading);
    }

    @Override
    public void onPageHide() {
        hideProgressDialog();
    }

    @Override
    public void hideAll() {
        // Reported when the user has no credit access, which leads to the dialog that finishes the
        // activity.
        hideProgressDialog();
        showUnauthorizedDialog();
    }

    @Override
    public void showHint(String hint) {
        hideProgressDialog();
        // A hint is terminal: the activity finishes when the dialog is dismissed.
        showToastDialog(hint, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActivity.finish();
            }
        }, true);
    }

    @Override
    public void showWarning2(String warning) {
        // A warning only hides the progress dialog; nothing is shown and the screen stays open.
        hideProgressDialog();
    }

    @Override
    public void showReason(String reasoin) {
        hideProgressDialog();
        // A reason is shown as a toast dialog without closing the screen, unlike showHint.
        showToastDialog(reasoin);
    }

    private void showUnauthorizedDialog() {
        // Each way out of this dialog finishes the activity: the right button first opens the
        // credit entry, the left button just finishes, and the dismiss listener covers other
        // dismissals, such as the back key.
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, StringResUtil.getString3(R.string.credit_unauthorized_title), StringResUtil.getString3(R.string.credit_unauthorized_message),
                StringResUtil.getString3(R.string.credit_unauthorized_right_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openCreditPrivilegeEntry();
                        mActivity.finish();
                    }
                }, StringResUtil.getString3(R.string.credit_unauthorized_left_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });

        // Outside touches are disabled so a stray tap cannot close the dialog without one of the
        // two choices.
        dialog.setCanceledOnTouchOutside(false);

        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    private void openCreditPrivilegeEntry() {
        // The configured credit-privilege item is resolved to a route; when none resolves, nothing
        // opens and the caller still finishes the activity.
        TradeEntryCommonItem item = TradeConfigManager.getInstance().fetchCreditPriveldgeItem();
        TradeRoute tradeRoute = new CommonTradeEntry(item).resolve().getRoute();
        if (tradeRoute != null) {
            tradeRoute.dispatch(mActivity);
        }
    }

}
