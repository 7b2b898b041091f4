/*
 * Builds the entry page for the GGT trading area: a title bar, a scrolling top tip, an asset
 * summary, a menu grid, an ad banner, a grouped menu list and a customer help block. On each
 * resume it shows either the logged-out view or one of three authorization states. It takes the
 * two authorization flags from TradeRule, or, after returning from the shortcut flow, from a stock
 * holder request answered as message 2018. When either flag is set it requests assets, which are
 * answered as message 5035 in completed. The top tip uses a trading-day flag cached once per day,
 * or a gateway request answered through onHandleTradeEvent and uiHandler.
 */
package com.elveza.android.trade.fragment.ggt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.menu.HsTradeMenuProcessor;
import com.elveza.android.b.a.a.route.GgtTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.TradeEntryGridAdapter3;
import com.elveza.android.trade.adapter.TradeEntryListAdapter2;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.ListViewForScrollView;
import com.elveza.android.trade.widget.MarqueeTextView;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.android.trade.menu.TradeMenuProcessor;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.F269Response;
import com.elveza.service.trade.bean.FPListResponse;
import com.elveza.service.trade.bean.ggt.GGTAssets;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.assets.GGTAssetsRequest;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.resp.body.Msg5035Response;
import com.elveza.service.trade.response.StockHolderMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import skin.lib.SkinManager;

public class GGTHomeEntryFragment extends TradeBaseFragment {

    /**
     * Number of grid columns, and also the multiple that padGridItems pads the grid list to; for
     * example 7 entries with 5 columns get 3 null cells, giving 10.
     */
    private int columnCount = 5;
    private View moneyTypeLayout;
    private TextView moneyTypeText;
    /**
     * Selected display currency, sent to the asset request as "0" when true and "1" otherwise;
     * onResume reloads it from per-user storage.
     */
    private boolean isRmbCurrency = true;
    /**
     * Read and cleared in onActivityResult for request code 0; while true, returning from the
     * currency screen shows the guide popup.
     */
    private boolean pendingGuide = false;
    private TradeQrqmAdController adController = null;
    private TradeAdView adView;
    private LinearLayout addLayout;
    private FrameLayout gridContainer;
    private CustomerHelpView customerHelpView;
    private TradeEntryListAdapter2 listAdapter;
    /**
     * Backing list handed to listAdapter by reference; loadEntryData clears and refills this same
     * instance instead of replacing it.
     */
    private List<List<TradeEntryListItem>> listGroups = new ArrayList<>();
    private TradeEntryGridAdapter3 gridAdapter;
    /**
     * Backing list for gridAdapter, refilled in place like listGroups; it may end with null cells
     * added as padding.
     */
    private ArrayList<TradeEntryGridItem> gridItems = new ArrayList<>();
    private View titleLeftView;
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView settingText;
    private TextView refreshText;
    private ProgressBar progressBar;
    private RelativeLayout titleBarView;
    private EMTitleBar titleBar;

    private LinearLayout authorizedLayout;
    private RelativeLayout unauthorizedTips;
    private TextView unauthorizedTipsDetail;
    private ImageView closeButton;
    private TextView openText;
    private Button openAllButton;
    private TextView totalSzValue;
    private TextView freeAssetValue;
    private TextView purchasePowerValue;
    private LinearLayout unauthorizedLayout;
    private LinearLayout logoutLayout;
    /**
     * Together with sgtAuthenticated, selects one of three states in updateAuthUi: neither set,
     * exactly one set, or both set.
     */
    private boolean hgtAuthenticated = false;
    private boolean sgtAuthenticated = false;
    /**
     * Set when the shortcut flow is opened; the next refreshAuthState consumes it and asks the
     * server for holder data instead of reading the flags locally.
     */
    private boolean tradeShortcutPending = false;
    private TradeMenuProcessor menuProcessor;
    private MarqueeTextView topTipsView;
    /**
     * Computed once when the fragment is created, in yyyyMMdd form; onResume compares it with the
     * stored trade date, so an instance kept past midnight still uses the earlier day.
     */
    private String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    /**
     * Most recent market-state request; onHandleTradeEvent ignores any event whose requestId does
     * not match it.
     */
    private EMRequest pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initViewLastChance reaches loadEntryData through initContent,
        // because both menu filters in that method depend on it.
        menuProcessor = new HsTradeMenuProcessor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_entry;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // The status bar is tinted only when the host is a BaseActivity that reports translucent
        // support.
        if (mActivity instanceof BaseActivity
                && ((BaseActivity) mActivity).isTranslucentSupport())
            StatusBarUtil.setStatusBarColor(mActivity, SkinManager.getInstance().getColor(R.color.trade_skin_color_titlebar));

