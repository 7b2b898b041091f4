/*
 * Shows a stock's margin-trading detail panel. On activation it reads a cached detail record for
 * the stock, or starts a looping job that fetches the record over HTTP, caches it for 30 minutes
 * and redraws. The chart view shows either a text message layer or a MarginInfoLayer that paints
 * labelled rows of rate, statuses, margin ratios and balance, and the chart is made taller when
 * the balance count is positive. onReset creates the layer that refresh later fills, so it must
 * run before data arrives. Below the chart, the primary button's text is chosen from the trade
 * service state, and its click handler dispatches on that same text.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.http.service.RzrqDetailApi;
import com.elveza.android.stockdetail.http.bean.RzrqDetailResp;
import com.elveza.android.trade.callback.TradeCallback;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;

/**
 * 融资融券详情页
 */

public class RzrqDetailChartFragment extends ChartFragment {
    /**
     * The short height fits rows centred at 11.5, 39.5 and 64.5 dp; the tall height adds the
     * fourth row drawn at 89.5 dp when the balance count is positive.
     */
    private static final int shortHeight = ScreenUtils.dpToPx(81.0f);
    private static final int tallHeight = ScreenUtils.dpToPx(106.0f);
    protected ChartView chartView;
    protected TextView primaryButton;
    protected TextView secondaryButton;
    private Stock stock;
    /**
     * Recreated on every onReset, so data drawn for a previously bound stock is dropped.
     */
    private MarginInfoLayer layer;
    /**
     * Latest detail, from the cache or the network; while null, refresh draws the failure message
     * instead of the layer.
     */
    private RzrqDetailResp.RzrqDetailData detailData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rzrq_detail_page, container, false);
        this.chartView = (ChartView) v.findViewById(R.id.rzrq_detail_chart);
        this.primaryButton = (TextView) v.findViewById(R.id.primary_btn);
        this.secondaryButton = (TextView) v.findViewById(R.id.secondary_btn);
        // updateButton touches both buttons, so it must run after both findViewById lookups.
        updateButton();
        return v;
    }

    @Override
    protected void onReset() {
        // Old layers are removed first so the loading message replaces whatever the previous stock
        // showed.
        chartView.removeAllLayer();
        showMessage("正在加载...");
        layer = new MarginInfoLayer();
    }

    protected void showMessage(String msg) {
        MessageLayer layer = new MessageLayer();
        layer.setText(msg);
        chartView.drawLayer(layer);
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
    }

    @Override
    protected void onActivate() {
        // Nothing is loaded until onBindStock has supplied a stock.
        if (stock != null) {
            // The cache entry is keyed by this bucket name plus the market-qualified stock code,
            // the same key handleResponse writes.
            CacheObject cacheObject = CommonCache.where("KEY_CACHE_RZRQ_DETAIL").item(stock.getStockCodeWithMarket()).getCacheObject();
            // On an unexpired hit the data is drawn straight away and no fetch job is started in
            // this path; a missing or expired entry starts the job instead.
            if (cacheObject != null && !cacheObject.hasExpired()) {
                detailData = CommonCache.where("KEY_CACHE_RZRQ_DETAIL").item(stock.getStockCodeWithMarket()).get(RzrqDetailResp.RzrqDetailData.class);
                // Same height rule as handleResponse: a positive balance needs the taller chart
                // for its extra rows.
                if (detailData.getBalanceNum() > 0) {
                    setChartHeight(chartView, tallHeight);
                } else {
                    setChartHeight(chartView, shortHeight);
                }
                refresh();
            } else {
                createRzrqJob("RzrqDetailChartFragment-http-rzrq-detail").start();
            }
        }
    }

    /**
     * Wraps a job whose execute only fires an asynchronous request and reports success at once;
     * the result is handled later in the callback. The loop interval is 30 × 60 × 1000 = 1,800,000
     * ms, or 30 minutes, matching the cache lifetime, and a FragmentLife for this fragment is
     * attached to the loop job.
     */
    protected final LoopJob createRzrqJob(String jobName) {
        return new Job(jobName) {
            // One callback instance is created per job and reused by every loop run.
            private Callback<RzrqDetailResp> callback = new Callback<RzrqDetailResp>() {
                @Override
                public void onResponse(Call<RzrqDetailResp> call, Response<RzrqDetailResp> response) {
                    // If handleResponse throws, refresh is skipped and only a log line is written,
                    // so the previous drawing stays.
                    try {
                        handleResponse(response);
                        refresh();
                    } catch (Exception e) {
                        Logger3.e("RzrqDetailChartFragment", "parse rzrq detail error:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<RzrqDetailResp> call, Throwable t) {
                    // On failure the current detailData is redrawn: earlier data stays visible, or
                    // the failure message appears if none was ever loaded.
                    refresh();
                }
            };

            @Override
            protected State execute() {
                // The stock is read when each run executes, not when the job is built.
                RzrqDetailApi.fetchRzrqDetail(stock.getStockCodeWithMarket(), callback);
                return State.success();
            }
        }
                .toLoopJob()
                .setInterval(30 * 60 * 1000)
                .addLives(new FragmentLife(this));
    }

    /**
     * HTTP errors, an empty body, a non-success flag or null data all return early, leaving
     * detailData untouched so the following refresh redraws the previous data.
     */
    private void handleResponse(Response<RzrqDetailResp> response) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return;
        }
        if (response.body().isSuccess()) {
            RzrqDetailResp.RzrqDetailData detailData = response.body().getData();
            if (detailData == null) {
                return;
            }
            // The chart is resized before the new data is stored and drawn.
            if (detailData.getBalanceNum() > 0) {
                setChartHeight(chartView, tallHeight);
            } else {
                setChartHeight(chartView, shortHeight);
            }
            this.detailData = detailData;
            // Saved with a 30-minute expiry so a later activation inside that window is served
            // from the cache by onActivate.
            CommonCache.where("KEY_CACHE_RZRQ_DETAIL").item(stock.getStockCodeWithMarket()).expiresIn(30 * 60 * 1000).save(this.detailData);
        }
    }

    /**
     * Layout params are only reassigned when the height differs, avoiding a needless relayout; a
     * null view is ignored.
     */
    private void setChartHeight(ChartView chartView, int height) {
        if (chartView != null) {
            ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
            if (layoutParams.height != height) {
                layoutParams.height = height;
                chartView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onInactivate() {

    }

    @Override
    public void refresh() {
        // Replaces the loading message shown by onReset with either the failure text or the filled
        // layer.
        if (detailData == null) {
            showMessage("数据获取失败！");
        } else {
            layer.setData(detailData);
            chartView.drawLayer(layer);
        }
    }

    private class MarginInfoLayer extends ChartView.Layer {
        /**
         * One paint is shared by all rows, so alignment and colour are set again before every
         * text.
         */
        private Paint paint;
        private RzrqDetailResp.RzrqDetailData data;
        private int padding;

        private MarginInfoLayer() {
            this.paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(13.0f));
            padding = ScreenUtils.dpToPx(10.0f);
        }

        /**
         * Synchronized with setData so one draw sees a single data object from start to end.
         */
        @Override
        public synchronized void draw(Canvas canvas) {
            if (data == null) {
                return;
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            drawText(canvas, padding, ScreenUtils.dpToPx(11.5f), "融资可买入更多，融资年利率低至", paint);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            // The rate is placed directly after the measured width of the preceding prompt text.
            drawText(canvas, padding + paint.measureText("融资可买入更多，融资年利率低至"), ScreenUtils.dpToPx(11.5f), data.getRzRate(), paint);

            // Right edge of the left column's values, which are drawn right-aligned: padding +
            // label width + 16 dp + cover-rate width. With 30 px padding, a 91 px label, a 48 px
            // gap and a 40 px value this gives 209 px.
            float titleOffset = padding + paint.measureText("保证金折算率：") + ScreenUtils.dpToPx(16.0f) + paint.measureText(data.getCoverRate());
            // Left edge of the right column's labels, measured back from the right: width −
            // padding − 16 dp − label width, then minus the value width below. With width 1080,
            // padding 30, gap 48, label 104 and value 60 this gives 838 px.
            float latterOffset = canvas.getWidth() - padding - ScreenUtils.dpToPx(16.0f) - paint.measureText("融资保证金比例：");

            if (data.getBalanceNum() > 0) {

                // The two ratios are compared by character count, not measured width, to pick
                // which one to leave room for.
                if (data.getRzMarginRatio().length() > data.getRqMarginRatio().length()) {
                    latterOffset = latterOffset - paint.measureText(data.getRzMarginRatio());
                } else {
                    latterOffset = latterOffset - paint.measureText(data.getRqMarginRatio());
                }
            } else {
                latterOffset = latterOffset - paint.measureText(data.getRzMarginRatio());
            }

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            drawText(canvas, padding, ScreenUtils.dpToPx(39.5f), "融资状态：", paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            // A status of 0 shows the first text; any other value shows the second.
            String status = data.getRzStatus() == 0 ? "允许" : "禁止";
            drawText(canvas, titleOffset, ScreenUtils.dpToPx(39.5f), status, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            drawText(canvas, latterOffset, ScreenUtils.dpToPx(39.5f), "融资保证金比例：", paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            // Values in the right column are right-aligned at the canvas edge minus padding.
            drawText(canvas, canvas.getWidth() - padding, ScreenUtils.dpToPx(39.5f), data.getRzMarginRatio(), paint);

            // The three extra rows are drawn only for a positive balance, matching the tall chart
            // height; otherwise only the cover-rate row follows.
            if (data.getBalanceNum() > 0) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                drawText(canvas, padding, ScreenUtils.dpToPx(64.5f), "融券状态：", paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                String status1 = data.getRqStatus() == 0 ? "允许" : "禁止";
                drawText(canvas, titleOffset, ScreenUtils.dpToPx(64.5f), status1, paint);

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                drawText(canvas, latterOffset, ScreenUtils.dpToPx(64.5f), "融券保证金比例：", paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                drawText(canvas, canvas.getWidth() - padding, ScreenUtils.dpToPx(64.5f), data.getRqMarginRatio(), paint);

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                drawText(canvas, padding, ScreenUtils.dpToPx(89.5f), "保证金折算率：", paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                drawText(canvas, titleOffset, ScreenUtils.dpToPx(89.5f), data.getCoverRate(), paint);

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                drawText(canvas, latterOffset, ScreenUtils.dpToPx(89.5f), "余券量：", paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                // String concatenation turns the numeric balance into text.
                drawText(canvas, canvas.getWidth() - padding, ScreenUtils.dpToPx(89.5f), "" + data.getBalanceNum(), paint);

            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                drawText(canvas, padding, ScreenUtils.dpToPx(64.5f), "保证金折算率：", paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                drawText(canvas, titleOffset, ScreenUtils.dpToPx(64.5f), data.getCoverRate(), paint);
            }
        }

        public synchronized void setData(RzrqDetailResp.RzrqDetailData data) {
            this.data = data;
        }

        /**
         * Treats y as the text's vertical centre: baseline = y + (descent − ascent) / 2 − descent.
         * With ascent −12 and descent 3 the baseline is y + 7.5 − 3 = y + 4.5.
         */
        private void drawText(Canvas canvas, float x, float y, String text, Paint paint) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            canvas.drawText(text, x, y + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent, paint);
        }
    }

    /**
     * Picks the primary button's text, colour and background from four trade-service states
     * checked in order: not visible, ready, logged in, otherwise. Then it wires both click
     * handlers.
     */
    protected void updateButton() {
        if (!ModuleRouter.getService(TradeConfig.class).isVisible()) {
            primaryButton.setText("立即开户");
            primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
        } else if (ModuleRouter.getService(TradeConfig.class).isReady()) {
            // When the service is ready, the button is only styled later by these callbacks; until
            // one fires it keeps the text from the layout.
            TradeCallback tradeCallback = new TradeCallback() {
                @Override
                public void onLogin() {
                    primaryButton.setText("查看全部两融标的");
                    primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
                    primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_stroke_3_corner_3dp));
                }

                @Override
                public void onLogout() {
                    primaryButton.setText("立即开通两融账户");
                    primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                    primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
                }

                // A refresh event leaves the button unchanged.
                @Override
                public void onRefresh() {

                }

                @Override
                public void onError(String reason) {
                    primaryButton.setText("立即开通两融账户");
                    primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                    primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
                }
            };
            ModuleRouter.getService(TradeConfig.class).registerObserver(tradeCallback);
        } else if (ModuleRouter.getService(TradeConfig.class).isLoggedIn()) {
            primaryButton.setText("查看全部两融标的");
            primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_stroke_3_corner_3dp));
        } else {
            primaryButton.setText("立即开通两融账户");
            primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
        }
        // Dispatches on the displayed text, so each case must match a text set above exactly; any
        // other text does nothing.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String txt = ((TextView) v).getText().toString();
                    switch (txt) {
                        case "立即开户":
                            Tracking.newEvent("gghq.rzrq.ljkh", v).send();
                            // The open-account text leads to a logout call on the trade service.
                            ModuleRouter.getService(TradeConfig.class).logout();
                            break;
                        case "立即开通两融账户":
                            Tracking.newEvent("gghq.rzrq.ljktlr", v).send();
                            ModuleRouter.getService(TradeConfig.class).refreshSession();
                            break;
                        case "查看全部两融标的":
                            Tracking.newEvent("gghq.rzrq.ckqblrbd", v).send();
                            ActivityLauncher.openUrl(getActivity(), "https://wap.broker.example/app/lrbd");
                            break;
                    }
                }
            }
        });
        // Independent of trade state: records a tracking event and opens a fixed page.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gghq.rzrq.rhwzrzrq", view).send();
                ActivityLauncher.openUrl(getActivity(), "https://wap.broker.example/app/rzrqzn");
            }
        });
    }
}
