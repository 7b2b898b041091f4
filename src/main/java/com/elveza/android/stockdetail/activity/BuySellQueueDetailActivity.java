/*
 * Shows a stock's buy/sell queue detail screen. A chart pane two thirds of the screen wide sits on
 * the left, and a buy-deal pane fills the rest on the right, both below the title bar. Both
 * fragments are bound to the same stock and to one shared DataBus. While the activity runs, it
 * listens on the buy-deal fragment's bus for quote packets. Each packet is filtered by stock code
 * and parsed for precision, previous close and last price. The result is written to the title bar
 * subtitle as "price   rate", coloured by the price's direction. The stock comes from the intent's
 * "stock" extra, and onCreate finishes early without it.
 */
package com.elveza.android.stockdetail.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.BuySellQueueChartFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarHelper;
import com.elveza.android.util.TextViewUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.Stock;

public class BuySellQueueDetailActivity extends BaseActivity{

    private EMTitleBarWithSubTitle titleBar;
    private Stock stock;
    private BuySellQueueChartFragment chartFragment;
    private AbsBuyDealFragment buyDealFragment;
    private FrameLayout chartContainer, buyDealContainer;
    /**
     * One bus handed to both fragments, so the chart and the buy-deal pane work from the same
     * data.
     */
    private DataBus sharedChartData = new DataBus();
    /**
     * Set only from snapshot (non-incremental) packets; both precisions take the same decimal
     * count, defaulting to 2.
     */
    private short pricePrecision;
    private short valuePrecision;
    /**
     * Previous close, or the previous settlement price for stocks that use yesterday's settlement;
     * zero means unknown and makes the subtitle show dashes.
     */
    private long settlePrice;
    /**
     * Kept across packets, so an incremental packet without a last price leaves the previous value
     * in place.
     */
    private long lastPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysell_detail);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        stock = (Stock) getIntent().getSerializableExtra("stock");
        // Both codes must be present; the market-qualified code is what onQuoteUpdate compares
        // against each incoming packet's code.
        if ((stock == null) || TextUtils.isEmpty(stock.getStockCodeWithMarket())|| TextUtils.isEmpty(stock.getCode())) {
            EMToast.show("股票信息不存在！");
            finish(); //不启动详情界面
            return;
        }
        // The chart pane must be built first, because the buy-deal pane is laid out RIGHT_OF view
        // id 1, which initChartPane assigns.
        initChartPane(mainLayout);
        initBuyDealPane(mainLayout);
        initTitleBar();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarHelper.applyStatusBarColor(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 横竖屏切换时，更新当前图表的宽度
        if (chartContainer != null && buyDealContainer != null) {
            ViewGroup.LayoutParams buyDealLayoutParams = buyDealContainer.getLayoutParams();
            ViewGroup.LayoutParams chartLayoutParams = chartContainer.getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth();
            chartLayoutParams.width = screenWidth * 2 / 3;
            buyDealLayoutParams.width = screenWidth / 3;
            chartContainer.setLayoutParams(chartLayoutParams);
            buyDealContainer.setLayoutParams(buyDealLayoutParams);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chartFragment != null) {
            chartFragment.activate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.activate();
            // Subscribes to the bus the buy-deal fragment reports, so quote updates reach the
            // title bar only after resume.
            buyDealFragment.getDataBus().addSubscriber(dataListener);
        }
    }

    @Override
    protected void onPause() {
        // Fragments are deactivated before super.onPause runs.
        if (chartFragment != null) {
            chartFragment.inactivate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (chartFragment != null) {
            chartFragment.reset();
        }
        if (buyDealFragment != null) {
            buyDealFragment.reset();
            // The listener is removed from the same bus it was added to in onResume.
            buyDealFragment.getDataBus().removeSubscriber(dataListener);
        }
        super.onDestroy();
    }

    private void initChartPane(RelativeLayout mainLayout){
        chartContainer = new FrameLayout(this);
        // Fixed at two thirds of the current screen width in pixels; onConfigurationChanged
        // recalculates it.
        int  chartWidth = ScreenUtils.getScreenWidth() * 2 / 3;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(chartWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.BELOW, R.id.titleBar);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mainLayout.addView(chartContainer, layoutParam);
        // Id 1 is the target of the fragment transaction below and of the RIGHT_OF rule in
        // initBuyDealPane.
        chartContainer.setId(1);

        // commit() only schedules the transaction, so the stock and bus are bound to the fragment
        // instance before it is attached.
        getSupportFragmentManager().beginTransaction().replace(chartContainer.getId(),
                chartFragment = new BuySellQueueChartFragment()).commit();
        chartFragment.bindStock(stock);
        chartFragment.bindDataBus(sharedChartData);
    }

    private void initBuyDealPane(RelativeLayout mainLayout){
        buyDealContainer = new FrameLayout(this);
        // A MATCH_PARENT width combined with RIGHT_OF 1 leaves this pane the space to the right of
        // the chart.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.BELOW, R.id.titleBar);
        layoutParam.addRule(RelativeLayout.RIGHT_OF, 1);
        mainLayout.addView(buyDealContainer, layoutParam);
        buyDealContainer.setId(2);

        // The factory chooses the fragment by stock and may return null; in that case nothing is
        // bound, and the lifecycle methods skip it through their null checks.
        buyDealFragment = (AbsBuyDealFragment) BuyDealFragmentFactory.createBuyDealFragment(stock, getSupportFragmentManager(),
                        buyDealContainer.getId());
        if (buyDealFragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("BuySellQueueDetailActivity", BuySellQueueDetailActivity.class.getSimpleName());
        buyDealFragment.setArguments(bundle);
        buyDealFragment.bindStock(stock);
        buyDealFragment.bindDataBus(sharedChartData);
    }

    private void initTitleBar(){
        titleBar = (EMTitleBarWithSubTitle) findViewById(R.id.titleBar);
        // The initial subtitle uses the same "price   rate" layout that updateSubTitle later
        // writes, with dashes until a quote arrives.
        titleBar.setTitleText(stock.getStockName()).setSubTitleText(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH)
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        titleBar.getTitleCtv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TextViewUtils.fitText(titleBar.getTitleCtv(), 9, "道琼斯工业平");
        titleBar.getMainTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        titleBar.getSubTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
    }

    /**
     * Extracts broadcastPriceBoard and then its entrustQueue map; a missing outer map is dropped
     * here, and a null inner map is dropped by onQuoteUpdate.
     */
    private DataBus.Subscriber dataListener = new DataBus.Subscriber() {
        @Override
        public void onData(TypedDataMap data) {
            if (data != null) {
                TypedDataMap broadcastPriceBoard = data.get(DataKeys.broadcastPriceBoard);
                if (broadcastPriceBoard != null) {
                    onQuoteUpdate(broadcastPriceBoard.get(DataKeys.entrustQueue));
                }
            }
        }
    };

    private void onQuoteUpdate(TypedDataMap dataMap){
        if (stock == null || dataMap == null) {
            return;
        }
        String code = dataMap.get(StockQuoteProtocol.codeKey);
        // Packets for other stocks are ignored; equals is called on the stock's code, so a null
        // packet code simply fails the match.
        if (!stock.getStockCodeWithMarket().equals(code)) {
            return;
        }

        //<解析行情数据
        TypedDataMap data = dataMap.get(StockQuoteProtocol.fieldValues);
        if (data == null) { // 接收到的行情数据不能为空（行情快照）
            return;
        }
        // Only snapshots reset precision and previous close; incremental packets keep the values
        // from the last snapshot.
        boolean isIncremental = dataMap.get(PackageCodec.attr).isIncremental();
        if (!isIncremental) {
            // 更新价格精度
            pricePrecision = valuePrecision = data.getOrDefault(StockQuoteProtocol.decimalNum, (short) 2);

            // 刷新昨收盘(结算价)
            settlePrice = data.getOrDefault(stock.isUseYesterdaySettle() ? StockQuoteProtocol.preSettlementPrice
                    : StockQuoteProtocol.prePrice, (long) 0);
        }
        //最新价
        if (data.get(StockQuoteProtocol.priceLast) != null) {
            lastPrice = data.get(StockQuoteProtocol.priceLast);
        }

        String lastP;
        String subtitle;
        long color = 0;//标题栏副标题字体颜色
        // Three cases. With a settle price of 0 the subtitle shows dashes. With a settle of 1000
        // and a last price of 0, it shows the settle price, a "0.00" rate and a neutral colour.
        // With a settle of 1000 and a last of 1050, it shows the last price and its rate, and
        // colour becomes +50.
        if (settlePrice == 0) {
            lastP = DataFormatter.SYMBOL_DASH;
            subtitle = DataFormatter.SYMBOL_DASH;
        } else if (lastPrice == 0) {
            lastP = DataFormatter.formatWithDecimal(settlePrice, pricePrecision, valuePrecision);
            subtitle = "0.00";
        } else {
            lastP = DataFormatter.formatWithDecimal(lastPrice, pricePrecision, valuePrecision);
            subtitle = DataFormatter.formatRate(lastPrice, settlePrice);
            color = lastPrice - settlePrice;
        }
        updateSubTitle(lastP, subtitle, color);
    }

    private void updateSubTitle(final String lastPrice, final String ratio, final long color) {
        if (titleBar == null || TextUtils.isEmpty(lastPrice) || TextUtils.isEmpty(ratio)) {
            return;
        }
        //实时更新价格和涨跌幅
        final String subtitle = ratio.equals(DataFormatter.SYMBOL_DASH) || ratio.contains("%") ? ratio : ratio + "%";
        // A zero difference keeps skin colour 15; a rise uses colour 20 and a fall uses colour 19.
        int gapColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
        if (color > 0) {
            gapColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (color < 0) {
            gapColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        }
        final int preColor = gapColor;
        // View changes run on the UI thread, and titleBar is checked again there before use.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setSubTitleText(lastPrice + "   " + subtitle);
                    titleBar.getSubTitleCtv().setTextColor(preColor);
                }
            }
        });
    }
}
