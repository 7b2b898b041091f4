/*
 * Shows a secondary screen for one stock. It reads the stock and an anchor fragment class name
 * from the Intent, and builds a bottom toolbar of tabs from an ordered label-to-fragment-class map
 * that is pruned by stock type and permissions. It swaps the matching fragment into the container
 * when the toolbar delegate reports a selection. On each resume it sends a socket quote request,
 * using one of two protocols depending on the stock, and renders the reply as price and change
 * rate in the title bar's subtitle, colored by direction. Scale, decimals and previous price
 * persist across responses and are reset only by full packets, while the latest price is updated
 * whenever a packet carries it.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.DataField;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ToolbarDelegate;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.ContextUtil;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 每个股票标签页包含的内容界面，属于容器类型，负责解析Intent，展示股票信息，具体内容在fragment中处理
 */
public class StockMoreActivity extends BaseActivity implements ToolbarDelegate {
    private HToolbarView toolBar;
    private EMTitleBarWithSubTitle titleBar;
    private Stock stock; // 股票对象
    private DealListFilterData filterData; // 交易明细的数据筛选定制
    private StockItemBaseFragment currentFragment; // 当前界面
    /**
     * Passed together with displayDecimal to DataFormatter when turning raw long prices into text;
     * the P5056 path fills both from decimalNum, while the P5512 path has separate fields for
     * each.
     */
    private short priceScale; // 最大放大系数
    private short displayDecimal; // 显示小数位
    private RelativeLayout helpView;

    /* 最新价格 */
    private long lastPrice;

    /* 昨收价格 */
    private long prevPrice;
    /**
     * Iteration order is the tab order: keysOf, entryAt, parseAnchorIndex, trackTab and the
     * fragment tags all treat position i in this map as toolbar item i, so entries must be removed
     * or added before toolbar.setItems is called.
     */
    private LinkedHashMap<String, String> tabs = new LinkedHashMap<String, String>();

