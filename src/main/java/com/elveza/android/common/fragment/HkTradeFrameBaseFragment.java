/*
 * Builds a five-page trading screen: a title bar with an account popup, a retry button and
 * pull-to-refresh, above a ViewPager whose pages come from createTabFragment. onCreate reads the
 * starting tab and an optional stock preset from the arguments. initView then builds the title bar
 * and afterwards the pager. Selecting a page stores it in tabPosition, refreshes, and closes any
 * inner page. refreshPending2 ties the lifecycle to the account popup: pausing, or starting an
 * account action, sets it, and the next refreshAccount that finds a user consumes it to reload the
 * pages.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.TabPagerAdapter;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 交易父页面
 */
public abstract class HkTradeFrameBaseFragment extends HkTradeBaseFragment {

    /**
     * Found in initTitleBar, so it is null until initView runs. onDestroy checks for null, but
     * refreshAccount uses it directly, so refreshAccount must not run before the view is built.
     */
    private HkTradePopupAccountView accountView;
    /**
     * Pages in tab order, built once in initViewPager; index i is tab i. refreshTradeFragments
     * casts index 0 to HkBuyBaseFragment and index 1 to HkSellBaseFragment.
     */
    protected List<Fragment> fragments;
    protected ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Selected page index. It starts from the tab_position argument and changes on every page
     * selection. onDataRefresh does nothing unless it is below the page count, which is 5 here.
     */
    protected int tabPosition = 0;
    protected int subTabPosition = 0;
    /**
     * Set by onPause and by the account popup's beforeAction. It is cleared only inside
     * refreshAccount, after the pages have been refreshed.
     */
    boolean refreshPending2 = false;
    /**
     * Stock preset taken from the arguments in onCreate; clearStockArgs sets all three back to
     * null.
     */
    protected String stockMarket;
    protected String stockCode;
    protected String stockName;

