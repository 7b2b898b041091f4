/*
 * Shows a stock's K-line chart above a list of similar stocks, with statistics on how those
 * matches moved afterwards. On every resume it sends socket requests for the price decimal count
 * (5056) and today's bars (5091), plus history bars (6030) while none are held. Bar replies reach
 * the main-thread handler, which parses them, merges history and today into entries and redraws. A
 * 3-second loop job fetches the similarity result, and its callbacks feed updateStatistics,
 * handleResponse and the future-rate series back through the access$ bridges. The list can be
 * re-sorted by change or by correlation, and sharing renders the screen plus a QR card into one
 * bitmap.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.activity.kline.KLineChart;
import com.elveza.android.adapter.SimilarKlineAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.lifecycle.ActivityLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5091.Protocol5091Keys;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.SimilarKlineItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.bean.CorrelationInfo;
import com.elveza.service.bean.XSKXResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 相似K线
 */
public class SimilarKLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, also used as the prefix of each request job's name.
     */
    private static final String TAG = "SimilarKLineActivity";

    /**
     * Whether the statistics panel is expanded; it starts collapsed and flips on each tap of
     * either arrow row.
     */
    private boolean b_statisticsContentVisible = false;

    private SimilarKlineAdapter adapter;

    private Job stockLoopJob;
    /**
     * Holds only the today-bars (5091) job, so that is the one request onDestroy cancels; each
     * resume replaces it with a new job.
     */
    private com.elveza.android.lib.job.jobs.Job requestJob;
    private ChartView chartView;

    /**
     * Rebuilt on every drawChart call instead of being updated in place.
     */
    private KLineChart chartLayer;
    private int downColor;
    private int neutralColor;
    private int upColor;
    private int sortNormalColor;
    private int sortActiveColor;


    /** 视觉相关 */
    LinearLayout rootLayout;
    private EMTitleBar emtb_nav;
    private RelativeLayout rl_statistics;
    private LinearLayout ll_downarrow;
    /**
     * Package-private, like rootLayout and listView, so the reply runnable can make it visible.
     */
    LinearLayout ll_sort;
    private TextView tv_stockname;
    private TextView tv_stockcode;
    private TextView tv_delta;
    private TextView tv_corr;
    private ImageView iv_deltaarrow;
    private ImageView iv_corrarrow;

    private ViewGroup ll_loading;
    private ProgressBar pb_loading;
    private TextView tv_loadingText;

    /** 其他变量 */
    Stock stock;
    /**
     * Bar cycle and price adjustment shared by both bar requests; they stay at DAY and QIAN_FUQUAN
     * because nothing here changes them.
     */
    private $KlineCycleType cycle = $KlineCycleType.DAY;
    private $FuquanType fuquan = $FuquanType.QIAN_FUQUAN;

    /**
     * Today's bars from the 5091 reply, kept between replies so that a later history reply can
     * merge them.
     */
    private KLineBar[] dailyData;
    /**
     * History bars from the 6030 reply; the handler merges and redraws only once this is non-null.
     */
    private KLineBar[] historyData;
    /**
     * Merged history plus today bars that drawChart plots; rebuilt from the two arrays on each bar
     * reply.
     */
    private KLineBar[] entries;
    /**
     * Price precision read from the 6030 reply and passed to both charts; it stays 4 until that
     * reply arrives.
     */
    private int dataType = 4;
    private int totalCount;
    /**
     * Decimal count from the 5056 quote reply, passed to the charts as price scale; it stays 2
     * until the quote arrives.
     */
    private int priceType = 2;

    /**
     * Number of bars requested and the chart's right offset; onCreate raises any value below 30 to
     * 30.
     */
    int klineCount = 30;

    /**
     * Largest and smallest price limit found by updateStatistics, drawn as the chart's upper and
     * lower limits; both are 0 when there are no matches.
     */
    private long minPricelimit = 0;
    private long maxPricelimit = 0;

    /**
     * Normalized future-rate series set by the reply runnable and drawn as the chart's two MA
     * lines; both are null until the first reply.
     */
    int[] maxFutureRates;
    int[] minFutureRates;

    /**
     * Result rows. The same list object is handed to the adapter, so sorting it in place and
     * notifying reorders the list view.
     */
    private ArrayList<SimilarKlineData> datas = new ArrayList<SimilarKlineData>();
    /**
     * Sort direction flags. Only the header tapped last is active, and tapping one header resets
     * the other header's flag to false.
     */
    private boolean b_deltaSortAsc = false;
    private boolean b_corrSortAsc = true;
    ListView listView;


    /**
     * Created on the main thread without a looper argument, so bar replies posted from job
     * callbacks run on that thread; what is 5091 for today's bars and 6030 for history.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TypedDataMap dataMap = (TypedDataMap) msg.obj;
            switch (msg.what) {
                case 5091: {
                    // The third argument is true only for cycles shorter than a day, but
                    // parseKlineData uses it only for history rows.
                    dailyData = parseKlineData(dataMap.get(Protocol5091Keys.klineData), false,
                            cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true);
                    break;
                }

                case 6030: {
                    // The 6030 reply also carries the price precision and the total count, which
                    // are read before its bars are parsed.
                    dataType = dataMap.get(KlineRequest.PRICE_DECIMAL).byteValue();
                    totalCount = dataMap.get(KlineRequest.totalCount).intValue();
                    // History times are reformatted when the cycle is shorter than a day and kept
                    // as sent otherwise.
                    historyData = parseKlineData(dataMap.get(KlineRequest.klineData), true,
                            cycle.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue() ? true : false);
                    break;
                }
            }


            // Nothing is merged until history has arrived, so a 5091 reply that comes first only
            // stores dailyData and the later 6030 reply merges both.
            if (historyData == null || historyData.length < 0) {
                return;
            }

            // Each bar reply rebuilds entries from both current arrays and redraws.
            entries = SimilarKLineEntryActivity.mergeKLines(historyData, dailyData, cycle);

            refresh();
        }
    };

    // 供 SimilarKLineActivity$10 系列回调访问私有方法
    static void access$6900(SimilarKLineActivity activity, XSKXResp resp) {
        activity.handleResponse(resp);
    }

    static void access$7100(SimilarKLineActivity activity, List<CorrelationInfo> correlationInfos) {
        activity.updateStatistics(correlationInfos);
    }

    static int[] access$7700(SimilarKLineActivity activity, int[] rates) {
        return activity.normalizeRates(rates);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        stock = getStockFromIntent(intent);
        // Example: a KEY_COUNT of 20, or no extra at all, gives 30, while 60 stays 60.
        klineCount = intent.getIntExtra("KEY_COUNT", 30);
        klineCount = Math.max(klineCount, 30);

        // Checked before setContentView, so a bad extra closes the screen before initViews, which
        // reads the stock's name and code, can run.
        if (stock == null) {
            EMToast.show("股票不存在！");
            finish();
            return;
        }

        setContentView(R.layout.activity_similar_kline);
        initViews();
    }

    /**
     * Returns null when the extra is missing, is not a Stock, or lacks either the market-qualified
     * code or the plain code; onCreate then shows a toast and finishes.
     */
    private Stock getStockFromIntent(Intent intent) {
        Serializable extra = intent.getSerializableExtra(
                "KEY_STOCK");
        if (extra == null) {
            return null;
        }
        if (!(extra instanceof Stock)) {
            return null;
        }
        Stock stock = (Stock) extra;
        if (TextUtils.isEmpty(stock.getStockCodeWithMarket())
                || TextUtils.isEmpty(stock.getCode())) {
            return null;
        }
        return stock;
    }

    /**
     * Needs stock to be set already. It binds views and click handlers and reads skin colors, then
     * leaves the loading view shown while the content root, sort header and list stay hidden until
     * the first similarity reply.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);

        emtb_nav = (EMTitleBar) findViewById(R.id.title_bar);
        emtb_nav.setTitleText("相似K线").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emtb_nav.setRightDrawable(SkinColors.getSkinId(R.drawable.invest_share), 45, 45);
        // 将右侧第一个按钮的右边距设为0
        if (emtb_nav.getRightCtv().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) emtb_nav.getRightCtv().getLayoutParams();
            params.rightMargin = 0;
            emtb_nav.getRightCtv().setLayoutParams(params);
        }
        emtb_nav.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button sends a tracking event before it opens the share menu.
                Tracking.newEvent(
                        "xskx.jgjm.fx",
                        v).send();
                showShareDialog();
            }
        });
        emtb_nav.setRightSecondaryDrawable(SkinColors
                .getSkinDrawable(R.drawable.em_search_button));
        emtb_nav.setRightSecondaryCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens stock search limited to A shares; the chosen stock comes back through
                // onActivityResult under requestCode.
                Router.newBuilder(
                        "launcher",
                        "searchStock")
                        .addParam("searchTypeValue", StockTableSearchType.ONLY_A_STOCK.getTypeValue())
                        .navigate(SimilarKLineActivity.this, requestCode);
            }
        });

        // Skin colors are read once here: up, down and neutral color the percentages by sign, and
        // the sort pair marks which header is active.
        downColor = SkinColors.getSkinColor(R.color.em_skin_color_19_1);
        neutralColor = SkinColors.getSkinColor(R.color.em_skin_color_13);
        upColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        sortNormalColor = SkinColors.getSkinColor(R.color.em_skin_color_17);
        sortActiveColor = SkinColors.getSkinColor(R.color.em_skin_color_21_1);
        chartView = (ChartView) findViewById(R.id.cv_kline);

        tv_stockname = (TextView) findViewById(R.id.tv_stockname);
        tv_stockname.setText(stock.getStockName());
        tv_stockcode = (TextView) findViewById(R.id.tv_stockcode);
        tv_stockcode.setText(stock.getCode());

        rl_statistics = (RelativeLayout) findViewById(R.id.rl_statistics);
        ll_downarrow = (LinearLayout) findViewById(R.id.ll_downarrow);

        findViewById(R.id.ll_uparrow_click).setOnClickListener(this);
        findViewById(R.id.ll_downarrow_click).setOnClickListener(this);
        findViewById(R.id.ll_delta_sort).setOnClickListener(this);
        findViewById(R.id.ll_corr_sort).setOnClickListener(this);

        tv_delta = (TextView) findViewById(R.id.tv_delta);
        tv_corr = (TextView) findViewById(R.id.tv_corr);
        iv_deltaarrow = (ImageView) findViewById(R.id.iv_delta_arrow);
        iv_corrarrow = (ImageView) findViewById(R.id.iv_corr_arrow);

        // The initial sort state matches handleResponse, which orders rows by
        // correlationComparator without reversing, so correlation shows as the active sort with
        // its flag true.
        b_deltaSortAsc = false;
        b_corrSortAsc = true;
        tv_delta.setTextColor(sortNormalColor);
        iv_deltaarrow.setVisibility(View.GONE);
        tv_corr.setTextColor(sortActiveColor);
        iv_corrarrow.setVisibility(View.VISIBLE);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort_title);

        listView = (ListView) findViewById(R.id.similar_stock_list);

        // An existing adapter is reused. The adapter is bound before any data arrives, so later
        // updates only need setData and a notify.
        if (adapter == null) {
            adapter = new SimilarKlineAdapter(this, getSupportFragmentManager());
        }
        listView.setAdapter(adapter);

        // Applies the collapsed default: the statistics panel is gone and the down arrow is shown.
        setStatisticsVisible(b_statisticsContentVisible);

        ll_loading = (ViewGroup) findViewById(R.id.loading_layout);
        pb_loading = (ProgressBar) findViewById(R.id.loading_progress);
        tv_loadingText = (TextView) findViewById(R.id.loading_text);

        showLoading();

        rootLayout.setVisibility(View.GONE);
        ll_sort.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Today's bars are requested on every resume. History is fetched only while none is held,
        // and the loop is started only while datas is empty. refresh then redraws whatever is
        // already held, which may be an empty chart.
        requestDailyData();
        if (historyData == null || historyData.length <= 0) {
            requestHistoryData();
        }

        if (datas.size() == 0) {
            startStockLoop();
        }

        refresh();

    }

    @Override
    protected void onDestroy() {
        // Only requestJob is cancelled here; the other jobs were built with bind(this) and lives.
        // The arrays and rows are dropped afterwards.
        super.onDestroy();
        if (requestJob != null) {
            requestJob.cancel();
        }
        dailyData = null;
        historyData = null;
        entries = null;

        datas.clear();
    }

    private void startStockLoop() {
        // If the clear market string is empty, a toast is shown and no loop is started.
        if (stock == null || TextUtils.isEmpty(stock.getClearStockMarketStr())) {
            EMToast.show("股票代码有误");
            return;
        }

        // The job is named after the market-qualified code. Its success callback stores the job
        // state and posts the reply runnable, and its failure callback shows a retry message.
        stockLoopJob = new SimilarKLineActivity$10(this, "SimilarKLineActivity_"
                + stock.getStockCodeWithMarket());
        // The job repeats every 3 seconds, bound to this screen's life and the default life.
        stockLoopJob.toLoopJob()
                .setInterval(3 * 1000L)
                .addLives(new LoopJob.Life[]{new ActivityLife(this)})
                .addLives(new LoopJob.Life[]{LoopJob.DEFAULT_LIFE})
                .start();

    }

    /**
     * Sends two independent requests: a 5056 quote whose decimal count is stored in priceType, and
     * a 5091 request for today's bars whose reply is posted to the handler.
     */
    private void requestDailyData() {
        /**
         * 当天数据价格精度请求
         */
        final TypedDataMap priceType = new TypedDataMap();
        priceType.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        priceType.put(NatureProtocol.pushType, PushType.REQUEST);
        priceType.put(StockQuoteProtocol.fieldIdList, new SocketField[]{StockQuoteProtocol.decimalNum});

        SocketRequestBuilder.create(new StockQuoteProtocol(), TAG + "_P5056")
                .setParams(priceType)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap quoteData = job.getResult();
                        if (quoteData != null) {
                            // No redraw follows this; the new scale is used the next time
                            // drawChart runs.
                            SimilarKLineActivity.this.priceType =
                                    quoteData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).byteValue();
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                    }
                })
                .bind(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(LoopJob.DEFAULT_LIFE)
                .build()
                .toJob()
                .start();

        /**
         * 当天数据请求
         */
        // 大于日线的周期折算到日线
        final int requestCount =
                (cycle.toValue().shortValue() <= $KlineCycleType.DAY.toValue().shortValue()) ? klineCount : 1;
        // Cycles longer than a day are queried as DAY with one bar, and shorter or equal cycles
        // with klineCount bars. With the default DAY cycle, c is DAY and requestCount is
        // klineCount, for example 30.
        final $KlineCycleType c = cycle.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? $KlineCycleType.DAY : cycle;
        final TypedDataMap params = new TypedDataMap();
        params.put(Protocol5091Keys.queryMode, 1);
        params.put(Protocol5091Keys.code, stock.getStockCodeWithMarket()); // code
        params.put(Protocol5091Keys.cycle, $KlineCycleType.fromSynonym(
                KlineCycleType.class, c)); // cycle
        params.put(Protocol5091Keys.offset, 0);
        // The count is narrowed to short here, so a value above Short.MAX_VALUE would wrap.
        params.put(Protocol5091Keys.requestCount, (short) requestCount); // requestCount
        params.put(Protocol5091Keys.fuquan, $FuquanType.fromSynonym(
                FuquanType.class, fuquan)); // 复权
        params.put(Protocol5091Keys.requestType, RequestType.NO);


        Logger3.e(TAG, "$code：" + stock.getStockCodeWithMarket());
        Logger3.e(TAG, "$cycle：" + c);

        Logger3.e(TAG, "当日数据位置$position：" + 0);
        Logger3.e(TAG, "当日请求根数$requestCount：" + requestCount);
        Logger3.e(TAG, "$fuquan：" + fuquan + "  " + params.get(Protocol5091Keys.fuquan));


        // Kept in requestJob so onDestroy can cancel it; the job is started only after build.
        requestJob =
                SocketRequestBuilder.create(new Protocol5091Keys(), TAG + "_P5091")
                        .setParams(params)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                /**
                                 * 当天数据回复
                                 */
                                final TypedDataMap dataMap = job.getResult();
                                // Null results are dropped, and the failure callback does nothing,
                                // so the chart keeps its previous bars.
                                if (dataMap != null) {
                                    Message msg = new Message();
                                    msg.what = 5091;
                                    msg.obj = dataMap;
                                    handler.sendMessage(msg);
                                }

                            }
                        })
                        .onFail(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        })
                        .bind(this)
                        .addLife(MarketSessionLife.COMM)
                        .build()
                        .toJob();
        requestJob.start();
    }

    /**
     * Asks 6030 for klineCount bars from position 0 with start date 0 and request type 2; the
     * reply is posted to the handler with what set to 6030.
     */
    private void requestHistoryData() {
        final int requestCount = klineCount;
        final TypedDataMap params = new TypedDataMap();
        // Market is taken from the market-qualified code and code is the plain code, whereas 5091
        // is sent the qualified code as is.
        params.put(KlineRequest.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()))); // market
        params.put(KlineRequest.code, stock.getCode()); // code
        params.put(
                KlineRequest.cycle,
                $KlineCycleType.fromSynonym(
                        com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycle)); // cycle
        params.put(
                KlineRequest.fuquan,
                $FuquanType.fromSynonym(
                        com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquan)); // 复权
        // Sent as long here but as short in the 5091 request.
        params.put(KlineRequest.requestCount, (long) requestCount); // 请求的数据根数
        params.put(KlineRequest.startDate, (long) 0);


        Logger3.e(TAG, "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
        Logger3.e(TAG, "$code：" + stock.getCode());
        Logger3.e(TAG, "$cycle：" + cycle);
        Logger3.e(TAG, "$fuquan：" + fuquan + "  " + params.get(KlineRequest.fuquan));

        Logger3.e(TAG, "请求根数$requestCount：" + requestCount);
        Logger3.e(TAG, "历史数据位置his_position：" + 0);


        Logger3.e(TAG, "$requestType：" + 2);

        params.put(KlineRequest.requestType, (byte) 2);
        params.put(KlineRequest.position, (long) 0); // position

        SocketRequestBuilder.create(new KlineRequest(), TAG + "_P6030")
                .setParams(params)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap dataMap = job.getResult();
                        if (dataMap != null) {
                            Message msg = new Message();
                            msg.what = 6030;
                            msg.obj = dataMap;
                            handler.sendMessage(msg);
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                    }
                })
                .bind(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .build()
                .toJob()
                .start();
    }

    /**
     * Turns reply rows into KLineBar objects, reading KlineRequest or Protocol5091Keys fields
     * depending on isHistory. A null or empty reply returns the array already held for that
     * source, so a blank reply never erases bars.
     */
    private KLineBar[] parseKlineData(
            final TypedDataMap[] dataMap, boolean isHistory, boolean includeTime) {
        if (dataMap == null || dataMap.length < 1) {
            return isHistory ? historyData : dailyData;
        }
        final int klineRows = dataMap.length;

        Logger3.e(TAG, "返回" + (isHistory ? "历史" : "当日") + "根数:" + klineRows);

        if (klineRows > 0) {
            ArrayList<KLineBar> list = new ArrayList<KLineBar>();

            for (int i = 0; i < klineRows; i++) {
                final KLineBar datum = new KLineBar();
                // Time: history rows of sub-day cycles go through parseIntToYYMMDDHHMM, other
                // history rows keep the raw long, and today's rows take the raw int; all results
                // are cast to int.
                datum.time =
                        (int) (isHistory
                                ? (includeTime
                                ? DataFormatter.parseIntToYYMMDDHHMM(dataMap[i].get(
                                KlineRequest.time).intValue())
                                : dataMap[i].get(KlineRequest.time).longValue())
                                : dataMap[i].get(Protocol5091Keys.time).intValue());
                datum.open = isHistory ?
                        dataMap[i].get(KlineRequest.open) :
                        dataMap[i].get(Protocol5091Keys.open); // open

                datum.high = isHistory ?
                        dataMap[i].get(KlineRequest.high) :
                        dataMap[i].get(Protocol5091Keys.high); // highest

                datum.low = isHistory ?
                        dataMap[i].get(KlineRequest.low) :
                        dataMap[i].get(Protocol5091Keys.low); // lowest

                datum.close = isHistory ?
                        dataMap[i].get(KlineRequest.close) :
                        dataMap[i].get(Protocol5091Keys.close); // close
                list.add(datum);
            }

            return list.toArray(new KLineBar[0]);
        } else {
            return null;
        }
    }

    /**
     * Shared redraw entry used by the handler, onResume and the reply runnable.
     */
    public void refresh() {

        drawChart();
    }

    private void drawChart() {
        // A new layer is created each call. With no entries only the right offset is set, so the
        // layer is drawn with no data.
        chartLayer = new KLineChart(2);
        if (entries != null) {
            chartLayer.setPricePrecision(dataType);
            chartLayer.setPriceScale(priceType);
            chartLayer.setStock(stock);
            // The array is cloned so the chart holds its own copy; entries is replaced on the next
            // bar reply.
            chartLayer.setKlineData(entries.clone());

            chartLayer.setUpperLimit(maxPricelimit);
            chartLayer.setLowerLimit(minPricelimit);
            // Future-rate series from the reply runnable, still null before the first reply.
            chartLayer.setMa1Values(maxFutureRates);
            chartLayer.setMa2Values(minFutureRates);

        }
        // The right offset equals klineCount, the length of the matched window.
        chartLayer.setRightOffset(klineCount);
        chartView.drawLayer(0, new ChartView.Layer[]{chartLayer});
    }


    /**
     * Rebuilds datas from the correlation list, one row per entry, each tied to this stock and
     * klineCount. After sorting by correlationComparator, the first row fills the most-alike
     * header and starts expanded; with no rows the header shows -- and 0.00%.
     */
    private void handleResponse(XSKXResp resp) {


        datas.clear();

        for (int i = 0; i < resp.getCorrelationInfos().size(); i++) {
            SimilarKlineData data = new SimilarKlineData();
            data.setBaseStock(stock);
            data.setBaseKlineCount(klineCount);
            data.setCorrelationInfo(resp.getCorrelationInfos().get(i));
            // The compare stock is built from the code and market in the row's correlation info.
            data.setCompareStock(data.getCorrelationInfo().getCode(),
                    data.getCorrelationInfo().getMarket());
            datas.add(data);
        }


        if (datas.size() > 0) {


            // The sort runs before index 0 is read, so the header always shows the first row in
            // correlation order.
            Collections.sort(datas, SimilarKlineData.correlationComparator);

            ((TextView) findViewById(R.id.tv_mostlike_stock)).setText(datas.get(0)
                    .getCompareStock().getStockName());
            ((TextView) findViewById(R.id.tv_mostlike_corr)).setText(formatPercent(datas
                    .get(0).getCorrelationInfo().getCorrelation()));

            // Only one row is expanded; drawItem and buildShareBitmap size each row by this flag.
            datas.get(0).setExpanded(true);
        } else {
            ((TextView) findViewById(R.id.tv_mostlike_stock)).setText("--");
            setPercentText(R.id.tv_mostlike_corr, 0);
        }

        adapter.setData(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Summarizes the matched stocks' price limits: counts and sums of non-negative and negative
     * values, extremes, averages and medians, all written into the statistics panel. It also
     * stores maxPricelimit and minPricelimit for the chart. A null list is treated as empty, which
     * shows -- for names and zero for every figure.
     */
    private void updateStatistics(List<CorrelationInfo> correlationInfos) {
        if (correlationInfos == null) {
            correlationInfos = new ArrayList<CorrelationInfo>();
        }
        // Sorts the caller's list in place; the medians below read by position, so they depend on
        // this order.
        Collections.sort(correlationInfos, CorrelationInfo.pricelimitComparator);

        double sumPricelimit = 0;
        int up_total = 0, down_total = 0;
        double sumPricelimit_up = 0, sumPricelimit_down = 0;

        if (correlationInfos.size() > 0) {
            // 初始值
            CorrelationInfo maxinfo = correlationInfos.get(0);
            CorrelationInfo mininfo = correlationInfos.get(0);

            for (int i = 0; i < correlationInfos.size(); i++) {
                // Zero counts as up.
                if (correlationInfos.get(i).getPricelimit() >= 0) {
                    up_total++;
                    sumPricelimit_up += correlationInfos.get(i).getPricelimit();
                    sumPricelimit += correlationInfos.get(i).getPricelimit();
                } else {
                    down_total++;
                    sumPricelimit_down += correlationInfos.get(i).getPricelimit();
                    sumPricelimit += correlationInfos.get(i).getPricelimit();
                }

                // Both extremes start at the first entry, and because of the else-if, an entry
                // that raises the max is not checked against the min. Example in list order 300,
                // -200, 500: max goes from 300 to 500 and min goes from 300 to -200.
                if (maxinfo.getPricelimit() < correlationInfos.get(i).getPricelimit()) {
                    maxinfo = correlationInfos.get(i);
                } else if (mininfo.getPricelimit() > correlationInfos.get(i).getPricelimit()) {
                    mininfo = correlationInfos.get(i);
                }
            }

            // These stocks are built from market and code with an empty name, and the name views
            // show what getStockName returns for them.
            Stock maxstock =
                    new Stock(StockMarketUtil.buildCodeWithMarket(maxinfo.getMarket(),
                            maxinfo.getCode()),
                            "");
            Stock minstock =
                    new Stock(StockMarketUtil.buildCodeWithMarket(mininfo.getMarket(),
                            mininfo.getCode()),
                            "");


            // 最大涨跌幅
            ((AutofitTextView) findViewById(R.id.tv_maxname))
                    .setText(maxstock.getStockName());
            ((TextView) findViewById(R.id.tv_maxstock)).setText(maxstock.getStockName());
            // 最小涨跌幅
            ((AutofitTextView) findViewById(R.id.tv_minname))
                    .setText(minstock.getStockName());
            ((TextView) findViewById(R.id.tv_minstock)).setText(minstock.getStockName());

            maxPricelimit = maxinfo.getPricelimit();
            minPricelimit = mininfo.getPricelimit();
        } else {
            ((AutofitTextView) findViewById(R.id.tv_maxname)).setText("--");
            ((TextView) findViewById(R.id.tv_maxstock)).setText("--");
            ((AutofitTextView) findViewById(R.id.tv_minname)).setText("--");
            ((TextView) findViewById(R.id.tv_minstock)).setText("--");

            maxPricelimit = 0;
            minPricelimit = 0;
        }

        // Each extreme fills two views, colored and signed by setPercentText.
        setPercentText(R.id.tv_maxpricelimit, maxPricelimit);
        setPercentText(R.id.tv_maxdelta, maxPricelimit);
        setPercentText(R.id.tv_minpricelimit, minPricelimit);
        setPercentText(R.id.tv_mindelta, minPricelimit);

        // 总个数
        ((TextView) findViewById(R.id.tv_total)).setText("" + correlationInfos.size());
        // 上涨个数
        ((TextView) findViewById(R.id.tv_totalup)).setText("" + up_total);
        // 下跌个数
        ((TextView) findViewById(R.id.tv_totaldown)).setText("" + down_total);
        // 平均涨跌幅
        setPercentText(R.id.tv_gain, (correlationInfos.size() > 0) ? sumPricelimit
                / (correlationInfos.size() * 1.0) : 0);
        // 上涨平均涨幅
        if (up_total > 0) {
            // Example: up limits 300 and 500 average to 400, shown as +4.00%.
            setPercentText(R.id.tv_gainup, sumPricelimit_up / (up_total * 1.0));
        } else {
            setPercentText(R.id.tv_gainup, 0);
        }
        // 下跌平均跌幅
        if (down_total > 0) {
            setPercentText(R.id.tv_gaindown, sumPricelimit_down / (down_total * 1.0));
        } else {
            setPercentText(R.id.tv_gaindown, 0);
        }
        // 涨跌幅中位值
        setMedianValue(R.id.tv_mid, correlationInfos);
        // The split at up_total treats the first up_total entries as the up group and the rest as
        // the down group. That holds only if the sort places every non-negative limit ahead of
        // every negative one. Example: 5 entries with up_total 3 give subList(0,3) and
        // subList(3,5).
        setMedianValue(R.id.tv_midup,
                correlationInfos.subList(0, up_total));
        setMedianValue(R.id.tv_middown,
                correlationInfos.subList(up_total, correlationInfos.size()));
    }

    /**
     * 设置中位数值
     * 
     * @param viewId textView的id
     */
    private void setMedianValue(int viewId, List<CorrelationInfo> correlationInfos) {
        // Takes the median by position, so the list must already be sorted by price limit. A size
        // of 4 averages indices 1 and 2, so 200 and 400 give 300 (+3.00%); a size of 5 takes index
        // 2; an empty list shows 0.
        if (correlationInfos.size() > 0) {
            if (correlationInfos.size() % 2 == 0) {// 总根数为偶数
                int middle = correlationInfos.size() / 2;
                setPercentText(viewId, (correlationInfos.get(middle - 1).getPricelimit() + correlationInfos.get(middle)
                        .getPricelimit()) / (2 * 1.0f));
            } else {
                int middle = (correlationInfos.size() - 1) / 2;
                setPercentText(viewId, correlationInfos.get(middle).getPricelimit());
            }
        } else {
            setPercentText(viewId, 0);
        }
    }

    /**
     * Colors by sign and adds + only for positive values. For example, 1234 gives +12.34% in
     * upColor, -250 gives -2.50% in downColor and 0 gives 0.00% in neutralColor.
     */
    private void setPercentText(int viewId, double value) {
        final TextView v = (TextView) findViewById(viewId);
        v.setTextColor(value > 0 ? upColor : (value < 0 ? downColor : neutralColor));
        v.setText(value > 0 ? "+" + formatPercent(value) : formatPercent(value));
    }

    /**
     * 格式化% value:1234表示12.34%
     */
    private String formatPercent(double v) {
        // Divides by 100 and rounds half up to two places; for example, 12.345 gives 0.12% and 250
        // gives 2.50%.
        return BigDecimal.valueOf(v / 100).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_uparrow_click || id == R.id.ll_downarrow_click) {
            if (id == R.id.ll_downarrow_click) {
                Tracking.newEvent(
                        "xskx.jgjm.xstj",
                        v).send();
            }
            b_statisticsContentVisible = !b_statisticsContentVisible;
            setStatisticsVisible(b_statisticsContentVisible);
        } else if (id == R.id.ll_delta_sort) {// 涨跌幅排序
            sortByDelta();
        } else if (id == R.id.ll_corr_sort) {// 相似度排序
            sortByCorr();
        }
    }

    /**
     * 按涨跌幅排序
     */
    private void sortByDelta() {
        // Each tap flips this header's flag and clears the correlation flag. From the initial
        // false, the first tap sets true and keeps the comparator order, and the second sets false
        // and reverses it. The arrow shows sortdownarrow while the flag is true.
        b_deltaSortAsc = !b_deltaSortAsc;
        b_corrSortAsc = false;
        tv_corr.setTextColor(
                sortNormalColor);
        iv_corrarrow.setVisibility(View.GONE);

        tv_delta.setTextColor(
                sortActiveColor);
        iv_deltaarrow.setVisibility(View.VISIBLE);
        iv_deltaarrow.setBackgroundDrawable(b_deltaSortAsc ? SkinColors
                .getSkinDrawable(R.drawable.sortdownarrow)
                : SkinColors.getSkinDrawable(R.drawable.sortuparrow));

        // Sorts the shared list in place, refreshes the adapter and scrolls back to the top.
        if (datas != null && datas.size() > 0) {
            Collections.sort(datas, SimilarKlineData.pricelimitComparator);

            if (!b_deltaSortAsc) {
                Collections.reverse(datas);
            }

            adapter.setData(datas);
            adapter.notifyDataSetChanged();

            listView.setSelection(0);
        }
    }

    /**
     * 按相似度排序
     */
    private void sortByCorr() {
        // The flag starts true, so the first tap sets it false and shows the reverse of
        // correlationComparator order, and the next tap restores that order. The delta flag is
        // cleared, so a later delta tap starts again from false.
        b_corrSortAsc = !b_corrSortAsc;
        b_deltaSortAsc = false;
        tv_delta.setTextColor(
                sortNormalColor);
        iv_deltaarrow.setVisibility(View.GONE);

        tv_corr.setTextColor(
                sortActiveColor);
        iv_corrarrow.setVisibility(View.VISIBLE);
        iv_corrarrow.setBackgroundDrawable(b_corrSortAsc ? SkinColors
                .getSkinDrawable(R.drawable.sortdownarrow)
                : SkinColors.getSkinDrawable(R.drawable.sortuparrow));

        if (datas != null && datas.size() > 0) {
            Collections.sort(datas, SimilarKlineData.correlationComparator);

            if (!b_corrSortAsc) {
                Collections.reverse(datas);
            }

            adapter.setData(datas);
            adapter.notifyDataSetChanged();

            listView.setSelection(0);
        }
    }

    /**
     * Request code passed to the search screen and checked in onActivityResult.
     */
    int requestCode = 999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode != this.requestCode) {
            return;
        }

        final Stock stock = (Stock) data.getSerializableExtra("stock");
        if (stock == null) {
            return;
        }

        final Intent intent = new Intent(this,
                SimilarKLineEntryActivity.class);
        intent.putExtra("stockcode", stock.getStockCodeWithMarket());
        intent.putExtra("stockname", stock.getStockName());

        startActivity(intent);
    }

    /**
     * The panel and the down arrow are mutually exclusive: one is visible and the other gone.
     */
    private void setStatisticsVisible(boolean statisticsVisible) {
        if (statisticsVisible) {
            rl_statistics.setVisibility(View.VISIBLE);
            ll_downarrow.setVisibility(View.GONE);
        } else {
            rl_statistics.setVisibility(View.GONE);
            ll_downarrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Menu positions 0 to 3 map to a plain-text share, an image scene sent through
     * SocialSdk.shareToWechat, an image shared through ShareUtils, and an image shared to Weibo.
     * Any other index does nothing.
     */
    private void showShareDialog() {
        ListDialogUtil.show(SimilarKLineActivity.this,
                new int[]{1, 2, 3}
                , new DialogItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        switch (index) {
                            // 纯文本分享
                            case 0:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        stock.getStockName() + "（" + stock.getCode() + "）" + "\n" + "相似K线" + "\r\n" + "来自：@" + getString(
                                                R.string.app_name));
                                startActivity(Intent.createChooser(intent, "分享到"));
                                break;

                            case 1:
                                // The image comes from captureShareImage through ShareHelper's
                                // async builder; a null image or a null scene ends the share.
                                ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                                    @Override
                                    public Bitmap provideBitmap() {
                                        return captureShareImage();
                                    }

                                    @Override
                                    public void onBitmapReady(Bitmap shareImage) {
                                        if (shareImage == null) {
                                            return;
                                        }

                                        // The bitmap is cached before any share is attempted.
                                        ShareHelper.cacheShareBitmap(shareImage);

                                        SocialShareScene scene = ShareUtils.buildShareScene(
                                                SimilarKLineActivity.this, shareImage, "相似K线", stock);
                                        if (scene == null) {
                                            return;
                                        }

                                        com.vellebex.android.socialsdk.SocialSdk.shareToWechat(SimilarKLineActivity.this, scene);
                                    }
                                });
                                break;

                            case 2:
                                ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                                    @Override
                                    public Bitmap provideBitmap() {
                                        return captureShareImage();
                                    }

                                    @Override
                                    public void onBitmapReady(Bitmap shareImage) {
                                        if (shareImage == null) {
                                            return;
                                        }

                                        ShareHelper.cacheShareBitmap(shareImage);

                                        SocialShareScene mScene = ShareUtils.buildShareScene(
                                                SimilarKLineActivity.this, shareImage, "相似K线", stock);
                                        if (mScene == null) {
                                            return;
                                        }

                                        ShareUtils.shareBitmapWithStock(SimilarKLineActivity.this,
                                                shareImage, "相似K线", stock, true);
                                    }
                                });
                                break;

                            // 微博分享
                            case 3:
                                // The hint toast shows before the image is built.
                                EMToast.show(R.string.weibo_share_hint);
                                ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
                                    @Override
                                    public Bitmap provideBitmap() {
                                        return captureShareImage();
                                    }

                                    @Override
                                    public void onBitmapReady(Bitmap shareImage) {
                                        if (shareImage == null) {
                                            return;
                                        }
                                        ShareHelper.cacheShareBitmap(shareImage);
                                        String shareMsg = ShareTextBuilder.buildShareText(stock.getStockName() + "（" + stock.getCode() + "）", "", "相似K线");
                                        // The scene id is this activity's hashCode and its text
                                        // comes from ShareTextBuilder, instead of
                                        // ShareUtils.buildShareScene.
                                        SocialShareScene scene = new SocialShareScene(
                                                SimilarKLineActivity.this.hashCode(), shareMsg,
                                                shareImage);
                                        com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(SimilarKLineActivity.this, scene);
                                    }
                                });
                                break;

                            default:
                                break;
                        }
                    }


                });
    }

    /**
     * Collects up to five rows starting at the first visible position and stops before the
     * adapter's last position, which buildShareBitmap draws separately as the footer. Example:
     * first 0 with count 10 gives rows 0 to 4, first 0 with count 3 gives rows 0 and 1, and first
     * 8 with count 10 gives row 8.
     */
    private List<SimilarKlineData> getVisibleItems(ListView listView) {
        List<SimilarKlineData> visibleItems = new ArrayList<SimilarKlineData>();
        if (listView != null) {
            int first = listView.getFirstVisiblePosition();
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {

                int count = adapter.getCount();

                int fortyItemCount = 5;
                if (fortyItemCount >= count) {
                    fortyItemCount = count;
                }

                for (int i = first; i < count; i++) {
                    if (i >= first + fortyItemCount || i == count - 1) {
                        break;
                    }
                    SimilarKlineData item = (SimilarKlineData) adapter.getItem(i);
                    if (item != null) {
                        visibleItems.add(item);
                    }
                }
            }
        }

        return visibleItems;
    }


    /**
     * Renders the title bar, the statistics view, the sort header, the chosen rows, the adapter's
     * last item as a footer and the QR card into one bitmap as wide as statisticsView. The height
     * is estimated first from the view heights, 170dp per expanded row or 50dp per collapsed one,
     * and the footer and QR heights. Views are then drawn top to bottom, with the canvas moved
     * down after each one.
     */
    private Bitmap buildShareBitmap(View navView,
                                    View statisticsView, View sortView, ListView listView,
                                    List<SimilarKlineData> visibleDatas) {

        // 背景颜色
        int bgcolor = SkinColors.getSkinColor(
                com.elveza.android.base.R.color.em_skin_color_6);

        // 计算标题栏、统计区、排序栏与可见列表项的总高度

        int height = navView.getHeight()
                + statisticsView.getHeight()
                + sortView.getHeight();
        final int drawWidth = listView.getWidth()
                - listView.getPaddingLeft()
                - listView.getPaddingRight();
        // Example: two rows, the first expanded, add 170dp plus 50dp to the height.
        for (int i = 0; i < visibleDatas.size(); i++) {
            if (visibleDatas.get(i).isExpanded()) {
                height += ScreenUtils.dpToPx(170.0F);
            } else {
                height += ScreenUtils.dpToPx(50.0F);
            }
        }

        ListAdapter adapter = listView.getAdapter();
        // Nothing is built while the adapter is empty or the statistics view has no width,
        // because the last position is used as the footer.
        if (adapter == null || adapter.getCount() == 0 || statisticsView.getWidth() == 0) {
            return null;
        }
        // The footer view comes from getView with no convertView, so it is a separate view that is
        // measured and laid out here.
        View listFooter = adapter.getView(adapter.getCount() - 1, null, listView);

        // The first measure uses an unspecified height to learn the footer's natural height for
        // the total.
        listFooter.measure(
                View.MeasureSpec.makeMeasureSpec(drawWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        height += listFooter.getMeasuredHeight();

        Bitmap QR = createQrBitmap("搜索相似个股，发现绝佳机会");
        height += QR.getHeight();

        // 绘制在bitmap上
        Bitmap b = Bitmap.createBitmap(statisticsView.getWidth(), height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        Paint bgPaint = new Paint();
        bgPaint.setColor(bgcolor);
        // Fills the whole bitmap first so any gap between sections shows the skin background.
        canvas.drawRect(0, 0, statisticsView.getWidth(), height, bgPaint);

        navView.draw(canvas);
        canvas.translate(0, navView.getHeight());
        statisticsView.draw(canvas);
        canvas.translate(0, statisticsView.getHeight());
        sortView.draw(canvas);
        canvas.translate(0, sortView.getHeight());

        for (int i = 0; i < visibleDatas.size(); i++) {
            drawItem(visibleDatas.get(i), canvas, drawWidth);
        }

        // The footer is re-measured at exactly that height and laid out, so it has bounds before
        // it is drawn.
        listFooter.measure(
                View.MeasureSpec.makeMeasureSpec(drawWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(listFooter.getMeasuredHeight(),
                        View.MeasureSpec.EXACTLY));
        listFooter.layout(0,
                0,
                listFooter.getMeasuredWidth(),
                listFooter.getMeasuredHeight());
        listFooter.draw(canvas);
        canvas.translate(0, listFooter.getMeasuredHeight());

        // Drawn at the canvas origin, which the earlier translations have moved below the footer.
        canvas.drawBitmap(QR, 0, 0, new Paint());

        return b;
    }

    /**
     * Passes rootLayout as the statistics view, so the bitmap's width and its second section come
     * from the whole content root.
     */
    private Bitmap captureShareImage() {
        List<SimilarKlineData> visibleItems = getVisibleItems(listView);
        return buildShareBitmap(emtb_nav, rootLayout, ll_sort,
                listView, visibleItems);
    }

    /**
     * Draws one row by creating a SimilarKlineItemView, measuring it at the given width and its
     * natural height, drawing it with a top divider and moving the canvas below it. Expanded rows
     * also get a 120dp clipped compare chart and another divider. The canvas is left translated
     * past everything drawn here, which buildShareBitmap relies on to place the next row.
     */
    private void drawItem(SimilarKlineData item, Canvas canvas, int width) {
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(
                SkinColors.getSkinColor(R.color.em_skin_color_10));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);

        SimilarKlineItemView itemView = new SimilarKlineItemView(this);
        itemView.setView(item);
        itemView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        itemView.layout(0,
                0,
                itemView.getMeasuredWidth(),
                itemView.getMeasuredHeight());

        itemView.draw(canvas);

        canvas.drawLine(0, 1, width, 1, linePaint);
        canvas.translate(0, itemView.getMeasuredHeight());

        if (item.isExpanded()) {
            // 画出图
            canvas.save();
            // The clip keeps the chart inside 120dp, and save/restore removes it afterwards so
            // later drawing is not cut off.
            canvas.clipRect(0,
                    0,
                    canvas.getWidth(),
                    ScreenUtils.dpToPx(120.0F));
            KLineChart compareKline = new KLineChart(3);
            // 只在对比K线存在时才设置数据
            if (item.getCompareKline() != null) {
                // Uses the row's base count as the right offset and this screen's precision and
                // scale.
                compareKline.setRightOffset(item.getBaseKlineCount());
                compareKline.setPricePrecision(dataType);
                compareKline.setPriceScale(priceType);
                compareKline.setStock(item.getCompareStock());

                compareKline.setKlineData(item.getCompareKline());
            }
            // Drawn even with no compare data, which leaves an empty 120dp band.
            compareKline.draw(canvas);
            canvas.restore();

            canvas.drawLine(0, 1, width, 1, linePaint);
            canvas.translate(0, ScreenUtils.dpToPx(120.0F));
        }



    }

    /**
     * Builds the QR card: a bitmap as wide as the screen and 0.8 of that high, filled with a theme
     * background, with the QR drawable scaled to 40% of the screen width and centered, then two
     * centered lines of text. The default theme takes white-mode colors from resources, and other
     * themes use skin colors. Example on a 1080-pixel screen: a 1080x864 card with a 432-pixel QR
     * at x 324.
     */
    public static Bitmap createQrBitmap(String message) {

        // 背景颜色
        int bgcolor = SkinManager.
                getTheme()
                == SkinTheme.DEFAULT ?
                AppContextHolder.getContext().getResources().getColor(R.color.stock_minute_bg_color_whitemode) :
                SkinColors.getSkinColor(
                        com.elveza.android.base.R.color.stock_minute_bg_color);
        // 字体颜色
        int textcolor = SkinManager.
                getTheme()
                == SkinTheme.DEFAULT ?
                AppContextHolder.getContext().getResources().getColor(R.color.stock_minute_text_gray_color_whitemode) :
                SkinColors.getSkinColor(
                        com.elveza.android.base.R.color.stock_minute_text_gray_color);

        int textcolor2 = SkinManager.
                getTheme()
                == SkinTheme.DEFAULT ?
                AppContextHolder.getContext().getResources().getColor(R.color.stock_minute_text_normal_color_whitemode) :
                SkinColors.getSkinColor(
                        com.elveza.android.base.R.color.stock_minute_text_normal_color);


        // The height equals the screen width, so bg is a square scaling of the same QR drawable;
        // only its top crop becomes the card, and that crop is painted over.
        int height = DeviceUtils.getScreenWidth();
        Bitmap source = BitmapFactory.decodeResource(AppContextHolder
                .getContext().getResources(), com.elveza.android.base.R.drawable.qr_code);
        Bitmap qrCode = Bitmap.createScaledBitmap(source, (int) (DeviceUtils.getScreenWidth() * 0.4),
                (int) (DeviceUtils.getScreenWidth() * 0.4), false);
        Bitmap bg = Bitmap.createScaledBitmap(source, DeviceUtils.getScreenWidth(), height, false);

        // This dimension is the top margin above the QR and also the gap below it and between the
        // two text lines.
        int imgStartY = (int) AppContextHolder.getContext().getResources()
                .getDimension(com.elveza.android.base.R.dimen.stock_activity_index_height);
        int width = DeviceUtils.getScreenWidth();

        // 按屏幕宽度截取位图
        Bitmap bitmap =
                Bitmap.createBitmap(bg, 0, 0, DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.8));
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(bgcolor);
        canvas.drawRect(0, 0, DeviceUtils.getScreenWidth(), height, paint);
        canvas.drawBitmap(qrCode, (DeviceUtils.getScreenWidth() - qrCode.getWidth()) / 2, imgStartY, new Paint());

        // Example: a margin of 40 and a QR of 432 put the first baseline at 512 and the message
        // baseline at 552.
        int textBaseY = imgStartY + qrCode.getHeight() + imgStartY;
        paint.setTextSize(AppContextHolder.getContext().getResources().getDimension(com.elveza.android.base.R.dimen.stockgroup_navigation_text_size));
        paint.setColor(textcolor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        canvas.drawText("长按图片识别二维码，下载示例APP", width / 2, textBaseY, paint);

        // The message is drawn at 1.2 times the first line's text size.
        paint.setTextSize((float) (paint.getTextSize() * 1.2));
        paint.setColor(textcolor2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(message, width / 2, textBaseY + imgStartY, paint);


        return bitmap;
    }

    private void showLoading() {
        // Posted to the UI thread so any thread can call it; it shows the spinner and hides the
        // text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ll_loading.setVisibility(View.VISIBLE);
                    pb_loading.setVisibility(View.VISIBLE);
                    tv_loadingText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void hideLoading() {
        // Called by the reply runnable; it hides the whole loading area.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ll_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void showError(final String msg) {
        // Called by the loop's failure callback; it shows msg in place of the spinner until a
        // later success hides the loading area.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ll_loading.setVisibility(View.VISIBLE);
                    pb_loading.setVisibility(View.GONE);
                    tv_loadingText.setVisibility(View.VISIBLE);
                    tv_loadingText.setText(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 标准化价格变化率
     * rateArr = [10000,10001,10002,10003,10004]
     * then the return is [1,2,3,4]
     */
    private int[] normalizeRates(int[] khcBack) {
        //如果数据异常，直接返回
        if (khcBack == null || khcBack.length <= 1 || khcBack[0] == 0) {
            // A zero first value is returned as is because it would be the divisor below.
            return khcBack;
        }

        // The output is one element shorter and drops the base: each later value becomes its
        // change from the first value times 10000 over the first value's absolute value, with int
        // division truncating toward zero. Example: [2000, 2100, 1900] gives [500, -500], and a
        // base of -2000 followed by -1900 gives 500. Products beyond the int range wrap.
        int[] rates = new int[khcBack.length - 1];
        for (int i = 0; i < rates.length; i++) {
            rates[i] = (khcBack[i + 1] - khcBack[0]) * 10000 / Math.abs(khcBack[0]);
        }
        return rates;
    }
}
