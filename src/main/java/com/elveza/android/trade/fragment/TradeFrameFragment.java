/*
 * Hosts the trading screen as five tabs (buy, sell, cancel order, entrust and deal query,
 * positions), built by createFragments in the same order as createTabTitles, so indexes 0 to 4 are
 * the contract every other method relies on. Launch arguments read in readTabPosition feed stock,
 * modify-order and time parameters into the fragment for the current tab, and
 * switchToStyleModifyEntrust later pushes the same data into an existing buy or sell tab.
 * initTitleBar binds the title bar, the pull-to-refresh layout and the account popup, and it must
 * run before anything that touches accountView. onResume rebuilds the tabs when the trade style
 * setting flips, then refreshAccountInfo reloads the current user and the visible tab, while
 * tracking keys follow the selected tab.
 */
package com.elveza.android.trade.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.elveza.android.common.adapter.TabPagerAdapterV2;
import com.elveza.android.common.fragment.ABuyFragment;
import com.elveza.android.common.fragment.ASellFragment;
import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.common.fragment.v2.ABuyFragmentV2;
import com.elveza.android.common.fragment.v2.ASellFragmentV2;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsFrameActivity;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

public class TradeFrameFragment extends TradeSwitchTabBaseFragment {
  /**
   * Evaluated once when the fragment is constructed. It is true only when global switch A is on
   * and the current trade style equals the specific style name string. updateTabsForStyle compares
   * it against the live settings and rebuilds every tab when they differ.
   */
  private boolean newStyleEnabled = TradeSettings.isGlobalSwitchAEnabled() && "新版交易".equals(TradeSettings.getCurrentTradeStyle());
  /**
   * Read from the sub_tab_position launch argument and passed unchanged to the entrust query
   * fragment.
   */
  private int subTabPosition = 0;
  private boolean styleModifyEntrust = false;
  /**
   * Empty by default. It is filled from the time key of the nested target_params_data bundle and
   * handed to the entrust query fragment.
   */
  private String time = "";
  /**
   * Title views are bound in initTitleBar, and refreshAccountInfo rewrites the main and sub titles
   * on each account refresh.
   */
  private AppCompatCheckedTextView mainTitleView;
  private AppCompatCheckedTextView subTitleView;
  private ImageView arrowImage;
  private TextView refreshButton;
  private ProgressBar progressBar;//刷新进度
  /**
   * Tracking event keys for the refresh and settings buttons. The initial values match tab 0, and
   * updateTrackKeys swaps them whenever refreshBlocked runs.
   */
  private String refreshTrackKey = "mr.db.refreshbutton";
  private String settingTrackKey = "mr.db.szbutton";
  //上次点击刷新按钮的时间
  private long lastRefreshTime = 0;
  //可以刷新的时间间隔，单位毫秒
  private final int refreshIntervalMs = 5000;
  // 判断是否允许刷新
  private boolean isRefreshAllowed() {
    // Allows one accepted refresh per 5000 ms window, measured from the last accepted click rather
    // than the last click. With lastRefreshTime at 10000, a click at 13000 is refused and leaves
    // the timestamp alone, while a click at 15000 is accepted and moves it to 15000. The initial
    // value of 0 lets the first click through.
    long now = System.currentTimeMillis();
    if (now - lastRefreshTime >= refreshIntervalMs) {
      lastRefreshTime = now;
      return true;
    }
    return false;
  }
  // 当前交易股票
  private String stockMarket, stockCode, stockName;
  // 卖出时带入的市场、股东代码，以及带入的股票数量
  private String midgateMarket, midgateGddm, stockCount;
  /**
   * Assigned only in initTitleBar. updateTrackKeys, refreshAccountInfo and the account listener
   * all dereference it, so they depend on the title bar having been built.
   */
  private TradePopupAccountViewV3 accountView;
  /**
   * The order being modified, read from style_modify_entrust_data. It is passed to the buy or sell
   * fragment together with the style_modify_entrust flag.
   */
  private CommonEntrust modifyEntrustData;
  private RelativeLayout titleBarLayout;
  private EMTitleBar titleBar;
  private TextView settingsButton;
  /**
   * Guide popup created lazily by showTipsPopup and reused afterwards. initViewPager dismisses it.
   */
  private PopupWindow tipsPopup;