    /**
     * Filled per instance in the constructor so the map is ready before onCreate; initToolBar then
     * removes or adds entries for the specific stock.
     */
    public StockMoreActivity() {
        // Tab 页配置映射 标签名 - 类名
        tabs.put("", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
        tabs.put("", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        tabs.put("", "com.elveza.android.stockdetail.fragment.DealInfoForL2Fragment");
        tabs.put("", "com.elveza.android.porfolio.app.fragment.CorrelationFragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        stock = parseStock(intent);
        filterData = parseFilterData(intent);

        // Without a stock with a non-empty code, the activity closes before inflating the layout;
        // the return is required because initViews dereferences stock.
        if (stock == null) {
            EMToast.show("股票不存在！");
            finish();
            return;
        }
        setContentView(R.layout.activity_stock_more_activity);

        initViews();

        // Runs after initViews, so the toolbar already has its items and the anchor lookup sees
        // the pruned map; an unknown or missing anchor selects item 0.
        toolBar.setSelectedIndex(parseAnchorIndex(intent));
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBar(activity);
    }

    // 解析获取stock对象
    private Stock parseStock(Intent intent) {
        // Accepts the extra only when both the market-qualified code and the plain code are
        // non-empty; otherwise it returns null, which onCreate treats as a missing stock.
        Serializable _stock = intent.getSerializableExtra("KEY_STOCK");
        if (_stock != null && _stock instanceof Stock) {
            Stock stock = (Stock) _stock;
            if (!TextUtils.isEmpty(stock.getStockCodeWithMarket()) && !TextUtils.isEmpty(stock.getCode())) {
                return stock;
            }
        }
        return null;
    }

    // 获取filterdata 对象 用来设置交易明细信息过滤
    @Nullable
    private DealListFilterData parseFilterData(Intent intent) {
        // Returns null for a null Intent or for an extra of any other type.
        if (intent != null) {
            Serializable _filterData = intent.getSerializableExtra("KEY_DEAL_FILTER_DATA");
            if (_filterData instanceof DealListFilterData) {
                return (DealListFilterData) _filterData;
            }
        }
        return null;
    }

    // 解析获取索引值 用来确认当前页面应该展示页数
    private int parseAnchorIndex(Intent intent) {
        // Matches against the fragment class names, which are the map values, not the tab labels.
        // For example, an anchor equal to the third remaining value yields 2; a non-String or
        // unmatched anchor yields 0.
        Serializable anchor = intent.getSerializableExtra("KEY_ANCHOR");
        if (anchor != null && anchor instanceof String) {
            String className = (String) anchor;
            int index = 0;
            for (Map.Entry<String, String> entry : tabs.entrySet()) {
                if (className.equals(entry.getValue())) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Linear walk to the entry at a position; an index at or past the map size returns null, and
     * onItemLongClick then fails inside its try block, so no fragment is shown.
     */
    private Map.Entry<String, String> entryAt(int itemIndex) {
        int index = 0;
        for (Map.Entry<String, String> entry : tabs.entrySet()) {
            if (index == itemIndex) {
                return entry;
            }
            index++;
        }
        return null;
    }

    private void initViews() {
        initTitleBar();
        initToolBar();
    }

    public void initTitleBar() {
        titleBar = (EMTitleBarWithSubTitle) findViewById(R.id.titleBar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化标题
        titleBar.setTitleText(stock.getStockName());
        // Dash placeholders stay until the first quote response reaches updatePriceTitle.
        titleBar.setSubTitleText(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH);
        titleBar.getMainTitleCtv().setTextColor(SkinColors.getColor(R.color.em_skin_color_12));
        titleBar.getSubTitleCtv().setTextColor(SkinColors.getColor(R.color.em_skin_color_15));

        // 针对港股，展示刷新按钮，手动刷新行情
        Stock stock = getStock();
        // A manual refresh button appears only for Hong Kong stocks when the user lacks Hong Kong
        // permission, since those quotes are polled rather than pushed.
        if (stock != null && KLineConfigData.isHKStock(stock.getStockCodeWithMarket())
                && !PermissionManager.hasHkPermission()) {
            titleBar.setRightDrawable(SkinColors.getDrawable(R.drawable.ic_stock_refresh)).getRightCtv()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The quote is requested on every click, but the spinner and the
                            // fragment refresh start only when no animation is running on the
                            // button.
                            requestQuote();
                            final Animation animation = v.getAnimation();
                            // 动画未结束时不重复刷新
                            if ((animation == null) || (animation.hasEnded())) {
                                startTitleProgress(v);
                                // After 700 ms the spinner stops and the current fragment, if any,
                                // refreshes its own data.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeTitleProgress(v);
                                        if (currentFragment != null) {
                                            currentFragment.refresh();
                                        }
                                    }
                                }, 700);
                            }

                        }
                    });
        }
    }

    /**
     * 初始化底部的toolBar
     */
    private void initToolBar() {
        toolBar = (HToolbarView) findViewById(R.id.toolBar);
        toolBar.setDelegate(this);

        // 非 A 股或者属于特定板块时
        if ((!stock.isAShare() && !StockCodeUtil.isL2Eligible(stock.getStockCodeWithMarket(), stock.getStockType()))
                || StockCodeUtil.isL2Excluded(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockCodeUtil.isStarMarket(stock.getStockCodeWithMarket(),
                stock.getStockType())) {
            // 去掉 tab
            tabs.remove("");
        }
        // Index, sector, valuation, Hong Kong, INE, US, UK, futures, spot, option, no-depth and SB
        // instruments lose a tab here.
        if (stock.isDaPan() || stock.isBankuai() || stock.isGuZhi()
                || KLineConfigData.isHKStock(stock.getStockCodeWithMarket())
                || stock.isINE() || stock.isUSA()
                || StockCodeUtil.isUKStock(stock.getStockCodeWithMarket())
                || stock.isSPQH() || stock.isGJQH() || stock.isSpot() || stock.isStockOptions()
                || StockCodeUtil.isWithoutDepth(stock.getStockCodeWithMarket()) || stock.isSBStock()) {
            // 去掉 tab
            tabs.remove("");
        }

        if (KLineConfigData.isHKStock(stock.getStockCodeWithMarket())) {
            // 没有权限时去掉 tab
            if (!PermissionManager.hasHkPermission()) {
                tabs.remove("");
            }
        }

        // OTC funds drop three entries and gain a history net value page, choosing the money-fund
        // fragment or the general OTC fund fragment.
        if (stock.isOtcFund()) {
            tabs.remove("");
            tabs.remove("");
            tabs.remove("");
            if (stock.isOtcMoneyFund()) {
                tabs.put("", "com.elveza.android.stockdetail.fragment.MoneyFundHistoryNetValueFragment");
            } else {
                tabs.put("", "com.elveza.android.stockdetail.fragment.OTCFundHistoryNetValueFragment");
            }
        }

        // The labels are read in map order, so toolbar item i always corresponds to entryAt(i).
        List<String> items = keysOf(tabs);
        toolBar.setItems(items);
        if (StockCodeUtil.isUKStock(stock.getStockCodeWithMarket())) {
            // UK stocks get a help drawable at 6 dp padding; only a tap on the right-hand drawable
            // routes to the help page, and left drawables are ignored.
            toolBar.setButtonLRDrawable("", null, SkinColors.getDrawable(R.drawable.dealinfo_help_selector), DisplayUtil.dpToPx(6.0F));
            toolBar.setDrawableOnClickListener(new HToolbarView.OnDrawableClickListener() {
                @Override
                public void onDrawableClick(int buttonIndex, boolean isRightDrawable) {
                    if (isRightDrawable) {
                        Router.newBuilder("", "")
                                .with("url", "https://help.example/pc_ad/Html/ukf10Instructions/index.html")
                                .navigate(ContextUtil.getContext());
                    }
                }
            });
        }
        // The help banner is visible only for STAR Market stocks and is hidden for everything
        // else.
        helpView = (RelativeLayout) findViewById(R.id.rl_help);
        // 科创板 增加帮助信息
        if (StockCodeUtil.isStarMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("", "")
                            .with("url", "https://help.example/pc_ad/html/KCBInstructions/index.html")
                            .navigate(ContextUtil.getContext());
                }
            });
        } else {
            helpView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies keys in the map's iteration order, which keeps toolbar labels aligned with entryAt
     * indices.
     */
    private List<String> keysOf(Map<String, String> map) {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    /**
     * 判断用户是否开通了 L2 行情权限
     */
    private boolean hasHsPermission() {
        return PermissionManager.hasHsPermission();
    }

    /**
     * 对外提供当前股票对象
     */
    public Stock getStock() {
        return stock;
    }

    @Override
    protected void onResume() {
        // A fresh quote is requested on every resume, so the title reflects prices that changed
        // while the screen was in the background.
        super.onResume();

        // 重新请求行情
        requestQuote();

        // Pairs with inactivate in onPause; currentFragment is null until a tab has been selected.
        if (currentFragment != null) {
            currentFragment.activate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onItemLongClick(View view, final int itemIndex) {
        try {
            trackTab(itemIndex);
            // 切换tab页，现有的fragment-inactivate
            deactivateOtherFragments(itemIndex);

            // The tag uses the same format as deactivateOtherFragments, which is how that method
            // finds earlier fragments.
            String tag = "Fragment-tag-" + itemIndex;
            Class fragmentCls = Class.forName(entryAt(itemIndex).getValue());
            currentFragment = (StockItemBaseFragment) FragmentUtils.showFragment(getSupportFragmentManager(), R.id.container,
                    fragmentCls, tag);

            currentFragment.bindStock(stock);
            currentFragment.activate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 切换tab页时，让其他fragment都inactivate
     */
    private void deactivateOtherFragments(int itemIndex) {
        // Walks every position except the selected one; positions whose fragment was never shown
        // return null and are skipped.
        for (int i = 0; i < tabs.size(); i++) {
            if (itemIndex != i) {
                String tag = "Fragment-tag-" + i;
                StockItemBaseFragment fragment = (StockItemBaseFragment) FragmentUtil.findFragmentByTag(getSupportFragmentManager(),
                        tag);
                if (fragment != null) {
                    fragment.inactivate();
                }
            }
        }
    }

    /**
     * 统计标签点击
     */
    private void trackTab(int itemIndex) {
        // Keyed by toolbar position after pruning. Index 2 sends one of two events depending on HS
        // permission, index 3 sends an event only when the user has permission, and indices above
        // 3 send nothing.
        switch (itemIndex) {
            case 0:
                TrackingUtil.trackStockEvent("", getStock());
                break;
            case 1:
                EventTracker.newEvent("", (View) null).send();
                break;
            case 2:
                EventTracker.newEvent((hasHsPermission() ? "" : ""), (View) null).send();
                break;
            case 3:
                if (hasHsPermission()) {
                    EventTracker.newEvent("", (View) null).send();
                }
                break;
        }
    }

    private void requestQuote() {
        if (stock == null) {
            return;
        }
        // Stocks flagged for the Windows server use the depth protocol (P5512); all others use the
        // stock quote protocol (P5056).
        if (stock.isToWindowsServer()) {
            requestDepthQuote();
        } else {
            requestStockQuote();
        }
    }

    private void requestStockQuote() {
        TypedDataMap parameter = new TypedDataMap();
        parameter.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        // Requests only the four fields that handleQuoteResponse reads: decimals, previous close,
        // previous settlement and last price.
        parameter.put2(StockQuoteProtocol.fieldIdList, new SocketField<?, ?>[]{StockQuoteProtocol.decimalNum, StockQuoteProtocol.prePrice,
                StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.priceLast,});

        SocketRequestBuilder
                .create(new StockQuoteProtocol(), "StockMoreActivity-P5056")
                .params(parameter).onResponse(new JobCallback2() {
            @Override
            public void run(Job job) {
                handleQuoteResponse(job.getResponse());
            }
        }).withDefaults().life(MarketSessionLife.DEFAULT).attach(this).build().start();
    }

    private void requestDepthQuote() {
        TypedDataMap parameter = new TypedDataMap();
        // Hong Kong stocks without push support, and Hong Kong related codes without permission,
        // ask for a one-off reply; these same cases are polled with DEFAULT_LOOP below.
        if ((stock.isGangGu() && !StockDetailUtil.supportsPush(stock))
                || (StockCodeUtil.isHKRelated(stock.getStockCodeWithMarket())
                && !PermissionManager.hasHkPermission())) {
            parameter.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        }
        parameter.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        parameter.put2(DepthQuoteProtocol.fieldIdList, new SocketField<?, ?>[]{DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.preClosePrice,
                DepthQuoteProtocol.preSettlementPrice, DepthQuoteProtocol.lastPrice});

        SocketRequestBuilder builder =
                SocketRequestBuilder
                        .create(new DepthQuoteProtocol(), "StockMoreActivity-P5512")
                        .params(parameter).withDefaults().attach(this).onResponse(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        handleDepthResponse(job.getResponse());
                    }
                });
        // 针对港股
        if (stock.isGangGu()) {
            if (StockDetailUtil.supportsPush(stock)) {
                builder.life(MarketSessionLife.HK);
            } else {
                builder.withLoop(LoopJob.DEFAULT_LOOP);
            }
        } else if (StockCodeUtil.isHKRelated(stock.getStockCodeWithMarket())
                && !PermissionManager.hasHkPermission()) {
            builder.withLoop(LoopJob.DEFAULT_LOOP);
        } else if (stock.isUSA()) {
            builder.life(MarketSessionLife.NYSE);
        } else if (StockDetailUtil.getSessionLife(stock) != null) {
            builder.life(StockDetailUtil.getSessionLife(stock));
        }

        builder.build().start();
    }

    private void handleQuoteResponse(TypedDataMap response) {
        if (stock == null || response == null) {
            return;
        }
        // Responses for a different code are ignored, so a stale reply cannot overwrite this
        // stock's title.
        if (!stock.getStockCodeWithMarket().equals(response.get(StockQuoteProtocol.codeKey))) {
            return;
        }
        TypedDataMap quote = response.get(StockQuoteProtocol.fieldValues);
        if (quote == null) {
            return;
        }
        // Incremental packets carry only changed fields, so scale and previous price are reset
        // only from full packets, and earlier values are kept otherwise.
        boolean hasMore = response.get(PackageCodec.attr).isIncremental();
        if (!hasMore) {
            // decimalNum serves as both scale and display decimals, defaulting to 2 when absent.
            displayDecimal = priceScale = quote.getOrDefault(StockQuoteProtocol.decimalNum, (short) 2);
            // Instruments that reference yesterday's settlement use it as the base price instead
            // of the previous close.
            prevPrice = quote.getOrDefault(stock.isUseYesterdaySettle() ? StockQuoteProtocol.preSettlementPrice : StockQuoteProtocol.prePrice, 0L);
        }

        // lastPrice keeps its previous value when a packet omits it.
        if (quote.get(StockQuoteProtocol.priceLast) != null) {
            lastPrice = quote.get(StockQuoteProtocol.priceLast);
        }

        // 更新价格
        String ratePrice, rate;
        long chgValue = 0;
        // With prevPrice 0 both texts are dashes; with lastPrice 0 the previous price is shown
        // with rate "0.00" and the neutral color. Otherwise, for example, lastPrice 1050 and
        // prevPrice 1000 give chgValue 50 and the rising color.
        if (prevPrice == 0) {
            // 昨收为0，显示占位符
            ratePrice = DataFormatter.SYMBOL_DASH;
            rate = DataFormatter.SYMBOL_DASH;
        } else if (lastPrice == 0) {
            // 现价为0，显示价为昨收
            ratePrice = DataFormatter.formatWithDecimal(prevPrice, priceScale, displayDecimal);
            rate = "0.00";
        } else {
            ratePrice = DataFormatter.formatWithDecimal(lastPrice, priceScale, displayDecimal);
            rate = DataFormatter.formatRate(lastPrice, prevPrice);
            chgValue = lastPrice - prevPrice;
        }
        updatePriceTitle(ratePrice, rate, chgValue);
    }

    private void handleDepthResponse(final TypedDataMap response) {
        if (stock == null || response == null) {
            return;
        }

        if (!stock.getStockCodeWithMarket().equals(response.get(DepthQuoteProtocol.codeField))) {
            return;
        }
        TypedDataMap quote = response.get(DepthQuoteProtocol.fieldValues);
        if (quote == null) {
            return;
        }

        // Same incremental rule as the quote path, but scale and display decimals come from
        // separate fields, each defaulting to 2.
        boolean hasMore = response.get(PackageCodec.attr).isIncremental();
        if (!hasMore) {
            priceScale = quote.getOrDefault(DepthQuoteProtocol.priceScale, (short) 2);
            displayDecimal = quote.getOrDefault(DepthQuoteProtocol.displayDecimal, (short) 2);
            // The previous close field here is preClosePrice, chosen against preSettlementPrice by
            // the same settlement flag.
            prevPrice = quote.getOrDefault(
                    stock.isUseYesterdaySettle() ? DepthQuoteProtocol.preSettlementPrice : DepthQuoteProtocol.preClosePrice, 0L);
        }

        if (quote.get(DepthQuoteProtocol.lastPrice) != null) {
            lastPrice = quote.get(DepthQuoteProtocol.lastPrice);
        }

        // 更新价格
        String price, rate;
        long chgValue = 0;
        if (prevPrice == 0) {
            // 昨收为0，显示占位符
            price = DataFormatter.SYMBOL_DASH;
            rate = DataFormatter.SYMBOL_DASH;
        } else if (lastPrice == 0) {
            // 现价为0，显示昨收
            price = DataFormatter.formatOuterPrice(prevPrice, priceScale, displayDecimal);
            rate = "0.00";
        } else {
            // Only the normal case passes the forex flag to formatOuterPrice; the zero-last-price
            // case formats without it.
            price = DataFormatter.formatOuterPrice(lastPrice, priceScale,
                    displayDecimal, stock.isWaiHui());
            rate = DataFormatter.formatRate(lastPrice, prevPrice);
            chgValue = lastPrice - prevPrice;
        }

        updatePriceTitle(price, rate, chgValue);
    }

    // 更新头部股价信息
    private void updatePriceTitle(final String price, String rate, final long chgValue) {
        // Empty price or rate text leaves the current subtitle unchanged.
        if (titleBar == null || TextUtils.isEmpty(price) || TextUtils.isEmpty(rate)) {
            return;
        }
        // Appends a percent sign unless the rate is the dash placeholder or already has one, so
        // "0.00" becomes "0.00%".
        if (!rate.equals(DataFormatter.SYMBOL_DASH) && !rate.contains("%")) {
            rate += '%';
        }
        final int color;
        // The sign of the change picks the color: positive uses color 20, negative uses color 19,
        // and zero uses the neutral color 15 that the title bar starts with.
        if (chgValue > 0) {
            color = SkinColors.getColor(R.color.em_skin_color_20);
        } else if (chgValue < 0) {
            color = SkinColors.getColor(R.color.em_skin_color_19);
        } else {
            color = SkinColors.getColor(R.color.em_skin_color_15);
        }

        final String rateLabel = rate;
        // Text and color are applied on the UI thread whichever thread delivered the response, and
        // titleBar is checked again inside the runnable before use.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setSubTitleText(price + "   " + rateLabel);
                    titleBar.getSubTitleCtv().setTextColor(color);
                }
            }
        });
    }
}
