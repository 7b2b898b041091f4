/*
 * Shows the A-share position page: a summary of total assets, available funds, market value and
 * withdrawable funds, a position-ratio text and bar, and a two-tab pager of securities and
 * wealth-management positions. onCreate builds the child pages and a DataCacheManager before the
 * view setup wires the ViewPager and TabLayout to drive each other. Each page selection goes
 * through showTab into refresh, and refreshBlocked then requests positions for the current tab
 * over TCP. The job callbacks post coded messages that onMessage applies to the summary and to the
 * matching child. tabPosition is the state that ties request, selection and display together.
 */
package com.elveza.android.trade.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.bridge.entry.action.analysis.AnalysisBuilder;
import com.elveza.android.bridge.entry.action.analysis.AnalysisDialog;
import com.elveza.android.common.adapter.TabPagerAdapter;
import com.elveza.android.common.handler.DataCacheManager;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.job.DataKeys;
import com.elveza.android.trade.finance.tcp.job.TcpJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getUserPosition;
import com.elveza.android.trade.finance.tcp.protocol.function.FunctionProtocols;
import com.elveza.android.trade.socket.protocol.base.SocketDataKeys;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.NumberFormatUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.ThreadUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.AppLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 交易-A股
 * 持仓-我的持仓
 *
 */
public class TradePositionAFragment extends TradeBaseFragment implements DataCacheManager.OnDataChangedListener {

    protected ViewPager viewPager;
    /**
     * Child pages in tab order: index 0 is the stock page and index 1 the finance page. The
     * adapter, onPageSelected and refreshBlocked all index this list by tab position, so its order
     * must match getTabTitles.
     */
    protected List<TradeBaseFragment> fragments;
    private TabLayout tabLayout;
    /**
     * Carries the messages built by the position request callbacks to onMessage; it is registered
     * in onCreate and released in onDestroy.
     */
    private DataCacheManager messageHandler;
    private TradePositionAStockFragment stockFragment;
    private TradePositionAFinanceFragment financeFragment;
    private TextView totalCapitalTv;
    private TextView totalMarketCapTv;
    private TextView availableCapitalTv;
    private TextView withdrawCapitalTv;
    private TextView positionRatioTv;
    private ProgressBar positionRatioBar;