    /**
     * Stored by setHeaderLayout and returned by readNavigatorId; nothing else in this class reads
     * it.
     */
    private LinearLayout headerLayout;
    public void setHeaderLayout(LinearLayout navigatorLayout) {
        this.headerLayout = navigatorLayout;
    }
    public LinearLayout readNavigatorId(){
        return headerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className2 = getClass().getSimpleName();

        // Each key is read only when present, so a missing key leaves the field at its default of
        // 0 or null.
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey("tab_position")) {
                tabPosition = arg.getInt("tab_position", 0);
            }
            if (arg.containsKey("sub_tab_position")) {
                subTabPosition = arg.getInt("sub_tab_position");
            }
            if (arg.containsKey("stock_market")) {
                stockMarket = arg.getString("stock_market");
            }
            if (arg.containsKey("stock_code")) {
                stockCode = arg.getString("stock_code");
            }
            if (arg.containsKey("stock_name")) {
                stockName = arg.getString("stock_name");
            }
        }
    }

    /**
     * Static, so every instance shares it: each onCreate overwrites it, and log lines from any
     * instance use whichever class name was stored last.
     */
    protected static String className2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_frame;
    }

    @Override
    protected void initView() {
        // The title bar goes first because it sets ptrLayout, which onDataRefresh hands to the
        // selected page.
        initTitleBar();//标题栏
        initViewPager();//内容区域
    }


    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleContainer = (RelativeLayout) titleBar
                .addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);//TitleBar的文件
        checkedTabLeft = (AppCompatCheckedTextView) titleContainer.findViewById(R.id.ctv_em_titlebar_maintitle);
        checkedTabLeft.setVisibility(View.VISIBLE);
        checkedTabRight = (AppCompatCheckedTextView) titleContainer.findViewById(R.id.ctv_em_titlebar_subtitle);
        statusImage = (ImageView) titleContainer.findViewById(R.id.imagearrow2);//选择账户的箭头View
        statusText = (TextView) titleContainer.findViewById(R.id.titlebar_button_refresh);//重试Button
        progressBar = (ProgressBar) titleContainer.findViewById(R.id.titlebar_progress_bar);//重试时显示的progressBar
        titleContainer.findViewById(R.id.text_trade_title_setting).setVisibility(View.GONE);
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);//下拉刷新的父容器
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setLoadMoreEnabled(false);
        // A pull gesture runs refreshData for the whole frame. resetRefreshState later ends the
        // pull animation with refreshComplete.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {//下拉刷新的Handler 绑定
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TradeLog.logDebug(className2, "pull to refresh");
                refreshData();//下拉刷新内容
            }
        });

        rootView.findViewById(R.id.top_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountView.showPopup(titleBar);
            }
        });

        // The market prefix is chosen by comparing getTradeAccount with the HK market value. This
        // class returns null from getTradeAccount, so the else label is used unless a subclass
        // overrides it. refreshAccount replaces this text with a formatted version.
        if(HkTradeDict.scdm_hk.getValue().equals(getTradeAccount())){
            checkedTabLeft.setText(StringResUtil.getString3(R.string.hk_display_name_common_prefix));
        }else{
            checkedTabLeft.setText(StringResUtil.getString3(R.string.usa_display_name_common_prefix));
        }
        // getUser is dereferenced directly, so a user must exist when the title bar is built.
        checkedTabRight.setText(HkTradeAccountManager.getInstance().getUser().getDisplayName());
        // Retry swaps the button for the spinner and hands the work to the subclass's
        // onRefreshRequested; resetRefreshState swaps them back.
        statusText.setOnClickListener(new View.OnClickListener() {//重试点击
            @Override
            public void onClick(View view) {
                statusText.setVisibility(View.GONE);//重试按钮不可视
                progressBar.setVisibility(View.VISIBLE);//加载条可视
                onRefreshRequested();//重试的请求刷新
            }
        });
        titleContainer.findViewById(R.id.layout_trade_title_left).setOnClickListener(new View.OnClickListener() {//退出页面
            @Override
            public void onClick(View view) {
                // Skips the back press while the activity is already finishing.
                if (!activity.isFinishing())
                    activity.onBackPressed();
            }
        });
        statusImage.setVisibility(View.VISIBLE);//选择账户的箭头可视

        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);//账户选择列表
        accountView.setTopViewHidden();
        accountView.setImageArrow(statusImage);
        // Setting the pending flag before an account action makes the next refreshAccount reload
        // the pages for the new account.
        accountView.setmListener(accountView.new AccountActionAdapter() {
            @Override
            public void beforeAction() {
                refreshPending2 = true;
            }
        });
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountStateListener() {
            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void showLoading(int request) {
                showProgressDialog(request);
            }

            @Override
            public void onAccountChanged() {
                // An account switch goes through refreshAccount, which updates the labels and,
                // with the flag set by beforeAction, refreshes the pages.
                refreshAccount();
            }
        });
        //数据监听器
        accountView.setmDataSourceListener(new AccountListAdapter.UserProvider() {
            @Override
            public ArrayList<? extends User> getUsers() {
                // The popup asks for its user list each time, and the list is read from the
                // account manager's cache.
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.setFuncUserNameColor(activity.getResources().getColor(R.color.general_gray1));
        accountView.customArrowRes(R.drawable.login_assets_arrow, R.drawable.login_assets_arrow_up);
        // The logout-all slot is relabelled as cancel and only dismisses the popup.
        accountView.setLoginOutAllView(StringResUtil.getString3(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountView.dismiss();
            }
        });
        accountView.setHideDeleteView(true);
    }


    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerChild);
        fragments = new ArrayList<>();
        // Exactly five pages are created, in index order 0 to 4, to match the five tab titles set
        // below.
        fragments.add(createTabFragment(0));
        fragments.add(createTabFragment(1));
        fragments.add(createTabFragment(2));
        fragments.add(createTabFragment(3));
        fragments.add(createTabFragment(4));
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // The listener is attached before setCurrentItem, so a non-zero start tab is delivered to
        // selectTab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == -1) {
                    return;
                }
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager reports onPageSelected only when the item changes. For example, tabPosition 2
        // triggers selectTab(2), while tabPosition 0 gets no callback and is refreshed by the
        // explicit call at the end of this method.
        viewPager.setCurrentItem(tabPosition);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) to getTabAt(4) need
        // all five pages. The titles are set after it so that they replace the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("买入");
        tabLayout.getTabAt(1).setText("卖出");
        tabLayout.getTabAt(2).setText("撤单");
        tabLayout.getTabAt(3).setText("委托成交");
        tabLayout.getTabAt(4).setText("持仓");
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Indicator, text and background colours are read from the skin resources once, at build
        // time.
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getResources().getColor(R.color.em_skin_color_21_3));
        tabLayout.setTabTextColors(SkinManager.getResources().getColor(R.color.em_skin_color_13),
                SkinManager.getResources().getColor(R.color.em_skin_color_21_3));
        tabLayout.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_1_1));

        if (tabPosition == 0) {
            refreshData();
        }
    }

    /**
     * Must return the page for index 0 to 4. A null page is skipped by onDataRefresh, but index 0
     * must be a HkBuyBaseFragment and index 1 a HkSellBaseFragment, or the casts in
     * refreshTradeFragments fail.
     */
    protected abstract Fragment createTabFragment(int position);

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause setting refreshPending2: coming back to the screen updates the
        // account labels and reloads the pages when a user is available.
        refreshAccount();//每次resume的时候刷新账户
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshPending2 = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // accountView is null if the view was never built.
       if (accountView != null) {
            accountView.onDestroy();
        }
        TradeLog.logDebug(className2, "onDestroy " + this);
    }

    @Override
    protected String getTradeAccount() {
        // Returning null selects the non-HK labels; subclasses override this to name the market
        // account.
        return null;
    }

    //切换tab完成
    private void selectTab(int position) {
        // Records the new page, refreshes, and asks the subclass to close any open inner page.
        tabPosition = position;
        refreshData();
        closeInnerPage();
    }

    /**
     * Called only by the retry button, after it has shown the spinner.
     */
    protected abstract void onRefreshRequested();

    @Override
    public void onDataRefresh() {//内容区域刷新
        TradeLog.logDebug(className2, "refreshBlocked mTabSelectPosition=" + tabPosition);
        // For example, with tabPosition 3 and five pages: pages 0, 1, 2 and 4 get their invisible
        // call, then page 3 is refreshed and given ptrLayout. Pages of any other type are skipped.
        if (fragments != null && fragments.size() > tabPosition) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = this.fragments.get(i);
                if (fragment == null)
                    continue;
                if (i != tabPosition) {
                    if (fragment instanceof HkTradeBaseFragment)
                        ((HkTradeBaseFragment) fragment).handleFragmentInvisible();
                    else if (fragment instanceof TradeBaseFragment)
                        ((TradeBaseFragment) fragment).fragmentInvisible();
                }
            }
            if (tabPosition >= 0) {
                Fragment fragment = fragments.get(tabPosition);
                if (fragment == null)
                    return;

                if (fragment instanceof HkTradeBaseFragment) {
                    HkTradeBaseFragment hkTradeFragment = (HkTradeBaseFragment) fragment;
                    hkTradeFragment.refreshData();
                    // Handing ptrLayout to the page links the shared pull-to-refresh container to
                    // the visible list.
                    hkTradeFragment.setPtrLayout(ptrLayout);
                } else if (fragment instanceof TradeBaseFragment) {
                    TradeBaseFragment tradeFragment = (TradeBaseFragment) fragment;
                    tradeFragment.refresh();
                    tradeFragment.setmPtrLayout(ptrLayout);
                }
            }
        }
    }

    public void resetRefreshState() {//重置点击状态
        // Reverses the retry click: the button shows again, the spinner hides, and any running
        // pull animation ends.
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }

    public void clearStockArgs(){
        // After this, code reading the preset fields sees null instead of the values from the
        // arguments.
        stockMarket = null;
        stockCode = null;
        stockName = null;
    }

    public abstract boolean hasInnerPage();

    public abstract void closeInnerPage();

    @Override
    public boolean onBackPressed() {
        // Returns true when an inner page was closed, so the press is consumed; false lets the
        // host handle it.
        if (hasInnerPage()) {
            closeInnerPage();
            return true;
        }
        return false;
    }

    public void refreshAccount() {
        // Without an available user nothing happens, and refreshPending2 stays set until a later
        // call finds one.
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            accountView.resumeView(HkTradeAccountManager.getInstance().getUser());//前提是确保存在用户
            if(HkTradeDict.scdm_hk.getValue().equals(getTradeAccount())){
                // Unlike initTitleBar, the prefix resource here is formatted with the user's
                // display name.
                checkedTabLeft.setText(getString(R.string.hk_display_name_common_prefix,
                        HkTradeAccountManager.getInstance().getUser().getDisplayName()));
            }else{
                checkedTabLeft.setText(getString(R.string.usa_display_name_common_prefix,
                        HkTradeAccountManager.getInstance().getUser().getDisplayName()));
            }
            // The flag is cleared only after both refreshes, so one pause or account action leads
            // to exactly one reload.
            if (refreshPending2) {
                refreshTradeFragments();//刷新内容
                refreshData();
                refreshPending2 = false;
            }
        }
    }


    private void refreshTradeFragments() {
        // An empty or missing list returns before the casts below, which need indices 0 and 1.
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        HkBuyBaseFragment buyFragment = (HkBuyBaseFragment)  fragments.get(0);
        HkSellBaseFragment sellFragment = (HkSellBaseFragment) fragments.get(1);
        // Only the buy page (tab 0) or the sell page (tab 1) shows its hint; other tabs change
        // nothing.
        if (tabPosition == 0 && buyFragment != null) {
            buyFragment.setHintVisible(true);
        } else if (tabPosition == 1 && sellFragment != null) {
            sellFragment.setHintVisible(true);
        }
    }

}
