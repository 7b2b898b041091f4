/*
 * Builds the stock-detail chart area: a price board, a main chart chosen per stock by
 * StockChartManager, an optional compare chart, a margin-financing banner, an important-event
 * marquee, a price-alert bar, a bridge page for OTC funds, and bullet-comment controls. initViews
 * creates one DataBus, and the price board, each main chart and the compare title are bound to it,
 * so events they publish reach onDataReceived here. onBindStock must follow onCreateView: it
 * stores the stock, creates the price board, then calls showChartFragment, which reads that board.
 * onActivate and onInactivate pass the lifecycle on to every child, and the tab, compare and
 * OTC-status paths swap child fragments through showOrCreateFragment.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.NewWarningSettingActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.BulletPositionDialog;
import com.elveza.android.dialog.BulletSendDialog;
import com.elveza.android.dialog.ImportantEventDialog;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.imbullet.BulletHelper;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.util.MarketMessageStore;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.sdk.net.http.HttpContracts;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.importantevent.protocol.ImportantEvent;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.HistoryMinDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.http.service.RzrqDetailApi;
import com.elveza.android.stockdetail.http.bean.HKUSRzrqDetailResp;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.HKMarginTradeBar;
import com.elveza.android.ui.ImportantEventNoticeView;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.news.ui.NewsIntroPopView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RZRQConfig;
import com.elveza.config.StockNewsListConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 走势图Fragment组合
 */
public class StockChartGroupFragment extends ChartFragment implements DialogInterface.OnDismissListener, IndexBar.IndexClickListener {

    private static final String TAG = "StockChartGroupFragment";
    /**
     * 默认图表高度
     */
    public static int normalChartHeight = ScreenUtils.getScreenHeight() / 2;
    /**
     * Static and shared by every instance, and recomputed in onReset. For example, a 1920px screen
     * at density 3 turns 240dp into 720px, so this is (1920 - 720) / 2 = 600px. setGroupHeight
     * adds 10dp more when it applies this value to the compare container.
     */
    public static int compareChartHeight = (ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(240)) / 2;
    /**
     * The multiplication runs before the integer division, so a 1920px screen gives 5760 / 5 =
     * 1152px. onReset recomputes it together with the other two static heights.
     */
    public static int tallChartHeight = ScreenUtils.getScreenHeight() * 3 / 5;

    /**
     * 指标按钮埋点Key
     */
    public static final String[] INDEX_BUTTON_KEYS = {"fx.btn.fx", "fx.btn.wuri", "fx.btn.rik", "fx.btn.zhouk", "fx.btn.yuek", "fx.btn.more"};

    /**
     * K线周期按钮埋点Key
     */
    public static final String[] PERIOD_BUTTON_KEYS = {"fx.btn.fz1", "fx.btn.fz5", "fx.btn.fz15", "fx.btn.fz30",
            "fx.btn.fz60", "fx.btn.fz120", "fx.btn.jik", "fx.btn.niank"};

    /**
     * 主图表的宿主视图
     */
    private ViewGroup chartContainer;
    /**
     * 同比图表的宿主视图
     */
    private ViewGroup cmpChartContainer;
    /**
     * 同比图表的布局
     */
    private ViewGroup cmpChartArea;
    /**
     * 加载图表的宿主视图
     */
    private ChartView loadingChart;
    /**
     * 图表组布局
     */
    private RelativeLayout groupChartLayout;
    /**
     * 场外基金桥接页
     */
    private ViewGroup otcBridgeArea;

    /**
     * 根视图
     */
    private ViewGroup rootView;
    /**
     * 当前股票
     */
    private Stock currentStock;
    /**
     * 当前主图
     */
    private StockChart currentChart;
    /**
     * 当前同比股票的图表类型
     */
    private StockChart cmpChart = StockChart.UNKNOWN_TYPE;
    /**
     * 当前同比股票图表
     */
    private StockItemBaseFragment cmpChartFragment;

    /**
     * Taken from the lastCandle entry of a switchHistoryMinuteTime event in onDataReceived.
     * handleHistoryChartClickEvent reads it after scrolling the day K-line right to decide whether
     * to show the "latest candle reached" toast.
     */
    private boolean lastCandle;

    /**
     * 图表类型与实例的映射表
     */
    private HashMap<StockChart, StockItemBaseFragment> chartFragments = new HashMap<>();

    /**
     * Created on the first showCompareChart call inside cmp_price_board, with display mode 2.
     * isCompareShowing counts the compare chart as shown only once this field is non-null.
     */
    private StockTitleChartFragment cmpTitleFragment;
    // 场外基金桥接页Fragment
    private OTCBridgeChartFragment otcBridgeFragment;
    /**
     * The fragment in chart_container that showChartFragment last selected. Callers cast it to
     * OneDayChartGroupFragment, FiveDayChartFragment or KLineChartFragment according to
     * currentChart, so currentChart and this field have to be updated together.
     */
    private StockItemBaseFragment mainChartFragment;
    /**
     * Created in onBindStock as a PriceBoardFragment under the tag "IPriceBoardFragment".
     * showChartFragment sets a parameter on it with no null check, so onBindStock must have run
     * before any chart is shown.
     */
    private ChartFragment priceBoardFragment;

    /**
     * 融资融券详情Fragment
     */
    private RzrqDetailChartFragment rzrqDetailFragment;

    /**
     * 是否有同比图表
     */
    private boolean hasCompareStock;

    /**
     * The row of chart-type buttons. This fragment is its IndexClickListener, and
     * updateIndexButtons rebuilds its labels and pressed state from StockChartManager.
     */
    private IndexBar indexBar;
    private ImageView moreSettingButton;
    private ImageView settingUnreadDot;
    private ConstraintLayout indexBarLayout;

    /**
     * Created once per view in initViews. This fragment, each main chart, the price board and the
     * compare title subscribe to it. Each child is first removed from whatever bus it had, so a
     * reused fragment is not subscribed twice.
     */
    private DataBus dataBus;

    /**
     * Minimum height of chart_container while the bound stock is an OTC fund.
     * updateChartLayoutForOtc switches between this value and normalChartHeight.
     */
    public int otcFundChartHeight = ScreenUtils.dpToPx(338);

    /**
     * Group fragments whose showChartFragment runs after a tab change. The tab handlers reach
     * showChartFragment only through this array, so this fragment's own main chart is swapped only
     * when the array includes it. A null or empty array means no chart is re-shown.
     */
    private StockChartGroupFragment[] linkedFragments;

    /**
     * Inflates stock_chart_group without attaching it to the container, then calls initViews so
     * that every view field and the DataBus exist before the stock is bound.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.stock_chart_group, container, false);
        initViews();
        Logger3.debug(TAG, "onCreateView! " + this);
        return rootView;
    }

    /**
     * Pending important-event messages are dropped before super.onDestroy, so handleMessage cannot
     * touch views after destruction. The marquee's text animation is stopped afterwards.
     */
    @Override
    public void onDestroy() {
        importantEventHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        importantEventView.stopTextAnima();
    }

    /**
     * The marquee layer for important events. Only the main-looper handler fills it, and
     * showImportantEventLayer and hideImportantEventLayer toggle it.
     */
    private ViewGroup importantEventLayer;
    private ImportantEventNoticeView importantEventView;
    private HKMarginTradeBar marginTradeBar;
    private View closeImportantEventButton;

    /**
     * The price-alert bar filled by showNotifyMessage. Its close button deletes the stored
     * message, and its text opens the alert settings.
     */
    private ViewGroup notifyLayout;
    private TextView notifyText;
    private ImageView closeNotifyButton;
    private View notifyMask;
    private ObjectAnimator notifyAnimator;
    /**
     * True when a message arrived while this fragment was inactive. onActivate then plays the
     * pulse animation once and clears the flag.
     */
    private boolean notifyAnimPending;

    /**
     * Has to run before any other method that touches a view field. Most of the listeners set here
     * read currentStock when clicked, not when they are registered.
     */
    private void initViews() {
        dataBus = new DataBus();
        bindDataBus(dataBus);
        marginTradeBar = (HKMarginTradeBar) rootView.findViewById(R.id.hk_margin_trade_bar);
        importantEventLayer = (ViewGroup) rootView.findViewById(R.id.imp_event_layout);
        importantEventView = (ImportantEventNoticeView) rootView.findViewById(R.id.imp_scroll_tv);
        closeImportantEventButton = rootView.findViewById(R.id.close_imp_event_button);

        notifyLayout = (ViewGroup) rootView.findViewById(R.id.notify_layout);
        notifyText = (TextView) rootView.findViewById(R.id.notify_button);
        closeNotifyButton = (ImageView) rootView.findViewById(R.id.close_notify_button);

        indexBarLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_index_bar);
        indexBar = (IndexBar) rootView.findViewById(R.id.index_bar);
        moreSettingButton = (ImageView) rootView.findViewById(R.id.btn_more_setting);
        settingUnreadDot = (ImageView) rootView.findViewById(R.id.iv_setting_unread);
        chartContainer = (ViewGroup) rootView.findViewById(R.id.chart_container);

        // 设置最小高度
        chartContainer.setMinimumHeight(normalChartHeight);

