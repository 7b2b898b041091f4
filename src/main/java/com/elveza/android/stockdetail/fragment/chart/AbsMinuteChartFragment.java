/*
 * Builds the socket and HTTP request jobs behind an intraday minute chart and parses every
 * response into one shared OneDayData cache, then calls refresh() so the ChartView redraws. Each
 * socket callback first drops packages for another stock code. A full package replaces cached
 * rows, while an incremental one patches or extends the last row. Cursors such as lastDataTime,
 * minuteCursor, timeFlagCursor and startPosition keep the last parsed time and are written back
 * into each send by beforeSend hooks. onReset must run before onActivate, because activation reads
 * the stock and cache that the reset installs.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.api.dealinfo.CostLineTypes;
import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5522.ClearChartProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5504.DayChartProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.TimeLevel;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5069.CapitalFlowProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;
import com.elveza.android.sdk.net.socket.protocol.p5081.IntervalDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5081.dto.RequestInterval;
import com.elveza.android.sdk.net.socket.protocol.p5086.IntervalTypeProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5086.dto.IntervalType;
import com.elveza.android.sdk.net.socket.protocol.p5087.LargeInProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5087.LargeOutProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5087.SecondSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5087.SeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.CleanMinuteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5095.dto.CleanStatus;
import com.elveza.android.sdk.net.socket.protocol.p5100.TradeTickProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.FuturesQuoteCodec;
import com.elveza.android.sdk.net.socket.protocol.p5521.MinuteCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5523.dto.ClearLocal;
import com.elveza.android.sdk.net.socket.protocol.quotesnapshot.QuoteSnapshotProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.NeedClean;
import com.elveza.android.sdk.net.socket.protocol.p5529.dto.TimeFlag;
import com.elveza.android.sdk.net.socket.request.RequestHooks;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.http.bean.DateValueResp;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.ChartDrawUtil;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BidAskUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.DealInfoConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分时走势类型 fragment 抽象类
 */

public abstract class AbsMinuteChartFragment extends ChartFragment {

    // 绘图视图
    protected ChartView chartView;
    // 股票信息
    protected Stock stock;
    // 分时数据缓存
    protected OneDayData oneDayData;
    // 分时配置
    protected MinuteConfigData minuteConfig;
    // 当前股票对应的指标配置
    protected QuotaConfigData quotaConfig;
    /**
     * Display names derived from quotaConfig by StockDetailUtil.getQuotaList. They are rebuilt on
     * every onActivate, so they follow the current stock's quota configuration.
     */
    protected List<String> quotaNames;
    // P5095 / P5523 的请求游标
    protected long lastDataTime = 0;
    // P5512 时区数据是否已取到
    protected boolean quoteTimeLoaded = false;
    // P5081 的请求游标
    protected long minuteCursor = 0;
    // P5529 的请求游标
    protected long timeFlagCursor = 0;
    // P5100 的请求游标
    protected long startPosition = 0;
    // 是否已请求成本线
    protected AtomicBoolean costLineRequesting = new AtomicBoolean(false);
    // 是否已请求买卖点
    protected AtomicBoolean tradePointRequesting = new AtomicBoolean(false);
    /**
     * Stored by setPendingRefresh for subclasses or callers; it starts false and nothing here
     * changes it otherwise.
     */
    protected boolean pendingRefresh = false;
    /**
     * Visibility flag written through setHidden; the constructor sets it to false explicitly.
     */
    protected boolean hidden;

    /**
     * The ChartView is created from the context held by AppContextHolder when the fragment is
     * constructed. It therefore exists before onCreateView, and methods such as showMessage or
     * showNoNetValue can draw into it at any time.
     */
    public AbsMinuteChartFragment() {
        chartView = new ChartView(AppContextHolder.getContext());
        hidden = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The same ChartView instance is returned on every call. It is named after the concrete
        // subclass, has debug mode off and is sized to match its parent in both directions.
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(layoutParams);
        return chartView;
    }

    @Override
    protected void onReset() {
        // Removing every layer and then drawing an empty message wipes whatever the previous stock
        // left on screen before new data arrives.
        chartView.removeAllLayer();
        showMessage("");
        // The stock is re-read from getStock, and a new OneDayData replaces the cache so that rows
        // of the old stock can never merge with the new ones. All four cursors go back to 0, so
        // the next minute, interval, pre/post and tick requests start from time 0. quoteTimeLoaded
        // is cleared so the time zone is fetched again.
        stock = getStock();
        oneDayData = new OneDayData();
        lastDataTime = 0;
        minuteCursor = 0;
        timeFlagCursor = 0;
        startPosition = 0;
        quoteTimeLoaded = false;
    }

    @Override
    protected void onActivate() {
        // The super L2 main chart reads its own minute configuration; every other mode shares the
        // regular one. The quota configuration and its name list are then looked up for the stock
        // that onReset stored, so a null stock at this point reaches getQuotaConfigDataByStock
        // unchanged.
        minuteConfig = StockDetailUtil.getMinuteConfig(getMode() == ChartMode.SUPER_L2_MAIN_CHART);
        quotaConfig = minuteConfig.getQuotaConfigDataByStock(stock);
        quotaNames = StockDetailUtil.getQuotaList(quotaConfig);
        if (oneDayData == null) {
            oneDayData = new OneDayData();
        }

        // Most modes overwrite timeLabels with a clone of the configured array on each activation,
        // so edits to the labels do not touch the configuration until applyQuotaConfig copies them
        // back. The self-stock landscape chart and the second compare chart keep labels they
        // already hold. They seed labels only when none exist, writing the stock hint into slot 0.
        if (getMode() != ChartMode.SELF_STOCK_LAND_CHART && getMode() != ChartMode.COMPARE_CHART_NO2) {
            oneDayData.timeLabels = quotaConfig.getQuotaArray().clone();
        } else {
            if (oneDayData.timeLabels == null || oneDayData.timeLabels.size() == 0) {
                oneDayData.timeLabels = quotaConfig.getQuotaArray().clone();
                oneDayData.timeLabels.put(0, getStockHint(stock));
            }
        }
    }

    @Override
    protected void onInactivate() {
        // Both in-flight flags are cleared so the next non-forced requestAllData after
        // reactivation may start the cost-line and trade-point jobs again.
        costLineRequesting.set(false);
        tradePointRequesting.set(false);
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        // The super call always runs first. After that, any non-null value under the
        // trade-account-changed key forces requestAllData(true), which ignores the in-flight flags
        // and reloads both overlays for the new account.
        super.onDataReceived(data);
        if (data == null) {
            return;
        }

        String key = data.get(StockActivity.tradeAccountChangedKey);
        if (key != null) {
            requestAllData(true);
        }
    }

    protected void applyQuotaConfig() {
        if (quotaConfig == null || oneDayData == null) {
            return;
        }

        // Only the main chart, the first compare chart and the super L2 main chart write labels
        // back; other modes leave the configuration as it is. For each index below pointCountHint,
        // a non-empty label replaces the configured entry and an empty one keeps it. For example,
        // labels {0:"A", 1:empty} with hint 2 change only slot 0.
        if (getMode() == ChartMode.MAIN_CHART || getMode() == ChartMode.COMPARE_CHART_NO1) {
            for (int i = 0; i < oneDayData.pointCountHint; i++) {
                String quota = oneDayData.timeLabels.get(i);
                if (TextUtils.isEmpty(quota)) {
                    continue;
                }
                quotaConfig.getQuotaArray().put(i, quota);
            }
            // The regular configuration is saved with the one-argument call. The super L2 branch
            // uses the overload with true, the same flag onActivate passes to getMinuteConfig for
            // that mode.
            StockDetailUtil.saveMinuteConfig(minuteConfig);
        } else if (getMode() == ChartMode.SUPER_L2_MAIN_CHART) {
            for (int i = 0; i < oneDayData.pointCountHint; i++) {
                String quota = oneDayData.timeLabels.get(i);
                if (TextUtils.isEmpty(quota)) {
                    continue;
                }
                quotaConfig.getQuotaArray().put(i, quota);
            }
            StockDetailUtil.saveMinuteConfig(minuteConfig, true);
        }
    }

    public String getStockHint(Stock stock) {
        String hint = "";
        // A null stock returns before any StockDetailUtil or Stock method is called, so onActivate
        // can pass a stock that is not set yet.
        if (stock == null) {
            return hint;
        }

        if (StockDetailUtil.isHintStock(stock)) {
            hint = "";
        } else if (stock.isWaiHui()) {
            hint = "";
        }
        return hint;
    }

    protected void showMessage(final String msg) {
        // Draws a single MessageLayer without a layer index; onReset uses it with empty text to
        // clear an earlier message.
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(msg);
        chartView.drawLayer(new ChartView.Layer[]{messageLayer});
    }

    protected void showMessageAt(int index, final String msg) {
        // Same as showMessage but passes an explicit layer index to drawLayer; showNoNetValue uses
        // index 1 after removing all layers.
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(msg);
        chartView.drawLayer(index, new ChartView.Layer[]{messageLayer});
    }

    /**
     * 重新绑定当前股票并重新拉取全部数据
     */
    private void onFullButtonClick() {
        // The four steps run in this order: the fragment is made inactive before its cache is
        // replaced, the same stock is bound again, reset then clears cursors and data, and
        // activate starts the requests anew. The clean-flag handlers of P5095, P5523, P5529 and
        // P5100 call this when the server asks for local data to be dropped.
        inactivate();
        bindStock(stock);
        reset();
        activate();
    }