  /**
   * Only held for callers through setTabContainer and getTabContainer; nothing else in this class
   * reads it.
   */
  private LinearLayout tabContainer;

  // 跳转到"买入"、"卖出"页面时传递的pendingParam参数
  private String pendingParam;

  /**
   * Connects account popup events to this screen. Loading requests map to the progress dialog, and
   * an account switch reloads the title and the tabs through refreshAccountInfo.
   */
  private TradePopupAccountViewV3.AccountStateListener mAccountListener = new TradePopupAccountViewV3.AccountStateListener() {
    @Override
    public void hideLoading() {
      hideProgressDialog();
    }

    @Override
    public void showLoading(int resId) {
      showProgressDialog(resId);
    }

    @Override
    public void onAccountChanged() {
      refreshAccountInfo();
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_hs_trade_frame;
  }

  /**
   * 获取子Fragment列表
   */
  @Override
  protected List<TradeBaseFragment> createFragments() {
    // Builds the five tab fragments in the fixed order buy, sell, cancel, entrust query,
    // positions, matching createTabTitles. When newStyleEnabled is true, the V2 variants are used
    // for buy, sell and entrust.
    List<TradeBaseFragment> list = new ArrayList();
    //买入
    TradeBaseFragment buyFragment = null;
    if (newStyleEnabled) {
      buyFragment = new ABuyFragmentV2();
    } else {
      buyFragment = new ABuyFragment();
    }
    // Stock parameters go only to the currently selected tab, and only when market, code and name
    // are all non-empty. For example, launching with tabPosition 1 gives them to the sell fragment
    // and leaves the buy fragment blank. clearStockParams empties the three names, so later
    // rebuilds skip this block.
    if (!TextUtils.isEmpty(stockMarket)
        && !TextUtils.isEmpty(stockCode)
        && !TextUtils.isEmpty(stockName)
        && tabPosition == 0) {
      buyFragment.setParameter("stock_market", stockMarket);
      buyFragment.setParameter("stock_code", stockCode);
      buyFragment.setParameter("stock_name", stockName);
      buyFragment.setParameter("style_modify_entrust", styleModifyEntrust);
      buyFragment.setParameter("style_modify_entrust_data", modifyEntrustData);
      //带入股票数量
      if (!TextUtils.isEmpty(stockCount)) {
        buyFragment.setParameter("stock_count", stockCount);
      }
    }
    //卖出
    TradeBaseFragment sellFragment = null;
    if (newStyleEnabled) {
      sellFragment = new ASellFragmentV2();
    } else {
      sellFragment = new ASellFragment();
    }
    if (!TextUtils.isEmpty(stockMarket)
        && !TextUtils.isEmpty(stockCode)
        && !TextUtils.isEmpty(stockName)
        && tabPosition == 1) {
      sellFragment.setParameter("stock_market", stockMarket);
      sellFragment.setParameter("stock_code", stockCode);
      sellFragment.setParameter("stock_name", stockName);
      sellFragment.setParameter("style_modify_entrust", styleModifyEntrust);
      sellFragment.setParameter("style_modify_entrust_data", modifyEntrustData);
      // The market and shareholder code are optional extras for selling and are set only when
      // present.
      if (!TextUtils.isEmpty(midgateMarket)) sellFragment.setParameter("MIDGATE_MARKET", midgateMarket);
      if (!TextUtils.isEmpty(midgateGddm)) sellFragment.setParameter("MIDGATE_GDDM", midgateGddm);
      //带入股票数量
      if (!TextUtils.isEmpty(stockCount)) {
        sellFragment.setParameter("stock_count", stockCount);
      }
    }
    //撤单
    CancelOrderFragment cancelOrderFragment = new CancelOrderFragment();
    //委托成交查询
    TradeBaseFragment tradeEntrustFragment = null;
    if (newStyleEnabled) {
      tradeEntrustFragment = new TradeEntrustFragmentV2();
    } else {
      tradeEntrustFragment = new TradeEntrustFragment();
    }
    // The entrust fragment always receives the sub tab position and time, even while they still
    // hold their defaults of 0 and empty.
    tradeEntrustFragment.setParameter("sub_tab_position", subTabPosition);
    tradeEntrustFragment.setParameter("time", time);
    //持仓查询
    TradePositionSwitchFragment tradePositionSwitchFragment = new TradePositionSwitchFragment();

    list.add(buyFragment);
    list.add(sellFragment);
    list.add(cancelOrderFragment);
    list.add(tradeEntrustFragment);
    list.add(tradePositionSwitchFragment);

    return list;
  }

  @Override
  protected List<String> createTabTitles() {
    // Titles are indexed like the fragment list, and updateTabsForStyle copies them onto the tab
    // layout by position.
    List<String> tabTitles = new ArrayList();

    tabTitles.add("买入");
    tabTitles.add("卖出");
    tabTitles.add("撤单");
    tabTitles.add("委托成交");
    tabTitles.add("持仓");

    return tabTitles;
  }

  /**
   * 刷新当前子Fragment，其余子Fragment置为不可见
   */
  @Override
  public void refreshBlocked() {
    // The guide popup appears at most once. Its shown flag is stored before showTipsPopup runs,
    // and only while the buy or sell tab is selected with global switch A on.
    Logger3.log(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);

    if (TradeSettings.isGlobalSwitchAEnabled()) {
      if (!TradeLocalManager.isTradeNewStyleGuidePageShow(mActivity)) {
        if (tabPosition == 0 || tabPosition == 1) {
          TradeLocalManager.setTradeNewStyleGuidePageShow(mActivity);
          showTipsPopup(settingsButton);
        }
      }
    }

    // Every other tab is told it is invisible. The selected tab is then refreshed and given the
    // shared pull-to-refresh layout, so pulls reach whichever tab is current. The bounds check
    // skips the refresh when tabPosition falls outside the list.
    if (fragments != null) {
      int cnt = fragments.size();
      if (cnt != 0) {
        for (int index = 0; index < cnt; ++index) {
          TradeBaseFragment f = fragments.get(index);
          if (f == null) continue;
          if (index != tabPosition) {
            //非当前显示界面
            f.fragmentInvisible();
          }
        }
        if (tabPosition < cnt && tabPosition >= 0) {
          TradeBaseFragment f = fragments.get(tabPosition);
          if (f != null) {
            f.refresh();
            f.setmPtrLayout(mPtrLayout);
          }
        }
      }
    }
    //线上埋点用的名字
    updateTrackKeys();
  }

  private void updateTrackKeys() {
    // Picks the tracking key prefix for the selected tab and applies it to the account switch
    // event and to both title bar buttons. A position outside 0 to 4 keeps the previous keys.
    // accountView must already be set by initTitleBar.
    switch (tabPosition) {
      case 0:
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
          @Override
          public String getText() {
            return "mr.db.qhzh";
          }
        }));
        refreshTrackKey = "mr.db.refreshbutton";
        settingTrackKey = "mr.db.szbutton";
        break;
      case 1:
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
          @Override
          public String getText() {
            return "mc.db.qhzh";
          }
        }));
        refreshTrackKey = "mc.db.refreshbutton";
        settingTrackKey = "mc.db.szbutton";
        break;
      case 2:
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
          @Override
          public String getText() {
            return "cd.db.qhzh";
          }
        }));
        refreshTrackKey = "cd.db.refreshbutton";
        settingTrackKey = "cd.db.szbutton";
        break;
      case 3:
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
          @Override
          public String getText() {
            return "wtcj.db.qhzh";
          }
        }));
        refreshTrackKey = "wtcj.db.refreshbutton";
        settingTrackKey = "wtcj.db.szbutton";
        break;
      case 4:
        accountView.setmClickSwitchUserLogEvent(new TextHolder(new TextHolder.TextProvider() {
          @Override
          public String getText() {
            return "zjcc.db.qhzh";
          }
        }));
        refreshTrackKey = "zjcc.db.refreshbutton";
        settingTrackKey = "zjcc.db.szbutton";
        break;
    }
  }

  @Override
  protected void onTabPositionChanged(int tabPosition) {
    super.onTabPositionChanged(tabPosition);

    // The keyboard is closed on every tab change so it does not stay over the new page.
    hideKeyboard();

    // Switches on the field rather than the parameter, so it uses the value left after the super
    // call. A non-empty pendingParam, stored by switchToStyleModifyEntrust, suppresses the buy or
    // sell tracking event once and is then cleared. Tabs 2 to 4 always send their event and leave
    // pendingParam untouched.
    switch (this.tabPosition) {
      case 0://买入
        if(TextUtils.isEmpty(pendingParam)) {
          Tracking.newEvent("jy.mmcwc.mr", (View) null).send();
        } else {
          pendingParam = null;
        }
        break;
      case 1://卖出
        if(TextUtils.isEmpty(pendingParam)) {
          Tracking.newEvent("jy.mmcwc.mc", (View) null).send();
        } else {
          pendingParam = null;
        }
        break;
      case 2://撤单
        Tracking.newEvent("jy.mmcwc.cd", (View) null).send();
        break;
      case 3://委托成交
        Tracking.newEvent("jy.mmcwc.wtcj", (View) null).send();
        break;
      case 4://持仓查询
        Tracking.newEvent("jy.mmcwc.cc", (View) null).send();
        break;
    }
  }

  @Override
  protected void readTabPosition(Bundle bundle) {
    super.readTabPosition(bundle);

    // Each key is read only if present, so an absent key keeps the value already in its field.
    if (bundle.containsKey("sub_tab_position")) {
      subTabPosition = bundle.getInt("sub_tab_position");
    }

    if (bundle != null && bundle.containsKey("stock_market")) {
      stockMarket = bundle.getString("stock_market");
    }
    if (bundle != null && bundle.containsKey("stock_code")) {
      stockCode = bundle.getString("stock_code");
    }
    if (bundle != null && bundle.containsKey("stock_name")) {
      stockName = bundle.getString("stock_name");
    }
    if (bundle != null && bundle.containsKey("style_modify_entrust")) {
      styleModifyEntrust = bundle.getBoolean("style_modify_entrust");
    }
    if (bundle != null && bundle.containsKey("style_modify_entrust_data")) {
      modifyEntrustData = (CommonEntrust) bundle.getSerializable("style_modify_entrust_data");
    }
    // Unlike the keys above, these three become null when absent, so a bundle without them clears
    // earlier values.
    if (bundle != null) {
      midgateGddm = bundle.getString("MIDGATE_GDDM", null);
      midgateMarket = bundle.getString("MIDGATE_MARKET", null);
      stockCount = bundle.getString("stock_count", null);
    }

    // target_params_data中包含时间参数时取出
    if (bundle != null && bundle.containsKey("target_params_data")) {
      // A missing nested bundle or time key keeps the previous time, and a null stored value
      // becomes the empty string through the getString default.
      Bundle targetsParamsData = bundle.getBundle("target_params_data");
      if (targetsParamsData != null && targetsParamsData.containsKey("time")) {
        time = targetsParamsData.getString("time", "");
      }
    }
  }

  @Override
  protected void initViewLastChance() {
    // The title bar is built first because it assigns accountView and mPtrLayout. The pager is
    // then clipped to rounded corners of 8 dp.
    initTitleBar();

    TradeUtils.setRoundedOutline(viewPager, DensityUtil.dp2px(mActivity, 8f), false);
  }



  public void showTipsPopup(View anchor) {
    // A null anchor shows nothing. Any popup already on screen is first dismissed through
    // initViewPager. The content view is inflated once, sized 293 by 68 dp, and reused on later
    // calls.
    if (anchor == null) return;
    try {
      initViewPager();
      if (tipsPopup == null) {
        View popupContentView = LayoutInflater.from(mActivity).inflate(R.layout.view_tips_popup_window_new_trade_style_v2, null);
        popupContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(tipsPopup != null && tipsPopup.isShowing()) {
              tipsPopup.dismiss();
            }
          }
        });
        tipsPopup = new PopupWindow(popupContentView, DensityUtil.dp2px(mActivity, 293f), DensityUtil.dp2px(mActivity, 68f), false);
        // Outside touches do not close the popup, and the ColorDrawable it gets is fully
        // transparent. Only the close button or the timer ends it.
        tipsPopup.setOutsideTouchable(false);
        tipsPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
      }
      // measure(0, 0) passes UNSPECIFIED specs, so the anchor and content report their natural
      // sizes. The x offset is anchor width minus popup width plus half the anchor width. A 40 px
      // anchor and a 586 px popup give 40 - 586 + 20 = -526, so the popup's right edge ends 20 px
      // past the anchor's right edge.
      anchor.measure(0, 0);
      int selfHeight = anchor.getMeasuredHeight();
      int selfWidth = anchor.getMeasuredWidth();
      tipsPopup.getContentView().measure(0, 0);
      int popupContentViewHeight = tipsPopup.getContentView().getMeasuredHeight();
      int popupContentViewWidth = tipsPopup.getContentView().getMeasuredWidth();
      tipsPopup.showAsDropDown(anchor, selfWidth - popupContentViewWidth + selfWidth / 2, 0);
      // Earlier pending messages are dropped so only the newest timer is live. Message 2 reaches
      // messageHandler after 5000 ms and dismisses the popup.
      messageHandler.removeCallbacksAndMessages(null);
      messageHandler.sendEmptyMessageDelayed(2, 5000);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dismisses the guide popup if it is showing and swallows any exception. It is called before a
   * new popup is shown, on the timeout message and on destroy.
   */
  public void initViewPager() {
    try {
      if(tipsPopup != null && tipsPopup.isShowing()) {
        tipsPopup.dismiss();
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The item at index 4 is type-checked, so only a TradePositionSwitchFragment is asked to
    // switch.
    TradeBaseFragment positionFragment = TradeUtils.getItemAt(fragments, 4);
    if (positionFragment instanceof TradePositionSwitchFragment) {
      ((TradePositionSwitchFragment) positionFragment).switchPositionFragment();
    }

    // The style rebuild runs before the account refresh, so the refresh reaches the fragments that
    // will be shown.
    updateTabsForStyle();
    refreshAccountInfo();
  }

  protected void updateTabsForStyle() {
    // Uses the same test as the newStyleEnabled initializer, and nothing is rebuilt unless the
    // result changed since the last check.
    boolean newStyle = TradeSettings.isGlobalSwitchAEnabled() && "新版交易".equals(TradeSettings.getCurrentTradeStyle());
    if (newStyle != newStyleEnabled) {
      newStyleEnabled = newStyle;
      if (fragments != null) {
        // The existing list object is emptied and refilled rather than replaced, so the same
        // instance stays in use.
        fragments.clear();
      } else {
        fragments = new ArrayList();
      }
      fragments.addAll(createFragments());
      List list = new ArrayList();
      if (fragments != null) {
        for (TradeBaseFragment f : fragments) {
          list.add(f);
        }
      }
      // A new adapter is set because the fragments are new instances, and the current tab is
      // restored. An offscreen limit of size - 1, which is 4 for five tabs, keeps every tab alive.
      pagerAdapter = new TabPagerAdapterV2(getChildFragmentManager());
      pagerAdapter.setFragments(list);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(tabPosition);
      viewPager.setOffscreenPageLimit(fragments.size() - 1);
      tabLayout.setupWithViewPager(viewPager);
      List<String> tabTitles = createTabTitles();
      if (tabTitles != null) {
        // Titles are applied up to the smaller of the title count and the tab count, so a mismatch
        // never indexes past either list.
        int cnt = tabTitles.size() > tabLayout.getTabCount() ? tabLayout.getTabCount() : tabTitles.size();
        for (int index = 0; index < cnt; ++index) {
          tabLayout.getTabAt(index).setText(tabTitles.get(index));
        }
      }
    }
  }

  public void refreshAccountInfo() {
    // The work is posted to the UI thread since it changes views. Without a usable user, the
    // hosting activity is finished and nothing else is updated.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!UserInfo.getInstance().isUserAvailable()) {
          if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
          }
        } else {
          // Computed before resumeView is handed the current user, and the result decides whether
          // refreshTabFragments reloads anything.
          boolean accountChanged = !accountView.isCurrentUserShow(UserInfo.getInstance().getUser().getUserId());
          refreshTabFragments(accountChanged);
          accountView.resumeView(UserInfo.getInstance().getUser());
          mainTitleView.setText(mActivity.getResources().getString(R.string.display_name_common_prefix));
          // The display name passes through maskPrivacyName before it is shown.
          subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
          refresh();
        }
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // accountView is null if initTitleBar never ran, hence the check. Removing pending messages
    // keeps the 5-second dismiss message from being handled after destruction, and the popup is
    // then closed directly.
    super.onDestroy();

    if (accountView != null) accountView.onDestroy();

    messageHandler.removeCallbacksAndMessages(null);
    initViewPager();

    Logger3.log(TAG, "onDestroy " + this);
  }

  @Override
  public boolean onBackPressed() {
    // Back is consumed only to close the keyboard; otherwise false leaves normal back handling to
    // the caller.
    if (isKeyboardShowing()) {
      hideKeyboard();
      return true;
    }
    return false;
  }

  private void initTitleBar() {
    // Binds the custom title bar content and assigns refreshButton, progressBar, settingsButton,
    // mPtrLayout and accountView, which later methods use directly.
    titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
    titleBarLayout = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
    mainTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_maintitle);
    mainTitleView.setVisibility(View.VISIBLE);
    subTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_subtitle);
    arrowImage = (ImageView) titleBarLayout.findViewById(R.id.imagearrow2);
    refreshButton = (TextView) titleBarLayout.findViewById(R.id.titlebar_button_refresh);
    progressBar = (ProgressBar) titleBarLayout.findViewById(R.id.titlebar_progress_bar);
    refreshButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button is swapped for the spinner before the throttle check. A refused click
        // restores it at once through resetRefreshButton, while an accepted click leaves the
        // spinner showing until resetRefreshButton is called.
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (isRefreshAllowed()) {
          Tracking.newEvent(refreshTrackKey, (View)null).send();
          refresh();
        } else {
          resetRefreshButton();
        }
      }
    });

    titleBarLayout.findViewById(R.id.top_click_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping anywhere in the top area opens the account popup, anchored to the title bar.
        accountView.showPopup(titleBar);
      }
    });

    settingsButton = (TextView) titleBarLayout.findViewById(R.id.text_trade_title_setting);
    settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracking.newEvent(settingTrackKey, (View)null).send();
        try {
          Intent intent = new Intent(mActivity, TradeSettingsFrameActivity.class);
          // Opens settings with type A, and a failed launch is caught and ignored.
          intent.putExtra(TradeSettingsFrameActivity.Companion.getExtraKey(), TradeSettingsFrameActivity.SETTING_TYPE.A);
          mActivity.startActivity(intent);
        } catch (Exception e) { }
      }
    });

    // The titles are set here as well as in refreshAccountInfo, so they show before the first
    // account refresh.
    mainTitleView.setText(mActivity.getResources().getString(R.string.display_name_common_prefix));
    subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
    titleBarLayout.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The left area acts like the back key and is skipped if the activity is already
        // finishing.
        if (!mActivity.isFinishing()) {
          mActivity.onBackPressed();
        }
      }
    });
    arrowImage.setVisibility(View.VISIBLE);

    // Load-more is off, and a pull calls the same refresh() as the button. refreshBlocked later
    // hands this layout to the selected tab.
    mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
    mPtrLayout.setLastUpdateTimeRelateObject(this);
    mPtrLayout.setLoadMoreEnabled(false);
    mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        Logger3.log(TradeFrameFragment.this.TAG, "pull to refresh");
        TradeFrameFragment.this.refresh();
      }
    });


    accountView = (TradePopupAccountViewV3) rootView.findViewById(R.id.account);
    accountView.setTopViewHidden();
    accountView.setImageArrow(arrowImage);
    accountView.setAccountListener(mAccountListener);
    accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
      @Override
      public ArrayList<? extends User> getUsers() {
        return UserInfo.getInstance().fetchCacheDataForPopWin();
      }
    });

    accountView.setAvaterImageVisible(false);
    accountView.setFuncUserNameColor(mActivity.getResources().getColor(R.color.general_gray1));
    accountView.customArrowRes(R.drawable.login_assets_arrow, R.drawable.login_assets_arrow_up);
    // The log-out-all slot is relabelled with the cancel string and only dismisses the popup. The
    // delete view is hidden as well.
    accountView.setLoginOutAllView(mActivity.getResources().getString(R.string.cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        accountView.dismiss();
      }
    });
    accountView.setHideDeleteView(true);
    accountView.resumeView(UserInfo.getInstance().getUser());
  }

  public void resetRefreshButton() {
    // Restores the button, hides the spinner and ends any pull-to-refresh in progress. mPtrLayout
    // is checked because only initTitleBar sets it.
    refreshButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    if (null != mPtrLayout) {
      mPtrLayout.refreshComplete();
    }
  }

  public void clearStockParams() {
    // Clearing any one of these three is enough to stop createFragments from passing stock data
    // again. The midgate values and the stock count are left as they are.
    stockMarket = null;
    stockCode = null;
    stockName = null;
  }

  public boolean isKeyboardShowing() {
    if (KeyboardManager.getInstance().isKeyboardShowing()) {
      return true;
    }

    return false;
  }

  public void hideKeyboard() {
    KeyboardManager.getInstance().hideKeyboard();
  }

  public void setTabContainer(LinearLayout tabContainer) {
    this.tabContainer = tabContainer;
  }

  public LinearLayout getTabContainer() {
    return tabContainer;
  }

  public void switchToStyleModifyEntrust(int pos, String stockMarket, String stockCode, String stockName, boolean styleModifyEntrust, CommonEntrust modifyEntrustData, String midgateMarket, String midgateGddm, String stockCount, String pendingParam) {
    // Pushes order data into the existing buy tab (pos 0) or sell tab (pos 1); any other pos only
    // stores pendingParam. Indexes 0 and 1 are read, so the list must hold at least two entries,
    // and nothing happens while it is null or empty.
    Logger3.log(TAG, "switchToStyleModifyEntrust,pos=" + pos + ",mTabSelectPosition=" + tabPosition);
    if (fragments == null || fragments.isEmpty()) return;

    // Stored before any tab switch, so onTabPositionChanged can suppress its buy or sell tracking
    // event once. If pos is already the current tab, it stays set until the next change to buy or
    // sell.
    this.pendingParam = pendingParam;

    TradeBaseFragment fragment0 = fragments.get(0);
    TradeBaseFragment fragment1 = fragments.get(1);
    if (pos == 0 && fragment0 != null) {
      fragment0.setParameter("stock_market", stockMarket);
      fragment0.setParameter("stock_code", stockCode);
      fragment0.setParameter("stock_name", stockName);
      fragment0.setParameter("style_modify_entrust_data", modifyEntrustData);
      fragment0.setParameter("style_modify_entrust", styleModifyEntrust);
      // Here stock_count is set even when null or empty, unlike createFragments, which sets it
      // only when non-empty.
      fragment0.setParameter("stock_count", stockCount);
      // Old-style fragments are marked as loaded and visible. The hint shows at once if this tab
      // is current; otherwise the tab is switched. V2 fragments get onHqStateChanged(true) and
      // then either have keys enabled or trigger the tab switch.
      if (fragment0 instanceof ABuyFragment) {
        final ABuyFragment fragment = (ABuyFragment) fragment0;
        fragment.finishLoading();
        fragment.onVisibilityChanged(true);
        if (pos == tabPosition) {
          fragment.setHintVisible(true);
        } else {
          setTabPosition(pos);
        }
      } else if (fragment0 instanceof ABuyFragmentV2) {
        final ABuyFragmentV2 fragmentV2 = (ABuyFragmentV2) fragment0;
        fragmentV2.onHqStateChanged(true);
        if (pos == tabPosition) {
          fragmentV2.setKeysEnabled(true);
        } else {
          setTabPosition(pos);
        }
      }
    } else if (pos == 1 && fragment1 != null) {
      fragment1.setParameter("stock_market", stockMarket);
      fragment1.setParameter("stock_code", stockCode);
      fragment1.setParameter("stock_name", stockName);
      fragment1.setParameter("style_modify_entrust_data", modifyEntrustData);
      fragment1.setParameter("style_modify_entrust", styleModifyEntrust);
      fragment1.setParameter("stock_count", stockCount);
      // For selling, the market and shareholder code are forwarded only when non-empty.
      if(!TextUtils.isEmpty(midgateMarket)) fragment1.setParameter("MIDGATE_MARKET", midgateMarket);
      if(!TextUtils.isEmpty(midgateGddm)) fragment1.setParameter("MIDGATE_GDDM", midgateGddm);
      if (fragment1 instanceof ASellFragment) {
        final ASellFragment fragment = (ASellFragment) fragment1;
        fragment.finishLoading();
        fragment.onVisibilityChanged(true);
        if (pos == tabPosition) {
          fragment.setHintVisible(true);
        } else {
          setTabPosition(pos);
        }
      } else if (fragment1 instanceof ASellFragmentV2) {
        final ASellFragmentV2 fragmentV2 = (ASellFragmentV2) fragment1;
        fragmentV2.onHqStateChanged(true);
        if (pos == tabPosition) {
          fragmentV2.setKeysEnabled(true);
        } else {
          setTabPosition(pos);
        }
      }
    }
    return;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  private void refreshTabFragments(boolean accountChanged) {
    // Nothing is refreshed unless the account changed. The selected buy or sell tab reloads
    // through refreshIfVisible. The sell tab is then also asked to refresh when ready or on show,
    // whatever tab is selected, so on tab 1 it receives both calls.
    if (fragments == null || fragments.isEmpty()) return;

    TradeBaseFragment fragment0 = fragments.get(0);
    TradeBaseFragment fragment1 = fragments.get(1);

    if (tabPosition == 0 && fragment0 != null) {
      if (accountChanged) {
        if (fragment0 instanceof ABuyFragment) {
          final ABuyFragment fragment = (ABuyFragment) fragment0;
          fragment.refreshIfVisible();
        } else if (fragment0 instanceof ABuyFragmentV2) {
          final ABuyFragmentV2 fragment = (ABuyFragmentV2) fragment0;
          fragment.refreshIfVisible();
        }
      }
    } else if (tabPosition == 1 && fragment1 != null) {
      if (accountChanged) {
        if (fragment1 instanceof ASellFragment) {
          final ASellFragment fragment = (ASellFragment) fragment1;
          fragment.refreshIfVisible();
        } else if (fragment1 instanceof ASellFragmentV2) {
          final ASellFragmentV2 fragment = (ASellFragmentV2) fragment1;
          fragment.refreshIfVisible();
        }
      }
    }

    if (fragment1 != null) {
      if (accountChanged) {
        if (fragment1 instanceof ASellFragment) {
          final ASellFragment fragment = (ASellFragment) fragment1;
          fragment.refreshWhenReady();
        } else if (fragment1 instanceof ASellFragmentV2) {
          final ASellFragmentV2 fragment = (ASellFragmentV2) fragment1;
          fragment.refreshOnShow();
        }
      }
    }
  }

  public int getTabSelectPosition() {
    return tabPosition;
  }

  /**
   * Message 2 is the guide popup timeout posted by showTipsPopup and dismisses the popup; other
   * codes are ignored. onDestroy clears all pending messages.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 2:
          initViewPager();
          break;
      }
    }
  };
}
