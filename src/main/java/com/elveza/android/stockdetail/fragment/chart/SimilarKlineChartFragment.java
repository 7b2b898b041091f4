/*
 * Shows a small candlestick chart of the compare stock linked to one similar-kline item. setData
 * supplies the SimilarKlineData and shows or hides the chart. onActivate binds the item view, then
 * either reuses compare bars already cached in that data or requests history klines over the
 * socket. The reply reaches a main-thread handler, which parses it into KLineBar objects, caches
 * them back into the data and redraws. Size changes also redraw, and tapping the chart opens the
 * compare stock's detail screen.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.kline.KLineChart;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.ui.SimilarKlineItemView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class SimilarKlineChartFragment extends ChartFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Set by setData and read on activation, in the reply handler, when drawing and on click;
     * parsed compare bars are stored back into it.
     */
    SimilarKlineData similarKlineData;
    private KLineChart klineLayer;
    private KLineBar[] leftKline;
    private KLineBar[] rightKline;
    /**
     * Bars actually drawn; null until taken from similarKlineData or parsed from a reply, and
     * cleared again by onReset.
     */
    private KLineBar[] compareKline;
    private SimilarKlineItemView itemView;
    private View.OnClickListener itemClickListener;
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    /**
     * Built once per fragment instance from the application context, so it can outlive the
     * inflated layout and is re-attached in every onCreateView.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Price precision handed to the chart layer; overwritten by the decimal header of each reply.
     */
    private int stateCode = 4;
    private int klineCount;
    /**
     * Passed to the chart layer as its price scale.
     */
    private int layerMode = 2;
    private int primaryColor;
    private int secondaryColor;
    private int tertiaryColor;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_similarkline, container, false);
        LinearLayout klineContainer = (LinearLayout) rootView.findViewById(R.id.chartview_ll);
        // The chart view may still hang in the hierarchy of an earlier layout; Android's addView
        // throws if a child already has a parent, so it is detached first.
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        klineContainer.addView(chartView, LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(120.0F));
        chartView.setName("SimilarKLineChart");
        chartView.setDebugable(false);
        // Redraw once the view has real dimensions, since a draw before layout has no size to
        // scale bars to.
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                refresh();
            }
        });
        // Taps anywhere in the chart container reach onClick, which opens the compare stock.
        klineContainer.setOnClickListener(this);
        return rootView;
    }

    /**
     * Looks the item view up again on every activation because rootView is replaced each time the
     * layout is inflated; does nothing before onCreateView has run.
     */
    private void initItemView() {
        if (rootView != null) {
            itemView = (SimilarKlineItemView) rootView.findViewById(R.id.itemview);
            itemView.setOnClickListener(itemClickListener);
            primaryColor = SkinColors.getSkinColor(R.color.em_skin_color_13);
            secondaryColor = SkinColors.getSkinColor(R.color.em_skin_color_19_1);
            tertiaryColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        }
    }


    /**
     * Drops the drawn layers and this fragment's copies of the bars; similarKlineData keeps its
     * own cached compare bars, so the next activation can redraw them without a new request.
     */
    @Override
    protected void onReset() {
        Logger3.e("SimilarKlineChartFragment","onReset");
        if(chartView!=null){
            chartView.removeAllLayer();
        }
        rightKline=null;

        leftKline=null;
        compareKline=null;
        klineCount=0;
    }

    @Override
    protected void onActivate() {
        Logger3.e("SimilarKlineChartFragment","onActivate isActive:"+isActive());
        initItemView();
        if (similarKlineData != null) {
            itemView.setView(similarKlineData);
            prepareCompareData();
        }
        refresh();
    }

    private void prepareCompareData() {
        // Compare data is needed only for an expanded item that has both a compare stock and
        // correlation info; otherwise nothing is fetched and the chart stays empty.
        if(similarKlineData != null&&similarKlineData.isExpanded()&&similarKlineData.getCompareStock()!=null&&similarKlineData.getCorrelationInfo()!=null){
            if(similarKlineData.getCompareKline()!=null&&similarKlineData.getCompareKline().length>0){
                compareKline=similarKlineData.getCompareKline();
            }else {
                // Requests from the correlation's later date, with 20 bars beyond the base count;
                // for example, a base count of 60 asks for 80 bars.
                requestSimilarKline(similarKlineData.getCompareStock(),similarKlineData.getCorrelationInfo().getLaterdate(),5,similarKlineData.getBaseKlineCount()+20);
            }
        }
    }

    /**
     * 请求对比股票的K线数据
     */
    private void requestSimilarKline(Stock stock, int hisPosition, int requestType, int requestCount) {
        TypedDataMap reqMap = new TypedDataMap();
        reqMap.put2(HistoryKlineProtocol.market,
                (long) StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
        reqMap.put2(HistoryKlineProtocol.code, stock.getCode());
        reqMap.put2(HistoryKlineProtocol.cycle,
                $KlineCycleType.fromSynonym(KlineCycleType.class, cycleType));
        reqMap.put2(HistoryKlineProtocol.fuquan,
                $FuquanType.fromSynonym(FuquanType.class, fuquanType));

        reqMap.put2(HistoryKlineProtocol.requestCount, (long) requestCount);
        Logger3.e("SimilarKlineChartFragment","$market："+StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
        Logger3.e("SimilarKlineChartFragment","$code："+stock.getCode());
        Logger3.e("SimilarKlineChartFragment","$cycle："+cycleType);
        Logger3.e("SimilarKlineChartFragment","$fuquan："+fuquanType +"  "+reqMap.get(HistoryKlineProtocol.fuquan));
        Logger3.e("SimilarKlineChartFragment","请求根数$requestCount："+requestCount);
        Logger3.e("SimilarKlineChartFragment","$requestType："+requestType);
        Logger3.e("SimilarKlineChartFragment","历史数据位置hisPosition："+hisPosition);

        reqMap.put2(HistoryKlineProtocol.requestType, (short) requestType);
        // End position is fixed at 0; hisPosition alone anchors the history window.
        reqMap.put2(HistoryKlineProtocol.endPosition, (long) 0);
        reqMap.put2(HistoryKlineProtocol.hisPosition, (long) hisPosition);


        // The job tag combines the market-qualified code and request type, so each stock and type
        // gets its own tag; the job is bound to this fragment and repeats with the default loop.
        SocketRequestBuilder.create(new HistoryKlineProtocol(),
                "SimilarKlineChartFragment_P6030_" + stock.getStockCodeWithMarket() + "_"
                        + requestType
        ).withRequest(reqMap
        ).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                // Socket callbacks do not touch views; a non-null reply is posted to
                // messageHandler under code 6030, and a null reply is dropped.
                TypedDataMap reply = job.getResponse();
                if (reply != null) {
                    Message msg = new Message();
                    msg.what = 6030;
                    msg.obj = reply;
                    messageHandler.sendMessage(msg);
                }
            }
        }).onFailure(new JobCallback2() {
            @Override
            public void run(Job job) {
            }
        }).bindTo(this).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
    }

    /**
     * 解析数据
     */
    private KLineBar[] parseKlinePoints(TypedDataMap[] stockData, boolean isLeft, int i) {
        // A null or empty table keeps the previous array for that side instead of clearing the
        // chart.
        if (stockData == null || stockData.length < 1) {
            return isLeft ? leftKline : rightKline;//数据没返回时，使用上次的数据
        } else {
            int hisCount = stockData.length;
            Logger3.e("SimilarKlineChartFragment","返回"+(isLeft?"左":"右")+"根数:"+hisCount);

            if (hisCount > 0) {
                List<KLineBar> lineKs = new ArrayList<KLineBar>();
                // Each row becomes one bar with integer prices; the close price comes from the
                // latest field.
                for (int j = 0; j < hisCount; j++) {
                    KLineBar mLineK = new KLineBar();
                    mLineK.date = stockData[j].get(HistoryKlineProtocol.date).intValue();
                    mLineK.open = stockData[j].get(HistoryKlineProtocol.open).intValue();
                    mLineK.high = stockData[j].get(HistoryKlineProtocol.high).intValue();
                    mLineK.low = stockData[j].get(HistoryKlineProtocol.low).intValue();
                    mLineK.close = stockData[j].get(HistoryKlineProtocol.latest).intValue();
                    lineKs.add(mLineK);
                }
                return lineKs.toArray(new KLineBar[0]);
            } else {
                return null;
            }
        }
    }

    @Override
    public void refresh() {
        drawChart();
    }

    /**
     * Bound to the main looper so parsing results and redraws happen on the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TypedDataMap stockData = (TypedDataMap) msg.obj;
            if (msg.what == 6030) {
                // The reply's decimal header sets how many decimals the chart shows for prices.
                stateCode = stockData.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.decimal).byteValue();
                klineCount = stockData.get(HistoryKlineProtocol.returnCount).intValue();

                // Only replies whose echoed request type is 5 replace the compare bars; they are
                // also cached into similarKlineData for later activations.
                if (stockData.get(SocketRequestKeys.requestData).get(HistoryKlineProtocol.requestType).byteValue() == 5) {
                    compareKline = parseKlinePoints(stockData.get(HistoryKlineProtocol.tableData), true, stockData.get(SocketRequestKeys.requestData).get(HistoryKlineProtocol.requestCount).intValue());
                    similarKlineData.setCompareKline(compareKline);
                }
            }
            // Redraws for every message, including any code other than 6030.
            refresh();
        }
    };


    /**
     * 绘制图形
     */

    private void drawChart() {
        // A fresh layer is built on each draw; with no compare bars an empty layer is drawn, which
        // clears any earlier bars.
        klineLayer = new KLineChart(3);

        if (  compareKline != null) {
            // Offsets the bars by the base count; with a base of 60 and 80 bars fetched, the last
            // 60 positions are offset from the right.
            klineLayer.setRightOffset(similarKlineData.getBaseKlineCount());
            klineLayer.setPricePrecision(stateCode);
            klineLayer.setPriceScale(layerMode);
            klineLayer.setStock(similarKlineData.getCompareStock());
            // The layer receives a copy of the array, so replacing compareKline later does not
            // change the array the layer holds.
            klineLayer.setKlineData(compareKline.clone());
        }
        chartView.drawLayer(0, new ChartView.Layer[]{klineLayer});
    }


    /**
     * Data must be non-null; a collapsed item hides the chart with GONE. Nothing is drawn here, as
     * drawing waits for activation or a reply.
     */
    public void setData(SimilarKlineData data) {
        this.similarKlineData = data;
        chartView.setVisibility(similarKlineData.isExpanded() ?View.VISIBLE:View.GONE);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chartview_ll:
                if (similarKlineData != null) {
                    openStockDetail(similarKlineData.getCompareStock());
                }
                break;
            default:
                break;
        }
    }

    //打开个股详情
    private void openStockDetail(Stock stock) {
        // A stock without a market-qualified code or plain code cannot open a detail screen, so a
        // toast is shown instead.
        if (stock == null
                || TextUtils.isEmpty(stock.getStockCodeWithMarket())
                || TextUtils.isEmpty(stock.getCode())) {
            EMToast.show("股票代码有误！");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the serialized stock plus two boolean flags in the same
        // bundle.
        bundle.putSerializable("stock", stock);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