    protected void requestCostLine() {
        // When the remote cost-line switch is off the method returns before touching the flag, so
        // a later call can still start the request once the switch is on.
        if (!DealInfoConfig.costLine.get()) {
            // 配置关闭，不请求
            return;
        }

        try {
            // The flag is marked as started before anything that can throw. Later non-forced
            // requestAllData calls then see it set and do not start a second cost-line loop.
            costLineRequesting.compareAndSet(false, true);

            // An empty trade type ends the call with the flag still set. The cost line is then not
            // requested again until onInactivate clears the flag or a forced refresh calls this
            // method directly.
            String tradeType = DealInfoRequests.tradeTypeFor(false, stock, oneDayData.isHuGuTong,
                    oneDayData.isShenGuTong);
            if (TextUtils.isEmpty(tradeType)) {
                return;
            }

            TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
            // The request job is bound to this fragment through FragmentLife and to the common
            // market session. It also gets LoopJob.ALWAYS and a 60000 ms timeout, and the account
            // id and full market code identify the position.
            RequestJobBuilder.of(
                    DealInfoRequests.costLineRequest(tradeConfig.getAccountId(), stock.getStockCodeWithMarket(),
                            tradeType),
                    String.format("", getClass().getSimpleName(), "CostLine"))
                    .withLoop()
                    .timeout(60000L)
                    .addLife(new FragmentLife(AbsMinuteChartFragment.this))
                    .addLife(MarketSessionLife.COMM)
                    .addLife(LoopJob.ALWAYS)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            try {
                                // Only the first entry of the returned list is used for the line;
                                // further entries are ignored.
                                List costLines = job.getData().get(CostLineTypes.costLinesType);
                                // The price is reset to 0 before parsing, so an empty list or a
                                // blank cost removes a previously drawn line at the next refresh.
                                oneDayData.costLinePrice = 0;
                                if (costLines != null && costLines.size() > 0) {
                                    String costLinePrice =
                                            ((CostLineTypes.CostLine) costLines.get(0)).getPositionCost();
                                    if (!TextUtils.isEmpty(costLinePrice)) {
                                        // The decimal cost string is converted to the chart's
                                        // integer price units by scaling with 10 to the power
                                        // pricePrecision and rounding. For example, "12.345" with
                                        // precision 3 gives Math.round(12345.0) = 12345.
                                        oneDayData.costLinePrice = Math.round(Double.valueOf(costLinePrice)
                                                * Math.pow(10.0, oneDayData.pricePrecision));
                                    }
                                }

                                Logger3.info("AbsMinuteChartFragment", "[CostLine]costLinePrice : "
                                        + oneDayData.costLinePrice
                                        + ", oneDayData.decLen = " + oneDayData.pricePrecision);
                                // refresh() runs only after the parse succeeded. A parse exception
                                // is logged with its message, and the chart keeps the values set
                                // so far.
                                refresh();
                            } catch (Exception e) {
                                Logger3.error("AbsMinuteChartFragment",
                                        "parse costLine data error:" + e.getMessage());
                            }
                        }
                    })
                    .build().start();
        } catch (Exception e) {
            // If building or starting the job throws, the flag is cleared so a later
            // requestAllData can try again.
            costLineRequesting.set(false);
        }
    }

    protected void requestTradePoint() {
        // At least one drawn row is required because the query window comes from the first and
        // last dayRows times. Without rows the method returns before touching the flag, so it can
        // run once the data arrives.
        if (oneDayData == null || oneDayData.dayRows == null || oneDayData.dayRows.length <= 0) {
            return;
        }

        try {
            // Here the flag is set before the configuration check. With the switch off it
            // therefore stays true, and non-forced requestAllData calls skip this method until
            // onInactivate clears it.
            tradePointRequesting.compareAndSet(false, true);

            if (!DealInfoConfig.tradePoint.get()) {
                // 配置关闭，不请求
                return;
            }

            String tradeType = DealInfoRequests.tradeTypeFor(false, stock, oneDayData.isHuGuTong,
                    oneDayData.isShenGuTong);
            if (TextUtils.isEmpty(tradeType)) {
                return;
            }

            // The window is widened to whole thousands: the start time is truncated down and the
            // end rounded up past the last row. For example, first 1234567 and last 1239001 give
            // 1234000 and 1240000, and a last time of exactly 1239000 still gives 1240000.
            long startTimeMillis = (oneDayData.dayRows[0][0] / 1000) * 1000;
            long endTimeMillis = ((oneDayData.dayRows[oneDayData.dayRows.length - 1][0] / 1000) + 1) * 1000;

            TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
            RequestJobBuilder.of(
                    DealInfoRequests.tradePointRequest(
                            tradeConfig.getAccountId(),
                            stock.getStockCodeWithMarket(),
                            "" + startTimeMillis + "", "" + endTimeMillis + "",
                            tradeType),
                    String.format("", getClass().getSimpleName(), "TradePoint"))
                    .withLoop()
                    .timeout(60000L)
                    .addLife(new FragmentLife(AbsMinuteChartFragment.this))
                    .addLife(MarketSessionLife.COMM)
                    .addLife(LoopJob.ALWAYS)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            try {
                                List tradePoints = job.getData().get(TradePointTypes.tradePointsType);
                                // The marker helper is rebuilt from the whole returned list each
                                // time, replacing earlier markers rather than merging with them.
                                oneDayData.detailHelper = ChartDrawUtil.TradePointMarkers.create(tradePoints);

                                Logger3.info("AbsMinuteChartFragment", "[TradePoint]size : "
                                        + (tradePoints == null ? "null" : (Object) Integer.valueOf(tradePoints.size())));
                                refresh();
                            } catch (Exception e) {
                                Logger3.error("AbsMinuteChartFragment",
                                        "parse trade point data error:" + e.getMessage());
                            }
                        }
                    })
                    .build().start();
        } catch (Exception e) {
            // A failure while building or starting clears the flag, so the next non-forced
            // requestAllData retries.
            tradePointRequesting.set(false);
        }
    }

    public void reloadData() {
        // Non-forced reload: each overlay is requested only if its in-flight flag allows it.
        requestAllData(false);
    }

    /**
     * 请求成本线和买卖点
     *
     * @param refresh 是否强刷
     */
    public void requestAllData(boolean refresh) {
        // Nothing happens without a stock, with the combined cost-line and trade-point switch off,
        // or before a OneDayData exists. Only A-share stocks get either overlay.
        if (stock == null || !DealInfoConfig.cbxMmdEnabled.get()) {
            return;
        }

        if (oneDayData == null) {
            return;
        }

        if (stock.isAShare()) {
            String accountKey = ModuleRouter.getService(TradeConfig.class).getAccountId();
            // oneDayData.label remembers which account the overlays belong to. When a non-blank
            // account id differs from it, the old cost line and markers are cleared, the new id is
            // stored and the refresh is forced. A blank id leaves label and overlays unchanged.
            if (StringUtil.isNotBlank(accountKey) && !accountKey.equals(oneDayData.label)) {
                // 账户变化，清掉旧账户的数据
                oneDayData.costLinePrice = 0;
                oneDayData.detailHelper = null;
                oneDayData.label = accountKey;

                refresh = true;
            }

            // Without force, compareAndSet lets only one cost-line request start until the flag is
            // cleared. The trade point uses a plain read because requestTradePoint sets its own
            // flag.
            if (refresh || costLineRequesting.compareAndSet(false, true)) {
                requestCostLine();
            }

            if (refresh || !tradePointRequesting.get()) {
                requestTradePoint();
            }
        }
    }

    /**
     * Builds, but does not start, a one-shot probe for a fund quoted outside the exchange. Its
     * callback checks that the fund is still current, then either applies a complete day at once
     * or starts the polling job from requestOtcFundMinute. A failed probe only calls onDataReady.
     */
    protected final Job requestOtcFundMinuteLoop(final String anchor) {
        // The market prefix is stripped from the code. That pure code is sent in the request, used
        // in the tag and compared with stock.getRequestCode() in the callback to detect a stock
        // change.
        final String code = StockMarketUtil.getPureCode(stock.getStockCodeWithMarket());
        return RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(100, code),
                String.format("%s_otcfundminute_%s", anchor, code)).bindFragment(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // If the stock was cleared or switched while the probe was outstanding,
                        // the response is logged and dropped.
                        if (stock == null || !stock.getRequestCode().equals(code)) {
                            Logger3.error("AbsMinuteChartFragment", "Fund code changed!");
                            return;
                        }
                        String json = job.getData().get(OtcFundProtocol.responseData);
                        DateValueResp resp = JsonUtil2.parse(json,
                                DateValueResp.class);
                        // An unparsable body is logged with its JSON and ignored. A parsed body
                        // without a data section means there is no estimate, so the chart shows
                        // the no-net-value message instead.
                        if (resp == null) {
                            Logger3.info("AbsMinuteChartFragment", "OtcFundMinuteResp json : " + json);
                            return;
                        }
                        DateValueResp.DateValueData data = resp.getData();
                        if (data == null) {
                            showNoNetValue();
                            return;
                        }

                        List<String> minuteList = data.getMinutes();
                        // When the server already returned at least as many minute points as the
                        // day's count, the day is complete: it is applied directly and no polling
                        // job starts.
                        if (minuteList.size() >= data.getCount()) {
                            // 数据已完整，不再轮询
                            applyOtcDateValue(resp);
                            return;
                        }

                        String startTime = data.getOpen();
                        String endTime = data.getClose();
                        String timePattern = "";
                        Pattern pattern = Pattern.compile(timePattern);
                        Matcher m1 = pattern.matcher(startTime);
                        Matcher m2 = pattern.matcher(endTime);
                        if (m1.matches() && m2.matches()) {
                            // Open and close times have their colons removed and two zeros
                            // appended to form TimeManager keys. For example, "09:30" becomes
                            // "093000" and "15:00" becomes "150000".
                            final String startKey = startTime.replace(":", "") + "00";
                            final String endKey = endTime.replace(":", "") + "00";
                            MarketSessionLife life = new MarketSessionLife(new MarketSessionLife.MarketCondition() {
                                @Override
                                public boolean isOpen() {
                                    // The keys are compared as integers to detect a session that
                                    // crosses midnight, e.g. start 213000 against end 023000,
                                    // which parses as 23000. In that case the isRunning array also
                                    // carries "000000" before endKey; otherwise it holds just the
                                    // two keys.
                                    if (Integer.valueOf(startKey) > Integer.valueOf(endKey)) {
                                        // 跨日交易时段
                                        return TimeManager.isRunning(new String[]{startKey, "", "000000", endKey});
                                    } else {
                                        return TimeManager.isRunning(new String[]{startKey, endKey});
                                    }
                                }
                            });
                            // The polling job is started here rather than returned, so callers
                            // only manage the probe job.
                            requestOtcFundMinute(life, anchor).start();
                        } else {
                            Logger3.error("AbsMinuteChartFragment", "Time pattern error!! "
                                    + "startTime:" + startTime + "endTime:" + endTime);
                            // If either time fails the pattern, the mismatch is logged and polling
                            // starts with no session life.
                            requestOtcFundMinute(null, anchor).start();
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A failed probe only signals readiness through the hook and does not draw
                        // a message.
                        onDataReady();
                    }
                })
                .build();
    }

    /**
     * Polling variant of the same request with a 60000 ms timeout. The caller supplies the life
     * that limits when it runs, and a null life adds none. The stock's request code is used as is,
     * without stripping a prefix.
     */
    protected final Job requestOtcFundMinute(LoopJob.Life life, final String anchor) {
        final String code = stock.getRequestCode();
        RequestJobBuilder builder = RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(100, code),
                String.format("%s_otcfundminute_%s", anchor, code))
                .withLoop()
                .timeout(60000L)
                .bindFragment(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // json is declared outside the try so that the catch block can log the raw
                        // body that failed to parse or apply.
                        String json = null;
                        try {
                            json = job.getData().get(OtcFundProtocol.responseData);
                            DateValueResp otcFundMinuteResp = JsonUtil2.parse(json,
                                    DateValueResp.class);
                            applyOtcDateValue(otcFundMinuteResp);
                        } catch (Exception e) {
                            Logger3.error("AbsMinuteChartFragment", "[OtcFundMinuteRespJob]json : " + json, e);
                        }
                    }
                });
        if (life != null) {
            builder.addLife(life);
        }
        return builder.build();
    }

    /**
     * A null response or an unsuccessful one returns without changing the cache or redrawing.
     */
    private void applyOtcDateValue(DateValueResp otcFundMinuteResp) {
        if (otcFundMinuteResp == null) {
            return;
        }
        if (otcFundMinuteResp.isSuccess()) {
            DateValueResp.DateValueData dateValueData = otcFundMinuteResp.getData();
            if (dateValueData == null) {
                return;
            }
            // Precision, display digits, session texts, point count and previous close are all
            // replaced from the response before the minute strings are parsed.
            oneDayData.pricePrecision = dateValueData.getDataDigit();
            oneDayData.shownDigit = dateValueData.getShowDigit();

            oneDayData.openTimeText = dateValueData.getOpen();
            oneDayData.closeTimeText = dateValueData.getClose();
            // The fund day has no separate after-hours end here, so lastTimeText mirrors the close
            // time.
            oneDayData.lastTimeText = oneDayData.closeTimeText;
            oneDayData.displayCount = dateValueData.getCount();
            oneDayData.preClosePrice = dateValueData.getValue();

            String date = dateValueData.getDate();
            String timePattern = "";
            Pattern p1 = Pattern.compile(timePattern);
            Matcher m1 = p1.matcher(date);
            // A date that does not match the pattern is logged and the method stops. The fields
            // already replaced above are kept, and no redraw happens.
            if (!m1.matches()) {
                Logger3.error("AbsMinuteChartFragment", "Unrecognized date:" + dateValueData.getDate());
                return;
            }

            // yyyy-MM-dd 转为 yyMMdd 作为时间前缀
            String[] parts = date.split("-");
            String preDate = parts[0].substring(2, 4) + parts[1] + parts[2];
            oneDayData.emptyText = date;
            List<String> rawData = dateValueData.getMinutes();
            // Rows use the ten-column width of the other minute rows, but only columns 0 to 2 are
            // filled: the time, the price, and the third field scaled by 100. A rejected line
            // keeps an all-zero row at its index, so row positions stay aligned with the source
            // list.
            long[][] rows = new long[rawData.size()][10];
            // The extremes start at Long.MIN_VALUE and Long.MAX_VALUE so that the first parsed
            // price sets both.
            oneDayData.maxPrice = Long.MIN_VALUE;
            oneDayData.minPrice = Long.MAX_VALUE;
            for (int i = 0; i < rawData.size(); i++) {
                String line = rawData.get(i);
                String[] split = line.split(",");
                // Each line must split into exactly three comma-separated parts; any other shape
                // is logged and skipped.
                if (split.length != 3) {
                    Logger3.error("AbsMinuteChartFragment", "OtcFundMinuteData splitData error: index:" + i + " data:"
                            + line);
                    continue;
                }

                // Example: under prefix P, line "10:31,12345,1.0234" gives time P followed by
                // "1031", price 12345, and 1.0234 * 100 = 102.34, which rounds half-up to 102.
                String time = preDate + split[0].replace(":", "");
                try {
                    rows[i][0] = Long.parseLong(time);
                    rows[i][1] = Long.parseLong(split[1]);
                    BigDecimal dnav = BigDecimal.valueOf(Double.parseDouble(split[2]) * 100);
                    rows[i][2] = dnav.setScale(0, RoundingMode.HALF_UP).longValue();
                    if (rows[i][1] > oneDayData.maxPrice) {
                        oneDayData.maxPrice = rows[i][1];
                    }
                    // Zero or negative prices are ignored for the minimum, so rows left at 0 do
                    // not pull the axis down.
                    if (rows[i][1] < oneDayData.minPrice && rows[i][1] > 0) {
                        oneDayData.minPrice = rows[i][1];
                    }
                } catch (Exception e) {
                    // A number format error is logged per line. Columns assigned before the
                    // failure keep their values and the remaining ones stay 0.
                    Logger3.error("AbsMinuteChartFragment", "OtcFundMinuteData parse error: "
                            + "index:" + i + " data:" + line);
                }
            }
            oneDayData.dayRows = rows;
            // Fund charts use the ratio-based range rather than calcMaxMinPrice, and the chart is
            // redrawn afterwards.
            calcMaxMinPriceRatio(oneDayData);
            refresh();
        }
    }

    protected void showNoNetValue() {
        Logger3.debug("AbsMinuteChartFragment", "OtcFundMinuteData is NULL");
        // The cache is replaced with a new OneDayData rather than cleared, so later callbacks work
        // on an empty cache. All layers are removed before the message is drawn at layer index 1.
        if (chartView != null) {
            oneDayData = new OneDayData();
            chartView.removeAllLayer();
            showMessageAt(1, "本基金暂无净值估算");
        }
    }

    /**
     * P5056 行情数据
     */
    protected final Job requestQuoteDetail(final String anchor) {
        // One-shot P5056 request with push type REQUEST and the ALWAYS life. It asks for the
        // static fields the chart needs: previous close and settlement, decimals, the evg5Volume
        // field, trade times, share count, the after-hours time and both connect flags.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        maps.put2(StockQuoteProtocol.pushTypeField, PushType.REQUEST);
        maps.put2(StockQuoteProtocol.fieldIdList,
                new SocketField[]{StockQuoteProtocol.prePrice, StockQuoteProtocol.preSettlementPrice,
                        StockQuoteProtocol.decimalNum, StockQuoteProtocol.evg5Volume, StockQuoteProtocol.tradeTime,
                        StockQuoteProtocol.netShare, StockQuoteProtocol.panHouTime,
                        StockQuoteProtocol.huGuTongFlag, StockQuoteProtocol.shenGuTong});
        return SocketRequestBuilder.create(new StockQuoteProtocol(), anchor)
                .withData(maps)
                .withDefaults()
                .addLife(LoopJob.ALWAYS)
                .bindFragment(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String responseCode = resp.get(StockQuoteProtocol.codeKey);
                        // Responses for another code are dropped. The stock can change while the
                        // job is outstanding, and parsing such a response would mix two stocks in
                        // one cache.
                        if (!stock.getStockCodeWithMarket().equals(responseCode)) {
                            return;
                        }
                        parseQuoteDetail(resp, oneDayData, stock);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A failed quote request still redraws, so the chart shows whatever data
                        // the other requests have already stored.
                        refresh();
                    }
                })
                .build();
    }

    /**
     * P5095 分时数据
     *
     * @param realTime 为 false 时只请求一次
     */
    protected final Job requestMinuteData(final boolean realTime, final String anchor) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(CleanMinuteProtocol.codeField, stock.getStockCodeWithMarket());
        // Stocks with extended fields also ask for cyclicA and cyclicB, which parseTodayRows
        // stores in columns 8 and 9. Funds ask for the NAV field and other stocks for net inflow;
        // both land in column 7.
        if (StockDetailUtil.hasExtendedFields(stock)) {
            maps.put2(CleanMinuteProtocol.fieldIdListField,
                    new SocketField[]{CleanMinuteProtocol.timeField, CleanMinuteProtocol.priceField,
                                     CleanMinuteProtocol.avgPriceField,
                                     CleanMinuteProtocol.volumeField,
                                     CleanMinuteProtocol.amountField,
                                     stock.isJiJin() ? CleanMinuteProtocol.fundNavField
                                             : CleanMinuteProtocol.netInflowField,
                                     CleanMinuteProtocol.highPriceField, CleanMinuteProtocol.lowPriceField,
                                     CleanMinuteProtocol.cyclicAField,
                                     CleanMinuteProtocol.cyclicBField});
        } else {
            maps.put2(CleanMinuteProtocol.fieldIdListField,
                    new SocketField[]{CleanMinuteProtocol.timeField, CleanMinuteProtocol.priceField,
                                     CleanMinuteProtocol.avgPriceField,
                                     CleanMinuteProtocol.volumeField,
                                     CleanMinuteProtocol.amountField,
                                     stock.isJiJin() ? CleanMinuteProtocol.fundNavField
                                             : CleanMinuteProtocol.netInflowField,
                                     CleanMinuteProtocol.highPriceField, CleanMinuteProtocol.lowPriceField});
        }
        // Push type REQUEST is added only when realTime is false; otherwise the field stays unset
        // in the request map.
        if (!realTime) {
            maps.put2(CleanMinuteProtocol.pushTypeField, PushType.REQUEST);
        }
        // lastDataTime is written here and again by the beforeSend hook. Any later send then
        // carries the cursor that earlier responses advanced, instead of the value captured at
        // build time.
        maps.put2(CleanMinuteProtocol.requestTimeField, Long.valueOf(lastDataTime));
        // BidAskUtil adds its own request fields. parseTodayRows reads the bid and ask volumes
        // back only when BidAskUtil.Request.isEnabled returns true for the code.
        BidAskUtil.Request.addFields(maps);
        return SocketRequestBuilder.create(new CleanMinuteProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(CleanMinuteProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        CleanStatus clearStatus = resp.get(CleanMinuteProtocol.cleanStatusField);
                        // The clean status triggers a restart only after an earlier package has
                        // advanced the cursor. On the very first response it is ignored and the
                        // package is parsed normally.
                        if (clearStatus == CleanStatus.YES && lastDataTime > 0) {
                            // 服务端要求清空本地数据，整体重新拉取
                            onFullButtonClick();
                            Logger3.info("AbsMinuteChartFragment", "P5095 handleCleanFlag:" + lastDataTime);
                            return;
                        }
                        // The time of the last parsed row becomes the new cursor. A package
                        // without rows returns 0, which resets the cursor to the start.
                        long t = parseMinuteData(resp, oneDayData, stock);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            lastDataTime = t;
                            refresh();
                        }
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(CleanMinuteProtocol.requestTimeField, Long.valueOf(lastDataTime));
                    }
                })
                .build();
    }

    /**
     * Same P5095 request and callback as requestMinuteData, except that the caller's life takes
     * the place of the common market-session life.
     */
    protected final Job requestMinuteDataWithLife(final boolean realTime, final String anchor,
                                                  final LoopJob.Life life) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(CleanMinuteProtocol.codeField, stock.getStockCodeWithMarket());
        if (StockDetailUtil.hasExtendedFields(stock)) {
            maps.put2(CleanMinuteProtocol.fieldIdListField,
                    new SocketField[]{CleanMinuteProtocol.timeField, CleanMinuteProtocol.priceField,
                                     CleanMinuteProtocol.avgPriceField,
                                     CleanMinuteProtocol.volumeField,
                                     CleanMinuteProtocol.amountField,
                                     stock.isJiJin() ? CleanMinuteProtocol.fundNavField
                                             : CleanMinuteProtocol.netInflowField,
                                     CleanMinuteProtocol.highPriceField, CleanMinuteProtocol.lowPriceField,
                                     CleanMinuteProtocol.cyclicAField,
                                     CleanMinuteProtocol.cyclicBField});
        } else {
            maps.put2(CleanMinuteProtocol.fieldIdListField,
                    new SocketField[]{CleanMinuteProtocol.timeField, CleanMinuteProtocol.priceField,
                                     CleanMinuteProtocol.avgPriceField,
                                     CleanMinuteProtocol.volumeField,
                                     CleanMinuteProtocol.amountField,
                                     stock.isJiJin() ? CleanMinuteProtocol.fundNavField
                                             : CleanMinuteProtocol.netInflowField,
                                     CleanMinuteProtocol.highPriceField, CleanMinuteProtocol.lowPriceField});
        }
        if (!realTime) {
            maps.put2(CleanMinuteProtocol.pushTypeField, PushType.REQUEST);
        }
        maps.put2(CleanMinuteProtocol.requestTimeField, Long.valueOf(lastDataTime));
        BidAskUtil.Request.addFields(maps);
        return SocketRequestBuilder.create(new CleanMinuteProtocol(), anchor)
                .withData(maps)
                .withDefaults()
                .addLife(life)
                .bindFragment(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(CleanMinuteProtocol.codeField);
                        // Stale responses for another code are dropped, for the same reason as in
                        // requestMinuteData.
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        CleanStatus clearStatus = resp.get(CleanMinuteProtocol.cleanStatusField);
                        if (clearStatus == CleanStatus.YES && lastDataTime > 0) {
                            // 服务端要求清空本地数据，整体重新拉取
                            onFullButtonClick();
                            Logger3.info("AbsMinuteChartFragment", "P5095 handleCleanFlag:" + lastDataTime);
                            return;
                        }
                        // Cursor update and redraw follow the same rules as in requestMinuteData;
                        // an empty package sets the cursor back to 0.
                        long t = parseMinuteData(resp, oneDayData, stock);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            lastDataTime = t;
                            refresh();
                        }
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(CleanMinuteProtocol.requestTimeField, Long.valueOf(lastDataTime));
                    }
                })
                .build();
    }

    /**
     * 交易时段数据
     */
    protected final Job requestDayInfo(final String anchor) {
        // One-shot request of the trading-session table. Success and failure both refresh. The
        // response is not checked against the stock code before parsing.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(DayChartProtocol.codeField, stock.getStockCodeWithMarket());
        return SocketRequestBuilder.create(new DayChartProtocol(), anchor).withData(maps).withDefaults().addLife(
                LoopJob.ALWAYS).bindFragment(this).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap resp = job.getData();
                // parseDayRange takes the open time from the first row and the close time from the
                // last row.
                parseDayRange(resp, oneDayData);
                refresh();
            }
        }).onFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                refresh();
            }
        }).build();
    }

    /**
     * 市场交易时段数据
     */
    protected final Job requestMarketInfo(final String anchor) {
        // Session request keyed by the stock's clear-market string, with push type sent as the
        // integer 0 instead of a PushType constant.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(ClearChartProtocol.pushTypeField, Integer.valueOf(0));
        maps.put2(ClearChartProtocol.marketField, stock.getClearStockMarketStr());
        return SocketRequestBuilder.create(new ClearChartProtocol(), anchor).withData(maps).withDefaults().addLife(
                LoopJob.ALWAYS).bindFragment(this).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap resp = job.getData();
                // parseClearData fills all four session texts from the first and last rows.
                parseClearData(resp, oneDayData);
                refresh();
            }
        }).onFail(new JobCallback2() {
            @Override
            public void run(Job job) {
                refresh();
            }
        }).build();
    }

    /**
     * P5512 深度行情数据, 只取了昨收和昨结
     */
    protected final Job requestPrevClose(final String anchor) {
        // Asks the depth quote only for the previous close and settlement. There is no refresh
        // after parsing, so the new value appears with the next refresh triggered by another
        // response.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        maps.put2(DepthQuoteProtocol.fieldIdList,
                new SocketField[]{DepthQuoteProtocol.preClosePrice, DepthQuoteProtocol.preSettlementPrice});
        maps.put2(DepthQuoteProtocol.pushTypeField, PushType.REQUEST);
        return SocketRequestBuilder.create(new DepthQuoteProtocol(), anchor).withData(maps).withDefaults().bindFragment(
                this).addLife(LoopJob.ALWAYS).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap resp = job.getData();
                String responseCode = resp.get(DepthQuoteProtocol.codeField);
                if (!stock.getStockCodeWithMarket().equals(responseCode)) {
                    return;
                }

                // parseQuotaPrice uses the fragment's stock to choose between settlement and
                // close.
                parseQuotaPrice(resp, oneDayData);
            }
        }).build();
    }

    /**
     * P5523 分时数据
     */
    protected final Job requestMinuteTrend(final boolean realTime, final String anchor) {
        // Builds the P5523 minute-trend request. Which session life is added depends on the market
        // and permissions, chosen after the callbacks are attached below.
        TypedDataMap maps = new TypedDataMap();
        if (!realTime) {
            maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
        }
        // On the multi-align chart, a Hong Kong or US stock without the matching real-time
        // permission is requested at the DELAY_15 time level.
        if (anchor.contains("MultiAlignChartFragment")
                && (stock.isGangGu() || StockMarketUtil.isUsMarket(stock.getStockCodeWithMarket()))
                && !(stock.isGangGu() ? PermissionManager.hasHkPermission() : com.elveza.android.util.USRealtimeQuotePermission.hasUSRealtimeQuotePermission())) {
            // 无实时行情权限时请求延时行情
            maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.TIME_LEVEL, TimeLevel.DELAY_15);
        }
        maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.codeKey, stock.getStockCodeWithMarket());
        maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.fieldIdListKey,
                new SocketField[]{com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.closePriceKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.avgPriceKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.openInterestKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.amountKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.volumeKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.highPriceKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.lowPriceKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.turnOverKey});
        // startTimeKey carries lastDataTime and is rewritten by the beforeSend hook, which gives
        // the same cursor behaviour as P5095.
        maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.startTimeKey, Long.valueOf(lastDataTime));
        SocketRequestBuilder builder = SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        ClearLocal clearLocal = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.clearLocalKey);
                        // A clear-local flag restarts everything only once a previous close is
                        // known and the cursor has moved; before that, the package is parsed as
                        // usual.
                        if (clearLocal != null && clearLocal == ClearLocal.YES && oneDayData.preClosePrice != 0
                                && lastDataTime > 0) {
                            onFullButtonClick();
                            Logger3.info("AbsMinuteChartFragment", "P5523 handleCleanFlag:" + lastDataTime);
                            return;
                        }
                        // The last parsed time becomes lastDataTime; an empty package returns 0
                        // and so resets it.
                        long t = parseCleanMinute(resp, oneDayData, stock);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            lastDataTime = t;
                            refresh();
                        }
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.startTimeKey, Long.valueOf(lastDataTime));
                    }
                });
        // Hong Kong stocks use the HK session life on the multi-align chart or when push is
        // supported. Otherwise the request becomes one-shot REQUEST and is repeated under
        // LoopJob.ALWAYS.
        if (stock.isGangGu()) {
            if (anchor.contains("MultiAlignChartFragment")) {
                builder.addLife(MarketSessionLife.HK);
            } else if (StockDetailUtil.supportsPush(stock)) {
                builder.addLife(MarketSessionLife.HK);
            } else {
                maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
                builder.addLife(LoopJob.ALWAYS);
            }
        } else if (StockMarketUtil.isUsMarket(stock.getStockCodeWithMarket())
                && !com.elveza.android.util.USRealtimeQuotePermission.hasUSRealtimeQuotePermission() && !anchor.contains("MultiAlignChartFragment")) {
            maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
            builder.addLife(LoopJob.ALWAYS);
        } else if (StockDetailUtil.getSessionLife(stock) != null) {
            builder.addLife(StockDetailUtil.getSessionLife(stock));
        }
        return builder.build();
    }

    /**
     * Same request and callback as requestMinuteTrend. The caller's life is added first, there is
     * no delayed-quote handling for the multi-align chart, and the market branch below may add a
     * second life.
     */
    protected final Job requestMinuteTrendWithLife(final boolean realTime, final String anchor,
                                                   final LoopJob.Life life) {
        TypedDataMap maps = new TypedDataMap();
        if (!realTime) {
            maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
        }
        maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.codeKey, stock.getStockCodeWithMarket());
        maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.fieldIdListKey,
                new SocketField[]{com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.closePriceKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.avgPriceKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.openInterestKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.amountKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.volumeKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.highPriceKey, com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.lowPriceKey,
                                 com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.turnOverKey});
        maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.startTimeKey, Long.valueOf(lastDataTime));
        SocketRequestBuilder builder = SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol(), anchor)
                .withData(maps)
                .withDefaults()
                .addLife(life)
                .bindFragment(this)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        ClearLocal clearLocal = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.clearLocalKey);
                        if (clearLocal != null && clearLocal == ClearLocal.YES && oneDayData.preClosePrice != 0
                                && lastDataTime > 0) {
                            onFullButtonClick();
                            Logger3.info("AbsMinuteChartFragment", "P5523 handleCleanFlag:" + lastDataTime);
                            return;
                        }
                        long t = parseCleanMinute(resp, oneDayData, stock);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            lastDataTime = t;
                            refresh();
                        }
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.startTimeKey, Long.valueOf(lastDataTime));
                    }
                });
        // Without a multi-align case here, Hong Kong stocks use the HK life only when push is
        // supported; otherwise they fall back to REQUEST under the ALWAYS life.
        if (stock.isGangGu()) {
            if (StockDetailUtil.supportsPush(stock)) {
                builder.addLife(MarketSessionLife.HK);
            } else {
                maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
                builder.addLife(LoopJob.ALWAYS);
            }
        } else if (StockMarketUtil.isUsMarket(stock.getStockCodeWithMarket())
                && !com.elveza.android.util.USRealtimeQuotePermission.hasUSRealtimeQuotePermission()) {
            maps.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
            builder.addLife(LoopJob.ALWAYS);
        } else if (StockDetailUtil.getSessionLife(stock) != null) {
            builder.addLife(StockDetailUtil.getSessionLife(stock));
        }
        return builder.build();
    }

    /**
     * P5069 资金流向数据
     *
     * @param realTime 为 false 时只请求一次
     */
    protected final Job requestMinuteCycle(final boolean realTime, final String anchor) {
        // P5069 capital flow at a one-minute cycle. requestTime is fixed at 0 and there is no
        // beforeSend hook, so each send asks from time 0 and merging relies on parseBreakdownRows.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
        maps.put2(CapitalFlowProtocol.requestCycle, RequestCycle.Minute1);
        maps.put2(CapitalFlowProtocol.fieldIdList,
                new SocketField[]{CapitalFlowProtocol.time, CapitalFlowProtocol.netShares,
                                 CapitalFlowProtocol.bigOrderDdx,
                                 CapitalFlowProtocol.ddxSum, CapitalFlowProtocol.superLargeDec,
                                 CapitalFlowProtocol.largeDec,
                                 CapitalFlowProtocol.mediumDec, CapitalFlowProtocol.smallDec});
        if (!realTime) {
            maps.put2(CapitalFlowProtocol.pushType, PushType.REQUEST);
        }
        maps.put2(CapitalFlowProtocol.requestTime, Long.valueOf(0L));
        return SocketRequestBuilder.create(new CapitalFlowProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(CapitalFlowProtocol.stockCode);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        // Incremental packages update averageValues without a redraw; only full
                        // packages refresh the chart.
                        parseMinuteCycleData(resp, oneDayData);
                        // 增量包不单独刷新
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .build();
    }

    /**
     * P5521 逐笔主动买卖数据
     *
     * @param refreshForce 为 false 时只请求一次
     * @param anchor       请求标识
     */
    public final Job requestTickData(final boolean refreshForce, final String anchor) {
        // P5521 request at the TICK cycle for current and total inflow, starting from time 0, with
        // the results merged by parseTickRows.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(MinuteCycleProtocol.codeKey, stock.getStockCodeWithMarket());
        maps.put2(MinuteCycleProtocol.fieldIdListKey,
                new SocketField[]{MinuteCycleProtocol.timeKey, MinuteCycleProtocol.currentInflowKey,
                                 MinuteCycleProtocol.totalInflowKey});
        maps.put2(MinuteCycleProtocol.minuteCycleKey, MinuteCycleType.TICK);
        if (!refreshForce) {
            maps.put2(MinuteCycleProtocol.pushTypeField, PushType.REQUEST);
        }
        maps.put2(MinuteCycleProtocol.startTimeKey, Long.valueOf(0L));
        SocketRequestBuilder jobBuilder = SocketRequestBuilder.create(new MinuteCycleProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(MinuteCycleProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }
                        parseTickData(resp, oneDayData);
                        // 增量包不单独刷新
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                });
        // Stocks with push support get the HK session life and keep the push type set from
        // refreshForce. Others are switched to REQUEST and repeated under LoopJob.ALWAYS whatever
        // refreshForce says.
        if (StockDetailUtil.supportsPush(stock)) {
            jobBuilder.addLife(MarketSessionLife.HK);
        } else {
            maps.put2(MinuteCycleProtocol.pushTypeField, PushType.REQUEST);
            jobBuilder.addLife(LoopJob.ALWAYS);
        }
        return jobBuilder.build();
    }

    /**
     * P5081 分钟级区间数据
     */
    public final Job requestIntervalData(final boolean realTime, final String anchor) {
        // P5081 one-minute interval request. minuteCursor is its cursor, written at build time and
        // again in beforeSend.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(IntervalDataProtocol.codeField, stock.getStockCodeWithMarket());
        maps.put2(IntervalDataProtocol.intervalType, RequestInterval.MIN1);
        maps.put2(IntervalDataProtocol.fieldIdListField,
                new SocketField[]{IntervalDataProtocol.timeField, IntervalDataProtocol.cumulativePeakNetInflow,
                                 IntervalDataProtocol.currentPeakNetInflow,
                                 IntervalDataProtocol.cumulativeTroughNetInflow,
                                 IntervalDataProtocol.currentTroughNetInflow, IntervalDataProtocol.dynamicInflowBig,
                                 IntervalDataProtocol.forStandardField1, IntervalDataProtocol.forStandardField2,
                                 IntervalDataProtocol.forStandardField4});
        maps.put2(IntervalDataProtocol.requestTimeField, Long.valueOf(minuteCursor));
        if (!realTime) {
            maps.put2(IntervalDataProtocol.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new IntervalDataProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(IntervalDataProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        // parseIntervalData returns 0 for a package without rows, so an empty
                        // package resets minuteCursor to the start.
                        long time = parseIntervalData(resp, oneDayData);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            minuteCursor = time;
                        }

                        // 增量包不单独刷新
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(IntervalDataProtocol.requestTimeField, Long.valueOf(minuteCursor));
                    }
                })
                .build();
    }

    /**
     * P5529 盘前盘后分时数据
     */
    protected final Job requestTimeFlagData(final boolean realTime, final TimeFlag timeFlag, final String anchor) {
        // P5529 pre- or post-market minute data selected by timeFlag, with timeFlagCursor as its
        // cursor.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(QuoteSnapshotProtocol.codeField, stock.getStockCodeWithMarket());
        maps.put2(QuoteSnapshotProtocol.prePostFlagField, timeFlag);
        maps.put2(QuoteSnapshotProtocol.fieldIdListField,
                new SocketField[]{FuturesQuoteCodec.timeField, FuturesQuoteCodec.closePriceField,
                                 FuturesQuoteCodec.avgPriceField, FuturesQuoteCodec.volumeField,
                                 FuturesQuoteCodec.amountField, FuturesQuoteCodec.highPriceField,
                                 FuturesQuoteCodec.lowPriceField});
        maps.put2(QuoteSnapshotProtocol.reqsTimeField, Long.valueOf(timeFlagCursor));
        if (!realTime) {
            maps.put2(QuoteSnapshotProtocol.pushTypeField, PushType.REQUEST);
        }
        SocketRequestBuilder builder = SocketRequestBuilder.create(new QuoteSnapshotProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(QuoteSnapshotProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        // As with P5523, a restart needs a known previous close and an advanced
                        // cursor; otherwise the package is parsed.
                        NeedClean needClean = resp.get(QuoteSnapshotProtocol.clearLocalField);
                        if (needClean != null && needClean == NeedClean.YES && oneDayData.preClosePrice != 0
                                && timeFlagCursor > 0) {
                            onFullButtonClick();
                            Logger3.info("AbsMinuteChartFragment", "P5529 handleCleanFlag:" + timeFlagCursor);
                            return;
                        }
                        // parseDayInfo replaces header fields on full packages and returns the
                        // last row's time. refresh() then runs for every accepted package,
                        // incremental ones included.
                        long time = parseDayInfo(resp, oneDayData);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            timeFlagCursor = time;
                        }
                        refresh();
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(QuoteSnapshotProtocol.reqsTimeField, Long.valueOf(timeFlagCursor));
                    }
                });
        // PRE adds the US pre-market life and POST the US post-market life; any other flag adds no
        // life.
        if (timeFlag == TimeFlag.PRE) {
            builder.addLife(MarketSessionLife.USA_PRE);
        } else if (timeFlag == TimeFlag.POST) {
            builder.addLife(MarketSessionLife.USA_POST);
        }
        return builder.build();
    }

    /**
     * P5086 分钟级指标标记
     */
    public final Job requestIntervalTypeData(final boolean realTime, final String anchor) {
        // P5086 minute flags from time 0. parseMinInterval turns each flag bit into a marker
        // stored in quotaTypes by time.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(IntervalTypeProtocol.codeField, stock.getStockCodeWithMarket());
        maps.put2(IntervalTypeProtocol.intervalTypeField, IntervalType.MIN);
        maps.put2(IntervalTypeProtocol.fieldIdListField,
                new SocketField[]{IntervalTypeProtocol.timeField, IntervalTypeProtocol.flagsField});
        maps.put2(IntervalTypeProtocol.requestTimeField, Long.valueOf(0L));
        if (!realTime) {
            maps.put2(IntervalTypeProtocol.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new IntervalTypeProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(IntervalTypeProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }
                        parseMinInterval(resp, oneDayData);
                        // 增量包不单独刷新
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .build();
    }

    /**
     * The series requests put no stock code into their map and do not compare a response code.
     * Every package goes to mergeIntervalRows, and only full packages trigger a redraw.
     */
    public final Job requestSeriesData(final boolean realTime, final String anchor) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(SeriesProtocol.requestTimeField, Long.valueOf(0L));
        maps.put2(SeriesProtocol.fieldIdListField,
                new SocketField[]{SeriesProtocol.timeField, SeriesProtocol.valueField});
        if (!realTime) {
            maps.put2(SeriesProtocol.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new SeriesProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        oneDayData.seriesRows = mergeIntervalRows(resp, oneDayData.seriesRows);
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .build();
    }

    /**
     * Sent with SecondSeriesProtocol while using SeriesProtocol field keys; the merged rows go to
     * secondSeriesRows.
     */
    public final Job requestSecondSeriesData(final boolean realTime, final String anchor) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(SeriesProtocol.requestTimeField, Long.valueOf(0L));
        maps.put2(SeriesProtocol.fieldIdListField,
                new SocketField[]{SeriesProtocol.timeField, SeriesProtocol.valueField});
        if (!realTime) {
            maps.put2(SeriesProtocol.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new SecondSeriesProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        oneDayData.secondSeriesRows = mergeIntervalRows(resp, oneDayData.secondSeriesRows);
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .build();
    }

    /**
     * Large-in series under the HK session life, merged into largeInRows.
     */
    public final Job requestLargeInData(final boolean realTime, final String anchor) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(SeriesProtocol.requestTimeField, Long.valueOf(0L));
        maps.put2(SeriesProtocol.fieldIdListField,
                new SocketField[]{SeriesProtocol.timeField, SeriesProtocol.valueField});
        if (!realTime) {
            maps.put2(SeriesProtocol.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new LargeInProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.HK)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        oneDayData.largeInRows = mergeIntervalRows(resp, oneDayData.largeInRows);
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .build();
    }

    /**
     * Large-out series under the HK session life, merged into largeOutRows.
     */
    public final Job requestLargeOutData(final boolean realTime, final String anchor) {
        TypedDataMap maps = new TypedDataMap();
        maps.put2(SeriesProtocol.requestTimeField, Long.valueOf(0L));
        maps.put2(SeriesProtocol.fieldIdListField,
                new SocketField[]{SeriesProtocol.timeField, SeriesProtocol.valueField});
        if (!realTime) {
            maps.put2(SeriesProtocol.pushTypeField, PushType.REQUEST);
        }
        return SocketRequestBuilder.create(new LargeOutProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.HK)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        oneDayData.largeOutRows = mergeIntervalRows(resp, oneDayData.largeOutRows);
                        if (!resp.get(PackageCodec.attr).isIncremental()) {
                            refresh();
                        }
                    }
                })
                .build();
    }

    /**
     * Merges a series package into two-column rows of time and value. A full package discards
     * baseRows and returns a new array built from the package. An incremental one touches only the
     * last point. A package without rows returns baseRows unchanged.
     */
    private long[][] mergeIntervalRows(TypedDataMap resp, long[][] baseRows) {
        List resRows = resp.get(SeriesProtocol.rows);
        if (resRows != null && resRows.size() > 0) {
            if (resp.get(PackageCodec.attr).isIncremental()) {
                // 增量包只更新或追加最后一个时间点
                long[][] newRows = new long[1][2];
                TypedDataMap data = (TypedDataMap) resRows.get(0);
                long time = data.get(SeriesProtocol.timeField).intValue();
                if (baseRows.length > 0) {
                    if (time == baseRows[baseRows.length - 1][0]) {
                        newRows[0] = baseRows[baseRows.length - 1];
                    } else {
                        newRows[0] = baseRows[baseRows.length - 1].clone();
                        baseRows = appendLongRows(baseRows, newRows, 0);
                    }
                } else {
                    baseRows = appendLongRows(baseRows, newRows, 0);
                }
                // Time and value are written after the append. The appended element shares its row
                // array with newRows, so the write also reaches baseRows. For example, base
                // [[600,5]] with incremental (601,7) gives [[600,5],[601,7]].
                long value = data.get(SeriesProtocol.valueField).longValue();
                newRows[0][0] = time;
                newRows[0][1] = value;
            } else {
                // Appending the decoded rows to an empty array yields a new outer array holding
                // them in package order, which replaces baseRows completely.
                long[][] newRows = new long[0][0];
                long[][] resData = new long[resRows.size()][2];
                for (int i = 0; i < resRows.size(); i++) {
                    TypedDataMap data = (TypedDataMap) resRows.get(i);
                    resData[i][0] = data.get(SeriesProtocol.timeField).intValue();
                    resData[i][1] = data.get(SeriesProtocol.valueField).longValue();
                }
                baseRows = appendLongRows(newRows, resData, 0);
            }
        }
        return baseRows;
    }

    /**
     * P5100 逐笔数据
     *
     * @param realTime 为 false 时只请求一次
     * @param anchor   请求标识
     */
    protected final Job requestStartPositionData(final boolean realTime, final String anchor) {
        // P5100 tick request. startPosition is its cursor, and the parsed ticks go to tickRows,
        // after which prepareWindow recomputes the chart data.
        Logger2.info("", "oneday buildP5100ReqsJob() startPosition =" + startPosition);
        TypedDataMap maps = new TypedDataMap();
        maps.put2(TradeTickProtocol.codeField, stock.getStockCodeWithMarket());
        maps.put2(TradeTickProtocol.fieldIdListField,
                new SocketField[]{TradeTickProtocol.iTimeField, TradeTickProtocol.iPriceField,
                                 TradeTickProtocol.iVolumeField,
                                 TradeTickProtocol.iVolumeMisMatchField, TradeTickProtocol.cFlagField});
        if (!realTime) {
            maps.put2(TradeTickProtocol.pushTypeField, PushType.REQUEST);
        }
        maps.put2(TradeTickProtocol.reqsTimeField, Long.valueOf(startPosition));
        return SocketRequestBuilder.create(new TradeTickProtocol(), anchor)
                .withData(maps)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withDefaults()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap resp = job.getData();
                        String respCode = resp.get(TradeTickProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(respCode)) {
                            return;
                        }

                        CleanStatus cleanStatus = resp.get(TradeTickProtocol.cleanStatusField);
                        // The clean status is honoured only after an earlier package advanced
                        // startPosition; on the first response it is ignored.
                        if (cleanStatus == CleanStatus.YES && startPosition > 0) {
                            onFullButtonClick();
                            Logger2.info("", "5100 handleCleanFlag startPosition" + startPosition);
                            return;
                        }
                        // The last tick's time becomes startPosition; an empty package returns 0
                        // and resets it.
                        long time = parseStartPosition(resp, oneDayData, stock);
                        Logger2.info("", "oneday 5100resp() position =" + time);
                        if (stock.getStockCodeWithMarket().equals(respCode)) {
                            startPosition = time;
                            Logger2.info("", "oneday 5100resp() set startPosition =" + startPosition);
                            refresh();
                        }
                    }
                })
                .beforeSend(new RequestHooks.BeforeSend() {
                    @Override
                    public void prepare(TypedDataMap request) {
                        request.put2(TradeTickProtocol.reqsTimeField, Long.valueOf(startPosition));
                    }
                })
                .build();
    }

    /**
     * P5529数据解析
     */
    public long parseDayInfo(TypedDataMap resp, OneDayData oneDayData) {
        // A full P5529 package replaces previous close, precision, display digits and total count
        // before calcDisplayCount runs. Incremental packages skip straight to row merging.
        PackageAttributes packageAttr = resp.get(PackageCodec.attr);
        if (!packageAttr.isIncremental()) {
            oneDayData.preClosePrice = resp.get(QuoteSnapshotProtocol.preClosePriceField).longValue();
            oneDayData.pricePrecision = resp.get(QuoteSnapshotProtocol.priceScaleField).shortValue();
            oneDayData.shownDigit = resp.get(QuoteSnapshotProtocol.displayDecimalField).shortValue();
            oneDayData.totalCount = resp.get(QuoteSnapshotProtocol.totalCountField).intValue();
            calcDisplayCount(oneDayData);

            // Session texts are read with DayChartProtocol keys from this QuoteSnapshotProtocol
            // response. An empty time table leaves the texts unchanged, and the open text is also
            // used as the pre-open text.
            TypedDataMap[] rawData = resp.get(DayChartProtocol.timeRows);
            if (rawData.length > 0) {
                oneDayData.openTimeText = DataFormatter.formatTime(rawData[0].get(DayChartProtocol.startTime).intValue());
                oneDayData.closeTimeText = DataFormatter.formatTime(rawData[rawData.length - 1]
                        .get(DayChartProtocol.endTime).intValue());
                oneDayData.preOpenTimeText = oneDayData.openTimeText;
                oneDayData.lastTimeText = oneDayData.closeTimeText;
            }
        }

        // Returns the last parsed row's time, which the caller stores as timeFlagCursor.
        return parseMinuteRows(resp, packageAttr.isIncremental(), oneDayData);
    }

    /**
     * P5056数据解析
     */
    public void parseQuoteDetail(TypedDataMap resp, OneDayData oneDayData, Stock stock) {
        // A null response or a missing field-value map returns early without changing the cache.
        if (resp == null || resp.get(StockQuoteProtocol.fieldValues) == null) {
            return;
        }

        TypedDataMap data = resp.get(StockQuoteProtocol.fieldValues);
        oneDayData.pricePrecision = data.get(StockQuoteProtocol.decimalNum).shortValue();
        // The displayed digits follow the price precision here, whereas P5523 and P5529 packages
        // carry a separate display value.
        oneDayData.shownDigit = oneDayData.pricePrecision;
        Long dayVolume = data.get(StockQuoteProtocol.evg5Volume);
        if (dayVolume != null) {
            oneDayData.dayVolume = dayVolume;
        }
        Long totalShares = data.get(StockQuoteProtocol.netShare);
        if (totalShares != null) {
            // The share count is multiplied by 10000 before storing, e.g. 52 becomes 520000.
            oneDayData.totalShares = totalShares * 10000;
        }
        long prePrice = data.get(StockQuoteProtocol.prePrice).longValue();
        long preSettleMentPrice = data.get(StockQuoteProtocol.preSettlementPrice).longValue();
        // Stocks flagged to use yesterday's settlement draw against the settlement price instead
        // of the previous close.
        if (stock.isUseYesterdaySettle()) {
            oneDayData.preClosePrice = preSettleMentPrice;
        } else {
            oneDayData.preClosePrice = prePrice;
        }
        TypedDataMap tradeTimeMap = data.get(StockQuoteProtocol.tradeTime);
        if (tradeTimeMap != null) {
            oneDayData.preOpenTimeText = DataFormatter.formatTime(tradeTimeMap.get(StockQuoteProtocol.bidTime).intValue());
            // auctionTime stores the raw bid time multiplied by 100, while preOpenTimeText holds
            // the formatted text; for example, 915 is stored as 91500.
            oneDayData.auctionTime = tradeTimeMap.get(StockQuoteProtocol.bidTime).intValue() * 100;
            oneDayData.openTimeText = DataFormatter.formatTime(
                    tradeTimeMap.get(StockQuoteProtocol.amOpenTime).intValue());
            oneDayData.closeTimeText = DataFormatter.formatTime(
                    tradeTimeMap.get(StockQuoteProtocol.pmCloseTime).intValue());
            oneDayData.lastTimeText = oneDayData.closeTimeText;
        }

        // An after-hours time, when present, overrides the lastTimeText that was set from the
        // close just above.
        Integer rawPreOrPostValue = data.get(StockQuoteProtocol.panHouTime);
        if (rawPreOrPostValue != null) {
            oneDayData.lastTimeText = DataFormatter.formatTime(rawPreOrPostValue.intValue());
        }

        HuGuTongFlag huGuTongFlag = data.get(StockQuoteProtocol.huGuTongFlag);
        // The connect flags are only set to true in this method; a later response without the flag
        // does not clear them here.
        if (huGuTongFlag == HuGuTongFlag.HGT) {
            oneDayData.isHuGuTong = true;
        }

        ShenGuTongFlag shenGuTongFlag = data.get(StockQuoteProtocol.shenGuTong);
        if (shenGuTongFlag == ShenGuTongFlag.SGT) {
            oneDayData.isShenGuTong = true;
        }

        // The check uses the fragment's stock field rather than the parameter. It sets
        // plainCodeFlag to 1 on a match and otherwise leaves the flag as it was.
        if (StockMarketUtil.isPlainCodeAType23(this.stock.getStockCodeWithMarket(), this.stock.getStockType())) {
            oneDayData.plainCodeFlag = 1;
        }
    }

    /**
     * P5095分时数据解析
     */
    public long parseMinuteData(TypedDataMap resp, OneDayData oneDayData, Stock stock) {
        // A full P5095 package replaces the start index, the optional index offset and the last
        // index, which is stored as totalCount. Incremental packages go straight to row merging.
        PackageAttributes packageAttr = resp.get(PackageCodec.attr);
        if (!packageAttr.isIncremental()) {
            oneDayData.startIndex = resp.get(CleanMinuteProtocol.startIndexField).intValue();
            if (resp.get(CleanMinuteProtocol.indexOffsetField) != null) {
                oneDayData.indexOffset = resp.get(CleanMinuteProtocol.indexOffsetField).intValue();
            }
            oneDayData.totalCount = resp.get(CleanMinuteProtocol.lastIndexField).intValue();
            // updateTimeFlags runs before calcDisplayCount because the point count depends on the
            // beforeOpen and mergeAuction flags it sets.
            updateTimeFlags(resp.get(CleanMinuteProtocol.todayRowsField), stock);
            calcDisplayCount(oneDayData);
        }

        // Returns the last parsed row's time, or 0 for an empty package.
        return parseTodayRows(resp, packageAttr.isIncremental(), oneDayData, stock);
    }

    /**
     * 交易时段数据解析
     */
    public void parseDayRange(TypedDataMap resp, OneDayData oneDayData) {
        // With rows, open and pre-open come from the first row's start time, and close and last
        // come from the last row's end time. An empty table changes nothing.
        TypedDataMap[] rawData = resp.get(DayChartProtocol.timeRows);
        if (rawData.length > 0) {
            oneDayData.openTimeText = DataFormatter.formatTime(rawData[0].get(DayChartProtocol.startTime).intValue());
            oneDayData.closeTimeText = DataFormatter.formatTime(rawData[rawData.length - 1]
                    .get(DayChartProtocol.endTime).intValue());
            oneDayData.preOpenTimeText = oneDayData.openTimeText;
            oneDayData.lastTimeText = oneDayData.closeTimeText;
        }
    }

    /**
     * 市场交易时段数据解析
     */
    public void parseClearData(TypedDataMap resp, OneDayData oneDayData) {
        TypedDataMap[] rawData = resp.get(ClearChartProtocol.rows);
        if (rawData.length > 0) {
            // The first row gives the pre-open start and the open time. The last row's end time
            // ends up in both lastTimeText and closeTimeText.
            oneDayData.preOpenTimeText = DataFormatter.formatTime(rawData[0].get(ClearChartProtocol.startTime).intValue());
            oneDayData.openTimeText = DataFormatter.formatTime(rawData[0].get(ClearChartProtocol.endTime).intValue());
            oneDayData.closeTimeText = DataFormatter.formatTime(rawData[rawData.length - 1]
                    .get(ClearChartProtocol.startTime).intValue());
            oneDayData.lastTimeText = DataFormatter.formatTime(rawData[rawData.length - 1]
                    .get(ClearChartProtocol.endTime).intValue());
            oneDayData.closeTimeText = oneDayData.lastTimeText;
        }
    }

    /**
     * P5512 昨收、昨结解析
     */
    public void parseQuotaPrice(TypedDataMap resp, OneDayData oneDayData) {
        // The fragment's stock decides whether settlement or close becomes the previous close that
        // the price axis is centred on.
        TypedDataMap data = resp.get(DepthQuoteProtocol.fieldValues);
        long prePrice = data.get(DepthQuoteProtocol.preClosePrice).longValue();
        long preSettleMentPrice = data.get(DepthQuoteProtocol.preSettlementPrice).longValue();

        if (stock.isUseYesterdaySettle()) {
            oneDayData.preClosePrice = preSettleMentPrice;
        } else {
            oneDayData.preClosePrice = prePrice;
        }
    }

    /**
     * P5523分时数据解析
     */
    public long parseCleanMinute(TypedDataMap resp, OneDayData oneDayData, Stock stock) {
        // A full P5523 package sets total count, precision and display digits. The opening auction
        // count, reduced by one, becomes startIndex, and the closing auction count becomes
        // indexOffset.
        PackageAttributes packageAttr = resp.get(PackageCodec.attr);
        if (!packageAttr.isIncremental()) {
            oneDayData.totalCount = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.totalCountKey).intValue();
            oneDayData.pricePrecision = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.priceScaleKey).shortValue();
            oneDayData.shownDigit = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.displayDecimalKey).shortValue();
            oneDayData.startIndex = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.openCaCountKey).intValue();
            // For example, an opening auction count of 3 gives startIndex 2, and 0 stays 0.
            if (oneDayData.startIndex > 0) {
                oneDayData.startIndex--;
            }
            oneDayData.indexOffset = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.closeCaCountKey).intValue();

            // The before-open flags are computed from the incoming table before calcDisplayCount
            // uses them.
            updateTimeFlags(resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.tableDataKey), this.stock);
            calcDisplayCount(oneDayData);
        }

        return parseCleanRows(resp, packageAttr.isIncremental(), oneDayData, stock);
    }

    public void parseMinuteCycleData(TypedDataMap resp, OneDayData oneDayData) {
        // Capital flow rows are merged by parseBreakdownRows, which needs the package's
        // incremental flag.
        parseBreakdownRows(resp, resp.get(PackageCodec.attr).isIncremental(), oneDayData);
    }

    public void parseTickData(TypedDataMap resp, OneDayData oneDayData) {
        // Tick-cycle rows are merged by parseTickRows, which needs the package's incremental flag.
        parseTickRows(resp, resp.get(PackageCodec.attr).isIncremental(), oneDayData);
    }

    public long parseIntervalData(TypedDataMap resp, OneDayData oneDayData) {
        // Returns 0 for a null response or missing rows, and the caller stores that as the new
        // minuteCursor.
        if (resp == null || resp.get(IntervalDataProtocol.rows) == null) {
            return 0;
        }
        return parseIntervalRows(resp, resp.get(PackageCodec.attr).isIncremental(), oneDayData);
    }

    /**
     * P5086解析
     */
    public void parseMinInterval(TypedDataMap resp, OneDayData oneDayData) {
        // A null response or missing rows leave quotaTypes untouched, even for what would be a
        // full package.
        if (resp == null || resp.get(IntervalTypeProtocol.rows) == null) {
            return;
        }
        parseTypedQuota(resp, oneDayData);
    }

    /**
     * P5100解析
     */
    public long parseStartPosition(TypedDataMap resp, OneDayData oneDayData, Stock stock) {
        // A null cache or response returns 0, which resets startPosition.
        if (oneDayData == null || resp == null) {
            return 0;
        }

        PackageAttributes packageAttr = resp.get(PackageCodec.attr);
        if (!packageAttr.isIncremental()) {
            // On a full package, maxTotalCount comes from the response with 200 as the default,
            // and tickCapacity is three times it, e.g. 200 gives 600.
            oneDayData.maxTotalCount = resp.get(TradeTickProtocol.maxTotalCountField, Integer.valueOf(200))
                    .intValue();
            oneDayData.tickCapacity = oneDayData.maxTotalCount * 3;
        }
        return parseStartRows(resp, packageAttr.isIncremental(), oneDayData, stock);
    }

    /**
     * P5086数据解析
     */
    private void parseTypedQuota(TypedDataMap resp, OneDayData oneDayData) {
        // Runs under the fragment's monitor like the other row parsers, so two parsers locked on
        // this fragment never edit the cache at the same time. A full package clears quotaTypes
        // first; an incremental one adds to it.
        synchronized (this) {
            if (!resp.get(PackageCodec.attr).isIncremental()) {
                oneDayData.quotaTypes.clear();
            }

            List rows = resp.get(IntervalTypeProtocol.rows);
            // After the clearing above, an empty full package leaves quotaTypes empty.
            if (rows == null || rows.size() <= 0) {
                return;
            }

            for (int i = 0; i < rows.size(); i++) {
                TypedDataMap row = (TypedDataMap) rows.get(i);
                long time = row.get(IntervalTypeProtocol.timeField).intValue();
                short type = row.get(IntervalTypeProtocol.flagsField).shortValue();

                // When the main quota check passes, flag bits map to markers keyed by time: bit 1
                // is JI, bit 2 TU, bit 4 PAO and bit 8 XI. Later checks overwrite earlier ones for
                // the same time, so flags 3 store TU and flags 12 store XI.
                if ("".equals(minuteConfig.getMainQuota())) {
                    if ((type & 1) != 0) {
                        oneDayData.quotaTypes.put(time, OneDayData.MainQuota.JI);
                    }
                    if ((type & 2) != 0) {
                        oneDayData.quotaTypes.put(time, OneDayData.MainQuota.TU);
                    }
                }

                if ("".equals(minuteConfig.getMainQuota())) {
                    if ((type & 4) != 0) {
                        oneDayData.quotaTypes.put(time, OneDayData.MainQuota.PAO);
                    }
                    if ((type & 8) != 0) {
                        oneDayData.quotaTypes.put(time, OneDayData.MainQuota.XI);
                    }
                }
            }
        }
    }

    /**
     * P5081 区间数据解析
     */
    private long parseIntervalRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData) {
        // Merges P5081 rows into tradeRows of nine ints per row and returns the last row's time.
        // An empty package returns 0 without touching the cache.
        synchronized (this) {
            List rawData = resp.get(IntervalDataProtocol.rows);
            if (rawData == null || rawData.size() <= 0) {
                return 0;
            }

            if (incremental) {
                int[][] data = new int[1][9];
                TypedDataMap dataMap = (TypedDataMap) rawData.get(0);
                Integer resTime = dataMap.get(IntervalDataProtocol.timeField);
                // An incremental row without a time reuses the last cached row and writes that
                // time back into the response map, so the return statement at the end can read a
                // time from it.
                if (resTime == null) {
                    // 未带时间时沿用最后一条
                    data[0] = oneDayData.tradeRows[oneDayData.tradeRows.length - 1];
                    dataMap.put2(IntervalDataProtocol.timeField, Integer.valueOf(data[0][0]));
                } else {
                    // With a time: if it equals the last cached time, that row is edited in place.
                    // A new time appends a clone of the last row, so missing fields keep their
                    // previous values. An empty cache appends a zero row. Column 0 is set after
                    // the append and still reaches the appended row, because only the row
                    // reference was copied.
                    if (oneDayData.tradeRows.length > 0) {
                        if (oneDayData.tradeRows[oneDayData.tradeRows.length - 1][0] == resTime) {
                            // 同时间点数据属于更新
                            data[0] = oneDayData.tradeRows[oneDayData.tradeRows.length - 1];
                        } else {
                            // 时间不一样，新建一条
                            data[0] = oneDayData.tradeRows[oneDayData.tradeRows.length - 1].clone();
                            oneDayData.tradeRows = appendIntRows(oneDayData.tradeRows, data, 0);
                        }
                    } else {
                        oneDayData.tradeRows = appendIntRows(oneDayData.tradeRows, data, 0);
                    }
                    data[0][0] = resTime;
                }
                Integer cumulativePeak = dataMap.get(IntervalDataProtocol.cumulativePeakNetInflow);
                Integer currentPeak = dataMap.get(IntervalDataProtocol.currentPeakNetInflow);
                Integer cumulativeTrough = dataMap.get(IntervalDataProtocol.cumulativeTroughNetInflow);
                Integer currentTrough = dataMap.get(IntervalDataProtocol.currentTroughNetInflow);
                Integer dynamicInflow = dataMap.get(IntervalDataProtocol.dynamicInflowBig);
                Integer standard1 = dataMap.get(IntervalDataProtocol.forStandardField1);
                Integer standard2 = dataMap.get(IntervalDataProtocol.forStandardField2);
                Integer standard4 = dataMap.get(IntervalDataProtocol.forStandardField4);

                // Each field present in the incremental row overwrites its column; absent fields
                // keep the cloned or existing value.
                data[0][1] = cumulativePeak != null ? cumulativePeak : data[0][1];
                data[0][2] = currentPeak != null ? currentPeak : data[0][2];
                data[0][3] = cumulativeTrough != null ? cumulativeTrough : data[0][3];
                data[0][4] = currentTrough != null ? currentTrough : data[0][4];
                data[0][5] = dynamicInflow != null ? dynamicInflow : data[0][5];
                data[0][6] = standard1 != null ? standard1 : data[0][6];
                data[0][7] = standard2 != null ? standard2 : data[0][7];
                data[0][8] = standard4 != null ? standard4 : data[0][8];
            } else {
                // Full packages are decoded with every field read, in package order.
                int[][] data = new int[rawData.size()][9];

                for (int i = 0; i < rawData.size(); i++) {
                    TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                    data[i][0] = dataMap.get(IntervalDataProtocol.timeField).intValue();
                    data[i][1] = dataMap.get(IntervalDataProtocol.cumulativePeakNetInflow).intValue();
                    data[i][2] = dataMap.get(IntervalDataProtocol.currentPeakNetInflow).intValue();
                    data[i][3] = dataMap.get(IntervalDataProtocol.cumulativeTroughNetInflow).intValue();
                    data[i][4] = dataMap.get(IntervalDataProtocol.currentTroughNetInflow).intValue();
                    data[i][5] = dataMap.get(IntervalDataProtocol.dynamicInflowBig).intValue();
                    data[i][6] = dataMap.get(IntervalDataProtocol.forStandardField1).intValue();
                    data[i][7] = dataMap.get(IntervalDataProtocol.forStandardField2).intValue();
                    data[i][8] = dataMap.get(IntervalDataProtocol.forStandardField4).intValue();
                }

                int rawLen = oneDayData.tradeRows.length;
                int lastIndex = rawLen - 1;
                // If a full package's first time equals the last cached time, the cached row is
                // overwritten and the rest is appended from index 1; otherwise all rows are
                // appended. For example, cached times [930, 931] with package [931, 932] give
                // [930, 931, 932].
                if (rawLen > 0 && data[0][0] == oneDayData.tradeRows[lastIndex][0]) {
                    oneDayData.tradeRows[lastIndex][1] = data[0][1];
                    oneDayData.tradeRows[lastIndex][2] = data[0][2];
                    oneDayData.tradeRows[lastIndex][3] = data[0][3];
                    oneDayData.tradeRows[lastIndex][4] = data[0][4];
                    oneDayData.tradeRows[lastIndex][5] = data[0][5];
                    oneDayData.tradeRows[lastIndex][6] = data[0][6];
                    oneDayData.tradeRows[lastIndex][7] = data[0][7];
                    oneDayData.tradeRows[lastIndex][8] = data[0][8];
                    oneDayData.tradeRows = appendIntRows(oneDayData.tradeRows, data, 1);
                } else {
                    oneDayData.tradeRows = appendIntRows(oneDayData.tradeRows, data, 0);
                }
            }
            // The return value is the last package row's time, which becomes minuteCursor.
            return ((TypedDataMap) rawData.get(rawData.size() - 1)).get(IntervalDataProtocol.timeField).intValue();
        }
    }

    /**
     * 逐笔主动买卖数据解析
     */
    private void parseTickRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData) {
        synchronized (this) {
            if (!incremental) {
                // A full package resets bucketRows to one all-zero row before appending. After any
                // full package, row 0 is that zero row, so incremental packages always find a last
                // row to compare with.
                oneDayData.bucketRows = new long[1][3];
            }

            List rawData = resp.get(MinuteCycleProtocol.tableDataKey);
            if (rawData == null || rawData.size() <= 0) {
                return;
            }
            if (incremental) {
                long[][] data = new long[1][3];
                TypedDataMap dataMap = (TypedDataMap) rawData.get(0);
                Long resTime = dataMap.get(MinuteCycleProtocol.timeKey);
                // Incremental rows follow the same rule as the other parsers. A missing or equal
                // time edits the last row in place; a new time appends a clone that carries the
                // new time.
                if (resTime == null) {
                    // 未带时间时沿用最后一条
                    data[0] = oneDayData.bucketRows[oneDayData.bucketRows.length - 1];
                } else if (oneDayData.bucketRows[oneDayData.bucketRows.length - 1][0] == resTime) {
                    // 同时间点数据属于更新
                    data[0] = oneDayData.bucketRows[oneDayData.bucketRows.length - 1];
                } else {
                    // 时间不一样，新建一条
                    data[0] = oneDayData.bucketRows[oneDayData.bucketRows.length - 1].clone();
                    data[0][0] = resTime;
                    oneDayData.bucketRows = appendLongRows(oneDayData.bucketRows, data, 0);
                }

                Long currentInflow = dataMap.get(MinuteCycleProtocol.currentInflowKey);
                Long totalInflow = dataMap.get(MinuteCycleProtocol.totalInflowKey);

                data[0][1] = currentInflow != null ? currentInflow : data[0][1];
                data[0][2] = totalInflow != null ? totalInflow : data[0][2];

                // updateTickRange only widens the stored range, so values from earlier packages
                // stay inside it.
                updateTickRange(data[0], oneDayData);
            } else {
                long[][] data = new long[rawData.size()][3];
                for (int i = 0; i < rawData.size(); i++) {
                    TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                    // Full rows are read field by field, each row widens the range, and all rows
                    // are appended after the zero row.
                    data[i][0] = dataMap.get(MinuteCycleProtocol.timeKey).longValue();
                    data[i][1] = dataMap.get(MinuteCycleProtocol.currentInflowKey).longValue();
                    data[i][2] = dataMap.get(MinuteCycleProtocol.totalInflowKey).longValue();

                    updateTickRange(data[i], oneDayData);
                }
                oneDayData.bucketRows = appendLongRows(oneDayData.bucketRows, data, 0);
            }
        }
    }

    /**
     * 更新逐笔主动买卖数据的最大值最小值
     */
    private void updateTickRange(long[] raw, OneDayData oneDayData) {
        // Rows shorter than three columns are ignored. Columns 1 and 2 both widen the same
        // maxTimestamp and minTimestamp pair; for example, row [t, -50, 120] on max 100 and min 0
        // gives max 120 and min -50.
        if (raw.length < 3) {
            return;
        }

        oneDayData.maxTimestamp = Math.max(raw[1], oneDayData.maxTimestamp);
        oneDayData.minTimestamp = Math.min(raw[1], oneDayData.minTimestamp);

        oneDayData.maxTimestamp = Math.max(raw[2], oneDayData.maxTimestamp);
        oneDayData.minTimestamp = Math.min(raw[2], oneDayData.minTimestamp);
    }

    /**
     * P5529分时数据解析
     *
     * @param resp        分时数据
     * @param incremental 增量标志
     * @param oneDayData  绘图数据缓存对象
     */
    private long parseMinuteRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData) {
        // Merges P5529 rows into volumeRows, with ten long columns of which 0 to 6 are filled,
        // using the same incremental and overlap rules as parseCleanRows. It then rebuilds the
        // drawing window and returns the last row's time.
        synchronized (this) {
            List rawData = resp.get(QuoteSnapshotProtocol.tableDataField);
            if (rawData == null || rawData.size() <= 0) {
                return 0;
            }
            if (incremental) {
                long[][] data = new long[1][10];
                TypedDataMap dataMap = (TypedDataMap) rawData.get(0);
                Integer resTime = dataMap.get(FuturesQuoteCodec.timeField);
                if (resTime == null) {
                    // 未带时间时沿用最后一条
                    data[0] = oneDayData.volumeRows[oneDayData.volumeRows.length - 1];
                    // A missing time reuses the last cached row and writes that time back into the
                    // map, so the final return can read it.
                    dataMap.put2(FuturesQuoteCodec.timeField, Integer.valueOf((int) data[0][0]));
                } else {
                    if (oneDayData.volumeRows.length > 0) {
                        if ((int) oneDayData.volumeRows[oneDayData.volumeRows.length - 1][0] == resTime) {
                            // 同时间点数据属于更新
                            data[0] = oneDayData.volumeRows[oneDayData.volumeRows.length - 1];
                        } else {
                            // 时间不一样，新建一条
                            data[0] = oneDayData.volumeRows[oneDayData.volumeRows.length - 1].clone();
                            oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                        }
                    } else {
                        oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                    }
                    data[0][0] = resTime;
                }
                Long closePriceData = dataMap.get(FuturesQuoteCodec.closePriceField);
                Long avgPriceData = dataMap.get(FuturesQuoteCodec.avgPriceField);
                Long volumeData = dataMap.get(FuturesQuoteCodec.volumeField);
                Long amountData = dataMap.get(FuturesQuoteCodec.amountField);
                Long maxPriceData = dataMap.get(FuturesQuoteCodec.highPriceField);
                Long minPriceData = dataMap.get(FuturesQuoteCodec.lowPriceField);

                data[0][1] = closePriceData != null ? closePriceData : data[0][1];
                data[0][2] = avgPriceData != null ? avgPriceData : data[0][2];
                data[0][3] = volumeData != null ? volumeData : data[0][3];
                data[0][4] = amountData != null ? amountData : data[0][4];
                data[0][5] = maxPriceData != null ? maxPriceData : data[0][5];
                data[0][6] = minPriceData != null ? minPriceData : data[0][6];
            } else {
                long[][] data = new long[rawData.size()][10];

                for (int i = 0; i < rawData.size(); i++) {
                    TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                    data[i][0] = dataMap.get(FuturesQuoteCodec.timeField).intValue();
                    data[i][1] = dataMap.get(FuturesQuoteCodec.closePriceField).longValue();
                    data[i][2] = dataMap.get(FuturesQuoteCodec.avgPriceField).longValue();
                    data[i][3] = dataMap.get(FuturesQuoteCodec.volumeField).longValue();
                    data[i][4] = dataMap.get(FuturesQuoteCodec.amountField).longValue();
                    data[i][5] = dataMap.get(FuturesQuoteCodec.highPriceField).longValue();
                    data[i][6] = dataMap.get(FuturesQuoteCodec.lowPriceField).longValue();
                }

                int rawLen = oneDayData.volumeRows.length;
                int lastIndex = rawLen - 1;
                // A first row at the same time as the last cached row overwrites it, and the rest
                // is appended from index 1.
                if (rawLen > 0 && data[0][0] == oneDayData.volumeRows[lastIndex][0]) {
                    oneDayData.volumeRows[lastIndex][1] = data[0][1];
                    oneDayData.volumeRows[lastIndex][2] = data[0][2];
                    oneDayData.volumeRows[lastIndex][3] = data[0][3];
                    oneDayData.volumeRows[lastIndex][4] = data[0][4];
                    oneDayData.volumeRows[lastIndex][5] = data[0][5];
                    oneDayData.volumeRows[lastIndex][6] = data[0][6];
                    oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 1);
                } else {
                    oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                }
            }
            // prepareWindow runs inside the lock, after the merge, so dayRows and the price range
            // reflect the new rows before the caller refreshes.
            prepareWindow(oneDayData, stock);
            return ((TypedDataMap) rawData.get(rawData.size() - 1)).get(FuturesQuoteCodec.timeField).intValue();
        }
    }

    /**
     * P5523分时行数据解析
     *
     * @param resp        数据
     * @param incremental 增量标志
     * @param oneDayData  绘图数据缓存对象
     * @param stock       股票对象
     */
    private long parseCleanRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData, Stock stock) {
        synchronized (this) {
            // Example of the reset check: cached rows ending at 1015 and a full package starting
            // at 930 empty the cache. A package starting at 1015 keeps the cache and overwrites
            // that row further down.
            if (!incremental && oneDayData.volumeRows != null && oneDayData.volumeRows.length > 0) {
                long lastCachedTime = oneDayData.volumeRows[oneDayData.volumeRows.length - 1][0];
                List tableData = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.tableDataKey);
                if (tableData != null && tableData.size() > 0) {
                    Integer firstTime = ((TypedDataMap) tableData.get(0)).get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey);
                    if (firstTime != null && firstTime < lastCachedTime) {
                        Logger3.debug("AbsMinuteChartFragment",
                                stock.getStockCodeWithMarket() + " clear old duplicated data!!!" + " lastCachedTime:"
                                        + lastCachedTime + " currentStartTime:" + firstTime);
                        // 全包起始时间早于本地数据，重置本地数据
                        oneDayData.volumeRows = new long[0][0];
                    }
                }
            }

            // The table is read again after the possible reset; an empty table returns 0 and the
            // caller stores that as lastDataTime.
            List rawData = resp.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.tableDataKey);
            if (rawData == null || rawData.size() <= 0) {
                return 0;
            }
            if (incremental) {
                long[][] data = new long[1][10];
                TypedDataMap dataMap = (TypedDataMap) rawData.get(0);
                Integer resTime = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey);
                if (resTime == null) {
                    // 未带时间时沿用最后一条
                    data[0] = oneDayData.volumeRows[oneDayData.volumeRows.length - 1];
                    // A missing time reuses the last cached row and writes its time back into the
                    // map for the final return.
                    dataMap.put2(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey, Integer.valueOf((int) data[0][0]));
                } else {
                    if (oneDayData.volumeRows.length > 0) {
                        if ((int) oneDayData.volumeRows[oneDayData.volumeRows.length - 1][0] == resTime) {
                            // 同时间点数据属于更新
                            data[0] = oneDayData.volumeRows[oneDayData.volumeRows.length - 1];
                        } else {
                            // 时间不一样，新建一条
                            data[0] = oneDayData.volumeRows[oneDayData.volumeRows.length - 1].clone();
                            oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                        }
                    } else {
                        oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                    }
                    data[0][0] = resTime;
                }
                Long priceData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.closePriceKey);
                Long avgPriceData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.avgPriceKey);
                Long volumeData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.volumeKey);
                Long amountData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.amountKey);
                Long openInterestData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.openInterestKey);
                Long maxPriceData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.highPriceKey);
                Long minPriceData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.lowPriceKey);
                Long turnOverData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.turnOverKey);

                // Columns: 1 close, 2 average, 3 volume, 4 amount, 5 high, 6 low, 7 open interest,
                // 8 turnover. Absent incremental fields keep their prior values.
                data[0][1] = priceData != null ? priceData : data[0][1];
                data[0][2] = avgPriceData != null ? avgPriceData : data[0][2];
                data[0][3] = volumeData != null ? volumeData : data[0][3];
                data[0][4] = amountData != null ? amountData : data[0][4];
                data[0][5] = maxPriceData != null ? maxPriceData : data[0][5];
                data[0][6] = minPriceData != null ? minPriceData : data[0][6];
                data[0][7] = openInterestData != null ? openInterestData : data[0][7];
                data[0][8] = turnOverData != null ? turnOverData : data[0][8];
            } else {
                long[][] data = new long[rawData.size()][10];

                for (int i = 0; i < rawData.size(); i++) {
                    TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                    data[i][0] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey).intValue();
                    data[i][1] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.closePriceKey).longValue();
                    data[i][2] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.avgPriceKey).longValue();
                    data[i][3] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.volumeKey).longValue();
                    data[i][4] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.amountKey).longValue();
                    data[i][5] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.highPriceKey).longValue();
                    data[i][6] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.lowPriceKey).longValue();
                    data[i][7] = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.openInterestKey).longValue();
                    // Turnover may be absent in full packages as well; the column then stays 0.
                    Long turnOverData = dataMap.get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.turnOverKey);
                    data[i][8] = turnOverData != null ? turnOverData : data[i][8];
                }
                int rawLen = oneDayData.volumeRows.length;
                int lastIndex = rawLen - 1;
                // Same overlap rule as the other parsers: the matching cached row is overwritten
                // and the rest is appended from index 1.
                if (rawLen > 0 && data[0][0] == oneDayData.volumeRows[lastIndex][0]) {
                    oneDayData.volumeRows[lastIndex][1] = data[0][1];
                    oneDayData.volumeRows[lastIndex][2] = data[0][2];
                    oneDayData.volumeRows[lastIndex][3] = data[0][3];
                    oneDayData.volumeRows[lastIndex][4] = data[0][4];
                    oneDayData.volumeRows[lastIndex][5] = data[0][5];
                    oneDayData.volumeRows[lastIndex][6] = data[0][6];
                    oneDayData.volumeRows[lastIndex][7] = data[0][7];
                    oneDayData.volumeRows[lastIndex][8] = data[0][8];
                    oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 1);
                } else {
                    oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                }
            }
            // prepareWindow reruns over the whole cache on every package, so dayRows and the
            // extremes follow the merged rows.
            prepareWindow(oneDayData, stock);
            return ((TypedDataMap) rawData.get(rawData.size() - 1)).get(com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol.timeKey).intValue();
        }
    }

    /**
     * P5095分时行数据解析
     *
     * @param resp        分时数据
     * @param incremental 增量标志
     * @param oneDayData  绘图数据缓存对象
     * @param stock       股票对象
     */
    private long parseTodayRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData, Stock stock) {
        synchronized (this) {
            if (!incremental && oneDayData.volumeRows != null && oneDayData.volumeRows.length > 0) {
                long lastCachedTime = oneDayData.volumeRows[oneDayData.volumeRows.length - 1][0];
                List todayData = resp.get(CleanMinuteProtocol.todayRowsField);
                if (todayData != null && todayData.size() > 0) {
                    Integer firstTime = ((TypedDataMap) todayData.get(0)).get(CleanMinuteProtocol.timeField);
                    if (firstTime != null && firstTime < lastCachedTime) {
                        Logger3.debug("AbsMinuteChartFragment",
                                stock.getStockCodeWithMarket() + " clear old duplicated data!!!" + " lastCachedTime:"
                                        + lastCachedTime + " currentStartTime:" + firstTime);
                        // 全包起始时间早于本地数据，重置本地数据
                        oneDayData.volumeRows = new long[0][0];
                    }
                }
            }

            // needBidAsk is decided once per package from BidAskUtil, before any row is read.
            boolean needBidAsk = BidAskUtil.Request.isEnabled(stock.getStockCodeWithMarket());
            List rawData = resp.get(CleanMinuteProtocol.todayRowsField);
            Logger2.info("", "5095 todayData " + rawData);
            if (rawData == null || rawData.size() <= 0) {
                return 0;
            }

            // Every row is decoded in full whether or not the package is incremental, and rows
            // from both kinds of package share the same merge below.
            long[][] data = new long[rawData.size()][10];
            for (int i = 0; i < rawData.size(); i++) {
                TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                data[i][0] = dataMap.get(CleanMinuteProtocol.timeField).intValue();
                data[i][1] = dataMap.get(CleanMinuteProtocol.priceField).longValue();
                data[i][2] = dataMap.get(CleanMinuteProtocol.avgPriceField).longValue();
                data[i][3] = dataMap.get(CleanMinuteProtocol.volumeField).longValue();
                data[i][4] = dataMap.get(CleanMinuteProtocol.amountField).longValue();
                data[i][5] = dataMap.get(CleanMinuteProtocol.highPriceField).longValue();
                data[i][6] = dataMap.get(CleanMinuteProtocol.lowPriceField).longValue();
                if (stock.isJiJin()) {
                    data[i][7] = dataMap.get(CleanMinuteProtocol.fundNavField).longValue();
                    // fundNavChanged becomes true when two neighbouring rows in one package have
                    // different positive NAVs, e.g. 1012 followed by 1013. It is not set back to
                    // false here, and updatePriceRange then lets the NAV widen the price range.
                    if (i > 0 && data[i][7] > 0 && data[i][7] != data[i - 1][7]) {
                        oneDayData.fundNavChanged = true;
                    }
                } else {
                    data[i][7] = dataMap.get(CleanMinuteProtocol.netInflowField).longValue();
                }

                // Columns 8 and 9 stay 0 for stocks without extended fields.
                if (StockDetailUtil.hasExtendedFields(stock)) {
                    data[i][8] = dataMap.get(CleanMinuteProtocol.cyclicAField).longValue();
                    data[i][9] = dataMap.get(CleanMinuteProtocol.cyclicBField).longValue();
                }

                // Bid and ask volumes are kept in quoteEntries keyed by row time. An existing
                // entry for that time is updated, so repeated packages for the same minute
                // overwrite it rather than adding another.
                if (needBidAsk) {
                    Long bid = dataMap.get(CleanMinuteProtocol.bidVolumeField);
                    Long ask = dataMap.get(CleanMinuteProtocol.askVolumeField);
                    if (bid != null && ask != null) {
                        if (oneDayData.quoteEntries == null) {
                            oneDayData.quoteEntries = new LongSparseArray<>();
                        }
                        BidAskUtil.BidAsk bidAsk = (BidAskUtil.BidAsk) oneDayData.quoteEntries.get(data[i][0]);
                        if (bidAsk == null) {
                            bidAsk = new BidAskUtil.BidAsk();
                            oneDayData.quoteEntries.put(data[i][0], bidAsk);
                        }
                        bidAsk.setBidVolume(bid.longValue());
                        bidAsk.setAskVolume(ask.longValue());
                    }
                }
            }

            int rawLen = oneDayData.volumeRows.length;
            if (rawLen > 0) {
                int lastIndex = rawLen - 1;
                // When the first row matches the last cached time, an incremental package merges
                // only that row and appends nothing more; a full package appends the rest from
                // index 1.
                if (data[0][0] == oneDayData.volumeRows[lastIndex][0]) {
                    // 首条与本地最后一条同时间点，覆盖该时间点数据
                    oneDayData.volumeRows[lastIndex][1] = data[0][1];
                    oneDayData.volumeRows[lastIndex][2] = data[0][2];
                    oneDayData.volumeRows[lastIndex][3] = data[0][3];
                    oneDayData.volumeRows[lastIndex][4] = data[0][4];
                    oneDayData.volumeRows[lastIndex][5] = data[0][5];
                    oneDayData.volumeRows[lastIndex][6] = data[0][6];
                    oneDayData.volumeRows[lastIndex][7] = data[0][7];
                    oneDayData.volumeRows[lastIndex][8] = data[0][8];
                    oneDayData.volumeRows[lastIndex][9] = data[0][9];
                    if (!incremental) {
                        oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 1);
                    }
                } else {
                    oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
                }
            } else {
                oneDayData.volumeRows = appendLongRows(oneDayData.volumeRows, data, 0);
            }
            prepareWindow(oneDayData, stock);
            // Returns the last row's time, which becomes lastDataTime.
            return ((TypedDataMap) rawData.get(rawData.size() - 1)).get(CleanMinuteProtocol.timeField).intValue();
        }
    }

    /**
     * 计算需要绘制的点数
     */
    protected void calcDisplayCount(OneDayData oneDayData) {
        // Counts drawable points as totalCount minus startIndex, except before the open without a
        // merged auction, where every point counts.
        if (oneDayData.beforeOpen) {
            if (oneDayData.mergeAuction) {
                oneDayData.displayCount = (int) (oneDayData.totalCount - oneDayData.startIndex);
            } else {
                oneDayData.displayCount = (int) oneDayData.totalCount;
            }
        } else {
            oneDayData.displayCount = (int) (oneDayData.totalCount - oneDayData.startIndex);
        }

        // Outside the extended session, indexOffset is also subtracted. For example, total 242,
        // start 1 and offset 2 give 241 with the extended session and 239 without.
        if (!oneDayData.showExtendedSession) {
            oneDayData.displayCount -= oneDayData.indexOffset;
        }
    }

    /**
     * 由原始分时数据生成绘制数据，并更新最大值最小值
     *
     * @param oneDayData 绘图缓存区对象
     * @param stock      股票对象
     */
    protected void prepareWindow(OneDayData oneDayData, Stock stock) {
        // The configuration is applied to the cache first, before any of its flags are read below.
        oneDayData.updateFromConfig(minuteConfig, this.stock);

        // After the open with a non-zero startIndex, rows 0 to startIndex are folded into one row.
        // Volume and amount are summed, and every other column comes from the last folded row.
        if (!oneDayData.beforeOpen && oneDayData.startIndex != 0) {
            // 起始位置之前的数据合并成一条，量额累加
            int j = oneDayData.startIndex + 1;
            // Example: startIndex 2 folds rows 0 to 2, so volumes 10, 20 and 30 give 60. dayRows
            // becomes that folded row followed by volumeRows from index 3, and those later rows
            // share their arrays with volumeRows.
            long[][] data = new long[1][10];
            for (int i = 0; i < oneDayData.volumeRows.length; i++) {
                if (i < j) {
                    data[0][0] = oneDayData.volumeRows[i][0];
                    data[0][1] = oneDayData.volumeRows[i][1];
                    data[0][2] = oneDayData.volumeRows[i][2];
                    data[0][3] += oneDayData.volumeRows[i][3];
                    data[0][4] += oneDayData.volumeRows[i][4];
                    data[0][5] = oneDayData.volumeRows[i][5];
                    data[0][6] = oneDayData.volumeRows[i][6];
                    data[0][7] = oneDayData.volumeRows[i][7];
                    if (oneDayData.volumeRows[i].length >= 10) {
                        data[0][8] = oneDayData.volumeRows[i][8];
                        data[0][9] = oneDayData.volumeRows[i][9];
                    }
                }
            }
            oneDayData.dayRows = new long[1][10];
            oneDayData.dayRows[0] = data[0];
            oneDayData.dayRows = appendLongRows(oneDayData.dayRows, oneDayData.volumeRows, j);
        } else {
            // Otherwise dayRows is a new outer array over the same row arrays as volumeRows.
            oneDayData.dayRows = new long[0][0];
            oneDayData.dayRows = appendLongRows(oneDayData.dayRows, oneDayData.volumeRows, 0);
        }
        // 超出绘制点数的部分截去
        if (!oneDayData.showExtendedSession && oneDayData.indexOffset != 0) {
            // Without the extended session and with a non-zero indexOffset, dayRows is cut to
            // displayCount points, plus startIndex when the auction is merged; e.g. displayCount
            // 239 keeps at most 239 rows.
            int newLength;
            if (oneDayData.mergeAuction) {
                newLength = oneDayData.displayCount + oneDayData.startIndex;
            } else {
                newLength = oneDayData.displayCount;
            }
            if (oneDayData.dayRows.length > newLength) {
                oneDayData.dayRows = Arrays.copyOf(oneDayData.dayRows, newLength);
            }
        }

        // The totals are reset before the loop, so the extremes are rebuilt from the current rows
        // only.
        oneDayData.resetTotals();
        for (int i = 0; i < oneDayData.dayRows.length; i++) {
            updatePriceRange(oneDayData.dayRows[i], oneDayData, stock);
        }

        // Before the open with a merged auction, dayRows is folded again over the first startIndex
        // + 1 rows, but only when it holds more than 11 rows. With 11 or fewer rows, nothing is
        // drawn.
        if (oneDayData.beforeOpen && oneDayData.mergeAuction) {
            if (oneDayData.dayRows.length > 11) {
                int j = oneDayData.startIndex + 1;
                long[][] data = new long[1][10];
                for (int i = 0; i < oneDayData.dayRows.length; i++) {
                    if (i < j) {
                        data[0][0] = oneDayData.dayRows[i][0];
                        data[0][1] = oneDayData.dayRows[i][1];
                        data[0][2] = oneDayData.dayRows[i][2];
                        data[0][3] += oneDayData.dayRows[i][3];
                        data[0][4] += oneDayData.dayRows[i][4];
                        data[0][5] = oneDayData.dayRows[i][5];
                        data[0][6] = oneDayData.dayRows[i][6];
                        data[0][7] = oneDayData.dayRows[i][7];
                        if (oneDayData.dayRows[i].length >= 10) {
                            data[0][8] = oneDayData.dayRows[i][8];
                            data[0][9] = oneDayData.dayRows[i][9];
                        }
                    }
                }
                // If dayRows is shorter than the fold end, appendLongRows has nothing to copy and
                // only the folded row remains.
                if (oneDayData.dayRows.length >= oneDayData.startIndex) {
                    oneDayData.dayRows = appendLongRows(data, oneDayData.dayRows, j);
                } else {
                    oneDayData.dayRows = data;
                }
            } else {
                oneDayData.dayRows = new long[0][0];
            }
            // Tick prices also widen the price range in this before-open case.
            updateAuxRange(oneDayData);
        }

        // calcMaxMinPrice turns the raw extremes into a range symmetric around the previous close.
        calcMaxMinPrice(oneDayData);
    }

    /**
     * 按单个时间点数据更新最大值最小值
     *
     * @param raw        时间点数据
     * @param oneDayData 绘图缓存区对象
     * @param stock      股票对象
     */
    private void updatePriceRange(long[] raw, OneDayData oneDayData, Stock stock) {
        // Volume and amount extremes come from columns 3 and 4.
        if (raw[3] > oneDayData.maxVolume) {
            oneDayData.maxVolume = raw[3];
        }
        if (raw[3] < oneDayData.minVolume) {
            oneDayData.minVolume = raw[3];
        }

        if (raw[4] > oneDayData.maxAmount) {
            oneDayData.maxAmount = raw[4];
        }
        if (raw[4] < oneDayData.minAmount) {
            oneDayData.minAmount = raw[4];
        }

        // 基金净值数据
        if (stock.isJiJin() && oneDayData.fundNavChanged && raw.length >= 8) {
            if (raw[7] > oneDayData.maxPrice) {
                oneDayData.maxPrice = raw[7];
            }
            if (raw[7] < oneDayData.minPrice && raw[7] > 0) {
                oneDayData.minPrice = raw[7];
            }
        }

        // 持仓数据
        if (StockDetailUtil.hasOpenInterest(stock) && raw.length >= 8) {
            if (raw[7] > oneDayData.maxOpenInterest) {
                oneDayData.maxOpenInterest = raw[7];
            }
            if (raw[7] < oneDayData.minOpenInterest) {
                oneDayData.minOpenInterest = raw[7];
            }
        }

        // When the average line is drawn and useFormat45 is set, the average price in column 2
        // passes through DataFormatter.format45Price before it joins the price range.
        if (StockDetailUtil.shouldDrawAverageLine(stock) && oneDayData.useFormat45) {
            long tmp = DataFormatter.format45Price(raw[2]);
            if (tmp > oneDayData.maxPrice) {
                oneDayData.maxPrice = tmp;
            }
            if (tmp < oneDayData.minPrice && tmp > 0) {
                oneDayData.minPrice = tmp;
            }
        }

        // The maximum uses the larger of price and high, and the minimum the smaller positive of
        // price and low. For example, price 1010, high 1020 and low 1005 widen the range to at
        // least 1020 and at most 1005.
        long tmp = Math.max(raw[1], raw[5]);
        if (tmp > oneDayData.maxPrice) {
            oneDayData.maxPrice = tmp;
        }
        tmp = Math.min(raw[1], raw[6]);
        if (tmp < oneDayData.minPrice && tmp > 0) {
            oneDayData.minPrice = tmp;
        }

        // priceCeiling and priceFloor are folded in, so the range always contains them.
        oneDayData.maxPrice = Math.max(oneDayData.maxPrice, oneDayData.priceCeiling);
        oneDayData.minPrice = Math.min(oneDayData.minPrice, oneDayData.priceFloor);
    }

    /**
     * 逐笔价格参与最大值最小值计算
     */
    private void updateAuxRange(OneDayData oneDayData) {
        // Every tick price in column 1 widens the range.
        for (long[] vals : oneDayData.tickRows) {
            oneDayData.maxPrice = Math.max(oneDayData.maxPrice, vals[1]);
            oneDayData.minPrice = Math.min(oneDayData.minPrice, vals[1]);
        }
    }

    /**
     * P5069 资金流向数据解析
     *
     * @param resp        资金流向数据
     * @param incremental 增量标志
     * @param oneDayData  绘图数据缓存
     */
    private void parseBreakdownRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData) {
        // Converts P5069 capital flow rows into ratios of net shares and keeps them in
        // averageValues as running sums. Empty packages return without changes.
        synchronized (this) {
            List rawData = resp.get(CapitalFlowProtocol.tableData);
            if (rawData == null || rawData.size() <= 0) {
                return;
            }
            // A full package takes netShares from its last row and restarts averageValues with one
            // all-zero row, which serves as the base row at index 0.
            if (!incremental) {
                oneDayData.netShares = ((TypedDataMap) rawData.get(rawData.size() - 1))
                        .get(CapitalFlowProtocol.netShares).longValue();
                oneDayData.averageValues = new double[1][7];
            }

            double[][] data = new double[rawData.size()][7];
            for (int i = 0; i < rawData.size(); i++) {
                TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                data[i][0] = dataMap.get(CapitalFlowProtocol.time).longValue();
                // With netShares at 0 or below, the ratio columns stay 0 and no division happens.
                // For example, superLargeDec 5000 over netShares 1000000 gives 0.005.
                if (oneDayData.netShares > 0) {
                    // 各项金额按流通股本折算为比例
                    data[i][1] = dataMap.get(CapitalFlowProtocol.superLargeDec).longValue() * 1.0
                            / oneDayData.netShares;
                    data[i][2] = dataMap.get(CapitalFlowProtocol.largeDec).longValue() * 1.0 / oneDayData.netShares;
                    data[i][3] = dataMap.get(CapitalFlowProtocol.mediumDec).longValue() * 1.0 / oneDayData.netShares;
                    data[i][4] = dataMap.get(CapitalFlowProtocol.smallDec).longValue() * 1.0 / oneDayData.netShares;
                    data[i][5] = dataMap.get(CapitalFlowProtocol.bigOrderDdx).longValue() * 1.0
                            / oneDayData.netShares;
                    data[i][6] = dataMap.get(CapitalFlowProtocol.ddxSum).longValue() * 1.0 / oneDayData.netShares;
                }

                // Rows of a full package are range-checked one by one and appended as they are,
                // without summing.
                if (!incremental) {
                    updateRatioRange(data[i], oneDayData);
                }
            }

            int index = oneDayData.averageValues.length - 1;
            // Incremental handling needs at least two rows. If the time matches the last row, that
            // row becomes the previous row's sums plus the new values in columns 1 to 4 and 6,
            // while column 5 is replaced. For example, previous 0.010 plus update 0.007 gives
            // 0.017.
            if (incremental && index > 0) {
                if (data[0][0] == oneDayData.averageValues[index][0]) {
                    // 相同时间点是更新
                    oneDayData.averageValues[index][1]
                            = data[0][1] + oneDayData.averageValues[index - 1][1];
                    oneDayData.averageValues[index][2]
                            = data[0][2] + oneDayData.averageValues[index - 1][2];
                    oneDayData.averageValues[index][3]
                            = data[0][3] + oneDayData.averageValues[index - 1][3];
                    oneDayData.averageValues[index][4]
                            = data[0][4] + oneDayData.averageValues[index - 1][4];
                    oneDayData.averageValues[index][5] = data[0][5];
                    oneDayData.averageValues[index][6]
                            = data[0][6] + oneDayData.averageValues[index - 1][6];
                    updateRatioRange(oneDayData.averageValues[index], oneDayData);
                    return;
                }

                // 不同时间点是新增
                data[0][1] += oneDayData.averageValues[index][1];
                data[0][2] += oneDayData.averageValues[index][2];
                data[0][3] += oneDayData.averageValues[index][3];
                data[0][4] += oneDayData.averageValues[index][4];
                data[0][6] += oneDayData.averageValues[index][6];
                updateRatioRange(data[0], oneDayData);
            }

            // With only the base row present, an incremental row is appended as it arrives,
            // without summing or range update.
            oneDayData.averageValues = appendDoubleRows(oneDayData.averageValues, data, 0);
        }
    }

    /**
     * 更新资金流向比例的最大值最小值
     */
    private void updateRatioRange(double[] raw, OneDayData oneDayData) {
        // Rows shorter than seven columns are ignored. Columns 1 to 4 widen averageMax and
        // averageMin, and columns 5 and 6 widen the second pair.
        if (raw.length < 7) {
            return;
        }

        oneDayData.averageMax = Math.max(raw[1], oneDayData.averageMax);
        oneDayData.averageMin = Math.min(raw[1], oneDayData.averageMin);

        oneDayData.averageMax = Math.max(raw[2], oneDayData.averageMax);
        oneDayData.averageMin = Math.min(raw[2], oneDayData.averageMin);

        oneDayData.averageMax = Math.max(raw[3], oneDayData.averageMax);
        oneDayData.averageMin = Math.min(raw[3], oneDayData.averageMin);

        oneDayData.averageMax = Math.max(raw[4], oneDayData.averageMax);
        oneDayData.averageMin = Math.min(raw[4], oneDayData.averageMin);

        oneDayData.secondAverageMax = Math.max(raw[5], oneDayData.secondAverageMax);
        oneDayData.secondAverageMin = Math.min(raw[5], oneDayData.secondAverageMin);

        oneDayData.secondAverageMax = Math.max(raw[6], oneDayData.secondAverageMax);
        oneDayData.secondAverageMin = Math.min(raw[6], oneDayData.secondAverageMin);
    }

    public void updateClearRange(OneDayData oneDayData, Stock stock) {
        // Only stocks with extended fields are rescanned, using columns 8 and 9 and their
        // difference.
        if (!StockDetailUtil.hasExtendedFields(stock)) {
            return;
        }

        // All four bounds start at 0, so zero is always inside the range. For example, columns 30
        // and 50 give delta -20: powerMax becomes 50, powerMin -20, maxValue stays 0 and minValue
        // becomes -20.
        oneDayData.powerMax = 0;
        oneDayData.powerMin = 0;
        oneDayData.maxValue = 0;
        oneDayData.minValue = 0;

        for (int i = 0; i < oneDayData.dayRows.length; i++) {
            long delta = oneDayData.dayRows[i][8] - oneDayData.dayRows[i][9];
            if (Math.max(oneDayData.dayRows[i][8], oneDayData.dayRows[i][9]) > oneDayData.powerMax) {
                oneDayData.powerMax = Math.max(oneDayData.dayRows[i][8], oneDayData.dayRows[i][9]);
            }
            if (Math.min(oneDayData.dayRows[i][8], oneDayData.dayRows[i][9]) < oneDayData.powerMin) {
                oneDayData.powerMin = Math.min(oneDayData.dayRows[i][8], oneDayData.dayRows[i][9]);
            }
            if (delta > oneDayData.powerMax) {
                oneDayData.powerMax = delta;
            }
            if (delta < oneDayData.powerMin) {
                oneDayData.powerMin = delta;
            }
            if (delta > oneDayData.maxValue) {
                oneDayData.maxValue = delta;
            }
            if (delta < oneDayData.minValue) {
                oneDayData.minValue = delta;
            }
        }
    }

    /**
     * P5100 逐笔数据解析
     *
     * @param resp        数据
     * @param incremental 增量标志
     * @param oneDayData  绘图数据缓存
     * @param stock       股票对象
     */
    private long parseStartRows(TypedDataMap resp, boolean incremental, OneDayData oneDayData, Stock stock) {
        // Decodes P5100 ticks into five columns: time, price, volume, mismatch volume and flag
        // byte. Empty packages return 0 without touching tickRows.
        synchronized (this) {
            List rawData = resp.get(TradeTickProtocol.tableDataField);
            if (rawData == null || rawData.size() <= 0) {
                return 0;
            }
            long[][] data = new long[rawData.size()][5];
            for (int i = 0; i < rawData.size(); i++) {
                TypedDataMap dataMap = (TypedDataMap) rawData.get(i);
                data[i][0] = dataMap.get(TradeTickProtocol.iTimeField).intValue();
                data[i][1] = dataMap.get(TradeTickProtocol.iPriceField).longValue();
                data[i][2] = dataMap.get(TradeTickProtocol.iVolumeField).longValue();
                data[i][3] = dataMap.get(TradeTickProtocol.iVolumeMisMatchField).longValue();
                // The flag column stays 0 when the field is absent.
                if (dataMap.get(TradeTickProtocol.cFlagField) != null) {
                    data[i][4] = dataMap.get(TradeTickProtocol.cFlagField).toValue().byteValue();
                }
            }

            int rawLen = oneDayData.tickRows.length;
            if (rawLen > 0) {
                int lastIndex = rawLen - 1;
                // The overlap rule matches parseTodayRows: an incremental package only overwrites
                // the matching last tick, and a full one also appends the rest from index 1.
                if (data[0][0] == oneDayData.tickRows[lastIndex][0]) {
                    // 首条与本地最后一条同时间点，覆盖该时间点数据
                    oneDayData.tickRows[lastIndex][1] = data[0][1];
                    oneDayData.tickRows[lastIndex][2] = data[0][2];
                    oneDayData.tickRows[lastIndex][3] = data[0][3];
                    oneDayData.tickRows[lastIndex][4] = data[0][4];
                    if (!incremental) {
                        oneDayData.tickRows = appendLongRows(oneDayData.tickRows, data, 1);
                    }
                } else {
                    oneDayData.tickRows = appendLongRows(oneDayData.tickRows, data, 0);
                }
            } else {
                oneDayData.tickRows = appendLongRows(oneDayData.tickRows, data, 0);
            }
            // prepareWindow reruns because tick prices can widen the price range before the open.
            prepareWindow(oneDayData, stock);
            return ((TypedDataMap) rawData.get(rawData.size() - 1)).get(TradeTickProtocol.iTimeField).intValue();
        }
    }

    /**
     * 以昨收为中心对称计算最大最小价格，最小间隔为2
     */
    public static void calcMaxMinPrice(OneDayData oneDayData) {
        // A zero previous close is only logged; the range is still built around 0.
        if (oneDayData.preClosePrice == 0) {
            Logger3.error("AbsMinuteChartFragment", "calculateMaxMinPrice: closePrice = 0");
        }

        // The half-width is the larger distance from the previous close to either extreme, at
        // least 2. For example, close 1000 with max 1030 and min 985 gives 30, so 970 to 1030; max
        // 1001 with min 999 gives 2, so 998 to 1002.
        long delta = Math.max(Math.abs(oneDayData.maxPrice - oneDayData.preClosePrice),
                Math.abs(oneDayData.minPrice - oneDayData.preClosePrice));
        if (delta < 2) {
            delta = 2;
        }
        // If either extreme is still at its Long sentinel, no price was seen, and the half-width
        // is set to 2.
        if (oneDayData.maxPrice == Long.MIN_VALUE || oneDayData.minPrice == Long.MAX_VALUE) {
            Logger3.debug("AbsMinuteChartFragment", "maxPrice:" + oneDayData.maxPrice
                    + " minPrice:" + oneDayData.minPrice);
            delta = 2;
        }
        oneDayData.maxPrice = oneDayData.preClosePrice + delta;
        oneDayData.minPrice = oneDayData.preClosePrice - delta;
    }

    // 采用幅度比较方式来确定max和min
    public static void calcMaxMinPriceRatio(OneDayData oneDayData) {
        // With a zero previous close the half-width stays 2 and the extremes are not scaled.
        // Otherwise they are made symmetric first, and the upper bound is turned into a ratio by
        // DataFormatter.formatRatioRound with 4 places.
        long delta = 2;
        if (oneDayData.preClosePrice == 0) {
            Logger3.error("AbsMinuteChartFragment", "calculateMaxMinPrice: closePrice = 0");
        } else {
            delta = Math.max(Math.abs(oneDayData.maxPrice - oneDayData.preClosePrice),
                    Math.abs(oneDayData.minPrice - oneDayData.preClosePrice));

            oneDayData.maxPrice = oneDayData.preClosePrice + delta;
            oneDayData.minPrice = oneDayData.preClosePrice - delta;

            float ratioDHigh = DataFormatter.formatRatioRound(oneDayData.maxPrice, oneDayData.preClosePrice, 4, true);
            // Both bounds are rebuilt from that ratio; the 4 passed to setScale is
            // BigDecimal.ROUND_HALF_UP.
            oneDayData.maxPrice = new BigDecimal(oneDayData.preClosePrice * (1 + ratioDHigh)).setScale(0, 4)
                    .longValue();
            oneDayData.minPrice = new BigDecimal(oneDayData.preClosePrice * (1 - ratioDHigh)).setScale(0, 4)
                    .longValue();

            // The half-width is recomputed from the rebuilt bounds, kept at 2 or more and raised
            // to the next even number. For example, 33 becomes 34, so a close of 1000 gives 966 to
            // 1034.
            delta = Math.max(Math.max(Math.abs(oneDayData.maxPrice - oneDayData.preClosePrice),
                    Math.abs(oneDayData.minPrice - oneDayData.preClosePrice)), 2);
            if (delta % 2 != 0) {
                delta = delta + 1;
            }
        }

        // The sentinel check also covers the zero-close branch, where the extremes were left
        // untouched.
        if (oneDayData.maxPrice == Long.MIN_VALUE || oneDayData.minPrice == Long.MAX_VALUE) {
            Logger3.debug("AbsMinuteChartFragment",
                    "Illegal maxAndMin, make sure delta=2 -> maxPrice:" + oneDayData.maxPrice
                            + " minPrice:" + oneDayData.minPrice);
            delta = 2;
        }
        oneDayData.maxPrice = oneDayData.preClosePrice + delta;
        oneDayData.minPrice = oneDayData.preClosePrice - delta;
    }

    /**
     * @param A    目标
     * @param B    添加的数据
     * @param sPos 被添加的数据起始索引
     * @return 添加扩延新的数据
     */
    public static long[][] appendLongRows(long[][] A, long[][] B, int sPos) {
        // Appends B from sPos to its end by delegating with toIndex set to B.length.
        return appendLongRowsRange(A, B, sPos, B.length);
    }

    /**
     * @param A       目标
     * @param B       添加的数据
     * @param sPos    被添加的数据起始索引
     * @param toIndex 被添加的数据结束索引（不含）
     * @return 添加扩延新的数据
     */
    public static long[][] appendLongRowsRange(long[][] A, long[][] B, int sPos, int toIndex) {
        // Returns A itself when nothing remains from sPos, e.g. B of length 2 with sPos 2. Only
        // the outer array is new, and the row arrays stay shared with A and B.
        if (B.length - sPos <= 0) {
            return A;
        }

        // toIndex is clamped to B's length. For example, A of 3 rows, B of 5, sPos 1 and toIndex 5
        // give 7 rows: A's three, then B[1] to B[4].
        if (toIndex > B.length) {
            toIndex = B.length;
        }
        long[][] objs = Arrays.copyOf(A, A.length + toIndex - sPos);
        System.arraycopy(B, sPos, objs, A.length, toIndex - sPos);
        return objs;
    }

    /**
     * @param A    目标
     * @param B    添加的数据
     * @param sPos 被添加的数据起始索引
     * @return 添加扩延新的数据
     */
    public static double[][] appendDoubleRows(double[][] A, double[][] B, int sPos) {
        // Same shallow append for double rows, always copying to the end of B.
        if (B.length - sPos <= 0) {
            return A;
        }

        double[][] objs = Arrays.copyOf(A, A.length + B.length - sPos);
        System.arraycopy(B, sPos, objs, A.length, B.length - sPos);
        return objs;
    }

    /**
     * @param A    目标
     * @param B    添加的数据
     * @param sPos 被添加的数据起始索引
     * @return 添加扩延新的数据
     */
    public static int[][] appendIntRows(int[][] A, int[][] B, int sPos) {
        // Same shallow append for int rows, always copying to the end of B.
        if (B.length - sPos <= 0) {
            return A;
        }

        int[][] objs = Arrays.copyOf(A, A.length + B.length - sPos);
        System.arraycopy(B, sPos, objs, A.length, B.length - sPos);
        return objs;
    }

    /**
     * Any parse failure, a null string included, yields 0.0; for example, "1.5" gives 1.5 and
     * "abc" gives 0.0.
     */
    public static Double parseDoubleOrZero(String s) {
        try {
            return Double.valueOf(s);
        } catch (Exception e) {
            return 0.0;
        }
    }

    private void updateTimeFlags(List<TypedDataMap> rawData, Stock stock) {
        // Skips when there are no rows or when OneDayData rejects the current configuration for
        // the stock.
        if (rawData == null || !oneDayData.isValidConfig(minuteConfig, stock)) {
            return;
        }

        // Cached and incoming rows are counted together. beforeOpen holds when that total is
        // positive but below startIndex; for example, 0 cached, 3 incoming and startIndex 5 give
        // true.
        int count = oneDayData.volumeRows.length + rawData.size();
        // 数据尚未到达起始位置
        oneDayData.beforeOpen = count > 0 && count < oneDayData.startIndex;
        // mergeAuction additionally needs an auction section for the fragment's stock.
        oneDayData.mergeAuction = oneDayData.beforeOpen && StockDetailUtil.hasAuctionSection(this.stock);
    }

    /**
     * P5512 时区及行情日期
     */
    protected final Job requestQuoteTime(final String anchor) {
        // One-shot request of the time zone and quote date, repeated under the ALWAYS life.
        TypedDataMap maps = new TypedDataMap();
        maps.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        maps.put2(DepthQuoteProtocol.fieldIdList,
                new SocketField[]{DepthQuoteProtocol.timezoneId, DepthQuoteProtocol.quoteDataTime});
        maps.put2(DepthQuoteProtocol.pushTypeField, PushType.REQUEST);
        return SocketRequestBuilder.create(new DepthQuoteProtocol(), anchor).withData(maps).withDefaults().bindFragment(
                this).addLife(LoopJob.ALWAYS).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap resp = job.getData();
                String responseCode = resp.get(DepthQuoteProtocol.codeField);
                if (!stock.getStockCodeWithMarket().equals(responseCode)) {
                    return;
                }

                TypedDataMap data = resp.get(DepthQuoteProtocol.fieldValues);
                // The cache or the field map may be missing; either case returns without setting
                // quoteTimeLoaded.
                if (oneDayData == null || data == null) {
                    return;
                }

                // 缺省时区
                oneDayData.timeZoneId = data.get(DepthQuoteProtocol.timezoneId, "Asia/Shanghai");
                if (data.get(DepthQuoteProtocol.quoteDataTime) != null) {
                    Logger3.info("AbsMinuteChartFragment",
                            "5512$iQuoteDataTime = " + data.get(DepthQuoteProtocol.quoteDataTime).intValue() / 10000);
                    // Integer division by 10000 drops the last four digits, and "20" is prefixed
                    // as text. For example, 1234567 gives 123 and the label "20123".
                    oneDayData.timeZoneLabel = "20" + data.get(DepthQuoteProtocol.quoteDataTime).intValue() / 10000;
                }
                // quoteTimeLoaded is set only after a response for the current stock was stored.
                quoteTimeLoaded = true;
            }
        }).build();
    }

    /**
     * A null rect counts as not visible. Otherwise the view is visible enough when vW is at least
     * a quarter of the rect width; for example, width 400 needs vW of at least 100.
     */
    protected boolean isVisibleEnough(Rect rect, float vW) {
        if (rect == null) {
            return false;
        }
        return vW >= rect.width() / 4f;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * Empty hook for subclasses; the fund probe's failure callback calls it.
     */
    protected void onDataReady() {

    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