    // 子页面的index
    protected int tabPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the children exist, so tabPosition is already set when
        // setupViewPager selects the starting page.
        parseArguments(getArguments());
        fragments = new ArrayList<>();
        fragments.addAll(createFragments());
        messageHandler = DataCacheManager.create();
        messageHandler.register(this);
    }

    /**
     * Only an explicit "tab_position" key changes tabPosition; null or missing arguments keep the
     * default 0, the stock tab.
     */
    protected void parseArguments(Bundle extras) {
        if (extras != null && extras.containsKey("tab_position")) {
            tabPosition = extras.getInt("tab_position", 0);
        }
    }

    /**
     * Keeps typed references in stockFragment and financeFragment as well as returning the list,
     * because onMessage and showTab call child-specific methods such as showPositionCollection and
     * refreshScrollLayout. Both children get mScrollView as it stands at onCreate.
     */
    private List<TradeBaseFragment> createFragments() {
        List<TradeBaseFragment> list = new ArrayList<TradeBaseFragment>();

        //初始化子界面
        stockFragment = new TradePositionAStockFragment();
        stockFragment.setScrollView(mScrollView);
        financeFragment = new TradePositionAFinanceFragment();
        financeFragment.setScrollView(mScrollView);

        list.add(stockFragment);
        list.add(financeFragment);
        return list;
    }

    /**
     * Titles are applied by index in setupViewPager, so this order must follow createFragments:
     * securities first, wealth management second.
     */
    protected List<String> getTabTitles() {
        List<String> list = new ArrayList<String>();
        list.add("证券");
        list.add("理财");
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_a;
    }

    @Override
    protected void initViewLastChance() {
        setupViewPager();
        totalCapitalTv = (TextView) mRootView.findViewById(R.id.total_capital_tv);
        availableCapitalTv = (TextView) mRootView.findViewById(R.id.available_capital_tv);
        totalMarketCapTv = (TextView) mRootView.findViewById(R.id.total_marketcap_tv);
        withdrawCapitalTv = (TextView) mRootView.findViewById(R.id.withdraw_capital_tv);
        positionRatioTv = (TextView) mRootView.findViewById(R.id.position_ratio_tv);
        mRootView.findViewById(R.id.analyze_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<List<TradeEntryListItem>> tables = TradeConfigManager.getInstance().getmTradeChicangList();
                if (tables == null || tables.isEmpty()) {
                    return;
                }
                List<TradeEntryListItem> items = tables.get(0);
                if (items == null || items.size() < 2) {
                    return;
                }
                //持仓分析
                TradeEntryListItem item = items.get(1);
                // The analysis entry is the item at index 1 of the first table from the trade
                // config. Nothing happens when the config has no tables or the first table has
                // fewer than two items.
                AnalysisDialog dialog = new AnalysisBuilder(item).prepare().create();
                // The builder chain may yield no dialog, in which case nothing is shown and no
                // event is logged.
                if (dialog != null) {
                    dialog.show(mActivity);
                    EventLogger.onEvent(mActivity, "zjcc.new.fx");
                }
            }
        });
        mRootView.findViewById(R.id.transfer_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "dfcft://quicktrade?tradeflag=yzzz";
                // The transfer entry goes through the app's custom URL router, and the event is
                // logged only when the router accepts the URL.
                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                    //转账转证
                    EventLogger.onEvent(mActivity, "zjcc.new.zz");
                }
            }
        });
        positionRatioBar = (ProgressBar) mRootView.findViewById(R.id.position_ratio_progressbar);

        // Only the black skin swaps in its dark progress drawable; every other theme keeps the
        // drawable from the layout.
        if (SkinManager.getTheme() == SkinTheme.BLACK) {
            positionRatioBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.trade_position_ratio_progressbar_style_blackmode));
        }
    }

    /**
     * 设置子页面ViewPager
     */
    private void setupViewPager() {
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewPagerChild);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        // The page is chosen before setupWithViewPager so the tabs start on the same index. With
        // two children the offscreen limit below is 1, which keeps both pages alive while
        // switching.
        viewPager.setCurrentItem(tabPosition);
        //将所有的tab（Fragment）都不销毁
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        tabLayout = (TabLayout) mRootView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // 为各个Tab设置标题
        List<String> list = getTabTitles();
        if (list != null) {
            int len = list.size();
            // Titles are clipped to the tab count the adapter produced, so a longer title list
            // never asks getTabAt for a missing index.
            if (len > tabLayout.getTabCount()) {
                len = tabLayout.getTabCount();
            }
            for (int i = 0; i < len; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setText(list.get(i));
                }
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Syncs the tab to the page, calling select() only when that tab is not already
                // selected so onTabSelected is not fired again for the current tab. It then marks
                // the child visible and runs showTab, which resets the ratio display and
                // refreshes.
                if (position >= 0) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null && !tab.isSelected()) {
                        tab.select();
                    }
                    Fragment fragment = fragments.get(position);
                    if (fragment != null) {
                        fragment.setUserVisibleHint(true);
                        showTab(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap on a new tab jumps without animation, while reselecting the current tab
                // uses the animated overload for the same index.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getTheme().getColor(R.color.em_skin_color_21_3));
        tabLayout.setTabTextColors(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1),SkinManager.getTheme().getColor(R.color.em_skin_color_21_3));
        tabLayout.setBackgroundColor(SkinManager.getTheme().getColor(R.color.em_skin_color_5));
    }

    /**
     * tabPosition is updated first because refreshBlocked builds its request type from it and
     * onMessage ignores results whose arg1 no longer matches it. The ratio reads "--" and the bar
     * 0 until the new response arrives. Positions other than 0 and 1 only store tabPosition and
     * refresh.
     */
    protected void showTab(int position) {
        tabPosition = position;
        //切换子Tab
        if (tabPosition == 0) {
            //Tab1
            positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_stock_ratio_tips, "--"));
            positionRatioBar.setProgress(0);
            stockFragment.refreshScrollLayout();
            EventLogger.onEvent(mActivity, "zjcc.new.zq");
        } else if (tabPosition == 1){
            //Tab2
            positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_finance_ratio_tips, "--"));
            positionRatioBar.setProgress(0);
            financeFragment.refreshScrollLayout();
            EventLogger.onEvent(mActivity, "zjcc.new.lc");
        }
        refresh();
    }

    // 获取Tab Fragment所在的父Tab是否被选取中
    private boolean isParentPageSelected() {
        // The default is true when this fragment is not nested in TradePositionFragment. Inside
        // it, this page counts as selected only while the parent's current tab index is 4.
        boolean parentPageSelected = true;  //当获取不到父Fragment时，默认是true
        if (getParentFragment() != null && getParentFragment() instanceof TradePositionFragment) {
            parentPageSelected = ((TradePositionFragment) getParentFragment()).getCurrentTabIndex() == 4;
        }
        return parentPageSelected;
    }

    @Override
    public void refreshBlocked() {
        // Does nothing while the parent page is on another tab. Otherwise the current child
        // refreshes and every other child is told it is invisible before the position request goes
        // out.
        if (isParentPageSelected()) {
            //设置子界面 可见、不可见的状态
            if (fragments != null) {
                int len = fragments.size();
                TradeBaseFragment f;
                for (int i = 0; i < len; i++) {
                    f = fragments.get(i);
                    if (f != null) {
                        if (i == tabPosition) {
                            f.refresh();
                        } else {
                            f.fragmentInvisible();  // 自己不可见时，子Fragment也应该处于不可见状态
                        }
                    }
                }
            }
            // Tab 0 requests type "0"; any other tabPosition requests type "1".
            requestPosition(tabPosition == 0 ? "0" : "1");
        }
    }

    /**
     * 自己不可见时，子Fragment也应该处于不可见状态
     */
    @Override
    protected void fragmentInvisibleBlocked() {
        // 设置子界面 可见、不可见的状态
        if (fragments != null) {
            int len = fragments.size();
            TradeBaseFragment f;
            for (int i = 0; i < len; i++) {
                f = fragments.get(i);
                if (f != null) {
                    f.fragmentInvisible();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.release();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Builds an FP_getUserPosition request from the logged-in user's account, session, password,
     * branch, device and mobile fields and runs it as a TCP job with 5 retries and a 5000 ms
     * timeout. Both callbacks reduce the outcome to a message for onMessage, with arg1 carrying
     * the position type. what 0 carries the first response entry, what 1 the raw result for an
     * empty or error response, and what 2 a failure with no usable error.
     */
    private void requestPosition(final String positionType) {
        FP_getUserPosition.Request request = new FP_getUserPosition.Request();
        request.CustCode = UserInfo.getInstance().getUser().getUserId();
        // The money type is sent as the ordinal of the RMB constant, written as a decimal string.
        request.Money_type = String.valueOf(TradeRule.BZ.RMB.ordinal());
        request.PositionType = positionType;
        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();
        TcpJobBuilder.create(FunctionProtocols.DEFAULT, "FP_getUserPositionV1")
                .setRequest(request)
                .setOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap responseData = job.getResult();
                        if (responseData != null) {
                            FP_getUserPosition.Response tcpResponse = (FP_getUserPosition.Response) FunctionProtocols.DEFAULT.parse(responseData);
                            AppLog.d(TAG, "onSuccess, responseData=" + responseData);
                            //data不为空时，解析data
                            int type = 0;
                            // The type comes from the request stored in the response data, not
                            // from the captured argument. It stays 0 when that request is missing
                            // or its PositionType is not all digits; for example, "1" gives 1.
                            Object object = responseData.get(DataKeys.REQUEST);
                            if (object instanceof FP_getUserPosition.Request) {
                                FP_getUserPosition.Request mHttpRequest = (FP_getUserPosition.Request) object;
                                String positionType = mHttpRequest.PositionType;
                                if (TradeUtils.isDigitsOnly(positionType)) {
                                    type = Integer.parseInt(positionType);
                                }
                            }
                            // Only the first Data entry is forwarded. An empty or missing Data
                            // list is reported as what 1 with the raw result.
                            if (tcpResponse != null && tcpResponse.Data != null && tcpResponse.Data.size() > 0) {
                                FP_getUserPosition.Response.UserPositionResponse userPositionResponse = tcpResponse.Data.get(0);
                                messageHandler.sendMessage(messageHandler.obtainMessage(0, type, 0, userPositionResponse));
                            } else {
                                messageHandler.sendMessage(messageHandler.obtainMessage(1, type, 0, responseData.get(SocketDataKeys.RESULT)));
                            }
                        }
                    }
                })
                .setOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap responseData = job.getResult();
                        if (responseData != null) {
                            FP_getUserPosition.Response tcpResponse = (FP_getUserPosition.Response) FunctionProtocols.DEFAULT.parse(responseData);
                            AppLog.d(TAG, "onFail, result=" + responseData.get(SocketDataKeys.ERROR));
                            // Status -2 goes to businessTimeout and posts no message. A response
                            // with no error entry falls back to sendRequestFailure with the
                            // captured type.
                            if (tcpResponse != null && tcpResponse.Status == -2) {
                                businessTimeout(tcpResponse.Status, null);
                            } else if (responseData.get(SocketDataKeys.ERROR) == null) {
                                sendRequestFailure(positionType);
                            } else {
                                int type = 0;
                                Object object = responseData.get(DataKeys.REQUEST);
                                if (object instanceof FP_getUserPosition.Request) {
                                    FP_getUserPosition.Request mHttpRequest = (FP_getUserPosition.Request) object;
                                    String positionType = mHttpRequest.PositionType;
                                    if (TradeUtils.isDigitsOnly(positionType)) {
                                        type = Integer.parseInt(positionType);
                                    }
                                }
                                messageHandler.sendMessage(messageHandler.obtainMessage(1, type, 0, responseData.get(SocketDataKeys.RESULT)));
                            }
                        } else {
                            // No response data at all is treated like a network failure for the
                            // requested type.
                            sendRequestFailure(positionType);
                        }
                    }
                })
                .setRetryCount(5)
                .setTimeout(5000L)
                .setListener(this)
                .build()
                .execute();
    }

    /**
     * Posts what 2 with the type parsed from positionType, or 0 when it is not all digits;
     * onMessage turns this into the retry-network error for the matching child.
     */
    private void sendRequestFailure(String positionType) {
        int type = 0;
        if (TradeUtils.isDigitsOnly(positionType)) {
            type = Integer.parseInt(positionType);
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(2, type, 0, ""));
    }

    /**
     * Runs after every handled what 0, 1 or 2 message: it hides the progress dialog, may show the
     * one-time guide and broadcasts a title-bar refresh.
     */
    private void onDataLoaded() {
        hideProgressDialog();
        showUpgradeGuide();
        Intent broadcast = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContext.get(), broadcast);
    }

    /**
     * The four summary fields are written for any response, but the ratio and child list change
     * only when arg1 equals the current tabPosition. A late response for the other tab therefore
     * still updates the summary while leaving the visible list alone.
     */
    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 0: {
                if (message.obj instanceof FP_getUserPosition.Response.UserPositionResponse) {

                    FP_getUserPosition.Response.UserPositionResponse mResult = (FP_getUserPosition.Response.UserPositionResponse) message.obj;
                    totalCapitalTv.setText(TradeUtils.formatMoney(mResult.TotalAsset));
                    availableCapitalTv.setText(TradeUtils.formatMoney(mResult.AvalMoney));
                    totalMarketCapTv.setText(TradeUtils.formatMoney(mResult.TotalMkval));
                    withdrawCapitalTv.setText(TradeUtils.formatMoney(mResult.AccessMoney));
                    if (message.arg1 == 0 && tabPosition == 0) {
                        //加载a股
                        if (mResult.StockCollection != null) {
                            String positionRatio = "--";
                            // A numeric PosRatio is formatted by NumberFormatUtils.formatRatio. If
                            // the result ends in "%", the number before it is rounded into the
                            // bar, so "37.6%" gives 38. A non-numeric ratio shows "--" and leaves
                            // the bar at its current value.
                            if (TradeUtils.isNumeric(mResult.StockCollection.PosRatio)) {
                                positionRatio = NumberFormatUtils.formatRatio(mResult.StockCollection.PosRatio);
                            }
                            positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_stock_ratio_tips, positionRatio));
                            if (positionRatio.endsWith("%")) {
                                String substring = positionRatio.substring(0, positionRatio.indexOf("%"));
                                if (TradeUtils.isNumeric(substring)) {
                                    positionRatioBar.setProgress((int)Math.round(Double.parseDouble(substring)));
                                }
                            }
                        } else {
                            positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_stock_ratio_tips, "--"));
                            positionRatioBar.setProgress(0);
                        }
						// Stocks and HkStocks are saved and cached only when StockCollection is
						// present; the child still receives the collection, null or not.
						if(mResult.StockCollection!=null){
                            TradeLocalManager.saveTradeNewStylePositions(mResult.StockCollection.Stocks);
                            TradeUtils.cacheStocks(mResult.StockCollection.Stocks);
                            TradeUtils.cacheStocks(mResult.StockCollection.HkStocks);
						}
                        stockFragment.showPositionCollection(mResult.StockCollection);
                    } else if (message.arg1 == 1 && tabPosition == 1) {
                        //加载理财

                        if (mResult.FinanceCollection != null) {
                            String positionRatio = "--";
                            if (TradeUtils.isNumeric(mResult.FinanceCollection.PosRatio)) {
                                positionRatio = NumberFormatUtils.formatRatio(mResult.FinanceCollection.PosRatio);
                            }
                            positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_finance_ratio_tips, positionRatio));
                            if (positionRatio.endsWith("%")) {
                                // Same ratio parsing as the stock branch, but nothing is saved or
                                // cached for finance positions.
                                String substring = positionRatio.substring(0, positionRatio.indexOf("%"));
                                if (TradeUtils.isNumeric(substring)) {
                                    positionRatioBar.setProgress((int)Math.round(Double.parseDouble(substring)));
                                }
                            }
                        } else {
                            positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_finance_ratio_tips, "--"));
                            positionRatioBar.setProgress(0);
                        }
                        financeFragment.showPositionCollection(mResult.FinanceCollection);
                    }
                }
                onDataLoaded();
            }
            break;
            case 1: {
                // A non-data result blanks all four summary fields to "--" and gives the current
                // child a null collection, typed to pick the right showPositionCollection
                // overload.
                totalCapitalTv.setText("--");
                availableCapitalTv.setText("--");
                totalMarketCapTv.setText("--");
                withdrawCapitalTv.setText("--");
                if (message.arg1 == 0 && tabPosition == 0) {
                    //加载a股
                    positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_stock_ratio_tips, "--"));
                    positionRatioBar.setProgress(0);
                    stockFragment.showPositionCollection((FP_getUserPosition.Response.StockCollection) null);
                } else if (message.arg1 == 1 && tabPosition == 1) {
                    //加载理财
                    positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_finance_ratio_tips, "--"));
                    positionRatioBar.setProgress(0);
                    financeFragment.showPositionCollection((FP_getUserPosition.Response.FinanceCollection) null);
                }
                onDataLoaded();
            }
            break;
            case 2: {
                // A network-level failure blanks the summary like what 1, but shows the retry
                // error text in the current child instead of an empty list.
                totalCapitalTv.setText("--");
                availableCapitalTv.setText("--");
                totalMarketCapTv.setText("--");
                withdrawCapitalTv.setText("--");
                if (message.arg1 == 0 && tabPosition == 0) {
                    //加载a股
                    positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_stock_ratio_tips, "--"));
                    positionRatioBar.setProgress(0);
                    stockFragment.showErrorMessage(ResourceUtils.getString(R.string.network_connect_error_retry));
                } else if (message.arg1 == 1 && tabPosition == 1) {
                    //加载理财
                    positionRatioTv.setText(ResourceUtils.getString(R.string.trade_position_finance_ratio_tips, "--"));
                    positionRatioBar.setProgress(0);
                    financeFragment.showErrorMessage(ResourceUtils.getString(R.string.network_connect_error_retry));
                }
                onDataLoaded();
            }
            break;
            default:
                break;
        }
    }

    public void refreshCurrentFragment() {
        if (tabPosition == 0 && stockFragment != null) {
            stockFragment.refreshScrollLayout();
        } else if (tabPosition == 1 && financeFragment != null) {
            financeFragment.refreshScrollLayout();
        }
    }

    /**
     * Shows the guide overlay at most once. The shown flag is stored before the 300 ms delayed
     * post, so a run skipped for a fast click, a hidden fragment or an unselected parent page is
     * never retried.
     */
    public void showUpgradeGuide() {
        if (!TradeLocalManager.isUpgradeGuidePageShow(mActivity)) {
            TradeLocalManager.setUpgradeGuidePageShow(mActivity);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ThreadUtils.isFastClick() || isHidden()) {
                        return;
                    }
                    if (!isParentPageSelected()) {
                        return;
                    }
                    try {
                        //显示遮罩层
                        final RelativeLayout layout = new RelativeLayout(mActivity);
                        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);
                        ImageView guide1 = new ImageView(mActivity);
                        guide1.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_trade_position_guid_1));
                        // location stays {0,0} unless the parent's title bar is found. Without it
                        // the first image sits 25dp below the window top; with it, the image
                        // aligns with the title bar's top.
                        int[] location = new int[2];
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (getParentFragment() != null && getParentFragment() instanceof TradePositionFragment) {
                            EMTitleBar titlebar = ((TradePositionFragment) getParentFragment()).getTitleBar();
                            if (titlebar != null) {
                                titlebar.getLocationInWindow(location);
                                layoutParams1.topMargin = location[1];
                            } else {
                                layoutParams1.topMargin = location[1] + ScreenUtil.dip2px(25.0f);
                            }
                        } else {
                            layoutParams1.topMargin = location[1] + ScreenUtil.dip2px(25.0f);
                        }
                        layout.addView(guide1, layoutParams1);
                        int[] locationTab = new int[2];
                        tabLayout.getLocationInWindow(locationTab);
                        ImageView guide2 = new ImageView(mActivity);
                        guide2.setScaleType(ImageView.ScaleType.FIT_START);
                        guide2.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_trade_position_guid_2));
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams2.topMargin = locationTab[1];
                        layout.addView(guide2, layoutParams2);
                        // The third image sits 60dp below the stock list's top, or 60dp from the
                        // window top when there is no list. The fourth is placed below it through
                        // the id set on guide3, plus 30dp.
                        int[] chicangish = new int[2];
                        if (stockFragment != null && stockFragment.getListView() != null) {
                            stockFragment.getListView().getLocationInWindow(chicangish);
                        }
                        ImageView guide3 = new ImageView(mActivity);
                        guide3.setId(0xfffffe);
                        Drawable d = SkinManager.getTheme().getDrawable(R.drawable.ic_trade_position_guid_3);
                        guide3.setImageDrawable(d);
                        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams3.topMargin = chicangish[1] + ScreenUtil.dip2px(60.0f);
                        layout.addView(guide3, layoutParams3);
                        ImageView guide4 = new ImageView(mActivity);
                        guide4.setImageDrawable(SkinManager.getTheme().getDrawable(R.drawable.ic_trade_position_guid_4));
                        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams4.addRule(RelativeLayout.BELOW, guide3.getId());
                        layoutParams4.topMargin = ScreenUtil.dip2px(30.0f);
                        layout.addView(guide4, layoutParams4);

                        popup.setContentView(layout);
                        popup.setOutsideTouchable(true);
                        popup.setFocusable(true);
                        // The semi-transparent black background dims the screen. The touch
                        // interceptor dismisses the popup on any touch and consumes the event.
                        ColorDrawable dw = new ColorDrawable(0x88000000);
                        popup.setBackgroundDrawable(dw);
                        popup.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                popup.dismiss();
                                return true;
                            }
                        });
                        popup.setClippingEnabled(false);
                        popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

}