        topTipsView = (MarqueeTextView) mRootView.findViewById(R.id.mtv_top_tips);
        topTipsView.setOnClickListener(clickListener);

        addLayout = (LinearLayout) mRootView.findViewById(R.id.addlayout);
        gridContainer = (FrameLayout) mRootView.findViewById(R.id.gridViewContainer);

        // title bar
        titleBar = (EMTitleBar) mRootView.findViewById(R.id.layout_titlebar);
        // The custom layout is inflated into the EMTitleBar, and the lookups that follow search
        // inside it rather than in mRootView.
        titleBarView = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
        titleLeftView = titleBarView.findViewById(R.id.layout_trade_title_left);
        mainTitleView = (TextView) titleBarView.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (TextView) titleBarView.findViewById(R.id.ctv_em_titlebar_subtitle);
        settingText = (TextView) titleBarView.findViewById(R.id.text_trade_title_setting);
        refreshText = (TextView) titleBarView.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) titleBarView.findViewById(R.id.titlebar_progress_bar);

        // set bg
        titleBarView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.trade_skin_color_titlebar));

        //  left arrow
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mainTitleView.setText(mActivity.getResources().getString(R.string.ggt_entry_title));
        // hide right setting
        settingText.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        authorizedLayout = (LinearLayout) mRootView.findViewById(R.id.layout_authorized);
        unauthorizedTips = (RelativeLayout) mRootView.findViewById(R.id.unauthorized_tips);
        unauthorizedTipsDetail = (TextView) mRootView.findViewById(R.id.unauthorized_tips_detail);
        closeButton = (ImageView) mRootView.findViewById(R.id.close);
        openText = (TextView) mRootView.findViewById(R.id.open);
        // Sets only the underline flag on the paint of the open link, which also clears any other
        // paint flags.
        openText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        totalSzValue = (TextView) mRootView.findViewById(R.id.value_total_sz);
        freeAssetValue = (TextView) mRootView.findViewById(R.id.value_reference_free_asset);
        purchasePowerValue = (TextView) mRootView.findViewById(R.id.value_purchase_power);
        moneyTypeLayout = mRootView.findViewById(R.id.layout_moneyType);
        moneyTypeText = (TextView) mRootView.findViewById(R.id.tv_moneyType);
        closeButton.setOnClickListener(clickListener);
        openText.setOnClickListener(clickListener);
        moneyTypeLayout.setOnClickListener(clickListener);
        // Called last because the content setup appends views to addLayout and gridContainer, both
        // of which are looked up above.
        initContent();
    }

    /**
     * Besides switching the title and views to the logged-out layout, this calls loginOutAllFunc
     * on the shared UserInfo, which affects state outside this page.
     */
    public void showLoggedOut() {
        mainTitleView.setText(mActivity.getResources().getString(R.string.display_name_ggt_prefix));
        subTitleView.setVisibility(View.GONE);
        setLogoutVisible(View.VISIBLE);
        authorizedLayout.setVisibility(View.GONE);
        UserInfo.getInstance().loginOutAllFunc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The currency is re-read on every resume; setRmbCurrency writes it back to storage and
        // refreshes the currency label.
        setRmbCurrency(TradeLocalManager.isGgtCurrencyDefaultRmb(AppContextHolder.getContext(), TradeUtils.getEncryptedUserId()));
        if (!UserInfo.getInstance().isUserAvailable()) {
            showLoggedOut();
        } else {
            mainTitleView.setText(mActivity.getResources().getString(R.string.display_name_ggt_prefix));
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
            setLogoutVisible(View.GONE);
            // The authorization state is refreshed only when a user is available, so asset
            // requests are never sent for the logged-out view.
            refreshAuthState();
        }
        if (!isHidden() && UserInfo.getInstance().isUserAvailable()) {
            // The notice helper starts only while the fragment is visible and a user is logged in;
            // the constants are passed through unchanged.
            NoticeUtils.getInstance().startWithContext(mActivity, 18, true, NoticeUtils.MarketType.A);
        }


        // Same-day cache: when the stored trade date equals today, the stored flag goes straight
        // to uiHandler as message 0; otherwise the gateway is asked and the answer later saves
        // today's date.
        if (todayDate.equals(GgtTradeSettings.getTradeDate(mActivity))) {
            uiHandler.obtainMessage(0, GgtTradeSettings.isScrollTipsShown(mActivity)).sendToTarget();
        } else {
            requestStockConfig();
        }
    }

    /**
     * Both map values are sent empty; the reply comes back as a TradeEvent2 and is handled in
     * onHandleTradeEvent.
     */
    private void requestStockConfig() {
        Map<String, Object> data = new HashMap<>();
        data.put("Wlrq", "");
        data.put("Market", "");
        // The request is kept so its requestId can be matched against incoming events.
        pendingRequest = TradeApiImpl.getInstance()
                .queryHkMarketState(TradeGlobalConfigManager.tradeGatewayUrl, data);
    }

    /**
     * Handles only replies to pendingRequest. A status of -2 or -1 hides the top tip. Type 143
     * with a non-empty list uses the first element to decide whether today is a trading day.
     */
    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        if (event == null)
            return;
        if (!isPendingRequest(event.requestId))
            return;

        if (event.status == -2) {
            uiHandler.obtainMessage(1).sendToTarget();
            return;
        }
        if (event.status == -1) {
            uiHandler.obtainMessage(1).sendToTarget();
            return;
        }

        if (event.type == 143) {
            FPListResponse response = (FPListResponse) event.data;
            // An empty or null response leaves the tip as it is and saves nothing, so the next
            // resume sends the request again.
            if (response != null && response.Data != null && response.Data.size() > 0) {
                F269Response hkDate = (F269Response) response.Data.get(0);
                boolean tradingDay = isTradingDay(hkDate);

                // The result is both shown and saved with today's date, so later resumes on the
                // same day take the cached branch in onResume.
                uiHandler.obtainMessage(0, tradingDay).sendToTarget();
                GgtTradeSettings.saveTradeDate(mActivity, todayDate, isTradingDay(hkDate));
            }
        }
    }

    private boolean isTradingDay(F269Response hkDate) {
        if (hkDate == null) return false;
        // True only when Jyrbs is exactly "1" and Weekend is not "Y". For example, "1" with "N"
        // gives true, "1" with a null Weekend also gives true, and a null Jyrbs gives false.
        return "1".equals(hkDate.Jyrbs) && !"Y".equals(hkDate.Weekend);
    }

    private boolean isPendingRequest(int requestId) {
        return pendingRequest != null && pendingRequest.requestId == requestId;
    }

    /**
     * Bound to the main looper, so messages from any thread update views on the UI thread. For
     * what 0, obj must be a Boolean, because it is unboxed directly.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if ((Boolean) msg.obj) {
                        topTipsView.setVisibility(View.VISIBLE);
                        // The top tip and the partial-authorization tip share the same place:
                        // showing the top tip hides the other, and updateAuthUi shows the other
                        // only while the top tip is not visible.
                        unauthorizedTips.setVisibility(View.GONE);
                        // Scrolling starts only when the marquee reports that its text needs it.
                        if (topTipsView.needScroll()) {
                            topTipsView.startScroll();
                        }
                    } else {
                        topTipsView.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    topTipsView.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Scrolling is stopped when the fragment stops, and is restarted only through a later
        // message 0.
        topTipsView.stopScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages so no handler work reaches the views after they are destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求资产接口
     */
    private void requestAssets() {
        // The currency flag becomes the request argument: "0" for RMB and "1" otherwise.
        GGTAssetsRequest gReq = new GGTAssetsRequest(isRmbCurrency ? "0" : "1");
        TradeRequest request = gReq.build();
        // The reply is parsed in completed under message id 5035.
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    /**
     * 更新资产显示
     */
    private void showAssets(GGTAssets data) {
        // Each figure sits in its own try block, so one failing field is printed and leaves only
        // that label unchanged.
        if (data == null) return;
        try {
            // Each label shows DecimalMath.addScaled applied to a pair of asset fields with 2 as
            // the scale.
            totalSzValue.setText(DecimalMath.addScaled(data.getHgtzxsz(), data.getSgtzxsz(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            freeAssetValue.setText(DecimalMath.addScaled(data.getHgtljyk(), data.getSgtljyk(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            purchasePowerValue.setText(DecimalMath.addScaled(data.getKyzj(), data.getHkkyzj(), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void exception(Exception e, HttpHandler processorQueue) {
        super.exception(e, processorQueue);
    }

    @Override
    protected void completed(Processor processor) {
        // Dispatches parsed replies by message id: 5035 carries assets and 2018 carries stock
        // holder data. View work is posted through runOnUiThread.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser tParser = (TradeResponseParser) processor;
            TradeLog.logDebug(TAG,
                    "{trade Response]" + tParser.getHeader().getmPkgSize() + ">>>>>>>" + (int) tParser.getHeader().getmMsgId());
            if (tParser.getHeader().getmMsgId() == 5035) {
                final Msg5035Response msg5035 = new Msg5035Response(tParser);
                if (msg5035.isSuccess()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (msg5035 != null) {
                                showAssets(msg5035.getAssets());
                            }
                            // The account counts as authorized when the reply's data list is
                            // non-empty; handleFirstUse receives this together with the current
                            // currency.
                            boolean isAuthorized = msg5035 != null && msg5035.getDataList() != null && !msg5035.getDataList().isEmpty();
                            handleFirstUse(isAuthorized, isRmbCurrency);
                        }
                    });
                } else if (msg5035.isFailed()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the only effect is dismissing the dialog field, if it is
                            // showing.
                            if (dialog != null && dialog.isShowing()) {
                                DialogUtils.dismissDialogSafely(mActivity, dialog);
                            }
                        }
                    });
                }
            } else if (tParser.getHeader().getmMsgId() == 2018) {
                StockHolderMessage shMsg = new StockHolderMessage(tParser);
                if (shMsg.isSuccess()) {
                    // The holder list in the shared UserInfo is updated first, and the two
                    // TradeRule flags are read after it.
                    UserInfo.getInstance().updateStockHolder(shMsg.getDataList());
                    hgtAuthenticated = TradeRule.isHgtAuthenticated();
                    sgtAuthenticated = TradeRule.isSgtAuthenticated();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAuthUi();

                            // 更新授权信息后根据开通状态刷新资产信息
                            if (hgtAuthenticated || sgtAuthenticated) {
                                requestAssets();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置默认货币
     */
    private void setRmbCurrency(boolean flag) {
        // Saved under the encrypted user id, so each user keeps their own choice; the label then
        // switches between the RMB and HK strings.
        TradeLocalManager.saveGgtCurrencyDefaultRmb(AppContextHolder.getContext(), flag, TradeUtils.getEncryptedUserId());
        this.isRmbCurrency = flag;
        moneyTypeText.setText(this.isRmbCurrency ? R.string.ggt_entry_title_switch_rmb : R.string.ggt_entry_title_switch_hk);
    }

    public void initContent() {
        // Data is loaded before the views are set up because the adapters created there read
        // listGroups and gridItems.
        loadEntryData();
        setupViews();
    }

    private void setupViews() {
        // Order matters: the ad view, the list and the help view are appended to addLayout in that
        // order, while the grid goes into its own container.
        initGridView();
        initAdView();
        initListView();
        initCustomerHelp();
    }

    private void initGridView() {
        // With no grid entries, no grid view is created and the container stays empty.
        if (gridItems.size() > 0) {
            // 初始化GridView
            NoScrollGridView gridView = new NoScrollGridView(mActivity);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(columnCount);
            gridAdapter = new TradeEntryGridAdapter3(mActivity, gridItems, R.layout.adapter_trade_entry_gridview_ggt_home);
            gridAdapter.setOnItemClickListener(new TradeEntryGridAdapter3.OnGridItemClickListener() {
                @Override
                public void onItemClick(TradeEntryGridItem item) {
                    // Null padding cells reach this listener as null and are ignored.
                    if (item == null) {
                        return;
                    }
                    // Both adapters route clicks in the same way: GgtTradeEntry resolves the item
                    // into a TradeRoute, and a null route does nothing.
                    TradeRoute route = new GgtTradeEntry(item)
                            .resolve().build2();
                    if (route != null) {
                        route.dispatch(mActivity);
                    }
                }
            });
            gridView.setAdapter(gridAdapter);
            gridView.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_ggt_home_entry_grid_bg));
            gridContainer.addView(gridView);
        }
    }

    private void initListView() {

        listAdapter = new TradeEntryListAdapter2(mActivity, listGroups, R.layout.adapter_trade_entry_list_ggt_home);
        // Group titles come from a string array resource and are applied to the groups in
        // listGroups.
        listAdapter.setGroupNames(mActivity.getResources().getStringArray(R.array.trade_ggt_entry_list_group_name));
        listAdapter.setOnItemClickListener(new TradeEntryListAdapter2.OnListItemClickListener() {
            @Override
            public void onItemClick(TradeEntryListItem item) {
                if (item == null) {
                    return;
                }
                TradeRoute route = new GgtTradeEntry(item)
                        .resolve().build2();
                if (route != null) {
                    route.dispatch(mActivity);
                }
            }
        });
        ListViewForScrollView lv = new ListViewForScrollView(mActivity);
        // The divider is removed so spacing between rows comes only from the item layout.
        lv.setDivider(null);
        lv.setAdapter(listAdapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addLayout.addView(lv, layoutParams);
    }

    private void initCustomerHelp() {
        customerHelpView = new CustomerHelpView(mActivity);
        customerHelpView.setMarketType(CustomerHelpView.MarketType.agu);
        // The help link is built by formatting the configured categoryUrl with a fixed argument.
        customerHelpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-058"));
        customerHelpView.setmIsGgt(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addLayout.addView(customerHelpView, layoutParams);
    }

    private void initAdView() {
        adView = new TradeAdView(mActivity);
        adView.setDefaultAdViewScaleType(ImageView.ScaleType.CENTER_INSIDE);
        adView.setIsReSkin(true, R.color.em_skin_color_5);
        // The banner pager is 80 dp high with no top margin.
        adView.setmHeightForViewPager(ScreenUtils.dpToPx(80.0F));
        adView.setmTopMarginForViewPager(ScreenUtils.dpToPx(0.0F));
        adView.setClickLogEventStr("ggt.banner");
        // Placeholder images and a default link are set before any ad arrives, so the banner has
        // content even when loading fails.
        adView.initQRQMAdDefaultView(R.drawable.default_ggt_home_entry_middle,
                R.drawable.default_ggt_home_entry_middle,
                "dfcft://quicktrade?tradeflag=webh5&url=/GGT/UserGuide_App");
        adView.setmAssetsListener(new TradeAdView.AssetsListener() {
            @Override
            public void onAssetsClick() {
                // Asset clicks ask the controller for fund info; loadAd below creates the
                // controller, so it exists from then on.
                if (adController != null) {
                    adController.queryFundInfo();
                }
            }
        });
        addLayout.addView(adView);

        loadAd("app_trade_ggt");
    }

    /**
     * 加载列表数据
     */
    private void loadEntryData() {

        // Both lists are cleared and refilled in place, so adapters holding these instances see
        // the new data.
        listGroups.clear();
        // 获取列表菜单数据
        List<List<TradeEntryListItem>> temp = processListGroups(TradeConfigManager.getInstance().getGgtContentItemList());
        // A null result from the processor leaves the list empty instead of failing.
        if (temp != null) {
            listGroups.addAll(temp);
        }
        // 获取网格菜单数据
        gridItems.clear();
        // Grid entries are filtered and then padded to a whole number of rows.
        List<TradeEntryGridItem> grids = padGridItems(TradeConfigManager.getInstance().getGgtTradeMenuList());
        if (grids != null) {
            gridItems.addAll(grids);
        }
    }

    private List<TradeEntryGridItem> padGridItems(List<TradeEntryGridItem> grids) {
        // A null result is returned as it is, without padding, and loadEntryData then adds
        // nothing.
        List<TradeEntryGridItem> list = menuProcessor.filterEntries(grids, true);
        if (list != null) {
            // 对列表不足的部分添加空数据
            final int ss = list.size();
            // Nulls are added only when the last row is partial: 10 entries with 5 columns need
            // none, and 6 entries need 4.
            if (ss % columnCount != 0) {
                for (int i = 0; i < columnCount - ss % columnCount; i++) {
                    list.add(null);
                }
            }
        }

        return list;
    }

    private List<List<TradeEntryListItem>> processListGroups(List<List<TradeEntryListItem>> groups) {
        // The filtered groups are cast through a raw List to the nested list type, which is not
        // checked at runtime.
        return (List<List<TradeEntryListItem>>) (List) menuProcessor.filterGroups(groups, true);
    }

    /**
     * 进入交易快捷入口
     */
    private void openTradeShortcut() {
        // Set before launching, so the next onResume refreshes authorization from the server.
        tradeShortcutPending = true;
        // 构造URL参数
        Uri uri = Uri.parse("dfcft://quicktrade").buildUpon()
                .appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("is_trade_shortcut", "1")
                .appendQueryParameter("url", "/GGT/Step1_App")
                .build();
        // The link opens only if CustomURL accepts it; the pending flag stays set either way.
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    /**
     * 刷新交易授权的UI状态
     */
    private void refreshAuthState() {
        // Normal path: read both flags from TradeRule, redraw, and request assets. After the
        // shortcut flow: clear the flag and request holder data, whose reply is handled in
        // completed.
        if (!tradeShortcutPending) {
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();

            updateAuthUi();

            // 根据开通状态刷新资产信息
            if (hgtAuthenticated || sgtAuthenticated) {
                requestAssets();
            }
        } else {
            tradeShortcutPending = false;
            // 交易快捷入口返回后查询股东信息刷新授权状态
            StockHolderRequest repGdxx = new StockHolderRequest();
            TradeRequest request = repGdxx.build();
            sendRequest(new TradeRequestTask(request, 0, null));
        }
    }

    private void updateAuthUi() {
        // Neither flag set shows the unauthorized layout. Both set shows the authorized layout
        // without a tip. Exactly one set also shows the tip, naming the missing channel, unless
        // the top tip is visible.
        if (!hgtAuthenticated && !sgtAuthenticated) {
            setUnauthorizedVisible(View.VISIBLE);
            authorizedLayout.setVisibility(View.GONE);
        } else {
            authorizedLayout.setVisibility(View.VISIBLE);
            setUnauthorizedVisible(View.GONE);

            if (hgtAuthenticated && sgtAuthenticated) {
                unauthorizedTips.setVisibility(View.GONE);
            } else if (topTipsView.getVisibility() != View.VISIBLE) {
                unauthorizedTips.setVisibility(View.VISIBLE);
                // With only the HGT flag set, the text for the SGT channel is shown, and the other
                // way round.
                if (hgtAuthenticated) {
                    unauthorizedTipsDetail.setText(mActivity.getResources().getString(R.string.ggt_entry_unauthorized_sgt_tips));
                } else {
                    unauthorizedTipsDetail.setText(mActivity.getResources().getString(R.string.ggt_entry_unauthorized_hgt_tips));
                }
            }
        }
    }

    private void setLogoutVisible(int visible) {
        // The ViewStub is inflated only the first time, because inflating removes the stub from
        // the layout and a second inflate would fail; the cached view serves every later call.
        if (logoutLayout == null) {
            logoutLayout = (LinearLayout) ((ViewStub) mRootView.findViewById(R.id.layout_logout)).inflate();
            logoutLayout.findViewById(R.id.btn_login).setOnClickListener(clickListener);
        }
        logoutLayout.setVisibility(visible);
    }

    private void setUnauthorizedVisible(int visible) {
        // Lazily inflated in the same way as the logout layout, which also wires the open-all
        // button once.
        if (unauthorizedLayout == null) {
            unauthorizedLayout = (LinearLayout) ((ViewStub) mRootView.findViewById(R.id.layout_unauthorized)).inflate();
            openAllButton = (Button) unauthorizedLayout.findViewById(R.id.open_all);
            openAllButton.setOnClickListener(clickListener);
        }
        unauthorizedLayout.setVisibility(visible);
    }

    private AlertDialog dialog;

    /**
     * One listener shared by all the page's clickable views, which dispatches by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing hides only the tip; the next updateAuthUi with exactly one flag set can show
            // it again.
            if (v.getId() == R.id.close) {
                unauthorizedTips.setVisibility(View.GONE);
            } else if (v.getId() == R.id.open) {
                // Both open buttons send a tracking event and start the same shortcut flow.
                Tracking.newEvent("ggt.mfkt2", v).send();
                openTradeShortcut();
            } else if (v.getId() == R.id.open_all) {
                Tracking.newEvent("ggt.mfkt1", (View) null).send();
                openTradeShortcut();
            } else if (v.getId() == R.id.layout_moneyType) {
                Tracking.newEvent("ggt.qh.sy", (View) null).send();
                // The current currency is passed so the switch screen can show the existing
                // choice.
                openMoneyTypeSwitch(isRmbCurrency);
            } else if (v.getId() == R.id.btn_login) {
                new TradeFrameEntry().launch(mActivity, false, null, null);
            } else if (v.getId() == R.id.mtv_top_tips) {
                // Tapping the top tip opens a calendar page through TradeFrameEntry, passing the
                // link in the "uri" extra.
                String url = Uri.parse("dfcft://quicktrade")
                        .buildUpon()
                        .appendQueryParameter("tradeflag", "webh5")
                        .appendQueryParameter("url", "/GGT/Calendar_App")
                        .toString();
                Bundle extra = new Bundle();
                extra.putString("uri", url);
                new TradeFrameEntry().launch(mActivity, true, null, extra);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad controller is unregistered and the notice helper releases this fragment when the
        // fragment is destroyed.
        if (adController != null) {
            adController.unregister();
        }
        NoticeUtils.getInstance().releaseFragment(this);
    }

    public void loadAd(String id) {
        if (adController == null) {
            adController = new TradeQrqmAdController(mActivity);
        }
        // The listener is replaced on each call. Both callbacks post to the main looper before
        // touching adView, because they may arrive on another thread.
        adController.setListener(new TradeQrqmAdController.AdListener() {
            @Override
            public void onAdLoaded(final TradeQrqmAdController.AdData adData) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (adData != null) {
                            // The plain form passes false and no fund info; the form below passes
                            // true and requires both the fund info and the ad data.
                            adView.assembleQRQMAdView(false, null, adData, "trade_ggt_middle_ad", "", "");
                        }
                    }
                });
            }

            @Override
            public void onAdAndFundLoaded(final TradeQrqmAdController.AdData adData,
                                          final TradeQrqmAdController.FundInfo fundInfo) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fundInfo != null && adData != null) {
                            adView.assembleQRQMAdView(true, fundInfo, adData, "trade_ggt_middle_ad", "", "");
                        }
                    }
                });
            }
        });
        adController.loadAd(id, TradeQrqmAdController.Market.A);
    }

    private void showGuideDialog() {
        // The popup is built after a 300 ms delay, using a Handler on the calling thread; the
        // callers reach here from the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final LinearLayout guideView = new LinearLayout(mActivity);

                final PopupWindow popWindow = new PopupWindow(guideView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                guideView.setGravity(Gravity.TOP | Gravity.RIGHT);
                View contentView = LayoutInflater.from(mActivity).inflate(
                        R.layout.ui_ggt_guide_assets, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置引导图的位置
                int[] site = new int[2];
                moneyTypeText.getLocationOnScreen(site); // 获取控件的位置


                // The guide is placed so its top-right corner sits just under the currency label's
                // bottom-right corner. For example, on a 1080 px screen a label at x 900, y 200,
                // 120 wide and 40 high gives a top margin of 240 and a right margin of 60.
                lp.topMargin = site[1] + moneyTypeText.getMeasuredHeight();
                lp.rightMargin = ScreenMetrics.getScreenWidth() - site[0] - moneyTypeText.getMeasuredWidth();

                guideView.addView(contentView, lp);

                popWindow.setContentView(guideView);
                // Any touch dismisses the popup, because the interceptor consumes every event. The
                // semi-transparent dark background dims the page behind the guide.
                popWindow.setOutsideTouchable(true);
                popWindow.setFocusable(true);
                popWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popWindow.dismiss();
                        return true;
                    }
                });
                popWindow.setClippingEnabled(false);
                // The popup is shown only if the activity still exists and is not finishing by the
                // time the delay ends.
                if (mActivity != null && !mActivity.isFinishing()) {
                    popWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }

            }
        }, 300);
    }


    /**
     * Runs on every successful asset reply, but the stored first-use flag limits it to one pass.
     * Every branch shows the guide; an unauthorized account on RMB is first switched to HK and
     * assets are requested again.
     */
    private void handleFirstUse(boolean authorized, boolean isRmbCurrency) {
        if (TradeLocalManager.isGgtFirstUseHomeEntryPage(mActivity)) {
            if (authorized && isRmbCurrency) {
                showGuideDialog();
            } else if (!authorized && isRmbCurrency) {
                // 未授权，切换为港币币种
                setRmbCurrency(false);
                // 重新请求资产以显示为港币
                requestAssets();
                // 显示引导图
                showGuideDialog();
            } else {
                // 显示引导图
                showGuideDialog();
            }

            // Cleared after any branch, so later asset replies skip the guide.
            TradeLocalManager.saveGgtFirstUseHomeEntryPage(mActivity, false);
        }
    }

    /**
     * 打开币种选择界面
     *
     * @param isRmbCurrency 是否是人民币（{@code true}：人民币 {@code false}：港币）
     */
    private void openMoneyTypeSwitch(boolean isRmbCurrency) {
        Bundle bundle = new Bundle();
        // Tells TradeFrameActivity which fragment class to host, and passes the current currency
        // under the same key that the result is read from.
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                GGTMoneyTypeSwitchFragment.class.getCanonicalName());
        bundle.putBoolean("BUNDLE_KEY_TYPE_CURRENCY_RMB", isRmbCurrency);
        Intent intent = new Intent();
        intent.setClass(mActivity, TradeFrameActivity.class);
        intent.putExtras(bundle);
        // Request code 0 is matched in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // A missing extra defaults to RMB. Only a real change saves the choice and requests
            // assets again, so picking the same currency sends nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                final boolean rmbCurrency = data.getBooleanExtra(
                        "BUNDLE_KEY_TYPE_CURRENCY_RMB", true);
                if (rmbCurrency != isRmbCurrency) {
                    setRmbCurrency(rmbCurrency);
                    requestAssets();
                }
            }
            if (pendingGuide) {
                pendingGuide = false;
                showGuideDialog();
            }
        }
    }

}
