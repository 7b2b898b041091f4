/*
 * Hosts four option tabs, in the order trade, cancel, query and holdings, under a custom title bar
 * with refresh and settings buttons and a pull-to-refresh layout. readTabPosition copies values
 * from the launch bundle. The stock identity and modify-entrust data go to the trade tab, but only
 * when the screen opens on that tab and all three stock strings are non-empty; the sub-tab index
 * and time go to the query tab. Each onResume checks the login and either finishes the activity or
 * sets the titles and refreshes. Stock lists returned for request code 103 are forwarded to the
 * trade tab when it is the current tab.
 */
package com.elveza.android.trade.fragment.options;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.TradeSwitchTabBaseFragment;
import com.elveza.android.common.view.OptionsView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeSettingsFrameActivity;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权交易tab
 */
public class OptionsFrameFragment extends TradeSwitchTabBaseFragment {
    /**
     * Set from the "curPosition" extra in onActivityResult and passed with selectedStocks to the
     * trade tab.
     */
    private int curPosition;// 默认当前位置
    private List<Stock> selectedStocks;

    /** 传入的股票 */
    private String stockMarket;
    private String stockCode;
    private String stockName;
    /** 标题bar */
    private EMTitleBar titleBar;
    private RelativeLayout customTitleBarView;
    private TextView mainTitleView;
    private TextView subTitleView;
    private ImageView arrowView;
    private TextView refreshButton;
    private ProgressBar refreshProgress;
    private LinearLayout headerLayout;

    /**
     * The query tab's starting sub-tab, read from sub_tab_position in the launch bundle; it stays
     * 0 when that key is absent.
     */
    private int subTabPosition = 0;// 二级Tab id

    /** 修改委托数据 */
    private boolean styleModifyEntrust = false;
    /**
     * Read from the launch bundle as a Serializable and passed to the trade tab together with
     * styleModifyEntrust.
     */
    private CommonEntrust modifyEntrust;
    // 传给查询页的时间参数
    private String time = "";

