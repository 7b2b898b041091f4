/*
 * Draws a stock's title strip (name, code, latest price, change and change rate, and in some modes
 * turnover and volume) onto a ChartView layer, and keeps it current with quote jobs. onReset
 * builds a fresh StockTitleData and TitleDrawer. onBindStock stores the stock and redraws.
 * onActivate starts a job chosen by the kind of stock: an HTTP snapshot loop for OTC funds other
 * than money funds, a depth-quote socket loop for OTC money funds, a depth-quote request for
 * server-routed stocks, and a stock-quote socket loop for the rest. Each job callback writes
 * formatted strings into the shared titleData and calls refresh, which hands titleData to the
 * drawer and redraws; in modes 5 and 6 refresh also dispatches the volume and turnover texts.
 * mode2 picks both the job tag and the layout, but the drawer only reads it when onReset creates
 * the drawer.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.http.bean.StringDataResp;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

/**
 * 顶部标题栏
 */
public class StockTitleChartFragmentForPosting extends ChartFragment {

    /**
     * Created once in the constructor and returned by every onCreateView call; each refresh draws
     * titleDrawer into it as its only layer.
     */
    private ChartView chartView;
    /**
     * The job last started by startJobForMode; onReset stops it before the next activation builds
     * a replacement.
     */
    private Job job;
    private Stock stock;
    /**
     * Recreated by onReset; while it is null, refresh and setMode draw nothing.
     */
    private TitleDrawer titleDrawer;
    /**
     * The one record every job callback writes into; the apply and deliver methods overwrite its
     * fields, and refresh then hands it to the drawer.
     */
    private StockTitleData titleData;
    /**
     * Mode selector. Values 0 to 9 pick a layout in TitleDrawer.draw. Values 1 to 4 pick a fixed
     * job tag prefix. Values 5 and 6 also turn on the price-board dispatch in refresh.
     */
    private int mode2;
    /**
     * Taken from the REQS_TAG_SUFFIX parameter at bind time and appended to socket job tags;
     * isMustReset compares it with the current parameter value.
     */
    private String tagSuffix = "";
    /**
     * Direction last applied by setArrowUp; a call asking for the same direction changes nothing.
     */
    private boolean arrowUp = true;
    /**
     * Static, so all instances of this fragment share one decoded arrow image; drawArrowLayout
     * decodes the up arrow when it is still null, and setArrowUp replaces it.
     */
    private static Bitmap arrowBitmap;

    public StockTitleChartFragmentForPosting() {
        // Uses the application context, so the view already exists before onCreateView and
        // setTouchListener may be called early.
        chartView = new ChartView(AppContextHolder.getContext());
    }

