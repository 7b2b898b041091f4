/*
 * Shows two stacked K-line charts that compare a base stock with a similar stock, plus a title row
 * with both names, a rank and a correlation percentage. The caller hands in a SimilarKlineData
 * through setData. onActivate then fills the title and, when the item is expanded, takes bar
 * arrays cached on the data or fetches them with a history request. Each successful request posts
 * its response to dataHandler, which turns the rows into KLineBar arrays in baseKline or
 * compareKline and redraws both charts. Tapping a chart opens the detail screen for that stock.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.kline.KLineChart;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SimilarSelfStockChartFragment extends ChartFragment implements View.OnClickListener
{
    /**
     * Default prefix for log lines and job ids, replaced through setTag. A value starting with
     * "Market" also turns on self-list name highlighting in onActivate.
     */
    private String tag = "SimilarSelfStockChartFragment";

    private View rootView;
    private TextView baseNameView, baseCodeView;
    private TextView compareNameView, compareCodeView;
    private TextView indexView;
    private TextView correlationView;
    private ImageView arrowView;
    private FrameLayout chartContainer;

    /**
     * The chart views are built with the application context when the fragment object is created,
     * not in onCreateView, so they exist before any layout is inflated.
     */
    private ChartView chartView1 = new ChartView(AppContextHolder.getContext());
    private ChartView chartView2 = new ChartView(AppContextHolder.getContext());

    private KLineChart baseChart;
    private KLineChart compareChart;

    private KLineBar[] baseKline;
    private KLineBar[] compareKline;

    SimilarKlineData similarData;

    /**
     * Every request sends these cycle and fuquan values, and nothing in this class changes them.
     */
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    /**
     * Price precision given to both charts. It starts at 4 and is overwritten by the decimal
     * header of each history response, so the latest response sets it for both charts.
     */
    private int precision = 4;
    private int priceScale = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_similar_selfstock, container, false);

        LinearLayout chartViewLayout1 = (LinearLayout) rootView.findViewById(R.id.chartview1_ll);
        // Width -1 is MATCH_PARENT and the height is fixed at 120dp.
        chartViewLayout1.addView(chartView1, -1, ScreenUtils.dpToPx(120.0F));
        chartView1.setName("SimilarSelfStockChart1");
        chartView1.setDebugable(false);
        // Redraws once the view has real dimensions, because a chart drawn before layout would
        // have no size.
        chartView1.setOnSizeChangedListener(new ChartView.SizeChangedListener()
        {
            @Override
            public void onViewSized(int l, int t, int r, int b)
            {
                SimilarSelfStockChartFragment.this.refresh();
            }
        });
        // Clicks are handled in onClick, which tells the two chart areas apart by their layout id.
        chartViewLayout1.setOnClickListener(this);

        LinearLayout chartViewLayout2 = (LinearLayout) rootView.findViewById(R.id.chartview2_ll);
        chartViewLayout2.addView(chartView2, -1, ScreenUtils.dpToPx(120.0F));
        chartView2.setName("SimilarSelfStockChart2");
        chartView2.setDebugable(false);
        chartView2.setOnSizeChangedListener(new ChartView.SizeChangedListener()
        {
            @Override
            public void onViewSized(int l, int t, int r, int b)
            {
                SimilarSelfStockChartFragment.this.refresh();
            }
        });
        chartViewLayout2.setOnClickListener(this);

        chartContainer = (FrameLayout) rootView.findViewById(R.id.fl_chartview);
        return rootView;
    }

    /**
     * 绑定控件
     */
    private void bindTitleViews()
    {
        // Needs onCreateView to have run first. setTitleClickListener must be called before
        // activation, because the listener is attached only here.
        if(rootView != null)
        {
            baseNameView = (TextView) rootView.findViewById(R.id.tv_stockname1);
            baseNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
            baseCodeView = (TextView) rootView.findViewById(R.id.tv_stockcode1);
            compareNameView = (TextView) rootView.findViewById(R.id.tv_stockname2);
            compareNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
            compareCodeView = (TextView) rootView.findViewById(R.id.tv_stockcode2);
            indexView = (TextView) rootView.findViewById(R.id.tv_index);
            correlationView = (TextView) rootView.findViewById(R.id.tv_correlation);
            arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
            View relativeLayout = rootView.findViewById(R.id.rl_title);
            relativeLayout.setOnClickListener(titleClickListener);
        }
    }


    @Override
    protected void onReset()
    {
        // Clears both chart layers and drops the bar arrays, so the next activation takes bars
        // again from the data object or from new requests.
        Logger3.e(tag, "onReset");
        if(chartView1 != null)
        {
            chartView1.removeAllLayer();
        }

        if(chartView2 != null)
        {
            chartView2.removeAllLayer();
        }
        compareKline = null;
        baseKline = null;
    }

    @Override
    protected void onActivate()
    {
        Logger3.e(tag, "onActivate isActive:" + isActive());
        bindTitleViews();

        if(similarData != null)
        {
            baseNameView.setText(similarData.getBaseStock().getStockName());
            baseCodeView.setText(similarData.getBaseStock().getCode());
            // A name is highlighted only when the tag starts with "Market" and the stock is on the
            // self-stock list. Otherwise it is reset to the normal color, which keeps a reused
            // view from keeping an old highlight.
            if(tag.startsWith("Market") && SelfStockManager.getInstance().isSelfStock(similarData.getBaseStock().getStockCodeWithMarket(), true))
            {
                baseNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            }
            else
            {
                baseNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
            }
            compareNameView.setText(similarData.getCompareStock().getStockName());
            compareCodeView.setText(similarData.getCompareStock().getCode());
            if(tag.startsWith("Market") && SelfStockManager.getInstance().isSelfStock(similarData.getCompareStock().getStockCodeWithMarket(), true))
            {
                compareNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            }
            else
            {
                compareNameView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
            }
            // The int addition runs before the string concatenation, so index 0 is shown as "1".
            indexView.setText(similarData.getIndex() + 1 + "");
            correlationView.setText(formatCorrelation(similarData.getCorrelationInfo().getCorrelation(), 2));
            arrowView.setBackgroundDrawable(similarData.isExpanded() ? SkinColors.getSkinDrawable(R.drawable.ic_gray_up_arrow) : SkinColors.getSkinDrawable(R.drawable.ic_gray_down_arrow));
            updateSelectionDetails();
        }
        // Draws at once with whatever bars are present. A chart whose array is still null is drawn
        // as an empty layer until its response arrives.
        refresh();
    }

    private void updateSelectionDetails()
    {
        // Bars are loaded only for an expanded item that has correlation info. A collapsed item
        // keeps its previous arrays.
        if(similarData == null || !similarData.isExpanded() || similarData.getCorrelationInfo() == null)
        {
            return;
        }
        if(similarData.getBaseStock() != null)
        {
            // Bar arrays already held by the data object are used as they are. Bars fetched by a
            // request are kept only in this fragment's fields and are not written back to the data
            // object.
            if(similarData.getBaseKline() != null && similarData.getBaseKline().length > 0)
            {
                this.baseKline = similarData.getBaseKline();
            }
            else
            {
                // The base stock is asked from history position 0 for one more bar than the base
                // count. For example, a base count of 30 requests 31 bars.
                requestKline(similarData.getBaseStock(), 0, 2, similarData.getBaseKlineCount() + 1);
            }
        }
        if(similarData.getCompareStock() != null)
        {
            if(similarData.getCompareKline() != null && similarData.getCompareKline().length > 0)
            {
                this.compareKline = similarData.getCompareKline();
            }
            else
            {
                // The compare stock is asked from the correlation's laterdate position for the
                // base count plus 20 bars. For example, a base count of 30 requests 50 bars.
                requestKline(similarData.getCompareStock(), similarData.getCorrelationInfo().getLaterdate(), 5, similarData.getBaseKlineCount() + 20);
            }
        }
    }

    private void requestKline(Stock stock, int hisPosition, int requestType, int requestCount)
    {
        TypedDataMap params = new TypedDataMap();
        params.put(HistoryKlineProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
        params.put(HistoryKlineProtocol.code, stock.getCode());
        params.put(HistoryKlineProtocol.cycle, $KlineCycleType.fromSynonym(KlineCycleType.class, cycleType));
        params.put(HistoryKlineProtocol.fuquan, $FuquanType.fromSynonym(FuquanType.class, fuquanType));
        params.put(HistoryKlineProtocol.requestCount, Long.valueOf(requestCount));


        Logger3.e(tag, "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
        Logger3.e(tag, "$code：" + stock.getCode());
        Logger3.e(tag, "$cycle：" + cycleType);
        Logger3.e(tag, "$fuquan：" + fuquanType + "  " + params.get(HistoryKlineProtocol.fuquan));
        Logger3.e(tag, "请求根数$requestCount：" + requestCount);
        Logger3.e(tag, "$requestType：" + requestType);
        Logger3.e(tag, "历史数据位置hisPosition：" + hisPosition);

        // requestType, endPosition and hisPosition are written after the log lines, so the logs do
        // not show these entries of the map.
        params.put(HistoryKlineProtocol.requestType, Short.valueOf((short) requestType));
        params.put(HistoryKlineProtocol.endPosition, Long.valueOf(0));
        params.put(HistoryKlineProtocol.hisPosition, Long.valueOf(hisPosition));

        // The id joins tag, item index, stock and history position, so the base and compare
        // requests for one item get different ids. Another fragment using a different tag or index
        // also gets different ids.
        String jobId = tag + "_" + similarData.getIndex() + "_P6030_" + stock.getStockCodeWithMarket() + "_" + hisPosition;

        SocketRequestBuilder.create(new HistoryKlineProtocol(), jobId)
                .params(params)
                .onSuccess(new JobCallback2()
                {
                    @Override
                    public void run(Job job)
                    {
                        TypedDataMap response = job.getResponseData();
                        // Only non-null responses reach the handler. The failure callback does
                        // nothing, so a failed request leaves that chart as it was.
                        if(response != null)
                        {
                            Message msg = new Message();
                            // The handler checks for this same code before it reads the response.
                            msg.what = 6030;
                            msg.obj = response;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .onFailure(new JobCallback2()
                {
                    @Override
                    public void run(Job job)
                    {
                    }
                })
                .bindTo(this)
                .loop(LoopJob.DEFAULT_LOOP)
                .build()
                .submit()
                .start();
    }

    private Handler dataHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            TypedDataMap response = (TypedDataMap) msg.obj;
            if(msg.what == 6030)
            {
                precision = response.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.decimal).byteValue();
                // The response is matched to a side by stock code. If both stocks had the same
                // code, the base side would always take it. A code matching neither side changes
                // no array, but both charts are still redrawn.
                if(response.get(HistoryKlineProtocol.code).equals(similarData.getBaseStock().getCode()))
                {
                    baseKline = convertKlines(response.get(HistoryKlineProtocol.tableData), true);
                }
                else if(response.get(HistoryKlineProtocol.code).equals(similarData.getCompareStock().getCode()))
                {
                    compareKline = convertKlines(response.get(HistoryKlineProtocol.tableData), false);
                }
            }

            // Each chart is redrawn after every response, so the side that did not change is drawn
            // again from its current array.
            if(baseKline != null && baseKline.length >= 0)
            {
                drawBaseChart();
            }

            if(compareKline != null && compareKline.length >= 0)
            {
                drawCompareChart();
            }
        }
    };

    private KLineBar[] convertKlines(TypedDataMap[] response, boolean base)
    {
        // A null or empty table returns the array already held for that side, so an empty reply
        // does not erase bars that are already drawn.
        if(response != null && response.length >= 1)
        {
            final int number = response.length;
            Logger3.e(tag, "返回" + (base ? "上" : "下") + "根数:" + number);
            if(number > 0)
            {
                ArrayList<KLineBar> klineList = new ArrayList<>();
                for(int i = 0; i < number; i++)
                {
                    KLineBar k = new KLineBar();
                    // The response's latest value becomes the bar's close. All prices are taken as
                    // ints here, and the chart's price precision gives their scale.
                    k.date = response[i].get(HistoryKlineProtocol.date).intValue();
                    k.open = response[i].get(HistoryKlineProtocol.open).intValue();
                    k.high = response[i].get(HistoryKlineProtocol.high).intValue();
                    k.low = response[i].get(HistoryKlineProtocol.low).intValue();
                    k.close = response[i].get(HistoryKlineProtocol.latest).intValue();
                    klineList.add(k);
                }
                // Bars keep the row order of the response.
                return klineList.toArray(new KLineBar[]{});
            }
        }
        else
        {
            // 无新数据时沿用已有的K线
            return base ? baseKline : compareKline;
        }
        return null;
    }

    @Override
    public void refresh()
    {
        drawBaseChart();
        drawCompareChart();
    }

    /**
     * K线
     */
    private void drawBaseChart()
    {
        // A new chart is built on every draw. Drawing it into layer 0 replaces the earlier one,
        // and with no bars it stays empty.
        baseChart = new KLineChart(2);
        if(baseKline != null)
        {
            baseChart.setRightOffset(similarData.getBaseKlineCount());
            baseChart.setPricePrecision(precision);
            baseChart.setPriceScale(priceScale);
            baseChart.setStock(similarData.getBaseStock());
            baseChart.setShowStockName(true);
            // clone gives the chart its own array. It is a shallow copy, so the KLineBar objects
            // are still shared with baseKline.
            baseChart.setKlineData(baseKline.clone());
        }
        chartView1.drawLayer(0, new ChartView.Layer[]{baseChart});
    }

    private void drawCompareChart()
    {
        // The compare side mirrors drawBaseChart but uses chartView2, the compare stock and
        // compareKline.
        compareChart = new KLineChart(3);
        if(compareKline != null)
        {
            compareChart.setRightOffset(similarData.getBaseKlineCount());
            compareChart.setPricePrecision(precision);
            compareChart.setPriceScale(priceScale);
            compareChart.setStock(similarData.getCompareStock());
            compareChart.setShowStockName(true);
            compareChart.setKlineData(compareKline.clone());
        }
        chartView2.drawLayer(0, new ChartView.Layer[]{compareChart});
    }

    /**
     * data must not be null once the view exists, because its expanded flag is read here. When
     * called before onCreateView, the container visibility is not set by this method.
     */
    public void setData(SimilarKlineData data)
    {
        this.similarData = data;
        if(chartContainer != null)
        {
            chartContainer.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置tag：以"Market"开头时，自选股名称高亮显示
     * @param tag   日志标签及请求标识前缀
     */
    public void setTag(String tag)
    {
        this.tag = tag;
    }

    private String formatCorrelation(long info, int scale)
    {
        // The value is read as hundredths of a percent and rounded half-up to scale digits. For
        // example, 9000 with scale 2 becomes "90.00%".
        float value = info / 100.0f;
        return BigDecimal.valueOf(value)
                .setScale(scale, BigDecimal.ROUND_HALF_UP) + "%";
    }

    private View.OnClickListener titleClickListener;

    public void setTitleClickListener(View.OnClickListener titleClickListener)
    {
        this.titleClickListener = titleClickListener;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are ignored until setData has been called.
        if(v.getId() == R.id.chartview1_ll && similarData != null)
        {
            openStockDetail(similarData.getBaseStock());
        }
        else if(v.getId() == R.id.chartview2_ll && similarData != null)
        {
            openStockDetail(similarData.getCompareStock());
        }
    }

    private void openStockDetail(Stock stock)
    {
        // Opens the detail screen only when both the market code and the plain code are non-empty.
        // Otherwise it shows an error toast.
        if(stock != null && !TextUtils.isEmpty(stock.getStockCodeWithMarket()) && !TextUtils.isEmpty(stock.getCode()))
        {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockActivity.class);
            Bundle bundle = new Bundle();
            // The stock goes in as a Serializable extra, together with the two boolean flags the
            // detail activity reads.
            bundle.putSerializable("stock", stock);
            bundle.putBoolean("fromGuba", true);
            bundle.putBoolean("noclearcache", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else
        {
            EMToast.show("股票代码有误！");
        }
    }
}