    // 刷新埋点
    private String refreshTrackKey = "mr.db.refreshbutton";
    // 设置埋点
    private String szTrackKey = "mr.db.szbutton";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_options_frame;
    }

    @Override
    protected List<TradeBaseFragment> createFragments() {
        List<TradeBaseFragment> lists = new ArrayList<>();
        // The trade tab gets the passed stock and modify-entrust data only when stockMarket,
        // stockCode and stockName are all non-empty and tabPosition is 0; otherwise it starts with
        // no preset stock.
        TradeBaseFragment orderFragment = new OptionsOrderQuoteFragment();
        if (!TextUtils.isEmpty(stockMarket)
                && !TextUtils.isEmpty(stockCode)
                && !TextUtils.isEmpty(stockName)) {
            if (tabPosition == 0) {
                orderFragment.setParameter("stock_market", stockMarket);
                orderFragment.setParameter("stock_code", stockCode);
                orderFragment.setParameter("stock_name", stockName);
                orderFragment.setParameter("style_modify_entrust", styleModifyEntrust);
                orderFragment.setParameter("style_modify_entrust_data", modifyEntrust);
            }
        }
        TradeBaseFragment RevocableFragment = new OptionsCancelOrderFragment();
        TradeBaseFragment dailyFragment = new OptionsEntrustFragment(); // 查询
        // The query tab receives the sub-tab index and the time string read in readTabPosition.
        dailyFragment.setParameter("sub_tab_position", subTabPosition);
        dailyFragment.setParameter("time", time);
        TradeBaseFragment futuresTransferFragment = new OptionsHoldFragment();//持仓

        // This order matches createTabTitles, so each title and its fragment share an index.
        // refreshBlocked and onActivityResult use tabPosition as an index into this list.
        lists.add(orderFragment);//交易
        lists.add(RevocableFragment);//撤单
        lists.add(dailyFragment);//查询
        lists.add(futuresTransferFragment);//持仓
        return lists;
    }

    @Override
    protected List<String> createTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add("交易");
        titles.add("撤单");
        titles.add("查询");
        titles.add("持仓");
        return titles;
    }

    @Override
    public void refreshBlocked() {
        TradeLog.logDebug(TAG, "refreshBlocked mTabSelectPosition=" + tabPosition);
        if (fragments != null) {
            int size = fragments.size();
            if (size != 0) {
                // 非当前页签的子页面置为不可见
                for (int i = 0; i < size; i++) {
                    TradeBaseFragment fragment = fragments.get(i);
                    // Every tab except the current one gets fragmentInvisible, so only the visible
                    // tab reloads.
                    if (fragment != null && i != tabPosition) {
                        fragment.fragmentInvisible();
                    }
                }
                // The bounds check skips the refresh when tabPosition is outside the list, for
                // example -1 or 4.
                if (tabPosition < size && tabPosition >= 0) {
                    TradeBaseFragment current = fragments.get(tabPosition);
                    if (current != null) {
                        current.refresh();
                        // The shared pull-to-refresh layout is handed to the current tab after its
                        // refresh call.
                        current.setmPtrLayout(mPtrLayout);
                    }
                }
            }
        }
        updateTabState();
    }

    private void updateTabState() {
        switch(tabPosition){
            case 0:

                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
    }
    /** 由Intent参数，初始化当前定制交易界面的初始二级tab分类索引 */
    @Override
    protected void readTabPosition(Bundle bundle) {
        super.readTabPosition(bundle);
        // Each key is read only when present, so the defaults survive otherwise: subTabPosition 0,
        // the stock fields null, styleModifyEntrust false.
        if (bundle.containsKey("sub_tab_position")) {
            this.subTabPosition = bundle.getInt("sub_tab_position");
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
            modifyEntrust = (CommonEntrust) bundle.getSerializable("style_modify_entrust_data");
        }

        // The time value sits inside a nested target_params_data bundle, not at the top level; if
        // it is missing, time keeps its empty default.
        if (null != bundle && bundle.containsKey("target_params_data")) {
            Bundle paramsBundle = bundle.getBundle("target_params_data");
            if (null != paramsBundle && paramsBundle.containsKey("time")) {
                time = paramsBundle.getString("time", "");
            }
        }
    }

    /** 切换页签时收起键盘 */
    @Override
    protected void onTabPositionChanged(int tabPosition) {
        super.onTabPositionChanged(tabPosition);
        // The custom keyboard is hidden on every tab switch, so it cannot stay open over a tab
        // that does not use it.
        hideKeyboard();
        updateTabState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewLastChance() {
        initTitleBar();
    }

    @Override
    public void onResume() {
            super.onResume();
            // Runs on every resume, so returning to this screen re-checks the login and refreshes
            // the current tab.
            initViewPager();
    }

    public void initViewPager() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without an available user, the hosting activity is finished instead of showing
                // account data.
                if (!UserInfo.getInstance().isUserAvailable()) {
                    mActivity.finish();
                } else {
                    mainTitleView.setText(mActivity.getResources().getString(R.string.options_display_name_common_prefix));
                    // The user's display name passes through maskPrivacyName before it is shown in
                    // the subtitle.
                    subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                    refresh();
                }
            }
        });

    }

    /**
     * 键盘显示时先收起键盘，其他情况下Activity会处理此事件
     */
    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press when the keyboard is open; false leaves the back
        // press to the activity.
        if (isKeyboardShowing()) {
            hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 防止一段时间内的重复刷新
     */
    private long lastRefreshTime = 0;
    private final int minRefreshInterval = 5000;
    /**
     * A refresh is allowed only if at least 5000 ms have passed since the last allowed one, and
     * only an allowed call records the time. Taps at 0 s, 3 s and 6 s give true, false, true,
     * because the 3 s tap does not restart the window.
     */
    private boolean canRefreshNow() {
        long tmpTime = System.currentTimeMillis();
        if (tmpTime - lastRefreshTime >= 5000) {
            lastRefreshTime = tmpTime;
            return true;
        }
        return false;
    }
    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        customTitleBarView = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        mainTitleView = (TextView) customTitleBarView.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (TextView) customTitleBarView.findViewById(R.id.ctv_em_titlebar_subtitle);
        arrowView = (ImageView) customTitleBarView.findViewById(R.id.imagearrow2);
        refreshButton = (TextView) customTitleBarView.findViewById(R.id.titlebar_button_refresh);
        refreshProgress = (ProgressBar) customTitleBarView.findViewById(R.id.titlebar_progress_bar);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button switches to the spinner at once. A throttled tap calls
                // onRefreshComplete to switch back immediately, while an allowed tap keeps the
                // spinner until onRefreshComplete runs.
                refreshButton.setVisibility(View.GONE);
                refreshProgress.setVisibility(View.VISIBLE);
                if (canRefreshNow()) {
                    Tracking.newEvent(refreshTrackKey, (View) null).send();
                    refresh();
                } else {
                    onRefreshComplete();
                }
            }
        });
        customTitleBarView.findViewById(R.id.text_trade_title_setting).setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
        customTitleBarView.findViewById(R.id.text_trade_title_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent(szTrackKey, (View) null).send();
                Intent intent = new Intent(mActivity, TradeSettingsFrameActivity.class);
                // Opens the settings screen with the OPTIONS setting type as its extra.
                intent.putExtra(TradeSettingsFrameActivity.Companion.getExtraKey(), TradeSettingsFrameActivity.SETTING_TYPE.OPTIONS);
                mActivity.startActivity(intent);
            }
        });
        customTitleBarView.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the title's left area is ignored while the activity is already
                // finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // The title bar itself gets no click handler; only its child views respond to clicks.
        titleBar.setOnClickListener(null);

        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // Only pull-down refresh is enabled; load-more is turned off.
        mPtrLayout.setLoadMoreEnabled(false);

        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TradeLog.logDebug(TAG, "pull to refresh");
                // Pull-to-refresh calls refresh directly and does not go through the canRefreshNow
                // 5-second limit that the button uses.
                refresh();
            }
        });

        updateSkinColors();
    }
    public void onRefreshComplete() {
        // Restores the refresh button, hides the spinner, and ends the pull-to-refresh animation
        // when the layout exists.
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
     * Stores a header layout for callers to fetch later with getHeaderLayout; this class does not
     * use it itself.
     */
    public void setHeaderLayout(LinearLayout headerLayout) {
        this.headerLayout = headerLayout;
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 with non-null data is handled. The stock list and position reach
        // the trade tab only when it is current, its index is within the list, and it implements
        // OptionsView.
        if (requestCode == 103 && data != null) {
            try {
                curPosition = data.getIntExtra("curPosition", 0);
                selectedStocks = (ArrayList<Stock>) data.getSerializableExtra("stockList");

                if (tabPosition == 0 && fragments != null && tabPosition < fragments.size()) {
                    TradeBaseFragment fragment = fragments.get(tabPosition);
                    if (fragment instanceof OptionsView) {
                        ((OptionsView) fragment).showStocks(selectedStocks, curPosition);
                    }
                }

            } catch (Exception e) {
            }
        }
    }
}