    /**
     * Hands back the ChartView built in the constructor, set to fill its container, so recreating
     * the view reuses the same object and its layers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(this.getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(lp);
        return chartView;
    }

    @Override
    protected void onReset() {
        // Clears the old layers and starts from an empty titleData, so no values from a previous
        // stock survive; the new drawer takes its mode from mode2 at this moment.
        chartView.removeAllLayer();
        titleData = new StockTitleData();
        titleDrawer = new TitleDrawer();
        titleDrawer.setData(titleData);
        titleDrawer.setDrawMode(mode2);
        // Stops the job of the previous binding; onActivate later builds a new one with the
        // current tag.
        if (job != null) {
            job.stop();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        // Uses an empty default, which matches the initial field value, so a fragment without this
        // parameter never sees a changed suffix in isMustReset.
        this.tagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        refresh();
    }

    @Override
    protected boolean isMustReset() {
        // A different suffix forces a reset even for the same stock, so the new jobs are tagged
        // with the new suffix and start from an empty titleData.
        if (!getParameter("REQS_TAG_SUFFIX", "").equals(tagSuffix)) {
            return true;
        }
        return super.isMustReset();
    }

    @Override
    protected void onActivate() {
        // Redraws whatever titleData already holds before any data arrives; a job is only built
        // once a stock is bound, because startJobForMode reads stock directly.
        refresh();
        if (stock != null) {
            startJobForMode();
        }
    }

    private void startJobForMode() {
        String tagPrefix;
        // Modes 1 to 4 share one tag per mode across all stocks, while the default tag embeds
        // getStockCodeWithMarket. For example, mode 0 with suffix "_b" gives the class name, then
        // the code with market, then "_b".
        switch (mode2) {
            case 3:
                tagPrefix = "StockTitleChartFragmentDOCK";
                break;
            case 4:
                tagPrefix = "StockTitleChartFragmentPOPU";
                break;
            case 2:
                tagPrefix = "StockTitleChartFragmentCOMP";
                break;
            case 1:
                tagPrefix = "StockTitleChartFragmentRMAK";
                break;
            default:
                tagPrefix = "StockTitleChartFragment" + stock.getStockCodeWithMarket();
                break;
        }
        tagPrefix += tagSuffix;
        // Routing order: OTC funds are checked first (money funds over the socket, others over
        // HTTP), then stocks served by the server quote path, then everything else over the stock
        // quote protocol.
        if (stock.isOtcFund()) {
            if (stock.isOtcMoneyFund()) {
                job = startQuoteJob(tagPrefix);
            } else {
                // In mode 2, an OTC fund that is not a money fund gets no new job from this
                // method.
                if (mode2 != 2) {
                    job = startFundSnapshotJob();
                }
            }
        } else if (stock.isToWindowsServer()) {
            job = startServerQuoteJob(tagPrefix);
        } else {
            job = startDetailJob(tagPrefix);
        }
        // Starts the job only when the field holds one; the job builders return it unstarted.
        if (job != null) {
            job.start();
        }
    }

    private Job startFundSnapshotJob() {
        String code = stock.getRequestCode();
        // The tag for this HTTP loop is built from the class name and the request code only, so it
        // ignores mode2 and tagSuffix. The request uses a fixed argument of 101, loops, and times
        // out after 60 * 1000 = 60000 ms.
        return RequestJobBuilder.of(new OtcFundProtocol.AcquireTimeRequest(101, code), String.format("%s_otcfundsnapshot_%s", "StockTitleChartFragment", code)).withLoop().timeout(60 * 1000L).bindFragment(this).addLife(LoopJob.DEFAULT_LIFE).onSuccess(
                new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The raw response text is parsed as JSON into StringDataResp. A null
                        // parse result, a response that is not a success, or null data leaves
                        // titleData unchanged and skips the redraw.
                        StringDataResp resp = JsonUtil2.fromJson(job.getResult().get(OtcFundProtocol.responseData), StringDataResp.class);
                        if (resp == null) {
                            return;
                        }
                        if (resp.isSuccess()) {
                            String snapshot = resp.getData();
                            if (snapshot == null) {
                                return;
                            }
                            // The snapshot must have exactly four comma-separated fields, and only
                            // the first three are read. For example, "1.2345,0.0123,1.01,x" gives
                            // newPriceS "1.2345", deltaPriceS "0.0123" and deltaRateS "1.01%". Any
                            // other count is logged and ignored.
                            String[] split = snapshot.split(",");
                            if (split.length != 4) {
                                Logger3.e("StockTitleChartFragment", "Fund real price error:" + snapshot);
                            } else {
                                // Only the display strings are set; the numeric newPrice and
                                // closePrice are not touched on this path.
                                titleData.newPriceS = split[0];
                                titleData.deltaPriceS = split[1];
                                titleData.deltaRateS = split[2] + "%";
                                refresh();
                            }
                        }
                    }
                }).build();
    }

    private Job startQuoteJob(String tagPrefix) {
        // Asks for the previous close, the price scale and display decimals, the last price and
        // the seven-day yield field; deliverData reads each of these.
        TypedDataMap param = new TypedDataMap();
        param.put(DepthQuoteProtocol.pushType, PushType.REQUEST);
        param.put(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        param.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{DepthQuoteProtocol.preClosePrice,
                DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal,
                DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.yield7D});
        return SocketRequestBuilder.of(new DepthQuoteProtocol(), tagPrefix)
                .withParams(param).asLoop().bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        String codeWithMarket = dataMap.get(DepthQuoteProtocol.codeField);
                        // Results for a code other than the bound stock are dropped, so a response
                        // that arrives late after a rebind cannot overwrite titleData.
                        if (!stock.getStockCodeWithMarket().equals(codeWithMarket)) {
                            return;
                        }
                        TypedDataMap value = dataMap.get(DepthQuoteProtocol.fieldValues);
                        deliverData(value);
                        refresh();
                    }
                }).build();
    }

    /**
     * The socket polling path for ordinary stocks. It asks for previous close and previous
     * settlement, decimals, status, last price, amount, volume and the limit prices that
     * applyDetail reads.
     */
    private Job startDetailJob(String tagPrefix) {
        TypedDataMap param = new TypedDataMap();
        param.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        param.put(StockQuoteProtocol.pushType, PushType.REQUEST);
        param.put(StockQuoteProtocol.fieldIdList, new SocketField[]{StockQuoteProtocol.prePrice, StockQuoteProtocol.preSettlementPrice,
                StockQuoteProtocol.decimalNum, StockQuoteProtocol.stockStatus, StockQuoteProtocol.priceLast,
                StockQuoteProtocol.amount, StockQuoteProtocol.volume,
                StockQuoteProtocol.limitUpPrice, StockQuoteProtocol.limitDownPrice});
        return SocketRequestBuilder.of(new StockQuoteProtocol(), tagPrefix)
                .withParams(param).asLoop().bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        String codeWithMarket = dataMap.get(StockQuoteProtocol.codeKey);
                        // Guards against results for another code, as in startQuoteJob; here the
                        // code is read from the top level of the result.
                        if (!stock.getStockCodeWithMarket().equals(codeWithMarket)) {
                            return;
                        }
                        applyDetail(dataMap);
                        refresh();
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A failed poll still redraws, so the strip keeps showing the last values
                        // that were written.
                        refresh();
                    }
                }).build();
    }

    /**
     * Same depth protocol as startQuoteJob, but without asLoop. The code check reads the code from
     * the echoed request data instead of the response fields.
     */
    private Job startServerQuoteJob(String tagPrefix) {
        TypedDataMap param = new TypedDataMap();
        param.put(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        param.put(DepthQuoteProtocol.pushType, PushType.REQUEST);
        param.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{DepthQuoteProtocol.preClosePrice,
                DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.preSettlementPrice, DepthQuoteProtocol.priceScale,
                DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.amount, DepthQuoteProtocol.volume, DepthQuoteProtocol.tradeStatus});
        SocketRequestBuilder builder = SocketRequestBuilder.of(new DepthQuoteProtocol(), tagPrefix)
                .withParams(param).bindFragment(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        TypedDataMap requestDataMap = dataMap.get(SocketRequestKeys.requestData);
                        String codeWithMarket = requestDataMap.get(DepthQuoteProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(codeWithMarket)) {
                            return;
                        }
                        applyServerQuote(dataMap);
                        refresh();
                    }
                }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        refresh();
                    }
                });
        // Extra lives are chosen by market. A Hong Kong stock always gets the HK session life, and
        // gets DEFAULT_LIFE once more when HK permission is missing. A Hong Kong derivative
        // without permission gets DEFAULT_LIFE again. Any other stock gets StockDetailUtil's
        // session life when that is not null, and otherwise no extra life.
        if (stock.isGangGu()) {
            // Inside this branch isGangGu is already true, so the call only tests
            // PermissionManager.hasHkPermission.
            if (isGangGuTrading()) {
                return builder.addLife(MarketSessionLife.HK).build();
            }
            return builder.addLife(MarketSessionLife.HK).addLife(LoopJob.DEFAULT_LIFE).build();
        } else if (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission()) {
            return builder.addLife(LoopJob.DEFAULT_LIFE).build();
        } else if (StockDetailUtil.getSessionLife(stock) != null) {
            return builder.addLife(StockDetailUtil.getSessionLife(stock)).build();
        }
        return builder.build();
    }

    /**
     * Fills titleData for OTC money funds. newPriceS is scaled with priceScale and shown with
     * displayDecimal, and the rate comes from last price against previous close. deltaPriceS is
     * not set here.
     */
    private void deliverData(TypedDataMap fieldValues) {
        long close = fieldValues.get(DepthQuoteProtocol.preClosePrice).longValue();
        titleData.closePrice = close;
        titleData.decLen = fieldValues.get(DepthQuoteProtocol.priceScale).shortValue();
        titleData.showDecLen = fieldValues.get(DepthQuoteProtocol.displayDecimal).shortValue();
        long newPrice = fieldValues.get(DepthQuoteProtocol.lastPrice).longValue();
        titleData.newPrice = newPrice;
        titleData.newPriceS = DataFormatter.formatOuterPrice(newPrice, titleData.decLen, titleData.showDecLen);
        titleData.deltaRateS = DataFormatter.formatRate(newPrice, close);
        // When the seven-day yield field is present for a money fund, it replaces the computed
        // rate and is formatted with four decimals plus a percent sign.
        Integer rate = fieldValues.get(DepthQuoteProtocol.yield7D);
        if (rate != null && stock.isOtcMoneyFund()) {
            titleData.deltaRateS = DataFormatter.formatPrice(rate.intValue(), 4) + "%";
        }
    }

    /**
     * Every value is read from the nested fieldValues map of the stock quote result. decLen is set
     * first because all the price strings below are formatted with it.
     */
    private void applyDetail(TypedDataMap fieldValues) {
        titleData.decLen = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).shortValue();
        // Any status other than NORMAL counts as halted; the compact and stacked layouts then draw
        // the halt text instead of prices.
        titleData.tingPai = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.stockStatus) != StockStatus.NORMAL;
        long close = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.prePrice).longValue();
        long closeSettlePrice = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.preSettlementPrice).longValue();
        // Stocks that use the previous settlement price compare against it instead of the previous
        // close, and this choice drives the change, the rate and every color comparison.
        if (stock.isUseYesterdaySettle()) {
            titleData.closePrice = closeSettlePrice;
        } else {
            titleData.closePrice = close;
        }
        long priceLast = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.priceLast).longValue();
        // A zero last price means there is nothing to show: all three price strings become dashes
        // and the numeric newPrice keeps its previous value.
        if (priceLast == 0) {
            titleData.newPriceS = DataFormatter.SYMBOL_DASH;
            titleData.deltaPriceS = DataFormatter.SYMBOL_DASH;
            titleData.deltaRateS = DataFormatter.SYMBOL_DASH;
        } else {
            // A negative last price falls back to the reference price, which makes the change zero
            // and the color neutral.
            if (priceLast > 0) {
                titleData.newPrice = priceLast;
            } else {
                titleData.newPrice = titleData.closePrice;
            }
            // 最新价
            titleData.newPriceS = DataFormatter.formatPrice(titleData.newPrice, titleData.decLen);
            // Without a positive reference price, deltaPriceS and deltaRateS keep their earlier
            // values. The guard also keeps formatScaled away from a zero divisor.
            if (titleData.closePrice > 0) {
                // The difference is in raw scaled units. For example, newPrice 1050 against
                // closePrice 1000 gives i = 50, and the rate is 50 / 1000 * 100 = 5.0, which
                // prints as "5.00%". The scale cancels out in the ratio.
                long i = titleData.newPrice - titleData.closePrice;
                // 涨跌额
                titleData.deltaPriceS = DataFormatter.formatWithDecimal(i, titleData.decLen, titleData.decLen);
                // 涨跌幅
                titleData.deltaRateS = formatScaled((double) i * 1.0 / (double) titleData.closePrice * 100.0, 2) + "%";
            }
        }
        // Kept boxed, so a missing amount reaches formatMoneyOuter as null instead of failing on
        // unboxing here.
        Long amount = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.amount);
        // 成交额
        titleData.chenJE = DataFormatter.formatMoneyOuter(amount);
        long volume = fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.volume).longValue();
        // The volume text depends on StockMarketUtil's A-type check for the code and stock type,
        // which is passed to formatVolume2Hand as a flag.
        titleData.chenJL = DataFormatter.formatVolume2Hand(volume, StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
        // Limit prices are only rewritten when present and nonzero; otherwise limitUpS and
        // limitDownS keep whatever they held before.
        if (fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.limitUpPrice) != null && fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.limitUpPrice).longValue() != 0) {
            titleData.limitUpS = DataFormatter.formatWithDecimal(fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.limitUpPrice).longValue(), titleData.decLen, titleData.decLen);
        }
        if (fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.limitDownPrice) != null && fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.limitDownPrice).longValue() != 0) {
            titleData.limitDownS = DataFormatter.formatWithDecimal(fieldValues.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.limitDownPrice).longValue(), titleData.decLen, titleData.decLen);
        }
    }

    /**
     * Same steps as applyDetail for server-routed stocks. The differences: halted means
     * TradeStatus.HALT, prices are formatted with priceScale and displayDecimal, volume goes
     * through formatVolumn, and no limit prices are set.
     */
    private void applyServerQuote(TypedDataMap serverData) {
        TypedDataMap fieldValuesMap = serverData.get(DepthQuoteProtocol.fieldValues);
        short decimal = fieldValuesMap.get(DepthQuoteProtocol.priceScale).shortValue();
        short usefulPrecision = fieldValuesMap.get(DepthQuoteProtocol.displayDecimal).shortValue();
        long close = fieldValuesMap.get(DepthQuoteProtocol.preClosePrice).longValue();
        long closeSettlePrice = fieldValuesMap.get(DepthQuoteProtocol.preSettlementPrice).longValue();
        if (stock.isUseYesterdaySettle()) {
            titleData.closePrice = closeSettlePrice;
        } else {
            titleData.closePrice = close;
        }
        TradeStatus tradeStatus = fieldValuesMap.get(DepthQuoteProtocol.tradeStatus);
        if (tradeStatus == TradeStatus.HALT) {
            titleData.tingPai = true;
        } else {
            titleData.tingPai = false;
        }
        long lastPrice = fieldValuesMap.get(DepthQuoteProtocol.lastPrice).longValue();
        if (lastPrice == 0) {
            titleData.newPriceS = DataFormatter.SYMBOL_DASH;
            titleData.deltaPriceS = DataFormatter.SYMBOL_DASH;
            titleData.deltaRateS = DataFormatter.SYMBOL_DASH;
        } else {
            if (lastPrice > 0) {
                titleData.newPrice = lastPrice;
            } else {
                titleData.newPrice = titleData.closePrice;
            }
            titleData.newPriceS = DataFormatter.formatWithDecimal(titleData.newPrice, decimal, usefulPrecision);
            if (titleData.closePrice > 0) {
                long i = titleData.newPrice - titleData.closePrice;
                titleData.deltaPriceS = DataFormatter.formatWithDecimal(i, decimal, usefulPrecision);
                titleData.deltaRateS = formatScaled((double) i * 1.0 / (double) titleData.closePrice * 100.0, 2) + "%";
            }
        }
        long amount = fieldValuesMap.get(DepthQuoteProtocol.amount).longValue();
        titleData.chenJE = DataFormatter.formatMoneyOuter(amount);
        long volume = fieldValuesMap.get(DepthQuoteProtocol.volume).longValue();
        titleData.chenJL = DataFormatter.formatVolumn(volume);
    }

    /**
     * True only for Hong Kong stocks while the HK permission is held; startServerQuoteJob uses it
     * to choose the job lives.
     */
    private boolean isGangGuTrading() {
        return stock.isGangGu() && PermissionManager.hasHkPermission();
    }

    /**
     * BigDecimal.valueOf(double) takes the double's shortest decimal text before HALF_UP rounding
     * to len places. NaN or infinity would throw here, which is why callers only divide when
     * closePrice > 0.
     */
    public static String formatScaled(double value, int len) {
        return BigDecimal.valueOf(value).setScale(len, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 设置绘制模式
     */
    public void setMode(int mode) {
        // Only the field changes here. The drawer keeps the mode it got in onReset, while
        // startJobForMode and refresh read mode2 directly.
        mode2 = mode;
        // Mode 3 is the arrow layout, which always starts with the up arrow.
        if (mode2 == 3) {
            setArrowUp(true);
        }
        if (titleDrawer != null) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Does nothing until onReset has created the drawer and data. The drawer receives the
        // clone() of titleData on every redraw, so it draws from the values present at this call.
        if (titleDrawer != null && titleData != null) {
            titleDrawer.setData(titleData);
            chartView.drawLayer(new ChartView.Layer[]{titleDrawer});
            // Modes 5 and 6 pass the volume and turnover strings up through dispatchData, wrapped
            // under the broadcastPriceBoard key.
            if (mode2 == 5 || mode2 == 6) {
                TypedDataMap priceDataMap = new TypedDataMap();
                priceDataMap.put(DataKeys.volumeText, titleData.chenJL);
                priceDataMap.put(DataKeys.turnoverText, titleData.chenJE);
                TypedDataMap broadcastDataMap = new TypedDataMap();
                broadcastDataMap.put(DataKeys.broadcastPriceBoard, priceDataMap);
                dispatchData(broadcastDataMap);
            }
        }
    }

    /**
     * Used by the single-line layouts (modes 5, 6 and 7). A zero reference price gives the normal
     * text color; above the reference gives red, equal gives normal, and below gives green. A zero
     * newPrice with a positive reference therefore counts as below.
     */
    private int getTrendTextColor(StockTitleData data) {
        if (data.closePrice == 0) {
            return getResources().getColor(R.color.stock_minute_text_normal_color);
        } else {
            if (data.newPrice > data.closePrice) {
                return SkinColors.getSkinColor(R.color.title_bar_stock_price_text_red);
            } else if (data.newPrice == data.closePrice) {
                return getResources().getColor(R.color.stock_minute_text_normal_color);
            } else {
                return SkinColors.getSkinColor(R.color.title_bar_stock_price_text_green);
            }
        }
    }

    /**
     * A chart layer that draws the title strip for one fixed drawMode. It keeps its own
     * StockTitleData from setData and reads the outer stock for name and code. All layouts share
     * one textPaint, so each routine sets size and color before every draw call.
     */
    private class TitleDrawer extends ChartView.Layer {

        private Paint textPaint;
        private StockTitleData data;
        private Paint fillPaint;
        /**
         * 8 dp horizontal gap between items in the padded layouts.
         */
        private float padding;
        /**
         * 11 dp value that drawStackedLayout uses to place its two text rows.
         */
        private float margin;

        TitleDrawer() {
            textPaint = new Paint();
            // Starts at 12 sp; most layouts overwrite the size before drawing.
            textPaint.setTextSize(ScreenUtils.spToPx(12));
            textPaint.setAntiAlias(true);
            padding = ScreenUtils.dpToPx(8);
            margin = ScreenUtils.dpToPx(11);
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn before a stock is bound or data has been set.
            if (stock == null || data == null) {
                return;
            }
            // Every mode except 2 and 3 fills the whole canvas with a skin background color before
            // drawing its layout. Any value not listed draws nothing.
            switch (drawMode) {
                case 1: {
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawMoneyFundRow(canvas);
                    break;
                }
                case 2: // 组合
                    drawPriceOnly(canvas);
                    break;
                case 3: // 停靠
                    drawArrowLayout(canvas);
                    break;
                case 4: // 弹出
                {
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawWithSize(canvas);
                }
                break;
                case 5: {
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawNameCodeLine(canvas);
                }
                break;
                case 6: {
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawWideLine(canvas);
                }
                break;
                case 7: {
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawCenteredLine(canvas);
                }
                break;
                case 8: {
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawCompactLayout(canvas);
                }
                break;
                case 0: // 默认
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawStackedLayout(canvas);
                    break;
                case 9:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawDefaultLayout(canvas);
                    break;
                default:
                    break;
            }
        }

        /**
         * Mode 9. Name and code form a left column on two rows, with the name cut after 9
         * characters when it is long. The price goes on the top row and the rate on the bottom
         * row, starting 17 dp right of the wider of the two left texts.
         */
        private void drawDefaultLayout(Canvas canvas) {
            //画股票名称，代码
            float fontHeight = ScreenUtils.dpToPx(15);
            // Row centers: with a canvas of 50 (in dp), the top row is centered at (50 - 15 - 5) /
            // 2 = 15 and the bottom row at 50 - 7.5 - 3 = 39.5.
            float centerTop = (canvas.getHeight() - fontHeight - ScreenUtils.dpToPx(5)) / 2f;
            float leftBg = canvas.getHeight() - fontHeight / 2 - ScreenUtils.dpToPx(3);
            textPaint.setTextSize(ScreenUtils.dpToPx(17));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            String stockName = ellipsizeText(stock.getStockName(), 9);
            drawTextCentered(stockName, 0, centerTop, canvas);
            float width = textPaint.measureText(stockName);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
            textPaint.setTextSize(ScreenUtils.dpToPx(11));
            String stockCode = stock.getCode();
            drawTextCentered(stockCode, 0, leftBg, canvas);
            float width2 = textPaint.measureText(stockCode);
            float left = Math.max(width, width2) + ScreenUtils.dpToPx(17);
            //画当前价格
            int color = getPriceColor(data);
            textPaint.setColor(color);
            textPaint.setTextSize(ScreenUtils.dpToPx(16));
            drawTextCentered(data.newPriceS, left, centerTop, canvas);
            // Shifts the rate 1 dp right of where the price starts.
            left += ScreenUtils.dpToPx(1);

            //涨跌幅
            textPaint.setColor(color);
            textPaint.setTextSize(ScreenUtils.dpToPx(11));
            drawTextCentered(data.deltaRateS, left, leftBg, canvas);
        }

        /**
         * Mode 3. A 12 by 8 dp arrow is centered at the top, the price is centered on the next
         * row, and the last row shows the name in the left 55 percent of the width and the rate in
         * the right 45 percent.
         */
        private void drawArrowLayout(Canvas canvas) {
            if (arrowBitmap == null) {
                // Decoded only when no instance has decoded it yet; setArrowUp may later replace
                // it with the down arrow.
                arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            }
            final int w = canvas.getWidth();
            float middle = w * 1f / 2;
            //宽度是左右6
            //高度是上下8
            RectF rect = new RectF(middle - ScreenUtils.dpToPx(6), 0, middle + ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(8));
            canvas.drawBitmap(arrowBitmap, null, rect, null);

            //绘制第二行价格
            int color = getPriceColor(data);
            textPaint.setColor(color);

            textPaint.setTextSize(ScreenUtils.spToPx(13));
            // With CENTER alignment the x passed to drawTextCentered is the middle of the text, so
            // the price sits at the canvas center.
            textPaint.setTextAlign(Paint.Align.CENTER);
            float centerTop = ScreenUtils.dpToPx(5 + 6 + 6);
            drawTextCentered(data.newPriceS, w / 2, centerTop, canvas);

            //绘制第三行名称和涨跌幅
            textPaint.setTextSize(ScreenUtils.spToPx(12));
            String showNameText = IndexStocks.getCompactName(stock.getStockName());
            boolean isCompactNameEmpty = TextUtils.isEmpty(showNameText);
            // Uses the compact index name when IndexStocks has one, and the full stock name
            // otherwise.
            if (isCompactNameEmpty) {
                showNameText = stock.getStockName();
            }
            float width = canvas.getWidth() * .55f;
            fitTextSize(showNameText, width, ScreenUtils.spToPx(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            centerTop = ScreenUtils.dpToPx(22 + 12);
            // x = width / 2 centers the name in the left 55 percent, for example at 275 on a 1000
            // px canvas.
            drawTextCentered(showNameText, width / 2, centerTop, canvas);


            width = canvas.getWidth() * .45f;
            fitTextSize(data.deltaRateS, width, ScreenUtils.spToPx(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(color);
            // Centers the rate in the right 45 percent: 0.55w + 0.225w = 0.775w, so 775 on a 1000
            // px canvas.
            drawTextCentered(data.deltaRateS, canvas.getWidth() * .55f + width / 2, centerTop, canvas);

        }

        /**
         * Mode 8. The top row shows the name, cut after 6 characters when it is long, followed by
         * the code 10 dp later. The bottom row shows the price and then the rate 25 dp after it,
         * or the halt text when halted. The variable named height is used as the horizontal
         * offset.
         */
        private void drawCompactLayout(Canvas canvas) {
            float fontHeight = ScreenUtils.dpToPx(15);//用来标记字体高度
            float spaceHeight = ScreenUtils.dpToPx(5);//用来标记间距高度
            float centerTop = (canvas.getHeight() - fontHeight - spaceHeight) / 2f;
            float leftBg = canvas.getHeight() - fontHeight / 2 - ScreenUtils.dpToPx(3);
            float height;
            //画股票名称，代码
            textPaint.setTextSize(ScreenUtils.dpToPx(16));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            String stockName = ellipsizeText(stock.getStockName(), 6);
            height = 0;
            drawTextCentered(stockName, height, centerTop, canvas);
            height += (textPaint.measureText(stockName) + ScreenUtils.dpToPx(10));

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
            textPaint.setTextSize(ScreenUtils.dpToPx(11));
            String stockCode = stock.getCode();
            drawTextCentered(stockCode, height, centerTop, canvas);
            height = 0;
            //画当前价格
            textPaint.setTextSize(ScreenUtils.dpToPx(15));
            if (data.tingPai) {
                // The halt text is drawn in the code's color, because the color is not reset after
                // drawing the code.
                drawTextCentered("停牌", 0, leftBg, canvas);
            } else {
                //画当前价格
                int color = getPriceColor(data);
                textPaint.setColor(color);
                drawTextCentered(data.newPriceS, height, leftBg, canvas);
                height += (textPaint.measureText(data.newPriceS) + ScreenUtils.dpToPx(25));
                drawTextCentered(data.deltaRateS, height, leftBg, canvas);
            }
        }

        /**
         * 画股票名称，代码，单行显示价格
         */
        private void drawNameCodeLine(Canvas canvas) {
            // Mode 5. Name and code are stacked in a left column, and the price, rate and change
            // are joined into one line, vertically centered, after the wider of the two.
            float left = padding;
            String stockName = "";
            float width = 0f, width2 = 0f;
            float fontHeight = ScreenUtils.spToPx(12);//用来标记字体高度
            float centerTop;
            //画股票名称
            textPaint.setTextSize(ScreenUtils.spToPx(15));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            stockName = ellipsizeText(stock.getStockName(), 4);
            //画名称，加些向下的间距
            centerTop = (canvas.getHeight() - fontHeight - ScreenUtils.dpToPx(3)) / 2f + ScreenUtils.dpToPx(3);
            drawTextCentered(stockName, left, centerTop, canvas);
            width = textPaint.measureText(stockName);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            //画代码
            textPaint.setTextSize(fontHeight);
            String stockCode = stock.getCode();
            centerTop = canvas.getHeight() - fontHeight / 2 - ScreenUtils.dpToPx(3);
            drawTextCentered(stockCode, left, centerTop, canvas);
            width2 = textPaint.measureText(stockCode);
            left += (Math.max(width, width2) + padding);

            //画当前价格
            fontHeight = ScreenUtils.spToPx(14);
            textPaint.setTextSize(fontHeight);
            textPaint.setColor(getTrendTextColor(data));
            String priceStr = data.newPriceS + "  " + data.deltaRateS + "  " + data.deltaPriceS;
            drawTextCentered(priceStr, left, canvas.getHeight() / 2, canvas);
        }

        /**
         * Mode 4. Name, price line and turnover sit on one centered row, separated by padding,
         * with one shared text size.
         */
        private void drawWithSize(Canvas canvas) {
            String stockName = ellipsizeText(stock.getStockName(), 4);
            String priceStr = data.newPriceS + "  " + data.deltaRateS + "  " + data.deltaPriceS;
            String turn = data.chenJE;
            // The space left after three paddings and 2 px; with 24 px of padding, a 1080 px
            // canvas gives 1080 - 72 - 2 = 1006. fitTextSize measures the three texts joined with
            // no gaps.
            float width = canvas.getWidth() - padding * 3 - 2;
            fitTextSize(stockName + priceStr + turn, width, ScreenUtils.spToPx(12));
            //画股票名称，代码
            float left = padding;
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            //画名称
            drawTextCentered(stockName, left, canvas.getHeight() / 2, canvas);
            left += (textPaint.measureText(stockName) + padding);
            //画当前价
            int color = getPriceColor(data);
            textPaint.setColor(color);
            drawTextCentered(priceStr, left, canvas.getHeight() / 2, canvas);
            left += (textPaint.measureText(priceStr) + padding);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
            drawTextCentered(turn, left, canvas.getHeight() / 2, canvas);
        }

        /**
         * Mode 1. One row of the name, a label, the price, a second label and the rate, each
         * placed after the measured width of the text before it plus padding. Money funds get
         * their own label texts.
         */
        private void drawMoneyFundRow(Canvas canvas) {
            float left = padding;
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            String stockName = ellipsizeText(stock.getStockName(), 4);
            //画名称
            drawTextCentered(stockName, left, canvas.getHeight() / 2, canvas);
            left += (textPaint.measureText(stockName) + padding);
            String next = "最新价";
            if (stock.isOtcMoneyFund()) {
                next = "万份收益";
            }
            // The value color comes from resolveTextColor, so funds are colored differently from
            // stocks; the labels always use skin color 17.
            int color = resolveTextColor(data);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            drawTextCentered(next, left, canvas.getHeight() / 2, canvas);

            left += (textPaint.measureText(next) + padding);
            textPaint.setColor(color);
            drawTextCentered(data.newPriceS, left, canvas.getHeight() / 2, canvas);

            next = "涨跌幅";
            if (stock.isOtcMoneyFund()) {
                next = "7日年化";
            }
            left += (textPaint.measureText(data.newPriceS) + padding);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            drawTextCentered(next, left, canvas.getHeight() / 2, canvas);

            left += (textPaint.measureText(next) + padding);
            textPaint.setColor(color);
            drawTextCentered(data.deltaRateS, left, canvas.getHeight() / 2, canvas);
        }

        /**
         * Mode 0. The name is on the top row with the code below it. The price, rate and change
         * follow on the top row, separated by 15 dp gaps, or the halt text is shown instead when
         * halted.
         */
        private void drawStackedLayout(Canvas canvas) {
            float width = 0f, width2 = 0f;
            float left = 0f;
            int gap = ScreenUtils.dpToPx(15);
            //一行名称的总高度是25dp，剩余高度，占空比0.5,减上间距高度
            float centerTop = (canvas.getHeight() - margin - ScreenUtils.dpToPx(5)) / 2f;
            //画股票名称
            textPaint.setTextSize(ScreenUtils.dpToPx(16));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            String stockName = ellipsizeText(stock.getStockName(), 6);
            drawTextCentered(stockName, left, centerTop, canvas);

            width = textPaint.measureText(stockName);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
            textPaint.setTextSize(ScreenUtils.dpToPx(11));
            //画代码
            String stockCode = stock.getCode();

            float codeTop = canvas.getHeight() - margin / 2f - ScreenUtils.dpToPx(3);
            drawTextCentered(stockCode, left, codeTop, canvas);
            width2 = textPaint.measureText(stockCode);
            left += (Math.max(width, width2) + gap);

            //画当前价格
            textPaint.setTextSize(ScreenUtils.dpToPx(15));
            if (data.tingPai) {
                //停牌
                drawTextCentered("停牌", left, centerTop, canvas);
            } else {
                //画当前价格
                int color = getPriceColor(data);
                textPaint.setColor(color);
                drawTextCentered(data.newPriceS, left, centerTop, canvas);
                left += (textPaint.measureText(data.newPriceS) + gap);

                //涨跌幅
                drawTextCentered(data.deltaRateS, left, centerTop, canvas);

                //涨跌额
                left += (textPaint.measureText(data.deltaRateS) + gap);

                drawTextCentered(data.deltaPriceS, left, centerTop, canvas);
            }
        }

        /**
         * Mode 6. Name, code and the price line sit side by side on one vertically centered row.
         * The price line uses six spaces between price, rate and change.
         */
        private void drawWideLine(Canvas canvas) {
            float left = padding;
            float width = 0f, width2 = 0f;
            //画股票名称
            float fontHeight = ScreenUtils.spToPx(16);
            textPaint.setTextSize(fontHeight);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            String stockName = ellipsizeText(stock.getStockName(), 4);
            //垂直居中
            drawTextCentered(stockName, left, canvas.getHeight() / 2, canvas);
            width = textPaint.measureText(stockName);
            // The next two steps both add padding: after the name by its own width, then after the
            // code by the larger of the name and code widths.
            left += (textPaint.measureText(stockName) + padding);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            //画代码
            String stockCode = stock.getCode();
            fontHeight = ScreenUtils.spToPx(16);
            textPaint.setTextSize(fontHeight);
            //垂直居中
            drawTextCentered(stockCode, left, canvas.getHeight() / 2, canvas);
            width2 = textPaint.measureText(stockCode);
            left += (Math.max(width, width2) + padding);

            //画当前价格
            fontHeight = ScreenUtils.spToPx(14);
            textPaint.setTextSize(fontHeight);
            textPaint.setColor(getTrendTextColor(data));
            String priceStr = data.newPriceS + "      " + data.deltaRateS + "      " + data.deltaPriceS;
            drawTextCentered(priceStr, left, canvas.getHeight() / 2, canvas);
        }

        /**
         * Mode 7. Name and price-with-rate are centered as one group, so both are measured at
         * their final sizes before anything is drawn.
         */
        private void drawCenteredLine(Canvas canvas) {
            float left;
            final int w = canvas.getWidth();
            //计算第一行的左侧宽度
            float fontHeight;
            float width;
            fontHeight = ScreenUtils.spToPx(16);
            textPaint.setTextSize(fontHeight);
            String stockName = ellipsizeText(stock.getStockName(), 4);
            width = textPaint.measureText(stockName);

            fontHeight = ScreenUtils.spToPx(14);
            textPaint.setTextSize(fontHeight);
            String priceStr = data.newPriceS + "  " + data.deltaRateS;

            // Left start that centers the group. For example, w = 1000, name 200, price 300 and
            // padding 24 give (1000 - 200 - 300 - 24) / 2 = 238. The name is drawn at 238 and the
            // price at 462, ending at 762 and leaving 238 on the right.
            left = (w - width - textPaint.measureText(priceStr) - padding) / 2f;

            fontHeight = ScreenUtils.spToPx(16);
            textPaint.setTextSize(fontHeight);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));

            drawTextCentered(stockName, left, canvas.getHeight() / 2, canvas);
            left += (width + padding);

            fontHeight = ScreenUtils.spToPx(14);
            textPaint.setTextSize(fontHeight);
            textPaint.setColor(getTrendTextColor(data));

            drawTextCentered(priceStr, left, canvas.getHeight() / 2, canvas);
        }

        /**
         * Mode 2. Only the price line is drawn at the left padding; OTC funds leave out the
         * change.
         */
        private void drawPriceOnly(Canvas canvas) {
            float left = padding;
            //画当前价格
            int color = getPriceColor(data);
            textPaint.setColor(color);
            String priceStr = data.newPriceS + "  " + data.deltaRateS + "  " + data.deltaPriceS;
            if (stock.isOtcFund()) {
                priceStr = data.newPriceS + "  " + data.deltaRateS;
            }
            drawTextCentered(priceStr, left, canvas.getHeight() / 2, canvas);
        }

        /**
         * Zero on either side counts as having no price and gets the neutral color 17. Above the
         * reference gets color 20, equal gets 17, and below gets 19.
         */
        private int getPriceColor(StockTitleData data) {
            int color;
            if (data.newPrice == 0 || data.closePrice == 0) {
                color = SkinColors.getSkinColor(R.color.em_skin_color_17);
            } else if (data.newPrice > data.closePrice) {
                // 涨
                color = SkinColors.getSkinColor(R.color.em_skin_color_20);
            } else if (data.newPrice == data.closePrice) {
                // 平
                color = SkinColors.getSkinColor(R.color.em_skin_color_17);
            } else {
                // 跌
                color = SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
            return color;
        }

        /**
         * Money funds always get skin color 14. Other OTC funds take their color from the change
         * string through PriceBoardData.getPremiumColor, since their snapshot path sets only
         * strings. All other stocks use getPriceColor.
         */
        private int resolveTextColor(StockTitleData data) {
            if (stock.isOtcFund()) {
                if (stock.isOtcMoneyFund()) {
                    return SkinColors.getSkinColor(R.color.em_skin_color_14);
                } else {
                    return PriceBoardData.getPremiumColor(data.deltaPriceS);
                }
            } else {
                return getPriceColor(data);
            }
        }

        public void setData(StockTitleData data) {
            // Stores the result of clone() instead of the caller's object; refresh calls this
            // before every draw.
            this.data = data.clone();
        }

        /**
         * Set once by onReset from mode2; draw branches on it.
         */
        private int drawMode;

        public void setDrawMode(int mode) {
            drawMode = mode;
        }

        private void drawTextCentered(String text, float left, float centerVertical, Canvas canvas) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Moves the baseline so the text box is centered on centerVertical. For example, top
            // -12, bottom 3 and center 20 give 20 + 7.5 - 3 = 24.5, so the glyphs span 12.5 to
            // 27.5.
            float baseLine = centerVertical + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
            canvas.drawText(text, left, baseLine, textPaint);
        }

        /**
         * 裁剪文本
         */
        private String ellipsizeText(String text, int len) {
            // Weighted length: each character from 0x4e00 up to 0x9eaf counts 1, and every other
            // character counts 0.5.
            double count = 0;
            char[] ch = text.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                if (0x4e00 <= ch[i] && ch[i] < 0x9eaf) {//判断是否为汉字
                    count++;
                } else {
                    count += 0.5;//0.5个字符
                }
            }
            // Cuts only when the weighted length exceeds 6 and the text is longer than len. Eight
            // such ideographs with len 6 give the first 6 plus "...". Ten Latin letters weigh 5
            // and stay whole even with len 4.
            if (count > 6) {
                if (text.length() > len) {
                    return text.substring(0, len) + "...";
                }
            }
            return text;
        }

        // 缩小字号直到文本不超过给定宽度
        private void fitTextSize(String text, float width, float orinforintSize) {
            // Starts at the given size and, while the text is wider than width, steps down through
            // the raw pixel sizes 11, 10 and so on to 6. It stops at the first size that fits, or
            // at 6 if none fits.
            float resText = 0;
            int i = 12;
            textPaint.setTextSize(orinforintSize);
            resText = textPaint.measureText(text);
            while (resText > width && --i >= 6) {
                textPaint.setTextSize(i);
                resText = textPaint.measureText(text);
            }
        }
    }

    public void setArrowUp(boolean isArrowUp) {
        // Acts only in mode 3 and only when the direction changes. It decodes the matching
        // drawable into the shared static bitmap and redraws.
        if (isArrowUp != arrowUp && mode2 == 3) {
            if (isArrowUp) {
                arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            } else {
                arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            }
            refresh();
            arrowUp = isArrowUp;
        }
    }

    /**
     * Touches go straight to the ChartView, which exists from construction on.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        chartView.setOnTouchListener(listener);
    }

}
