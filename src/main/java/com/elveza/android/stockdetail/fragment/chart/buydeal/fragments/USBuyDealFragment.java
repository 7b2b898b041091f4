/*
 * Shows a US stock's quote block and its latest trade detail rows on a ChartView, along with an ad
 * banner the user can close. When the fragment is activated with a bound stock, requestQuotes
 * starts two socket jobs. The P5501 job fills bidCount, askCount and yesterdaySettle and hands its
 * quote map to the BuyDealLayer. The P5503 job hands over up to maxRows detail rows. Each success
 * redraws the layer on the UI thread. onReset clears this state, onBindStock creates the layer the
 * callbacks write into, and the ad is fetched by loadAd, shown through a main-looper Handler and
 * hidden across instances by a local broadcast.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.AdHelper;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.USBuyDealFragmentADBean;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.config.RequestPriority;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5503.P5503;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stocktable.ad.BuyDealAdState;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.Stock;

public class USBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Broadcast action for an ad arriving: a fixed prefix followed by the cache key of this
     * position's ad arguments, so only that key's broadcast triggers loadAd.
     */
    private static final String adActionKey = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
            new USBuyDealFragmentADBean.Args().getCacheKey());

    /**
     * Uses the same prefix with a fixed suffix; it is sent when any instance closes the ad, so
     * every registered instance hides its banner.
     */
    private static final String closeAdActionKey = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
            "CLOSE_AD");

    private View adContainer;

    private TextView adTextView;

    private ADItem adItem;

    private ChartView chartView;

    private BuyDealLayer buyDealLayer;

    /**
     * Both counts are set to -1 by onReset and filled from the P5501 result. resolveTouchTarget
     * treats a bidCount of -1 as no quote yet and skips the detail rows.
     */
    private int bidCount;
    private int askCount;
    /**
     * Holds the previous settlement or the previous close, chosen by stock.isUseYesterdaySettle();
     * it is 0 after a reset.
     */
    private long yesterdaySettle;

    /**
     * Every message, whatever its what value, calls showAd, so the view change runs on the main
     * looper whichever thread loadAd ran on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            showAd();
        }
    };

    /**
     * The filter starts with only the ad-arrival action; onCreate adds the close action before
     * registering.
     */
    private final IntentFilter actionFilter = new IntentFilter(adActionKey);
    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An ad arrival reloads the ad only while the stock and layout still qualify; the
            // close action hides the banner unconditionally.
            if (adActionKey.equals(action)) {
                if (shouldShowAd()) {
                    loadAd();
                }
            } else if (closeAdActionKey.equals(action)) {
                hideAd();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close action has to be added before registration, or this receiver would not get
        // close broadcasts from other instances.
        actionFilter.addAction(closeAdActionKey);
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, actionFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops with the fragment.
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_us_buy_deal, container, false);
        chartView = (ChartView) view.findViewById(R.id.chart_view);

        adContainer = view.findViewById(R.id.ll_buysell_ad);
        adTextView = (TextView) adContainer.findViewById(R.id.tv_lookup_buysell_one);
        // Opens the ad's jump URL. With no ad item or an empty URL, a short toast is shown
        // instead. The click is logged in every case.
        adTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adItem != null) {
                    String url = adItem.jumpurl;
                    if (!TextUtils.isEmpty(url)) {
                        AppJumpHelper.openUrl(getContext(), url);
                    } else {
                        Toast.makeText(getContext(), "跳转地址为空，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "跳转地址为空，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                EMLogEvent.viewClick(v, "fx.us.account.openingad");
            }
        });
        adContainer.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this banner, records the close through BuyDealAdState and broadcasts the
                // close action so other instances hide theirs. This instance also receives it, and
                // hiding twice has no further effect.
                hideAd();
                BuyDealAdState.close();
                Intent closeAdBroadcast = new Intent(closeAdActionKey);
                LocalBroadcastUtil.sendBroadcastWithoutContext(closeAdBroadcast);
                EMLogEvent.viewClick(v, "fx.us.account.adclosing");
            }
        });

        return view;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Jobs are cancelled first. Then the counts go back to the -1 sentinel, the settle price
        // to 0, and the chart drops every layer.
        cancelJobs();
        bidCount = -1;
        askCount = -1;
        yesterdaySettle = 0;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock newStock) {
        super.onBindStock(newStock);
        // A new layer per bound stock keeps a previous stock's quote and detail from being drawn;
        // the job callbacks later write into this instance.
        buyDealLayer = new BuyDealLayer();
        if (chartView != null) {
            chartView.drawLayer(buyDealLayer);
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Nothing is requested until a stock is bound; the ad check runs again on each activation.
        if (boundStock != null) {
            requestQuotes(boundStock);
            if (shouldShowAd()) {
                loadAd();
            }
        }
    }

    private boolean shouldShowAd() {
        Stock stock = getStock();
        // The ad belongs only to the portrait layout outside the self-stock landscape chart mode.
        boolean v = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"))
                && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
        // Requires a non-null US stock, permission from BuyDealAdState, and no US real-time quote
        // permission for the user.
        return (stock != null) && stock.isUSA()
                && BuyDealAdState.canShow() && !USRealtimeQuotePermission.hasUSRealtimeQuotePermission() && v;
    }

    private void hideAd() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void showAd() {
        if (adContainer != null) {
            // The field is read once into a local, so the null check and its use see the same
            // item. The container becomes visible even when the title is empty, and the text then
            // keeps its previous value.
            ADItem item = adItem;
            if (item != null) {
                adContainer.setVisibility(View.VISIBLE);
                String tip = item.title;
                if (adTextView != null && !TextUtils.isEmpty(tip)) {
                    adTextView.setText(tip);
                }
            }
        }
    }

    private void requestQuotes(Stock stock) {
        // The two jobs are independent; each success callback redraws with whatever data it
        // delivers.
        quoteJob = createP5501Job(stock);
        quoteJob.start();
        detailJob = createP5503Job(stock);
        detailJob.start();
    }

    // 报价Job
    private Job createP5501Job(final Stock stock) {
        DataMap request = new DataMap();
        request.put(P5501.STOCK_CODE, stock.getStockNum());
        request.put(P5501.DATA_TYPE, DataType.Nothing);
        request.put(P5501.REQUEST_FIELDS, new ProtocolField[]{P5501.BID_COUNT, P5501.ASK_COUNT,
                P5501.YESTERDAY_CLOSE, P5501.YESTERDAY_SETTLE, P5501.LOWEST_PRICE, P5501.LOWEST_VOLUME,
                P5501.HIGHEST_PRICE, P5501.HIGHEST_VOLUME});
        // The job is bound to this fragment and its callbacks run on the UI thread, so the fields
        // and views below are touched only there.
        SocketRequestBuilder builder= SocketRequestBuilder
                .create(new P5501(), "BuySellAndDealDetailChartFragment-P5501" + tagSuffix)
                .request(request)
                .bindTo(this)
                .callbackOnUiThread()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResult();
                        // The quote fields sit in the QUOTE_DATA sub-map. The counts are narrowed
                        // to short before being stored as int.
                        data = data.get(P5501.QUOTE_DATA);
                        bidCount = data.get(P5501.BID_COUNT).shortValue();
                        askCount = data.get(P5501.ASK_COUNT).shortValue();

                        // This is the reference price passed to drawDetail: settlement for stocks
                        // flagged to use it, otherwise the previous close.
                        if (stock.isUseYesterdaySettle()) {
                            yesterdaySettle = data.get(P5501.YESTERDAY_SETTLE).longValue();
                        } else {
                            yesterdaySettle = data.get(P5501.YESTERDAY_CLOSE).longValue();
                        }

                        // The layer keeps the whole sub-map; resolveTouchTarget reads the highest
                        // and lowest prices from it.
                        buyDealLayer.setQuote(data);
                        if (chartView != null) {
                            chartView.drawLayer(buyDealLayer);
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.debug("onFail P5501");
                    }
                });

        // US stocks get the US request priority; other stocks keep the builder's default.
        if(stock.isUSA()){
            builder.priority(RequestPriority.US);
        }

        return builder.build();
    }

    // 明细Job
    private Job createP5503Job(final Stock stock) {
        DataMap request = new DataMap();
        request.put(P5503.STOCK_CODE, stock.getStockNum());
        request.put(P5503.REQUEST_FIELDS, new ProtocolField[]{P5503.DEAL_TIME, P5503.PRICE, P5503.VOLUME,
                P5503.DEAL_DIRECTION, P5503.DEAL_ID});
        request.put(P5503.START_POSITION, -1);
        request.put(P5503.START_TIME, 0L);
        // The row count asked for is maxRows, the same cap draw applies to visible rows.
        request.put(P5503.REQUEST_COUNT, BuyDealLayer.maxRows);

        SocketRequestBuilder builder= SocketRequestBuilder
                .create(new P5503(), "BuySellAndDealDetailChartFragment-P5503" + tagSuffix)
                .request(request)
                .bindTo(this)
                .callbackOnUiThread()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResult();
                        // The result map goes to the layer as it is; its DETAIL_LIST array is read
                        // when drawing and on touch.
                        buyDealLayer.setDetail(data);
                        if (chartView != null) {
                            chartView.drawLayer(buyDealLayer);
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.error("onFail p5503");
                    }
                });
        if(stock.isUSA()){
            builder.priority(RequestPriority.US);
        }
        return  builder.build();
    }

    /**
     * Builds the ad request for this position, fetches it through AdHelper, parses the item for
     * its slot key, then posts to uiHandler to show it. Any exception is logged and leaves the
     * previous adItem in place.
     */
    private void loadAd() {
        try {
            ADRequest request = ADRequest.make(new USBuyDealFragmentADBean.Args());
            request.setMethod("marketad");
            String response = AdHelper.request(request);
            adItem = AdHelper.parseAdItem(response, "sm_us_askbid_ad");
            uiHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Chart layer that draws the quote block, a divider and the detail rows, and turns a tap into
     * a jump code.
     */
    private class BuyDealLayer extends ChartView.Layer {

        DataMap detail;
        DataMap quote;

        /** 盘口最多支持的行数 **/
        final static int maxRows = 20;

        /**
         * 16dp. It serves both as the layout padding and as the height of one detail row when draw
         * counts rows.
         */
        final int padding = DensityUtil.dpToPx(16);
        Paint paint = new Paint();

        /**
         * Built on the first call from the view size at that moment, then reused.
         */
        TouchArea[] areas;

        BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(12));
        }

        public synchronized void setQuote(DataMap quote) {
            this.quote = quote;
        }

        public synchronized void setDetail(DataMap detail) {
            this.detail = detail;
        }

        @Override
        public TouchArea[] getTouchAreas() {
            // A single area covers the whole chart, and the tap's y position inside it picks the
            // target.
            if (areas == null) {
                areas = new TouchArea[] {
                        new TouchArea("整个ChartView区域", new Rect(0, 0, getWidth(), getHeight()))
                };
            }
            return areas;
        }

        @Override
        public void onClick(TouchArea area) {
            // Taps are ignored unless the fragment is activated; an EMPTY code means the tap hit
            // no price row.
            if (USBuyDealFragment.this.isActivated()) {
                String jumpCode = resolveTouchTarget(area);
                if (!jumpCode.equals(TimeFormatUtil.EMPTY)) {
                    ((StockActivity) activityRef.get()).jumpTo(jumpCode);
                }
            }
        }

        private String resolveTouchTarget(TouchArea area) {
            String jumpCode = TimeFormatUtil.EMPTY;
            float ty = area.touchY;
            // The top zone is one sixth of the height: its upper half maps to the highest price
            // and its lower half to the lowest. For height 600, rowHeight is 100, so y 30 picks
            // the highest price and y 70 the lowest.
            float rowHeight = getHeight() / 6.0F;
            float h = rowHeight / 2;

            if (quote != null) {
                // 判断触摸区域是否在顶部报价区域
                if (ty > 0 && ty < h) {
                    short bidCount = quote.get(P5501.BID_COUNT).shortValue();
                    short askCount = quote.get(P5501.ASK_COUNT).shortValue();
                    long zgcj = quote.get(P5501.HIGHEST_PRICE).longValue();
                    return TimeFormatUtil.formatQuotePrice(zgcj, askCount, bidCount, boundStock.isWaiHui());
                } else if (ty >= h && ty < rowHeight) {
                    short bidCount = quote.get(P5501.BID_COUNT).shortValue();
                    short askCount = quote.get(P5501.ASK_COUNT).shortValue();
                    long zdcj = quote.get(P5501.LOWEST_PRICE).longValue();
                    return TimeFormatUtil.formatQuotePrice(zdcj, askCount, bidCount, boundStock.isWaiHui());
                }
            }

            // 底部盘口区域
            float y = rowHeight + getHeight() / 8.0F;
            // Detail rows start one eighth of the height below the top zone and split the rest,
            // less 20 px, into nine bands. For height 600: y = 100 + 75 = 175, itemHeight = (600 -
            // 175 - 20) / 9 = 45, so the first band spans 185 to 230.
            float itemHeight = (getHeight() - y - 10.0F * 2.0F) / 9.0F;
            // Uses the fragment's bidCount, so no row matches until the quote has arrived; the
            // loop checks every returned row against its band.
            if (detail != null && bidCount != -1) {
                DataMap[] arr = detail.get(P5503.DETAIL_LIST);
                for (int i = 0; i < arr.length; i++) {
                    DataMap item = arr[i];
                    float top = y + 10.0F + (itemHeight * i);
                    // The first band containing the tap wins and yields a code built from that
                    // row's price and the quote counts.
                    if (ty >= top && ty < top + itemHeight) {
                        long price = item.get(P5503.PRICE).longValue();
                        String columnName = TimeFormatUtil.formatDealPrice(price, askCount, bidCount);
                        return columnName;
                    }
                }
            }

            return jumpCode;
        }

        @Override
        public void draw(Canvas canvas) {
            // The quote block is two paddings plus 8dp high. At density 2 that is 64 + 16 = 80 px,
            // so the divider band runs from 80 to 32 + 80 + 10 = 122 and the details take the
            // rest.
            float h = (padding * 2) + DensityUtil.dpToPx(4) * 2;
            float fh = padding + h + 10.0F; // 分割线区域底部

            RectF
                    buyRect = new RectF(0, 0, canvas.getWidth(), h),                // 购买区域
                    fenGeRect = new RectF(0, h, canvas.getWidth(), fh),                 // 分割线区域
                    detailRect = new RectF(0, fh, canvas.getWidth(), canvas.getHeight());   // 明细区域

            BuyDealDrawUtil.drawQuote(canvas, buyRect, paint, quote, boundStock);
            BuyDealDrawUtil.drawDivider(canvas, fenGeRect, paint, (Bitmap) null);

            // One row fits per padding of detail height, capped at maxRows. For example, 400 px at
            // a 32 px padding gives 12 rows.
            int rowCount = (int) Math.min(detailRect.height() / padding, maxRows);
            BuyDealDrawUtil.drawDetail(canvas, detailRect, paint, detail, rowCount, bidCount, askCount,
                    yesterdaySettle, boundStock);
        }
    }
}