        otcBridgeArea = (ViewGroup) rootView.findViewById(R.id.otc_bridge_area);
        loadingChart = (ChartView) rootView.findViewById(R.id.loading_chart);
        groupChartLayout = (RelativeLayout) rootView.findViewById(R.id.group_chart);

        rzrqLabelBanner = (ViewGroup) rootView.findViewById(R.id.rzrq_label_banner);
        rzrqDetailPage = (ViewGroup) rootView.findViewById(R.id.rzrq_detail_page);
        rzrqTitleText = (TextView) rootView.findViewById(R.id.tv_rzrq_label_title);
        rzrqLeverageText = (TextView) rootView.findViewById(R.id.rzrq_label_leverage);
        rzrqExpandIcon = (ImageView) rootView.findViewById(R.id.rzrq_detail_expand);
        // The banner's content description serves as its state flag. expandRzrqDetail sets it to
        // "close" and collapseRzrqDetail sets it to "expand". A null description, meaning the
        // banner was never toggled, expands the detail; the value "expand" expands it; any other
        // value collapses it.
        rzrqLabelBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rzrqLabelBanner.getContentDescription() != null) {
                    if ("expand".equals(rzrqLabelBanner.getContentDescription().toString())) {
                        expandRzrqDetail();
                    } else {
                        collapseRzrqDetail();
                    }
                } else {
                    expandRzrqDetail();
                }
            }
        });

        indexBar.setOnIndexClickListener(this);

        // Acts only inside StockActivity. Opening the tool also hides the red dot and clears its
        // stored flag, so onActivate does not show the dot again. The click is disabled for 300ms
        // in every case to absorb repeated taps.
        moreSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof StockActivity) {
                    TrackingUtil.trackStockEvent("fs.tool.open", currentStock);
                    ((StockActivity) getActivity()).showConfigTool();
                    // 取消红点
                    if (settingUnreadDot != null && settingUnreadDot.getVisibility() == View.VISIBLE) {
                        settingUnreadDot.setVisibility(View.INVISIBLE);
                        DealModeSettings.clearFlag("key_setting_red_point_bullet_im");
                    }
                }
                ViewClickUtil.disableClickTemporarily(view, 300);
            }
        });

        // Hides the alert bar and removes the stored message under the stock's code-with-market
        // key. The removal is skipped when no stock is bound.
        closeNotifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyLayout.setVisibility(View.GONE);
                if (currentStock != null) {
                    MarketMessageStore.remove4(currentStock.getStockCodeWithMarket(), getContext());
                }
            }
        });

        // Needs both an activity and a stock. If openLoginDialog returns true the click ends
        // there. Otherwise NewWarningSettingActivity opens with the stock passed as a Serializable
        // under KEY_STOCK.
        notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                Stock stock = currentStock;
                if (activity == null || stock == null) return;
                if (BaseActivity.openLoginDialog((BaseActivity) activity, "温馨提示", "账号登录后才能使用股价提醒功能", 1)) {
                    return;
                }
                Intent intent = new Intent(activity, NewWarningSettingActivity.class);
                intent.putExtra("KEY_STOCK", (Serializable) stock);
                startActivity(intent);
            }
        });

        notifyMask = rootView.findViewById(R.id.notify_mask);
        // Pulses the mask's alpha 0, then 0.5, then 0 over 1000ms at linear speed after a 600ms
        // delay. On API 18 and above, autoCancel makes starting it cancel other running animators
        // on the same target and property.
        notifyAnimator = ObjectAnimator.ofFloat(notifyMask, "alpha", 0, 0.5f, 0).setDuration(1000);
        notifyAnimator.setInterpolator(new LinearInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notifyAnimator.setAutoCancel(true);
        }
        notifyAnimator.setStartDelay(600);

        // Bullet views are wired last. rootView is already assigned when this runs.
        initBulletViews(rootView);
    }

    // bullet
    private RelativeLayout bulletLayout;
    /**
     * The bullet switch mirrors BulletConfig.isDisplay(). updateBulletVisibility resyncs it each
     * time the bullet row becomes visible.
     */
    private CheckBox bulletSwitch;
    private NewsIntroPopView bulletIntroPop;
    private BulletSendDialog bulletSendDialog;

    /**
     * Stores the array as given. A null argument turns off chart refreshing after a tab change.
     */
    public void setLinkedFragments(StockChartGroupFragment[] fragments) {
        linkedFragments = fragments;
    }

    /**
     * Used by the bullet logic to allow sending only on the one-day chart.
     */
    public StockChart getCurrentChart() {
        return currentChart;
    }

    public StockItemBaseFragment getMainChartFragment() {
        return mainChartFragment;
    }

    /**
     * Synchronized on this instance. The method reads the selected chart from StockChartManager,
     * shows or creates its fragment in chart_container, sizes the container, sets the mode and
     * parameters, binds the stock and the shared bus, records the fragment as the main chart, and
     * inactivates every other cached chart. It does nothing when no stock is bound.
     */
    private void showChartFragment() {
        synchronized (this) {
            if (currentStock == null) {
                Logger3.error(TAG, "showChartFragment: currentStock is NULL");
                return;
            }

            // The button labels are rebuilt first, so the pressed button matches the chart about
            // to be shown.
            updateIndexButtons(currentStock);

            StockChart selectedChart = StockChartManager.getSelectedChart(currentStock);
            // The existence check has to come before showOrCreateFragment, because that call
            // always leaves a fragment under the tag. The flag then chooses between changeMode on
            // a live fragment and setMode on a new one.
            boolean isChartFragmentExisted = hasFragment(R.id.chart_container, "TAG-" + selectedChart.name);
            ChartFragment chartFragment = (ChartFragment) showOrCreateFragment(R.id.chart_container, selectedChart.clazz, "TAG-" + selectedChart.name);

            // Compare height applies when the compare area is visible or a compare stock is stored
            // for this stock, even if its chart has not been inflated yet.
            if (isCompareShowing() || hasCompareStock) {
                setGroupHeight(chartContainer, compareChartHeight);
                //如果fragment已经创建成功，则直接切换模式，否则设置模式
                if (isChartFragmentExisted && chartFragment.getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO1) {
                    chartFragment.changeMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
                } else {
                    chartFragment.setMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
                }
            } else {
                // The one-day chart, the fund net-value estimate, and any K-line or fund chart
                // class wrap their content. Every other chart gets the fixed normalChartHeight.
                if (selectedChart == StockChart.ONE_DAY
                        || selectedChart == StockChart.FUND_NET_VALUE_ESTI
                        || selectedChart.clazz == KLineChartFragment.class
                        || selectedChart.clazz == FundChartFragment.class) {
                    setGroupHeight(chartContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    setGroupHeight(chartContainer, normalChartHeight);
                }
                if (isChartFragmentExisted && chartFragment.getMode() != ChartFragment.ChartMode.MAIN_CHART) {
                    chartFragment.changeMode(ChartFragment.ChartMode.MAIN_CHART);
                } else {
                    chartFragment.setMode(ChartFragment.ChartMode.MAIN_CHART);
                }
            }

            // Per-chart parameters from the StockChart entry are passed on before the stock is
            // bound. The orientation parameter is set after them, so the portrait value replaces
            // any orientation entry in params.
            if (selectedChart.params != null) {
                for (Map.Entry<String, Object> entry : selectedChart.params.entrySet()) {
                    chartFragment.setParameter(entry.getKey(), entry.getValue());
                }
            }

            chartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            chartFragment.bindStock(currentStock);
            chartFragment.setClickListener(getClickListener());
            // Unsubscribes the fragment from its previous bus before binding it to this group's
            // bus. Without this, a reused fragment could get each event twice.
            if (chartFragment.getDataBus() != null)
                chartFragment.getDataBus().removeSubscriber(chartFragment.getSubscriber());
            chartFragment.bindDataBus(dataBus);
            priceBoardFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");

            // The map keeps one fragment per chart type. A re-shown type overwrites its entry, and
            // earlier fragments stay in the map.
            chartFragments.put(selectedChart, chartFragment);
            mainChartFragment = chartFragment;
            currentChart = selectedChart;

            // Every cached chart except the selected one is inactivated but left attached, so
            // switching back can reuse it.
            for (Map.Entry<StockChart, StockItemBaseFragment> entry : chartFragments.entrySet()) {
                if (entry.getKey() != selectedChart)
                    entry.getValue().inactivate();
            }

            // Called after currentChart has been assigned, because bullet visibility depends on
            // whether the new chart is ONE_DAY.
            updateBulletVisibility(currentStock);
        }
    }

    /**
     * For OTC funds the stored selection is pressed as it is, and money funds relabel their
     * default button with the income type in moneyFundIndex. Other stocks put a triangle on the
     * default button, which opens the minute K-line period dialog. If getChartIndex returns -1,
     * the default button takes the selected chart's name and is pressed. Otherwise the default
     * button shows KLINE_MINUTE's name and the selected index is pressed.
     */
    public void updateIndexButtons(Stock stock) {
        if (indexBar == null || stock == null) {
            return;
        }

        StockChart[] charts = StockChartManager.getChartsForStock(stock);
        indexBar.setButtons(StockChart.toChartNames(charts));
        int selectedIndex = StockChartManager.getChartIndex(stock);

        if (stock.isOtcFund()) {
            indexBar.setPressed(selectedIndex);
            if (stock.isOtcMoneyFund()) {
                indexBar.setButtonText(StockChartManager.moneyFundDefaultIndex, StockChartManager.chartNameByIndex(moneyFundIndex));
            }
        } else {
            indexBar.setDrawTriangle(StockChartManager.defaultChartIndex, true, 1);

            boolean useDefault = false;
            if (selectedIndex == -1) {
                selectedIndex = StockChartManager.defaultChartIndex;
                useDefault = true;
            }
            StockChart selectedChart = StockChartManager.getSelectedChart(stock);
            if (useDefault) {
                int n = selectedChart.name.length();
                // Names longer than three characters lose their last character. A five-character
                // name keeps four, and a three-character name is left whole.
                String name = n <= 3 ? selectedChart.name : selectedChart.name.substring(0, n - 1);
                indexBar.setButtonText(StockChartManager.defaultChartIndex, name);
                indexBar.setPressed(StockChartManager.defaultChartIndex);
            } else {
                indexBar.setButtonText(StockChartManager.defaultChartIndex, StockChart.KLINE_MINUTE.name);
                indexBar.setButtonText(selectedIndex, selectedChart.name);
                indexBar.setPressed(selectedIndex);
            }
        }
    }

    /**
     * Tracking fires only for positions below the six entries of INDEX_BUTTON_KEYS. On the day
     * K-line, the kept cross line is cleared and redrawn right away. The cast assumes KLINE_DAY is
     * always shown by a KLineChartFragment.
     */
    @Override
    public void onIndexClicked(int position) {
        if (position < INDEX_BUTTON_KEYS.length)
            TrackingUtil.trackStockEvent(INDEX_BUTTON_KEYS[position], getStock());
        if (mainChartFragment != null) {
            if (currentChart == StockChart.KLINE_DAY) {
                mainChartFragment.setParameter("keep_cross_line", false);
                ((KLineChartFragment) mainChartFragment).scheduleCrossLineUpdate(0);
            }
        }

        if (currentStock == null) {
            Logger3.error(TAG, "onIndexClicked: currentStock is NULL");
            return;
        }

        // The default button of a non-OTC stock does not switch charts itself. The last pressed
        // button is restored, and the choice is made in the period dialog, whose index lines up
        // with both PERIOD_BUTTON_KEYS and minuteKlineChartTypes.
        if (!currentStock.isOtcFund() && position == StockChartManager.defaultChartIndex) {
            indexBar.setPressed(indexBar.getLastIndex());//最后选中的按钮要回弹
            DialogUtils.showListDialogCancel(getActivity(), "K线周期", StockChartManager.minuteKlineChartNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TrackingUtil.trackStockEvent(PERIOD_BUTTON_KEYS[which], getStock());
                    StockChartManager.updateSelectedTab(currentStock, StockChartManager.minuteKlineChartTypes[which]);
                    // The order matters: the selection is stored, the linked groups re-show their
                    // charts, the main chart is activated, and the compare chart is then adjusted
                    // to the new currentChart.
                    refreshLinkedCharts();
                    mainChartFragment.activate();
                    refreshCompareChart();
                }
            });
        } else {
            // 切换图表
            StockChart[] stockCharts = StockChartManager.getChartsForStock(currentStock);
            if (stockCharts != null && stockCharts.length > 0) {
                // Clamps positions that are beyond the chart list. With four charts, a click at
                // position 6 selects index 3. An empty or null list leaves the selection
                // unchanged.
                int realPosition = Math.min(position, stockCharts.length - 1);
                StockChartManager.updateSelectedTab(currentStock, stockCharts[realPosition]);
                refreshLinkedCharts();
                mainChartFragment.activate();
                refreshCompareChart();
            }
        }
        // 关闭历史分时弹窗
        if (historyMinDialog != null && historyMinDialog.isVisible()) {
            historyMinDialog.dismissAllowingStateLoss();
        }

        // Has an effect only when the resulting chart is ONE_DAY and the fragment is active.
        refreshPriceBoardDelayed();
    }

    /**
     * Calls showChartFragment on each linked group, each of which re-reads the selection stored by
     * StockChartManager.
     */
    private void refreshLinkedCharts() {
        if (linkedFragments != null && linkedFragments.length > 0) {
            for (StockChartGroupFragment linkedFragment : linkedFragments)
                linkedFragment.showChartFragment();
        }
    }

    /**
     * The compare container gets 10dp more than requested. For example, 600px at density 3 becomes
     * 630px. Layout params are reapplied only when the height changes, which avoids a layout
     * request when the height is the same.
     */
    private void setGroupHeight(ViewGroup group, int height) {
        ViewGroup.LayoutParams groupLayoutParams = group.getLayoutParams();
        if (group.equals(cmpChartContainer)) {
            height = height + ScreenUtils.dpToPx(10);
        }
        if (groupLayoutParams.height != height) {
            groupLayoutParams.height = height;
            group.setLayoutParams(groupLayoutParams);
        }
    }

    /**
     * Views of the margin-financing banner and its expandable detail page. The banner's content
     * description stores whether the page is expanded.
     */
    private TextView rzrqTitleText;
    private TextView rzrqLeverageText;
    private ViewGroup rzrqLabelBanner;
    private ViewGroup rzrqDetailPage;
    private ImageView rzrqExpandIcon;

    /*
     * 港股融资融券引导条
     */
    public void loadRzrqGuide(boolean visible, Stock stock) {
        if (RZRQConfig.hkRzrqGuideBarSwitch.get() && visible && stock != null && stock.isGangGu()) {
            rzrqLabelBanner.setVisibility(View.VISIBLE);
            rzrqTitleText.setText("国际户可融资买入");
            RzrqDetailApi.fetchHkRzrqDetail(stock.getCode(), "K",
                    ModuleRouter.getService(TradeConfig.class).getHost(),
                    new Callback<HKUSRzrqDetailResp>() {
                @Override
                public void onResponse(Call<HKUSRzrqDetailResp> call, Response<HKUSRzrqDetailResp> response) {
                    if (response != null && response.isSuccessful()) {
                        HKUSRzrqDetailResp rzrqResp = response.body();
                        if (rzrqResp != null && rzrqResp.Data != null) {
                            HKUSRzrqDetailResp.RZRQInfo rzrqInfo = rzrqResp.Data;
                            rzrqLabelBanner.setVisibility(View.VISIBLE);
                            // The leverage line appears only when the value is present and does
                            // not parse to exactly 1. The skin colour is masked with 0x00ffffff to
                            // drop its alpha byte before it goes into the font tag; for example
                            // 0xFFE84A3B becomes "e84a3b".
                            if (!TextUtils.isEmpty(rzrqInfo.Leverage) && DataFormatter.parseDouble(rzrqInfo.Leverage) != 1) {
                                rzrqLeverageText.setVisibility(View.VISIBLE);
                                String desc = "可至<font color=\"#"
                                        + Integer.toHexString(SkinColors.getSkinColor(R.color.em_skin_color_3) & 0x00ffffff)
                                        + "\">" + rzrqInfo.Leverage + "</font>倍杠杆";
                                rzrqLeverageText.setText(Html.fromHtml(desc));
                            } else {
                                rzrqLeverageText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            hideRzrqBanner();
                        }
                    } else {
                        hideRzrqBanner();
                    }
                }
                @Override
                public void onFailure(Call<HKUSRzrqDetailResp> call, Throwable t) {
                    hideRzrqBanner();
                }
            });
        } else {
            hideRzrqBanner();
        }
    }


    /**
     * Marks the banner "close", shows the detail page, and on the first expansion creates the Hong
     * Kong or the general detail fragment depending on the stock at that moment. The fragment is
     * kept for later expansions and rebound to currentStock every time. Any exception, such as one
     * caused by a null stock, is swallowed.
     */
    public void expandRzrqDetail() {
        try {
            rzrqLabelBanner.setContentDescription("close");
            rzrqExpandIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.rong_up));
            rzrqDetailPage.setVisibility(View.VISIBLE);
            if (rzrqDetailFragment == null) {
                if (currentStock.isGangGu()) {
                    rzrqDetailFragment = (HKRzrqDetailChartFragment) showOrCreateFragment(R.id.rzrq_detail_page, HKRzrqDetailChartFragment.class, "TAG-HKRzrqDetailChartFragment");
                } else {
                    rzrqDetailFragment = (RzrqDetailChartFragment) showOrCreateFragment(R.id.rzrq_detail_page, RzrqDetailChartFragment.class, "TAG-RzrqDetailChartFragment");
                }
            }
            rzrqDetailFragment.bindStock(currentStock);
            rzrqDetailFragment.activate();
        } catch (Exception ignore) {
        }
    }

    /**
     * Marks the banner "expand" so the next click expands it, and pauses the detail fragment
     * without removing it.
     */
    public void collapseRzrqDetail() {
        try {
            rzrqLabelBanner.setContentDescription("expand");
            rzrqDetailPage.setVisibility(View.GONE);
            rzrqExpandIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.rong_down));
            if(rzrqDetailFragment!=null) {
                rzrqDetailFragment.inactivate();
            }
        }catch (Exception ignore) {
        }
    }

    /**
     * Collapses the detail first, so its fragment stops, then hides the banner and the leverage
     * text. Any failure is swallowed.
     */
    public void hideRzrqBanner() {
        try {
            collapseRzrqDetail();
            rzrqLabelBanner.setVisibility(View.GONE);
            rzrqLeverageText.setVisibility(View.INVISIBLE);
        } catch (Exception ignore) {
        }
    }

    /*
    * 消息提醒
    * */
    private void showNotifyMessage(final Stock stock) {
        if (stock != null) {
            new Thread() {
                @Override
                public void run() {
                    final MarketMessage message = MarketMessageStore.load(stock.getStockCodeWithMarket(), getContext());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                String msg = message.getShowDetail(false);
                                if (msg != null) {
                                    // When " 于" occurs after the first character, only the text
                                    // after it is kept. For example, "abc 于xyz" becomes "xyz".
                                    int i = msg.indexOf(" 于");
                                    if (i > 0) {
                                        msg = msg.substring(i + 2);
                                    }
                                    // The hour and minute are joined with a colon and put in front
                                    // of the text unless the text already contains that string.
                                    String timeStamp = message.getHour() + ":" + message.getMinute();
                                    if (!msg.contains(timeStamp)) {
                                        msg = timeStamp + " " + msg;
                                    }
                                }
                                notifyText.setText(msg);
                                notifyLayout.setVisibility(View.VISIBLE);
                                if (isActive()) {
                                    notifyAnimator.start();
                                    notifyAnimPending = false;
                                } else {
                                    notifyAnimPending = true;
                                }
                            } else {
                                notifyLayout.setVisibility(View.GONE);
                                notifyAnimPending = false;
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Overlays another stock on the current main chart. The cover type is minute for ONE_DAY,
     * five-day for FIVE_DAY, and K-line for any KLineChartFragment; the stock is also recorded
     * through CoverStockUtils.bindCoverStock2. Other chart types ignore the call.
     */
    public void bindCoverStock(Stock stock) {
        if (currentChart == StockChart.ONE_DAY) {
            CoverStockUtils.bindCoverStock2(currentStock, stock, CoverStockUtils.CoverType.MINUTE);
            OneDayChartGroupFragment fragment = (OneDayChartGroupFragment) mainChartFragment;
            fragment.bindCoverStock(stock);
        } else if (currentChart == StockChart.FIVE_DAY) {
            CoverStockUtils.bindCoverStock2(currentStock, stock, CoverStockUtils.CoverType.FIVE_DAY);
            FiveDayChartFragment fragment = (FiveDayChartFragment) mainChartFragment;
            fragment.setCoverStock(stock);
        } else if (mainChartFragment instanceof KLineChartFragment) {
            CoverStockUtils.bindCoverStock2(currentStock, stock, CoverStockUtils.CoverType.K_LINE);
            ((KLineChartFragment) mainChartFragment).updateStock(stock);
        }
    }

    /**
     * A user-picked compare stock, so refresh is false: the lock icon shows unlocked and the main
     * chart switches into compare mode.
     */
    public void showCompareStock(Stock stock) {
        if (stock == null) return;
        showCompareChart(stock, false);
    }

    /**
     * On first use the compare stub is inflated and the title fragment created. The compare chart
     * type comes from adjustChart, and a non-null type shows a fragment in the compare container.
     * Both containers get the compare height. The title and the chart are each inactivated,
     * rebound and reactivated, so any running requests restart for the new stock.
     */
    private void showCompareChart(Stock cmpStock, boolean refresh) {
        if (cmpStock == null) return;
        if (cmpChartArea == null) {
            ViewStub cmpChartStub = (ViewStub) rootView.findViewById(R.id.cmp_chart_stub);
            cmpChartStub.setVisibility(View.VISIBLE);
            cmpChartArea = (ViewGroup) rootView.findViewById(R.id.cmp_chart_area);
            cmpChartContainer = (ViewGroup) rootView.findViewById(R.id.cmp_chart_container);
            cmpTitleFragment = (StockTitleChartFragment) showOrCreateFragment(
                    R.id.cmp_price_board, StockTitleChartFragment.class, "TAG-StockTitleChartFragment");
            cmpTitleFragment.setDisplayMode(2);
        }
        // Must run before the name is set, because it assigns the cmpStockName and cmpLockIcon
        // fields.
        updateCompareLockIcon(refresh);
        // shortenName limits the label. See shortenName for how the length is weighed.
        cmpStockName.setText(shortenName(cmpStock.getStockName(), 5));
        cmpStockName.setTag(cmpStock);

        StockChart cmpStockChart = StockChartManager.adjustChart(currentStock, cmpStock, currentChart);
        // When adjustChart returns null, the method returns after the lock icon and the name are
        // updated but before the compare chart area is shown.
        if (cmpStockChart == null) {
            Logger3.error(TAG, "showCompareChartFragment: cmpStockChart is NULL");
            return;
        }
        cmpChart = cmpStockChart;
        cmpChartFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.cmp_chart_container, cmpStockChart.clazz, "TAG-" + cmpStockChart.name);

        ((ChartFragment) cmpChartFragment).setMode(ChartFragment.ChartMode.COMPARE_CHART_NO2);
        // An unsupported pairing gets a placeholder chart whose text names the main chart type
        // that cannot be shown side by side.
        if (cmpStockChart == StockChart.UNKNOWN_TYPE && cmpChartFragment instanceof UnKnownChartFragment) {
            String unsupportedLabel = currentChart.name;
            ((UnKnownChartFragment) cmpChartFragment).setLoadingText("该品种暂不支持" + unsupportedLabel + "同列功能");
        }

        if (cmpStockChart.params != null) {
            for (Map.Entry<String, Object> entry : cmpStockChart.params.entrySet()) {
                cmpChartFragment.setParameter(entry.getKey(), entry.getValue());
            }
        }
        setGroupHeight(cmpChartContainer, compareChartHeight);
        setGroupHeight(chartContainer, compareChartHeight);

        cmpChartArea.setVisibility(View.VISIBLE);
        // On a refresh, called from onActivate, the main chart keeps the mode that
        // showChartFragment already gave it.
        if (mainChartFragment != null && !refresh) {
            ((ChartFragment) mainChartFragment).changeMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
        }
        if (cmpTitleFragment.getDataBus() != null)
            cmpTitleFragment.getDataBus().removeSubscriber(cmpTitleFragment.getSubscriber());
        cmpTitleFragment.bindDataBus(dataBus);

        // Both compare fragments get the same "-compare" REQS_TAG_SUFFIX, and refreshCompareChart
        // sets it again after swapping the chart.
        cmpTitleFragment.setParameter("REQS_TAG_SUFFIX", "-compare");
        cmpTitleFragment.inactivate();
        cmpTitleFragment.bindStock(cmpStock);
        cmpTitleFragment.activate();

        cmpChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        cmpChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");
        cmpChartFragment.inactivate();
        cmpChartFragment.bindStock(cmpStock);
        cmpChartFragment.activate();
    }

    /**
     * Removes a child fragment by tag if present. Commit failures, such as one after the state has
     * been saved, are silently ignored.
     */
    private void removeFragmentByTag(String tag) {
        StockItemBaseFragment fragment = (StockItemBaseFragment) seekFragment(tag);
        if (fragment != null) {
            try {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Characters from '一' up to, but not including, '麯' count as one unit, and all others as half.
     * The name is cut to length characters plus "..." only when the weight is above 6 and the name
     * is longer than length. For example, 14 Latin letters weigh 7 and, with length 5, become
     * "ABCDE...". Four such characters plus four Latin letters weigh exactly 6 and are kept whole.
     */
    private String shortenName(String name, int length) {
        char[] chars = name.toCharArray();
        double len = 0;
        for (char ch : chars) {
            if ('一' <= ch && ch < '麯') len += 1.0;
            else len += 0.5;
        }
        return len > 6 && name.length() > length ? name.substring(0, length) + "..." : name;
    }

    /**
     * Hides the area, restores the single-chart height, removes the compare chart fragment by its
     * type tag, and returns the main chart to MAIN_CHART. The title fragment and the
     * cmpChartFragment field stay in place, so isCompareShowing depends on the area's visibility.
     */
    private void hideCompareChart() {
        if (cmpChartArea != null) {
            cmpChartArea.setVisibility(View.GONE);
            // 调整容器高度
            resetChartHeight();
            removeFragmentByTag("TAG-" + cmpChart.name);
        }

        if (mainChartFragment != null) {
            ((ChartFragment) mainChartFragment).changeMode(ChartFragment.ChartMode.MAIN_CHART);
        }
    }

    /**
     * Applies the non-compare height rule for currentChart. ONE_DAY, the K-line and fund classes,
     * and the OTC one-day class wrap their content, and the rest use normalChartHeight.
     */
    private void resetChartHeight() {
        if (currentChart == StockChart.ONE_DAY
                || currentChart.clazz == KLineChartFragment.class
                || currentChart.clazz == FundChartFragment.class
                || currentChart.clazz == OneDayOTCChartFragment.class) {
            setGroupHeight(chartContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setGroupHeight(chartContainer, normalChartHeight);
        }
    }

    /**
     * Runs only while the compare area exists and is not GONE. The compare stock is read from the
     * old fragment before adjustChart and showOrCreateFragment may swap in a fragment for the
     * chart type that now matches currentChart. The new fragment is then configured, rebound and
     * restarted.
     */
    private void refreshCompareChart() {
        if (cmpChartFragment != null && cmpChartArea != null && cmpChartArea.getVisibility() != View.GONE) {
            ((ChartFragment) mainChartFragment).changeMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
            setGroupHeight(chartContainer, compareChartHeight);
            Stock cmpStock = cmpChartFragment.getStock();

            StockChart cmpStockChart = StockChartManager.adjustChart(currentStock, cmpStock, currentChart);
            if (cmpStockChart == null) {
                // A null adjusted type leaves the old compare fragment in place, but the main
                // chart has already switched to compare mode and compare height.
                Logger3.error(TAG, "handleIndexClickForCMPChart: cmpStockChart is NULL");
                return;
            }
            cmpChart = cmpStockChart;
            cmpChartFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.cmp_chart_container, cmpStockChart.clazz, "TAG-" + cmpStockChart.name);

            ((ChartFragment) cmpChartFragment).setMode(ChartFragment.ChartMode.COMPARE_CHART_NO2);
            cmpChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            cmpChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");
            if (cmpChart.params != null) {
                for (Map.Entry<String, Object> entry : cmpChart.params.entrySet()) {
                    cmpChartFragment.setParameter(entry.getKey(), entry.getValue());
                }
            }
            if (cmpStockChart == StockChart.UNKNOWN_TYPE && cmpChartFragment instanceof UnKnownChartFragment) {
                String unsupportedLabel = currentChart.name;
                ((UnKnownChartFragment) cmpChartFragment).setLoadingText("该品种暂不支持" + unsupportedLabel + "同列功能");
            }
            cmpChartFragment.inactivate();
            cmpChartFragment.bindStock(cmpStock);
            cmpChartFragment.activate();
        }
    }

    /**
     * All four conditions are needed: the area has to be inflated and visible, and both compare
     * fragments have to exist.
     */
    private boolean isCompareShowing() {
        return cmpChartArea != null && cmpChartArea.getVisibility() == View.VISIBLE && cmpChartFragment != null && cmpTitleFragment != null;
    }

    /**
     * Handles events from the shared bus. A full-screen event is passed to the click listener, a
     * history-minute event opens or updates the dialog and records whether the last candle was
     * reached, after-hours toggles restart a one-day compare chart, and price-board broadcasts
     * update the money-fund tab label.
     */
    @Override
    protected void onDataReceived(TypedDataMap data) {
        //发收到全屏事件时 将事件转发
        TypedDataMap b = data.get(OneDayChartFragment.fullScreenKey);
        if (b != null && getClickListener() != null) {
            getClickListener().onClick(rootView);
        }
        //历史分时窗口
        TypedDataMap openMin = data.get(DataKeys.openHistoryMinute);
        if (openMin != null) {
            showHistoryMinDialog(openMin);
        }
        TypedDataMap switchTime = data.get(DataKeys.switchHistoryMinuteTime);
        if (switchTime != null) {
            Long dateLong = switchTime.get(DataKeys.dateLong);
            if (dateLong != null && historyMinDialog != null && historyMinDialog.isVisible()) {
                historyMinDialog.setHistoryDate(dateLong.longValue());
            }
            Boolean aBoolean = switchTime.get(DataKeys.lastCandle);
            if (aBoolean != null) {
                lastCandle = aBoolean;
            }
        }
        Boolean afterHours = data.get(DataKeys.openAfterHours);
        if (afterHours != null
                && cmpChartFragment instanceof OneDayChartGroupFragment) {
            cmpChartFragment.inactivate();
            cmpChartFragment.activate();
        }
        // 更新货币基金收益tab
        TypedDataMap fundInfo = data.get(DataKeys.broadcastFundPriceBoard);
        if (fundInfo != null) {
            Stock stock = fundInfo.get(DataKeys.stock);
            if (stock == currentStock) {
                Integer type = fundInfo.get(DataKeys.moneyFundIncomeType);
                if (type != null) {
                    updateMoneyFundIndex(type.intValue());
                }
            }
        }
    }

    /**
     * Called from outside rather than from the bus. On a stock-config change, a one-day compare
     * chart is restarted and a K-line compare chart gets the change type. Other compare charts,
     * and the main chart, are not touched here.
     */
    public void deliverData(TypedDataMap data) {
        Integer value = data.get(StockActivity.stockConfigChangedKey);
        if (value != null) {
            int type = value.intValue();
            if (cmpChartFragment instanceof OneDayChartGroupFragment) {
                cmpChartFragment.inactivate();
                cmpChartFragment.activate();
            } else if (cmpChartFragment instanceof KLineChartFragment) {
                ((KLineChartFragment) cmpChartFragment).onStockConfigChanged(type);
            }
        }
    }

    /**
     * Kept so tab clicks, history clicks and onInactivate can close or update the open dialog.
     */
    private HistoryMinDialogFragment historyMinDialog;

    /**
     * A visible dialog blocks a second one. The precision and date values are unboxed directly, so
     * a missing entry throws, and the catch only logs it. todayDate defaults to 0. The dialog is
     * added to the activity's manager allowing state loss. On the day K-line, keep_cross_line
     * stays true until onDismiss clears it.
     */
    private void showHistoryMinDialog(TypedDataMap data) {
        try {
            if (historyMinDialog != null && historyMinDialog.isVisible()) return;
            historyMinDialog = new HistoryMinDialogFragment();
            Stock stock = data.get(DataKeys.stock);
            int p = data.get(DataKeys.actualPrecision);
            int dp = data.get(DataKeys.displayPrecision);
            long dateLong = data.get(DataKeys.dateLong);
            long todayDate = data.getOrDefault(DataKeys.todayDate, 0L);
            String timezoneOffset = data.get(DataKeys.timezoneOffset);
            if (getActivity() == null || getActivity().isFinishing()) return;
            historyMinDialog.setDisplayParams(stock, p, dp, dateLong, timezoneOffset, todayDate);
            historyMinDialog.setOnDismissListener(this);
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(historyMinDialog, "HistoryMinDialogFragment")
                    .commitAllowingStateLoss();
            if (mainChartFragment != null) {
                if (currentChart == StockChart.KLINE_DAY) {
                    mainChartFragment.setParameter("keep_cross_line", true);
                }
            }
        } catch (Exception e) {
            Logger3.exception(e);
        }
    }


    /**
     * Undoes the cross-line hold that showHistoryMinDialog set, and schedules an immediate redraw
     * of the day K-line.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mainChartFragment != null) {
            if (currentChart == StockChart.KLINE_DAY) {
                mainChartFragment.setParameter("keep_cross_line", false);
                ((KLineChartFragment) mainChartFragment).scheduleCrossLineUpdate(0);
            }
        }
    }

    /**
     * The previous and next buttons scroll the day K-line only while it is the current chart.
     * Scrolling right shows a toast once lastCandle reports that the newest candle has been
     * reached. The close button dismisses a visible history dialog.
     */
    public void handleHistoryChartClickEvent(View v) {
        int viewId = v.getId();
        if (viewId == R.id.pre_day) {
            if (mainChartFragment != null) {
                if (currentChart == StockChart.KLINE_DAY) {
                    ((KLineChartFragment) mainChartFragment).scrollLeft();
                }
            }
        } else if (viewId == R.id.nex_day) {
            if (mainChartFragment != null) {
                if (currentChart == StockChart.KLINE_DAY) {
                    ((KLineChartFragment) mainChartFragment).scrollRight();
                    if (lastCandle) {//已经请求到了尽头
                        EMToast.show("已请求至最新K线");
                    }
                }
            }
        } else if (viewId == R.id.close_dialog) {
            if (historyMinDialog != null && historyMinDialog.isVisible()) {
                historyMinDialog.dismiss();
            }
        }
    }

    /**
     * Recomputes the static heights from the current screen height for all instances, then hides
     * an inflated compare area and restores the single-chart height. The compare fragments stay
     * attached.
     */
    @Override
    protected void onReset() {
        normalChartHeight = ScreenUtils.getScreenHeight() / 2;
        tallChartHeight = ScreenUtils.getScreenHeight() * 3 / 5;
        compareChartHeight = (ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(240)) / 2;
        if (cmpChartArea != null) {
            cmpChartArea.setVisibility(View.GONE);

            // 调整容器高度
            resetChartHeight();
        }
    }

    /**
     * The order matters. The stock is stored first, the price board is created and bound to the
     * bus, the compare flag is read from preferences, and existing children are rebound. The OTC
     * layout is applied before showChartFragment sizes the container, and the buttons, OTC status
     * and bullet dialog are refreshed last.
     */
    @Override
    protected void onBindStock(Stock stock) {
        currentStock = stock;
        // 更新价格组合
        if (priceBoardFragment != null && priceBoardFragment.getDataBus() != null)
            priceBoardFragment.getDataBus().removeSubscriber(priceBoardFragment.getSubscriber());
        priceBoardFragment = (PriceBoardFragment) showOrCreateFragment(R.id.price_board_container, PriceBoardFragment.class,
                "IPriceBoardFragment");
        if (priceBoardFragment != null)
            priceBoardFragment.bindDataBus(dataBus);

        // True when a compare stock is stored under this stock's key. showChartFragment then uses
        // the compare height and mode even before the compare chart exists.
        hasCompareStock = getCompareStock() != null;
        //显示信息提醒弹框
        showNotifyMessage(currentStock);
        if (mainChartFragment != null) {
            if (hasCompareStock) ((ChartFragment) mainChartFragment).setMode(ChartFragment.ChartMode.COMPARE_CHART_NO1);
            else ((ChartFragment) mainChartFragment).setMode(ChartFragment.ChartMode.MAIN_CHART);
            mainChartFragment.bindStock(stock);
        }

        if (cmpChartFragment != null)
            cmpChartFragment.bindStock(stock);

        if (cmpTitleFragment != null)
            cmpTitleFragment.bindStock(stock);

        if (priceBoardFragment != null)
            priceBoardFragment.bindStock(stock);

        if (marginTradeBar != null)
            marginTradeBar.bindStock(stock);

        // Runs before showChartFragment and also resets moneyFundIndex, so the label of a previous
        // money fund is not carried over.
        updateChartLayoutForOtc();

        // 显示要求展示的图表
        showChartFragment();
        updateIndexButtons(currentStock);

        checkOtcIssueStatus();

        markBulletSendClearPending();
    }

    /**
     * Pauses every child, closes the history dialog, stops the OTC bridge and hides the event
     * marquee. The fragments themselves stay attached.
     */
    @Override
    protected void onInactivate() {
        if (mainChartFragment != null)
            mainChartFragment.inactivate();
        if (cmpChartFragment != null)
            cmpChartFragment.inactivate();
        if (cmpTitleFragment != null)
            cmpTitleFragment.inactivate();
        if (priceBoardFragment != null)
            priceBoardFragment.inactivate();
        if (historyMinDialog != null && historyMinDialog.isVisible()) {
            historyMinDialog.dismissAllowingStateLoss();
        }
        if (otcBridgeFragment != null) {
            otcBridgeFragment.inactivate();
        }
        hideImportantEventLayer();
    }


    /**
     * Checks the OTC status first, then resumes the children. If no compare chart is showing, the
     * stored compare stock is shown on the UI thread with refresh true, which locks the icon and
     * leaves the main mode alone; a null stock returns at once. If one is showing and a stock is
     * stored, it is re-adjusted instead.
     */
    @Override
    protected void onActivate() {
        checkOtcIssueStatus();
        if (cmpChartFragment != null)
            cmpChartFragment.activate();
        if (cmpTitleFragment != null)
            cmpTitleFragment.activate();
        if (mainChartFragment != null)
            mainChartFragment.activate();
        if (priceBoardFragment != null)
            priceBoardFragment.activate();

        if (!isCompareShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCompareChart(getCompareStock(), true);
                }
            });
        } else if (hasCompareStock) refreshCompareChart();

        if (StockNewsListConfig.stockItemImportantNoticeRequestFlag.get()) {
            requestImportantEvents(currentStock);
        }

        // Writes the current chart back as the selected tab for this stock, so the selection from
        // this screen is kept.
        StockChartManager.updateSelectedTab(currentStock, currentChart);

        // Plays the alert pulse that was held back because the message arrived while inactive, and
        // only if the bar is still visible.
        if (notifyAnimPending && notifyAnimator != null && notifyLayout != null && notifyLayout.getVisibility() == View.VISIBLE) {
            notifyAnimator.start();
            notifyAnimPending = false;
        }

        // 弹幕设置红点
        if (BulletConfig.isSupported(currentStock) && DealModeSettings.getBooleanFlag("key_setting_red_point_bullet_im")) {
            if (settingUnreadDot != null) {
                settingUnreadDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (settingUnreadDot != null) {
                settingUnreadDot.setVisibility(View.INVISIBLE);
            }
        }
        updateBulletVisibility(currentStock);
    }

    /**
     * Mirrors whether the compare stock is stored in preferences. The lock button flips it along
     * with the stored entry.
     */
    boolean cmpLocked = false;
    TextView cmpStockName;
    ImageView cmpLockIcon;

    /**
     * Looks up the name and lock views on every call, which gives cmpStockName its value. The icon
     * shows locked only when lock is true and a compare stock is already stored for the current
     * stock.
     */
    private void updateCompareLockIcon(boolean lock) {
        if (cmpChartArea == null) {
            return;
        }
        cmpStockName = (TextView) cmpChartArea.findViewById(R.id.align_stock_name);
        cmpLockIcon = (ImageView) cmpChartArea.findViewById(R.id.align_lock);
        if (getCompareStock() != null && lock) {
            cmpLockIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.align_lock));
            cmpLocked = true;
        } else {
            cmpLockIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.align_unlock));
            cmpLocked = false;
        }
    }

    public void handleTitleChartClickEvent(View view) {
        int viewId = view.getId();
        // Closing hides the compare chart and deletes the stored pairing.
        if (viewId == R.id.align_close) {
            hideCompareChart();
            saveCompareStock(false);
        } else if (viewId == R.id.align_switch) {
            FragmentActivity context = getActivity();
            if (context instanceof StockActivity) {
                ((StockActivity) context).showChartSelectDialog(0, currentChart);
            }
        } else if (viewId == R.id.align_lock) {
            // The lock button stores or deletes the pairing and flips the icon to match.
            if (cmpLocked) {
                cmpLockIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.align_unlock));
                saveCompareStock(false);
                cmpLocked = false;
            } else {
                cmpLockIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.align_lock));
                saveCompareStock(true);
                cmpLocked = true;
            }
        } else if (viewId == R.id.align_stock_name) {
            try {
                if (cmpStockName != null) {
                    Stock stk = ((Stock) cmpStockName.getTag());
                    if (stk != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", stk);
                        bundle.putBoolean("fromGuba", true);
                        bundle.putBoolean("noclearcache", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                Logger3.exception(ex);
            }
        }
    }

    /**
     * Reads the pairing saved by saveCompareStock in the form code-with-market "@" name, keyed by
     * the current stock's code-with-market. The value has to split into exactly two parts: "X@Y"
     * gives Stock("X", "Y"), while a value with a second "@" or an empty value gives null.
     */
    private Stock getCompareStock() {
        if (currentStock == null) return null;

        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE);
        String stockName = sp.getString(currentStock.getStockCodeWithMarket(), "");
        if (!TextUtils.isEmpty(stockName)) {
            String[] datas = stockName.split("@");
            if (datas.length == 2) {
                return new Stock(datas[0], datas[1]);
            }
        }
        return null;
    }


    /**
     * Updates hasCompareStock right away and writes or removes the pairing asynchronously with
     * apply. Saving reads the stock from cmpChartFragment, so a compare chart has to be showing. A
     * failure is only logged.
     */
    private void saveCompareStock(boolean visible) {
        try {
            hasCompareStock = visible;
            if (visible) {
                Stock stock = cmpChartFragment.getStock();
                AppContextHolder.getContext().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE)
                        .edit()
                        .putString(currentStock.getStockCodeWithMarket(), stock.getStockCodeWithMarket() + "@" + stock.getStockName())
                        .apply();
            } else {
                AppContextHolder.getContext().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE)
                        .edit()
                        .remove(currentStock.getStockCodeWithMarket())
                        .apply();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "saveCMPStock() catch error: " + e.getMessage());
        }
    }

    /**
     * 返回价格组合接口
     */
    public PriceBoardProvider getPriceBoardProvider() {
        // The cast succeeds only if the board implements PriceBoardProvider, and it gives null
        // before onBindStock.
        return (PriceBoardProvider) priceBoardFragment;
    }

    /**
     * Falls back to an empty PriceBoardData, so callers such as getLatestPrice never get null.
     */
    public PriceBoardData getPriceBoardData() {
        if (priceBoardFragment != null && priceBoardFragment instanceof PriceBoardProvider) {
            return ((PriceBoardProvider)priceBoardFragment).getPriceBoardData();
        } else {
            return new PriceBoardData();
        }
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    public ImageView getMoreSettingButton() {
        return moreSettingButton;
    }

    /**
     * Runs on the main looper, so job callbacks on other threads can update views. Only what 100
     * is handled. arg1 1 with a non-empty list shows the marquee, and any other arg1 or an empty
     * list hides it. Null titles become empty strings. The click and close listeners are rebound
     * each time so they capture the latest list.
     */
    private Handler importantEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int what = msg.what;
            if (what == 100) { // 请求重要提示
                if (importantEventLayer == null || importantEventView == null) {
                    return;
                }
                int arg1 = msg.arg1;
                if (arg1 == 1) {
                    final List<ImportantEvent.ImportantEventItem> events = (List<ImportantEvent.ImportantEventItem>) msg.obj;
                    if (events != null && events.size() > 0) {
                        List<String> contents = new ArrayList<>();
                        for (int i = 0; i < events.size(); i++) {
                            String title = events.get(i).title;
                            if (title == null) {
                                title = "";
                            }
                            contents.add(title);
                        }

                        importantEventView.setDataList(contents);
                        importantEventLayer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracking.newEvent("fx.pk.notice", v).send();
                                openImportantEventDialog(events);
                            }
                        });
                        closeImportantEventButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlOpener.closeEvents(currentStock, events);
                                hideImportantEventLayer();
                            }
                        });
                        showImportantEventLayer();
                        return;
                    }
                }
                hideImportantEventLayer();
            }
        }
    };

    /**
     * Starts a looping job with a 20 second timeout, tied to this fragment. The request handler
     * builds a result from the cached JSON for this code, or returns null when the cache is empty
     * or does not parse.
     */
    private void requestImportantEvents(final Stock stock) {
        if (stock == null) {
            return;
        }
        final String codeWithMarket = stock.getStockCodeWithMarket();

        if (TextUtils.isEmpty(codeWithMarket)) {
            Logger3.warn(TAG, "codeWithMarket is empty?");
            return;
        }

        RequestJobBuilder.of(new ImportantEvent.ImportantEventRequest(codeWithMarket), "ImportantEvent")
                .withLoop()
                .timeout(20000)
                .bindFragment(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .setRequestHandler(new HttpContracts.RequestHandler<ImportantEvent.ImportantEventRequest>() {
                    @Override
                    public TypedDataMap handle(ImportantEvent.ImportantEventRequest request) {
                        String rawData = CommonCache.where("ImportantEvent").with(codeWithMarket).read();
                        if (TextUtils.isEmpty(rawData)) {
                            return null;
                        }

                        List<ImportantEvent.ImportantEventItem> data = JsonUtil2.fromJson(rawData,
                                new TypeToken<List<ImportantEvent.ImportantEventItem>>() {
                                });
                        if (data == null) {
                            return null;
                        } else {
                            return new TypedDataMap()
                                    .put(ImportantEvent.responseData, data);
                        }

                    }
                })
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResult();
                        final List<ImportantEvent.ImportantEventItem> events = response.get(ImportantEvent.responseData);
                        // Caches the events for 60 * 20 * 1000 = 1,200,000ms, which is 20 minutes.
                        // When every event has been closed no message is sent, so the marquee
                        // keeps its current state.
                        CommonCache.where("ImportantEvent")
                                .with(codeWithMarket)
                                .expireAfter(60l * 20l * 1000l)
                                .save((Object) JsonUtil2.toJson(events));

                        if (!UrlOpener.hasOpenEvents(stock, events)) { // 重要提示全关了
                            Logger3.info(TAG, "All Important Event has been closed!");
                            return;
                        }

                        Message msg = Message.obtain();
                        msg.what = 100;
                        msg.arg1 = 1;
                        msg.obj = events;
                        importantEventHandler.sendMessage(msg);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // arg1 2 marks a failure, and the handler hides the layer for it.
                        Message msg = Message.obtain();
                        msg.what = 100;
                        msg.arg1 = 2;
                        importantEventHandler.sendMessage(msg);
                    }
                })
                .build()
                .start();
    }

    /**
     * Starts the marquee only on the change from hidden to visible, so repeated results do not
     * restart the animation.
     */
    private void showImportantEventLayer() {
        if (importantEventLayer != null && importantEventLayer.getVisibility() != View.VISIBLE) {
            importantEventLayer.setVisibility(View.VISIBLE);
            importantEventView.startTextAnima();
        }
    }

    private void hideImportantEventLayer() {
        if (importantEventLayer != null && importantEventLayer.getVisibility() == View.VISIBLE) {
            importantEventLayer.setVisibility(View.GONE);
            importantEventView.stopTextAnima();
        }
    }

    /**
     * Does nothing without an activity, a bound stock, or at least one event.
     */
    private void openImportantEventDialog(List<ImportantEvent.ImportantEventItem> events) {
        FragmentActivity activity = getActivity();
        Stock stock = getStock();
        if (activity == null || stock == null || events == null || events.size() == 0) {
            return;
        }
        ImportantEventDialog.showDialog(activity, stock, events);
    }

    /**
     * 刷新主图与同列图中的分时走势图
     */
    public void refreshOneDayCharts(int refreshCount) {
        if (mainChartFragment != null && mainChartFragment instanceof OneDayChartGroupFragment) {
            ((OneDayChartGroupFragment) mainChartFragment).onRefreshEvent(refreshCount);
        }

        if (cmpChartFragment != null && cmpChartFragment instanceof OneDayChartGroupFragment) {
            ((OneDayChartGroupFragment) cmpChartFragment).onRefreshEvent(refreshCount);
        }
    }

    /**
     * 检查场外基金发行状态
     */
    private void checkOtcIssueStatus() {
        if(currentStock != null && currentStock.isOtcFund()) {
            int cacheIssueStatus = CommonCache.where("cache_key_otc_issue_status")
                    .with(currentStock.getStockCodeWithMarket())
                    .version(1)
                    .readObject(new TypeToken<Integer>() {
                    }, Integer.valueOf(0)).intValue();
            if(cacheIssueStatus >= 3) {
                removeOtcBridgeFragment();
            } else {
                showLoadingLayer(cacheIssueStatus);
                showOtcBridgeFragment(null);
            }

            TypedDataMap data = new TypedDataMap();
            data.put(DepthQuoteProtocol.requestType, PushType.REQUEST);
            data.put(DepthQuoteProtocol.codeField, currentStock.getStockCodeWithMarket());
            data.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{
                    DepthQuoteProtocol.riskLevel,
                    DepthQuoteProtocol.otcIssueStatus,
                    DepthQuoteProtocol.issueStartDateTime,
                    DepthQuoteProtocol.issueEndDateTime
            });
            SocketRequestBuilder.of(new DepthQuoteProtocol(), "StockChartGroupFragment-P5512-OTC-Status")
                    .withData(data)
                    .asLoop()
                    .bindFragment(this)
                    .addLife(LoopJob.DEFAULT_LIFE)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap respData = job.getResult();
                            handleOtcStatusResponse(respData);
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removeOtcBridgeFragment();
                                }
                            });
                        }
                    })
                    .build()
                    .start();
        } else {
            removeOtcBridgeFragment();
        }
    }

    /**
     * OTC funds get the taller minimum height, no settings button and a bottom-only divider. Other
     * stocks get the normal height, the settings button and a top-and-bottom divider. An existing
     * bridge fragment is reset, and the money-fund label index goes back to 0.
     */
    private void updateChartLayoutForOtc() {
        if(currentStock != null && currentStock.isOtcFund()) {
            if (chartContainer != null) {
                chartContainer.setMinimumHeight(otcFundChartHeight);
            }
            if(moreSettingButton != null) {
                moreSettingButton.setVisibility(View.GONE);
            }
            if(indexBarLayout != null) {
                indexBarLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.divider_bottom_7_3_10_1));
            }
        } else {
            if (chartContainer != null) {
                chartContainer.setMinimumHeight(normalChartHeight);
            }
            if(moreSettingButton != null) {
                moreSettingButton.setVisibility(View.VISIBLE);
            }
            if(indexBarLayout != null) {
                indexBarLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.divider_top_bottom));
            }
        }
        if(otcBridgeFragment != null) {
            otcBridgeFragment.reset();
        }
        moneyFundIndex = 0;
    }

    /**
     * Ignores responses for a code other than the current stock's. A missing status defaults to 3
     * and is handled like a released fund, so the bridge is removed. The status is cached for 10 *
     * 60 * 1000 = 600,000ms, ten minutes, and read on the next checkOtcIssueStatus. View changes
     * are posted to the UI thread.
     */
    private void handleOtcStatusResponse(TypedDataMap data) {
        try {
            if(data == null || currentStock == null) {
                return;
            }
            String code = data.get(DepthQuoteProtocol.codeField);
            if(!currentStock.getStockCodeWithMarket().equals(code)) {
                return;
            }
            final TypedDataMap respDataMap = data.get(DepthQuoteProtocol.fieldValues);
            // The response map is tagged with the current stock before it goes to the bridge
            // fragment.
            respDataMap.put(DataKeys.stock, currentStock);
            final short cloudIssueStatus = respDataMap.getOrDefault(DepthQuoteProtocol.otcIssueStatus, Short.valueOf((short) 3)).shortValue();
            CommonCache.where("cache_key_otc_issue_status")
                    .with(code)
                    .version(1)
                    .expireAfter(10 * 60 * 1000l)
                    .save(Integer.valueOf(cloudIssueStatus));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(cloudIssueStatus < 3) {
                        showOtcBridgeFragment(respDataMap);
                    } else {
                        removeOtcBridgeFragment();
                    }
                }
            });
        } catch (Exception e) {
            Logger3.error(TAG, "handleOTCResponse() catch error : " + e.getMessage());
        }
    }

    /**
     * The views are restored before the isAdded check, so a detached fragment still gets the
     * normal chart layout back. The bridge fragment is then removed by tag, but the
     * otcBridgeFragment field keeps its reference.
     */
    private void removeOtcBridgeFragment() {
        try {
            if(otcBridgeArea != null) {
                otcBridgeArea.setVisibility(View.GONE);
            }
            if(loadingChart != null) {
                loadingChart.setVisibility(View.GONE);
            }
            if(groupChartLayout != null) {
                groupChartLayout.setVisibility(View.VISIBLE);
            }
            if (!isAdded()) {
                return;
            }
            StockItemBaseFragment fragment = (StockItemBaseFragment) seekFragment("OTCBridgeChart");
            if(fragment != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "removeOTCBridgeFragment() catch error : " + e.getMessage());
        }
    }

    /**
     * Always ensures the bridge fragment exists and restarts it. Only with data does it receive
     * the status and a callback, and only then is the chart group swapped for the bridge area.
     * When its countdown finishes the status is checked again, and when it fails the bridge is
     * removed.
     */
    private void showOtcBridgeFragment(final TypedDataMap data) {
        try {
            otcBridgeFragment = (OTCBridgeChartFragment) showOrCreateFragment(R.id.otc_bridge_area, OTCBridgeChartFragment.class, "OTCBridgeChart");
            if(data != null) {
                otcBridgeFragment.updateData(data, new OTCBridgeChartFragment.StateCallback() {
                    @Override
                    public void onFinished() {
                        Logger3.debug(TAG, "OnTickFinishedListener.onFinish -> checkIfOTCFoundNotReady()");
                        checkOtcIssueStatus();
                    }

                    @Override
                    public void onFailed() {
                        Logger3.debug(TAG, "OnTickFinishedListener.onError -> removeOTCBridgeFragment()");
                        removeOtcBridgeFragment();
                    }
                });
                if(loadingChart != null) {
                    loadingChart.setVisibility(View.GONE);
                }
                if(groupChartLayout != null) {
                    groupChartLayout.setVisibility(View.GONE);
                }
                if(otcBridgeArea != null) {
                    otcBridgeArea.setVisibility(View.VISIBLE);
                }
            }
            otcBridgeFragment.inactivate();
            otcBridgeFragment.activate();
        } catch (Exception e) {
            Logger3.error(TAG, "showOTCBridgeFragment() catch error : " + e.getMessage());
        }
    }

    /**
     * @param status 场外基金发行状态
     */
    public void showLoadingLayer(int status) {
        if(loadingChart != null) {
            // 桥接页已展示且状态未变化时，取消loading显示
            if(otcBridgeFragment != null && otcBridgeFragment.getIssueStatus() == status) {
                loadingChart.setVisibility(View.GONE);
            } else {
                MessageLayer messageLayer = new MessageLayer("正在加载...");
                loadingChart.setVisibility(View.VISIBLE);
                loadingChart.drawLayer(new ChartView.Layer[]{messageLayer});
            }
        }
    }

    /**
     * 延时刷新价格组合
     */
    private void refreshPriceBoardDelayed() {
        if(currentChart != StockChart.ONE_DAY) return;
        if(priceBoardFragment != null && isActive()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PriceBoardProvider)priceBoardFragment).refresh4();
                }
            }, 500);
        }
    }

    /**
     * The bullet row starts hidden unless the remote switch is on, and the switch starts at the
     * stored display setting. The send and position buttons are disabled for 1000ms after each
     * tap.
     */
    private void initBulletViews(ViewGroup rootView) {

        if (rootView == null) {
            return;
        }

        bulletLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bullet);
        bulletLayout.setVisibility(BulletConfig.isSwitchOn() ? View.VISIBLE : View.GONE);
        TextView bulletEdit = (TextView) rootView.findViewById(R.id.tv_bullet_trigger);
        ImageView bulletPosition = (ImageView) rootView.findViewById(R.id.btn_bullet_position);
        bulletSwitch = (CheckBox) rootView.findViewById(R.id.cb_bullet_switch);
        bulletIntroPop = (NewsIntroPopView) rootView.findViewById(R.id.pop_intro_blt_switch);

        bulletSwitch.setChecked(BulletConfig.isDisplay());

        bulletEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                Tracking.trackEventWithType("ggdy-fs.zb.fdm", "click");
                onBulletButtonClick();
            }
        });

        bulletPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                Tracking.trackEventWithType("ggdy-fs.zb.dmsz", "click");
                showBulletPositionDialog();
            }
        });

        // A switch toggle stores the display setting and then broadcasts the change through
        // onBulletConfigChanged.
        bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracking.trackEventWithType(isChecked ? "ggdy-fs.dmsz.kqdm" : "ggdy-fs.dmsz.gbdm",
                        "click");
                BulletConfig.setDisplay(isChecked);
                onBulletConfigChanged("key_bullet_display");
            }
        });

        // Tapping the intro pop records that the guide was seen, so updateBulletVisibility keeps
        // it hidden from then on.
        bulletIntroPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BulletConfig.markGuidedBltSwitch();
                if (bulletIntroPop != null) bulletIntroPop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes this fragment's bullet views and then sends the changed key over the shared bus to
     * the subscribed children.
     */
    public void onBulletConfigChanged(String key) {
        updateBulletVisibility(currentStock);
        dispatchData(new TypedDataMap().put(BulletConfig.CONFIG_CHANGED_EVENT, key));
    }

    /**
     * Sending is allowed only on the one-day chart and only while bullets are displayed. A
     * logged-out user inside StockActivity gets a login dialog whose callback opens the send
     * dialog, and other charts show a toast instead.
     */
    private void onBulletButtonClick() {

        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
            return;
        }

        if (getCurrentChart() == StockChart.ONE_DAY) {
            if (BulletConfig.isDisplay()) {
                if (!AccountManager.isLoggedIn()) {
                    FragmentActivity context = getActivity();
                    if (context instanceof StockActivity && !context.isFinishing()) {
                        BaseActivity activity = (BaseActivity) context;
                        activity.openLoginDialog(new RouteCallback() {
                            @Override
                            public void callBack(Bundle result) {
                                showBulletSendDialog();
                            }
                        });
                    }
                } else {
                    showBulletSendDialog();
                }
            }
        } else {
            BulletHelper.showToast(getResources().getString(R.string
                    .blt_limit_in_oneday_chart));
        }
    }

    /**
     * Checks the login again because the login callback can also reach this method, and banned
     * accounts are stopped here. One dialog instance is reused and given the getLatestPrice value
     * through setStockId. Failures are ignored.
     */
    private void showBulletSendDialog() {
        try {
            if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                return;
            }

            if (!AccountManager.isLoggedIn() || AccountManager.currentAccount.isBanned()) {
                return;
            }

            if (bulletSendDialog == null) {
                bulletSendDialog = BulletSendDialog.newInstance(true);
            }
            bulletSendDialog.setStockId(getLatestPrice());
            bulletSendDialog.show(getChildFragmentManager(), "BulletSendDialog");
        } catch (Exception ignore) {}
    }

    /**
     * Creates a new position dialog each time. A selection broadcasts the "key_bullet_position"
     * change.
     */
    private void showBulletPositionDialog() {
        try {
            if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                return;
            }
            BulletPositionDialog dialog = BulletPositionDialog.newInstance(true);
            dialog.setPositionListener(new BulletPositionDialog.OnPositionSelectedListener() {
                @Override
                public void onPositionSelected(int position) {
                    onBulletConfigChanged("key_bullet_position");
                }
            });
            dialog.show(getChildFragmentManager(), "BulletPositionDialog");
        } catch (Exception ignore) {}
    }

    /**
     * Called from onBindStock so the reused send dialog is told the stock has changed.
     */
    private void markBulletSendClearPending() {
        if (bulletSendDialog != null) {
            bulletSendDialog.markClearPending();
        }
    }

    /**
     * The bullet row is hidden unless the chart is ONE_DAY, the stock is supported and the remote
     * switch is on. When shown, the intro pop appears until the guide has been seen, and the
     * switch is resynced to the stored setting.
     */
    public void updateBulletVisibility(Stock stock) {
        if (getCurrentChart() != StockChart.ONE_DAY
                || !BulletConfig.isSupported(stock)
                || !BulletConfig.isSwitchOn()) {

            if (bulletLayout != null) bulletLayout.setVisibility(View.GONE);
            if (bulletIntroPop != null) bulletIntroPop.setVisibility(View.GONE);

        } else {
            if (bulletLayout != null) {
                bulletLayout.setVisibility(View.VISIBLE);
                if (bulletIntroPop != null) {
                    bulletIntroPop.setVisibility(BulletConfig.isGuidedBltSwitch() ? View.GONE : View.VISIBLE);
                }
            }

            if (bulletSwitch != null) {
                bulletSwitch.setChecked(BulletConfig.isDisplay());
            }
        }
    }

    /**
     * Parses sellFiveText from the price board. The dash placeholder and unparsable text both give
     * 0, so "12.34" gives 12.34 and "abc" gives 0.
     */
    public double getLatestPrice() {
        double priceValue = 0;
        PriceBoardData data = getPriceBoardData();
        if (data != null) {
            String price = data.sellFiveText;
            if (DataFormatter.SYMBOL_DASH.equals(price)) {
                return priceValue;
            }
            try {
                priceValue = Double.parseDouble(price);
            } catch (NumberFormatException e) {
            }
        }
        return priceValue;
    }

    /**
     * The income type last applied to the money-fund tab. It is compared before posting, so a
     * repeated broadcast of the same type does no UI work, and updateChartLayoutForOtc resets it
     * to 0.
     */
    private int moneyFundIndex = 0;
    private void updateMoneyFundIndex(int type) {
        if (indexBar != null && moneyFundIndex != type) {
            moneyFundIndex = type;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the stock may have changed before the
                    // posted label update runs.
                    if (currentStock != null && currentStock.isOtcMoneyFund() && indexBar != null) {
                        indexBar.setButtonText(StockChartManager.moneyFundDefaultIndex, StockChartManager.chartNameByIndex(moneyFundIndex));
                    }
                }
            });
        }
    }

    /**
     * A second click on the already pressed button does nothing.
     */
    @Override
    public void onIndexClickedAgain(int position) {

    }
}
