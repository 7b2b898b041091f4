/*
 * Bridges an H5 trade page and native code: the page calls the IWebTradeH5Methods methods
 * implemented here, and every answer goes back as a JavaScript call through mH5WebView.executeJS,
 * with the payload escaped by escapeJsString. The quote path starts in getMinuteDataReq, which
 * sets the current stock and starts two independent socket jobs, one for five-level quotes and one
 * for minute data. Their callbacks share priceData, buySellData and three reused JSON objects;
 * only the minute-data callbacks assemble resultJson and post it to the page. The screenshot path
 * runs emTradeShareScreenShotImage, showShareDialog, composeShareImage and drawWebContent, leaving
 * the result in the static shareImage, which recycleShareImage releases. The remaining methods
 * read or write stored trade credentials, report user info, fire intents or local broadcasts, and
 * handle back navigation.
 */
package com.elveza.android.trade.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.decode.RsaUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.api.IWebAppView;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5504.DayChartProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.FuturesQuoteCodec;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.ShareDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.phoneauth.TradeAppType;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.response.StockHolderMessage;
import com.elveza.service.trade.quotepush.BatchQuoteParser;
import com.elveza.service.trade.quotepush.BuySellFivePushParser;
import com.elveza.service.trade.parser.quote.MinuteDataParser;
import com.elveza.service.trade.quotepush.QuotePackageParser;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.req.quote.FiveQuoteRequest;
import com.elveza.service.trade.req.quote.FiveQuoteRequestV2;
import com.elveza.service.trade.req.quote.MinuteDataRequest;
import com.elveza.service.trade.req.quote.MinuteDataRequestV2;
import com.elveza.service.trade.util.Base64Util;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 交易H5页面与原生交互的桥接
 */
public class TradeWebPresenter extends BaseJsBridge implements IWebTradeH5Methods {

    private static final String TAG = "TradeWebPresenter";

    /**
     * Passed to every quote request builder and parser in this class; nothing here assigns it, so
     * it stays 0.
     */
    private short funcId = 0;
    /**
     * Upper-cased market prefix plus code, built in getMinuteDataReq; for example stockType "hk"
     * and code "00001" give "HK00001".
     */
    private String stockCodeWithMarket = "";

    /**
     * Replaced on each getMinuteDataReq; the minute-data callbacks dereference it directly, so
     * they assume a request has set it.
     */
    private Stock stock = null;

    /**
     * Payload handed to the page's refreshquote. Nothing in this class reassigns it, so keys
     * written by one request, such as "fivequote" or "upStopPrice", stay in place for later
     * requests.
     */
    private org.json.JSONObject resultJson = new org.json.JSONObject();
    /**
     * Sent only when getMinuteDataReq gets an empty code; onDestroy sets it to null.
     */
    private org.json.JSONObject errorJson = new org.json.JSONObject();
    /**
     * Holds ten price keys and their _count companions. It is put into resultJson by reference, so
     * a later five-quote update changes what resultJson serializes to even after it was attached.
     */
    private org.json.JSONObject fiveQuoteJson = new org.json.JSONObject();
    /**
     * Price summary for the current stock, embedded in resultJson under "realtimequote" by
     * reference, the same way as fiveQuoteJson.
     */
    private org.json.JSONObject realtimeQuoteJson = new org.json.JSONObject();
    /**
     * Passed into the quote parsers and read afterwards; its getDelLen() value also formats
     * minute-data prices, so minute rows depend on what the last five-quote parse left here.
     */
    private StockGroupPriceData priceData = new StockGroupPriceData();
    private BuySellFiveRespData buySellData = new BuySellFiveRespData();

    // 截屏分享图片
    public static Bitmap shareImage;
    /**
     * Read only by setMobileToCache, which checks it for null; nothing in this class assigns it.
     */
    private Handler handler;

    // P5056返回数据处理逻辑
    JobCallback2 fiveQuoteCallback = new JobCallback2() {

        // Success handler for the five-quote job on the non-V2 branch. It only refreshes
        // fiveQuoteJson and never calls the page; the minute-data callback delivers the combined
        // result.
        @Override
        public void run(Job job) {

            // The stock check keeps this callback from failing when no request has set a stock;
            // the parser then receives a null code.
            String stockCodeWithMarket = stock != null ? stock.getStockCodeWithMarket() : null;
            // The parser fills priceData and buySellData in place and reports success. On false
            // nothing below runs, so fiveQuoteJson keeps the previous stock's levels.
            boolean isSuccess = QuotePackageParser.parseQuote(
                    stockCodeWithMarket, job, priceData, buySellData, funcId);

            if (isSuccess) {
                try {
                    // Each of the five sell and five buy levels gets a formatted price plus its
                    // count as a string, e.g. keys "sale1"/"sale1_count" through
                    // "buy5"/"buy5_count".
                    fiveQuoteJson.put("sale1", DataFormatter.formatPrice(buySellData.sale1, priceData.getDelLen()));
                    fiveQuoteJson.put("sale1_count", String.valueOf(buySellData.sale1_count));

                    fiveQuoteJson.put("sale2", DataFormatter.formatPrice(buySellData.sale2, priceData.getDelLen()));
                    fiveQuoteJson.put("sale2_count", String.valueOf(buySellData.sale2_count));

                    fiveQuoteJson.put("sale3", DataFormatter.formatPrice(buySellData.sale3, priceData.getDelLen()));
                    fiveQuoteJson.put("sale3_count", String.valueOf(buySellData.sale3_count));

                    fiveQuoteJson.put("sale4", DataFormatter.formatPrice(buySellData.sale4, priceData.getDelLen()));
                    fiveQuoteJson.put("sale4_count", String.valueOf(buySellData.sale4_count));

                    fiveQuoteJson.put("sale5", DataFormatter.formatPrice(buySellData.sale5, priceData.getDelLen()));
                    fiveQuoteJson.put("sale5_count", String.valueOf(buySellData.sale5_count));

                    fiveQuoteJson.put("buy1", DataFormatter.formatPrice(buySellData.buy1, priceData.getDelLen()));
                    fiveQuoteJson.put("buy1_count", String.valueOf(buySellData.buy1_count));

                    fiveQuoteJson.put("buy2", DataFormatter.formatPrice(buySellData.buy2, priceData.getDelLen()));
                    fiveQuoteJson.put("buy2_count", String.valueOf(buySellData.buy2_count));

                    fiveQuoteJson.put("buy3", DataFormatter.formatPrice(buySellData.buy3, priceData.getDelLen()));
                    fiveQuoteJson.put("buy3_count", String.valueOf(buySellData.buy3_count));

                    fiveQuoteJson.put("buy4", DataFormatter.formatPrice(buySellData.buy4, priceData.getDelLen()));
                    fiveQuoteJson.put("buy4_count", String.valueOf(buySellData.buy4_count));

                    fiveQuoteJson.put("buy5", DataFormatter.formatPrice(buySellData.buy5, priceData.getDelLen()));
                    fiveQuoteJson.put("buy5_count", String.valueOf(buySellData.buy5_count));

                } catch (Exception e) {
                    // An exception partway through leaves the earlier levels updated and the later
                    // ones stale.
                    e.printStackTrace();
                }
            }
        }
    };

    // P5056请求失败处理
    JobCallback2 fiveQuoteFailCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            // A failure is only logged; the page gets no refreshquote from this path.
            Logger2.warn(TAG, "P5056 request failed!");
        }
    };

    // P5066返回数据处理逻辑
    JobCallback2 minuteDataCallback = new JobCallback2() {

        @Override
        public void run(Job job) {

            // A null result takes the else branch below, which still answers the page.
            NetworkStats minuteData = BatchQuoteParser.parseBatchPackage(job, funcId);
            TradeLog.logDebug(TAG, "minuteData=" + minuteData + ">>>>");
            if (minuteData != null) {
                try {
                    // This "code" is overwritten below with the market-prefixed code, so the page
                    // only ever sees the prefixed form.
                    resultJson.put("code", stock.getCode());
                    JSONArray dataArray = new JSONArray();
                    // Each histogram row becomes "time,price,price,value": columns 1 and 2 go
                    // through format45Price and then formatPrice with priceData's delLen, and
                    // column 3 is appended unformatted. An empty histogram yields an empty data
                    // array.
                    int length = minuteData.getHistogram().length;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(DataFormatter.formatTime((int) minuteData.getHistogram()[i][0]))
                                    .append(",").append(DataFormatter.formatPrice(DataFormatter.format45Price((int) minuteData.getHistogram()[i][1]), priceData.getDelLen()))
                                    .append(",").append(DataFormatter.formatPrice(DataFormatter.format45Price((int) minuteData.getHistogram()[i][2]), priceData.getDelLen()))
                                    .append(",").append(minuteData.getHistogram()[i][3]);
                            dataArray.put(i, sb.toString());
                        }
                    }
                    // The display name is looked up in the local stock database by prefixed code
                    // and written to both resultJson and realtimeQuoteJson.
                    String name = StockDataBaseHelper.getInstance().getStockNameByCode(stock.getStockCodeWithMarket());
                    resultJson.put("code", stock.getStockCodeWithMarket());
                    resultJson.put("name", name);
                    realtimeQuoteJson.put("closePrice", priceData.getStrYesterdayClosePrice());
                    realtimeQuoteJson.put("openPrice", priceData.getStrOpenPrice());
                    realtimeQuoteJson.put("currentPrice", priceData.getStrNewPrice());
                    realtimeQuoteJson.put("code", stock.getStockCodeWithMarket());
                    realtimeQuoteJson.put("name", name);
                    realtimeQuoteJson.put("", priceData.getStrDeltaRate());
                    // Only this non-V2 callback writes the limit prices; the V2 callback leaves
                    // whatever an earlier V1 run stored.
                    realtimeQuoteJson.put("upStopPrice", priceData.getStrTopPrice());
                    realtimeQuoteJson.put("downStopPrice", priceData.getStrDownPrice());

                    // Both fields are created with the object and never reassigned, so this branch
                    // runs on every parse that gets this far and attaches the live objects.
                    if (fiveQuoteJson != null && realtimeQuoteJson != null) {
                        resultJson.put("fivequote", fiveQuoteJson);
                        resultJson.put("realtimequote", realtimeQuoteJson);
                        TradeLog.logDebug(TAG, ">>>HK>>fiveQuote=" + fiveQuoteJson.toString());
                    }

                    // A fresh info object each time; "time" and "ticks" are always sent as empty
                    // strings.
                    JSONObject infoJson = new JSONObject();
                    infoJson.put("", priceData.getStrNewPrice());
                    infoJson.put("", priceData.getStrHighPrice());
                    infoJson.put("", priceData.getStrLowPrice());
                    infoJson.put("", priceData.getStrOpenPrice());
                    infoJson.put("", priceData.getStrYesterdayClosePrice());
                    infoJson.put("time", "");
                    infoJson.put("ticks", "");
                    resultJson.put("info", infoJson);
                    resultJson.put("data", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // result is 1 when resultJson carries both "fivequote" and "realtimequote",
                // otherwise 0. Once a request has succeeded those keys remain, so later requests
                // also report 1.
                if (resultJson == null || !resultJson.has("fivequote") || !resultJson.has("realtimequote")) {
                    try {
                        resultJson.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        resultJson.put("result", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The call to the page is posted to mUIHandler. resultJson is serialized when the
                // runnable runs, not when it is posted, so a five-quote update that arrives in
                // between is included.
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Logger2.debug(TAG, resultJson.toString());
                        if (mH5WebView != null) {
                            // escapeJsString keeps the JSON text inside a single-quoted JS string
                            // literal.
                            mH5WebView.executeJS("" + escapeJsString(resultJson.toString()) + "')");
                        }
                    }
                });
            } else {
                // With no minute data the page is still answered: result is 1 if an earlier
                // success left both quote objects in resultJson, otherwise 0.
                if (resultJson != null && resultJson.has("fivequote") && resultJson.has("realtimequote")) {
                    try {
                        resultJson.put("result", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        resultJson.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mH5WebView != null) {
                            Logger2.debug(TAG, resultJson.toString());
                            // The payload is whatever resultJson holds from previous requests,
                            // with only the result flag changed here.
                            mH5WebView.executeJS("refreshquote('" + escapeJsString(resultJson.toString()) + "')");
                        }
                    }
                });
            }

        }
    };

    // P5066请求失败处理
    JobCallback2 minuteDataFailCallback = new JobCallback2() {

        @Override
        public void run(Job job) {
            // Only logged; if the five-quote job succeeded, the page still gets nothing, because
            // only the minute-data callback posts.
            Logger2.warn(TAG, "P5066 request failed!");
        }
    };


    // P5512返回数据处理逻辑
    JobCallback2 fiveQuoteCallbackV2 = new JobCallback2() {

        // Success handler for the five-quote job on the V2 branch; it writes the same
        // fiveQuoteJson keys as the non-V2 callback, but parses with BuySellFivePushParser.
        @Override
        public void run(Job job) {

            String stockCodeWithMarket = stock != null ? stock.getStockCodeWithMarket() : null;
            // On false the previous values stay, exactly as in the non-V2 path.
            boolean isSuccess = BuySellFivePushParser.parsePushPackage(
                    stockCodeWithMarket, job, priceData, buySellData, funcId);

            if (isSuccess) {
                try {
                    // Same ten price/count pairs as the non-V2 callback, so the page sees one
                    // shape whichever branch ran.
                    fiveQuoteJson.put("sale1", DataFormatter.formatPrice(buySellData.sale1, priceData.getDelLen()));
                    fiveQuoteJson.put("sale1_count", String.valueOf(buySellData.sale1_count));

                    fiveQuoteJson.put("sale2", DataFormatter.formatPrice(buySellData.sale2, priceData.getDelLen()));
                    fiveQuoteJson.put("sale2_count", String.valueOf(buySellData.sale2_count));

                    fiveQuoteJson.put("sale3", DataFormatter.formatPrice(buySellData.sale3, priceData.getDelLen()));
                    fiveQuoteJson.put("sale3_count", String.valueOf(buySellData.sale3_count));

                    fiveQuoteJson.put("sale4", DataFormatter.formatPrice(buySellData.sale4, priceData.getDelLen()));
                    fiveQuoteJson.put("sale4_count", String.valueOf(buySellData.sale4_count));

                    fiveQuoteJson.put("sale5", DataFormatter.formatPrice(buySellData.sale5, priceData.getDelLen()));
                    fiveQuoteJson.put("sale5_count", String.valueOf(buySellData.sale5_count));

                    fiveQuoteJson.put("buy1", DataFormatter.formatPrice(buySellData.buy1, priceData.getDelLen()));
                    fiveQuoteJson.put("buy1_count", String.valueOf(buySellData.buy1_count));

                    fiveQuoteJson.put("buy2", DataFormatter.formatPrice(buySellData.buy2, priceData.getDelLen()));
                    fiveQuoteJson.put("buy2_count", String.valueOf(buySellData.buy2_count));

                    fiveQuoteJson.put("buy3", DataFormatter.formatPrice(buySellData.buy3, priceData.getDelLen()));
                    fiveQuoteJson.put("buy3_count", String.valueOf(buySellData.buy3_count));

                    fiveQuoteJson.put("buy4", DataFormatter.formatPrice(buySellData.buy4, priceData.getDelLen()));
                    fiveQuoteJson.put("buy4_count", String.valueOf(buySellData.buy4_count));

                    fiveQuoteJson.put("buy5", DataFormatter.formatPrice(buySellData.buy5, priceData.getDelLen()));
                    fiveQuoteJson.put("buy5_count", String.valueOf(buySellData.buy5_count));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // P5512请求失败处理
    JobCallback2 fiveQuoteFailCallbackV2 = new JobCallback2() {

        @Override
        public void run(Job job) {
            // Only logged, with no page callback.
            Logger2.warn(TAG, "P5512 request failed!");
        }
    };
    // P5513返回数据处理逻辑
    JobCallback2 minuteDataCallbackV2 = new JobCallback2() {

        @Override
        public void run(Job job) {

            // Unlike the non-V2 callback, a null result here posts nothing to the page, and "code"
            // is written only once, in prefixed form.
            NetworkStats minuteData = MinuteDataParser.parseMinutePackage(job, funcId);
            TradeLog.logDebug(TAG, "wp minuteData=" + minuteData + ">>>>");
            if (minuteData != null) {
                try {
                    JSONArray dataArray = new JSONArray();
                    // Row formatting matches the non-V2 callback: "time,price,price,value", with
                    // prices scaled by priceData's delLen.
                    int length = minuteData.getHistogram().length;
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(DataFormatter.formatTime((int) minuteData.getHistogram()[i][0]))
                                    .append(",").append(DataFormatter.formatPrice(DataFormatter.format45Price((int) minuteData.getHistogram()[i][1]), priceData.getDelLen()))
                                    .append(",").append(DataFormatter.formatPrice(DataFormatter.format45Price((int) minuteData.getHistogram()[i][2]), priceData.getDelLen()))
                                    .append(",").append(minuteData.getHistogram()[i][3]);
                            dataArray.put(i, sb.toString());
                        }
                    }
                    String name = StockDataBaseHelper.getInstance().getStockNameByCode(stock.getStockCodeWithMarket());
                    resultJson.put("code", stock.getStockCodeWithMarket());
                    resultJson.put("name", name);
                    realtimeQuoteJson.put("closePrice", priceData.getStrYesterdayClosePrice());
                    realtimeQuoteJson.put("openPrice", priceData.getStrOpenPrice());
                    realtimeQuoteJson.put("currentPrice", priceData.getStrNewPrice());
                    realtimeQuoteJson.put("code", stock.getStockCodeWithMarket());
                    realtimeQuoteJson.put("name", name);
                    // No upStopPrice or downStopPrice is written here, so those keys keep values
                    // from an earlier non-V2 run, if any.
                    realtimeQuoteJson.put("", priceData.getStrDeltaRate());

                    if (fiveQuoteJson != null && realtimeQuoteJson != null) {
                        resultJson.put("fivequote", fiveQuoteJson);
                        resultJson.put("realtimequote", realtimeQuoteJson);
                        TradeLog.logDebug(TAG, ">>>HK>>fiveQuote=" + fiveQuoteJson.toString());
                    }

                    JSONObject infoJson = new JSONObject();
                    infoJson.put("", priceData.getStrNewPrice());
                    infoJson.put("", priceData.getStrHighPrice());
                    infoJson.put("", priceData.getStrLowPrice());
                    infoJson.put("", priceData.getStrOpenPrice());
                    infoJson.put("", priceData.getStrYesterdayClosePrice());
                    infoJson.put("time", "");
                    infoJson.put("ticks", "");
                    resultJson.put("info", infoJson);
                    resultJson.put("data", dataArray);
                    // The result flag and the post sit inside the try, so a JSONException anywhere
                    // above skips both and the page receives nothing.
                    if (resultJson == null || !resultJson.has("fivequote") || !resultJson.has("realtimequote")) {
                        try {
                            resultJson.put("result", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            resultJson.put("result", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Serialization happens when the runnable runs, so a V2 five-quote update that
                    // arrives before then is included.
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mH5WebView != null) {
                                Logger2.debug(TAG, ">>>2222>>" + resultJson.toString());
                                mH5WebView.executeJS("" + escapeJsString(resultJson.toString()) + "')");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // P5513请求失败处理
    JobCallback2 minuteDataFailCallbackV2 = new JobCallback2() {

        @Override
        public void run(Job job) {
            Logger2.warn(TAG, "P5513 request failed!");
            // The toast is raised directly from the callback, before the posted runnable runs.
            mH5WebView.showToast("\u83b7\u53d6\u884c\u60c5\u5931\u8d25\uff01");
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Forces result to 0 but leaves the other keys from earlier requests in
                        // resultJson, so the page receives stale quote objects flagged as failed.
                        resultJson.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mH5WebView != null) {
                        mH5WebView.executeJS("refreshquote('" + escapeJsString(resultJson.toString()) + "')");
                    }
                }
            });
        }
    };

    /**
     * Hands the base bridge the interface type whose methods this class implements.
     */
    public TradeWebPresenter(H5ViewActions view) {
        super(view, IWebTradeH5Methods.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume ");
        // Re-sends user info to the page on every resume, but only when the bundle flag "isfund"
        // is present and true.
        if (mBundle != null && mBundle.containsKey("isfund")) {
            boolean isfund = mBundle.getBoolean("isfund",
                    false);
            if (isfund) {
                refreshTradeInfo();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
        // shareImage is static, so recycleShareImage also clears an image another instance may
        // have composed.
        errorJson = null;
        recycleShareImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
    }

    @Override  
    public void saveEMTradeMainGddm() {

        // Sends a stock holder query. Only a response whose header message id is 2018 and that
        // parses as successful updates the shared UserInfo holders; other responses and errors
        // change nothing.
        StockHolderRequest request = new StockHolderRequest();
        TradeRequest request_req = request.createPacket();
        TradeRequestTask httptask = new TradeRequestTask(request_req, 0, null, false);

        HttpCallback emCallBack = new HttpCallback() {

            @Override
            public void setView(Processor processor) {

                if (processor instanceof TradeResponseParser) {
                    TradeResponseParser parser = (TradeResponseParser) processor;
                    // Only TradeResponseParser processors are examined; any other processor type
                    // is ignored.
                    int mainMsgID = parser.getHeader().getmMsgId();
                    // 股东账户查询应答
                    if (mainMsgID == 2018) {
                        StockHolderMessage shMsg = new StockHolderMessage(parser);
                        if (shMsg.isSuccess()) {
                             // This is the only effect visible from this method; the page is not
                             // called back.
                             UserInfo.getInstance().updateStockHolder(shMsg.getStockHolders());
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e, HttpHandler task) {
                // Errors are only logged, not reported to the page.
                TradeLog.logInfoDefault(">>>>>>>>exception");
            }

            @Override
            public boolean setView(Packet2 packet) {
                return true;
            }
        };
        // A new callback object is created on every call and is both removed from and then passed
        // to the connection manager.
        TradeNetManager.getInstance().removeCallbackFromConnection(emCallBack);
        TradeNetManager.getInstance().sendPacket(httptask, true, emCallBack);
    }

    @Override
    public void setMobileToCache(String mobileSecret) {
        try {
            TradeLog.logError(TradeWebPresenter.class.getSimpleName(), ">>>>>Come into setMobileToCache");
            TradeSecretStore.saveNewMobileSecret(AppContextHolder.getContext(), mobileSecret);
            String url = TradeSecretStore.getTradeUrl(AppContextHolder.getContext());
            if (TextUtils.isEmpty(url)) {
            	TradeLog.logError(TradeWebPresenter.class.getSimpleName(), ">>>>>Error setMobileToCache url is empty");
                url = "";
            }
            if (handler != null) {
                TradeLog.logError(TradeWebPresenter.class.getSimpleName(), ">>>>>setMobileToCache jump to url:" + url);
                Message msg = handler.obtainMessage(0);
                Bundle bundle;
                // The fragment arguments bundle is reused when present, so the extra keys are
                // added to that bundle object.
                if(mH5WebView.getFragmentArguments()!= null){
                    bundle = mH5WebView.getFragmentArguments();
                }else{
                    bundle = new Bundle();
                }
                bundle.putString("url", url);
                bundle.putInt("currentId", 0);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
            	TradeLog.logError(TradeWebPresenter.class.getSimpleName(), ">>>>>Error setMobileToCache handler is null");
            }
        } catch (Exception e) {
        	// Any exception is logged and answered with a short toast.
        	TradeLog.logError(TradeWebPresenter.class.getSimpleName(),e.toString() +">>>>>");
            Toast.makeText(AppContextHolder.getContext(), "",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @Deprecated
    public void refereshQuoteData() {
        // Kept only to satisfy the interface; it logs and does nothing else.
        Logger2.info(TAG, "refereshQuoteData");
    }

    @Override
    @Deprecated
    public void getLocalQuoteData(String marketType, String stockCode) {
    }

    @Override
    @Deprecated
    public void openZSTradeClient() {
        // Logs only, with no action.
        Logger2.info(TAG, "openZSTradeClient");
    }

    @Override
    public void emTradeShareScreenShotImage(String params) {
        try {
            org.json.JSONObject paramJson = new org.json.JSONObject(params);
            int height = paramJson.optInt("height", 0);
            String title = paramJson.optString("title");
            String type = paramJson.optString("type");
            String callbackname = paramJson.optString("callbackname");
            if (height != 0 && !TextUtils.isEmpty(type)) {
                String[] types = type.split(",");
                if (types != null) {
                    int[] shareTypes = null;
                    // This is a substring test on the whole type string, so any token containing
                    // "all" selects the empty array. For example "weixin,all" gives {}.
                    if (type.contains("all")) {
                        shareTypes = new int[] {};
                    } else {
                        // Tokens map "weixin" to 1, "pengyouquan" to 2, "weibo" to 3 and "more" to
                        // 0. An unknown token keeps the array's default 0, so "weixin,foo" gives
                        // {1, 0}, the same as "weixin,more".
                        shareTypes = new int[types.length];
                        for (int i = 0; i < types.length; i++) {
                            String item = types[i];
                            if (item.equals("weixin")) {
                                shareTypes[i] = 1;
                            } else if (item.equals("pengyouquan")) {
                                shareTypes[i] = 2;
                            } else if (item.equals("weibo")) {
                                shareTypes[i] = 3;
                            } else if (item.equals("more")) {
                                shareTypes[i] = 0;
                            }
                        }
                    }
                    showShareDialog(shareTypes, height, title, callbackname);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 截屏分享弹出对话框
     */
    private void showShareDialog(final int[] shareTypes, final int appBarHeight, final String title, final String callBackFunction) {
        // Releases any previous share image before a new dialog, so a failed compose below leaves
        // shareImage null rather than stale.
        recycleShareImage();
		if (mH5WebView instanceof IWebAppView) {
			IWebAppView webAppView = (IWebAppView) mH5WebView;
			final WebView webView = mH5WebView.getWebview();
			final View contentView = webAppView.getContentView();
			final Activity activity = mH5WebView.getRootActivity();
			// All three views are required; if any is missing the method returns without showing a
			// dialog.
			if (webView == null || contentView == null || activity == null) {
				return;
			}
			ShareDialogUtil.showShareDialog(activity, shareTypes, new DialogItemClickListener() {

				@Override
				public void onClick(int index) {
					// Only indexes 1, 2 and 3 act; any other index reported by the dialog falls to
					// default and does nothing.
					switch (index) {
					case 1:// 微信
						// Each click composes a fresh image. If composing fails, shareImage stays
						// unset, so neither the page callback nor the share call runs.
						composeShareImage(webView, appBarHeight, activity, title);
						if (shareImage != null) {
							if (!TextUtils.isEmpty(callBackFunction)) {
								// The page callback fires before the share call, with an empty
								// argument.
								executeCallBack(callBackFunction, "");
							}
							// The final flag is the only difference from case 2, which passes
							// true.
							ShareUtils.shareBitmapWithStock(activity, shareImage, "", null, false);
						}
						break;
					case 2: // 微信朋友圈
						composeShareImage(webView, appBarHeight, activity, title);
						if (shareImage != null) {
							if (!TextUtils.isEmpty(callBackFunction)) {
								executeCallBack(callBackFunction, "");
							}
							ShareUtils.shareBitmapWithStock(activity, shareImage, "", null, true);
						}
						break;
					case 3:// 微博
						composeShareImage(webView, appBarHeight, activity, title);
						if (shareImage != null) {
							if (!TextUtils.isEmpty(callBackFunction)) {
								executeCallBack(callBackFunction, "");
							}
              // The share text and the scene are built around the composed image, and
              // activity.hashCode() is passed as the scene's first argument.
              String shareContent = ShareTextBuilder.buildShareText("", "", activity.getString(R.string.app_name));
              SocialShareScene socialShareScene = new SocialShareScene(
                  activity.hashCode(), shareContent, shareImage);
              com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(activity, socialShareScene);
						}
						break;
					default:
						break;
					}
				}
			});
		}
    }

    /**
     * 合成分享的图片
     */
    private void composeShareImage(WebView webView, int appBarHeight, Activity activity, String title) {
        // Builds the share bitmap in three bands: a title bar the size of contentView, the
        // captured web content, and the watermark below it.
        if (webView == null) {
            return;
        }
        try {
			View contentView = null;
			if (mH5WebView instanceof IWebAppView) {
				IWebAppView webAppView = (IWebAppView) mH5WebView;
				contentView = webAppView.getContentView();
			}
            // getScale converts CSS content height into pixels, which the capture works in.
            float scale = webView.getScale();
            // WebView最后一屏的特殊处理
            int realHeight = (int) (appBarHeight * scale);
            int webContentHeight = (int) (webView.getContentHeight() * scale);
            // appBarHeight picks how much page to capture, falling back to the whole page when it
            // is 0 or negative or too large. For example scale 1.5, appBarHeight 800 and content
            // height 2000 give realHeight 1200 of 3000, so 1200 is used; appBarHeight 0 uses 3000.
            int totalHeight = realHeight <= 0 || realHeight > webContentHeight ? webContentHeight : realHeight;
            Bitmap shareWatermarkBmp = loadShareWatermark(activity);
            if (contentView != null) {
                totalHeight += contentView.getHeight();
            }
            totalHeight += shareWatermarkBmp.getHeight();
            // The bitmap width follows the WebView width, while the watermark was scaled to the
            // screen width.
            Bitmap temp = Bitmap.createBitmap(webView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            int appBarColor = SkinManager.getSkinTheme().getColor(R.color.title_bar_bg);
            Paint paint = new Paint();
            paint.setColor(appBarColor);
            // The bar background and title are drawn before any translate, so they sit at the top
            // of the image.
            canvas.drawRect(0, 0, contentView.getWidth(), contentView.getHeight(), paint);
            paint.setColor(0xffffffff);
            paint.setAntiAlias(true);
            Rect rect = new Rect();
            if (!TextUtils.isEmpty(title)) {
                paint.setTextSize(DensityUtil.dpToPx(activity, 18.0F));
                paint.getTextBounds(title, 0, title.length(), rect);
                // The title is centred from its measured bounds: x is half the bar width minus
                // half the text width, and y is half the bar height plus half the text height.
                canvas.drawText(title, contentView.getWidth() / 2 - rect.width() / 2, contentView.getHeight() / 2 + rect.height() / 2, paint);
            }
            // Shifts the origin below the bar so drawWebContent can draw from y=0.
            canvas.translate(0, contentView.getHeight());
            drawWebContent(webView, realHeight <= 0 || realHeight > webContentHeight ? webContentHeight : realHeight, canvas);
            // drawWebContent leaves the canvas translated past the captured content, so drawing at
            // (0,0) places the watermark underneath it.
            canvas.drawBitmap(shareWatermarkBmp, 0, 0, null);
            // Any exception in this block is swallowed and leaves shareImage as it was, so callers
            // can detect failure only by checking it for null.
            shareImage = temp;
        } catch (Exception e) {
        }
    }

    /**
     * 绘制WebView要分享的内容
     *
     * @param webContentHeight 要分享的内容高度
     */
    private void drawWebContent(WebView webView, int webContentHeight, Canvas canvas) {
        // Scrolls the WebView from the top one viewport at a time, drawing each capture below the
        // last, then restores the cache setting, scroll position and scrollbar.
        if (webView == null || canvas == null) {
            return;
        }
        // 保存绘图缓存状态
        boolean drawingCacheEnabled = webView.isDrawingCacheEnabled();
        if (!drawingCacheEnabled) {
            webView.setDrawingCacheEnabled(true);
        }
        // 记住原始位置
        int oldScrollY = webView.getScrollY();
        // 滚动到webview顶部
        webView.scrollTo(0, 0);
        // 禁用滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 记得padding
        int webViewContentHeight = webView.getHeight() - webView.getPaddingTop() - webView.getPaddingBottom();
        // 截取最上方的一部分（单屏幕的高度）
        Bitmap webViewContentBitmap = captureView(webView);
        // The first slice counts as the whole view height. For example, with no padding, a view
        // 1000 high and 2500 to capture: the first slice covers 0–1000, then the loop scrolls 1000
        // and captures to 2000, then scrolls 500 and crops the bottom 500, reaching 2500.
        int capturedHeight = webViewContentBitmap.getHeight();
        if (webViewContentBitmap != null) {
            // 写进要保存的图片
            canvas.drawBitmap(webViewContentBitmap, 0, 0, null);
            // 画布向下位移
            canvas.translate(0, webContentHeight > webViewContentHeight ? webViewContentHeight : webContentHeight);
            if (!webViewContentBitmap.isRecycled()) {
                webViewContentBitmap.recycle();
            }
        }

        // Each pass either scrolls a full viewport or scrolls the remainder and crops to it, so
        // capturedHeight grows until it reaches webContentHeight.
        while (capturedHeight < webContentHeight) {
            Bitmap webInnerBitmap;
            int restHeight = webContentHeight - capturedHeight;
            if (restHeight > webViewContentHeight) {
                // 自动滚动单屏的高度
                webView.scrollBy(0, webViewContentHeight);
                // 截取WebView当前屏
                webInnerBitmap = captureView(webView);
                capturedHeight += webViewContentHeight;
            } else {
                // 自动滚动剩余的高度
                webView.scrollBy(0, restHeight);
                // 截取剩余内容的高度，否则截取有白边问题
                webInnerBitmap = cropBottomBitmap(webView, restHeight);
                capturedHeight += restHeight;
            }
            if (webInnerBitmap != null) {
                // 写进要保存的图片
                canvas.drawBitmap(webInnerBitmap, 0, 0, null);
                // 画布向下位移
                canvas.translate(0, webInnerBitmap.getHeight());
                if (!webInnerBitmap.isRecycled()) {
                    webInnerBitmap.recycle();
                }
            }
        }

        // 恢复绘图缓存现场
        if (!drawingCacheEnabled) {
            // Restored only if it was off before, since captureView leaves the cache on.
            webView.setDrawingCacheEnabled(false);
        }
        // 恢复原始位置
        webView.scrollTo(0, oldScrollY);
        // 恢复滚动条
        webView.setVerticalScrollBarEnabled(true);
    }

    /**
     * 截取当前View的最下方点图
     */
    private static Bitmap cropBottomBitmap(View view, int bottomHeight) {
        // Takes a full capture and keeps its bottom bottomHeight rows. For example, a 1000-row
        // capture with bottomHeight 300 keeps rows 700–999. Bitmap.createBitmap needs bottomHeight
        // between 1 and the capture height, or it throws.
        Bitmap webInnerBitmap = captureView(view);
        Bitmap croppedBitmap = Bitmap.createBitmap(webInnerBitmap, 0, webInnerBitmap.getHeight() - bottomHeight, webInnerBitmap.getWidth(), bottomHeight);
        if (webInnerBitmap != null && !webInnerBitmap.isRecycled()) {
            webInnerBitmap.recycle();
        }
        return croppedBitmap;
    }

    /**
     * 截取当前View的图片
     */
    private static Bitmap captureView(View view) {
        // Returns null for a null view. Otherwise it leaves the view's drawing cache enabled, so
        // callers restore that setting themselves.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The bitmap is taken through Bitmap.createBitmap before the cache is destroyed on the
        // next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 加载分享水印
     */
    public static Bitmap loadShareWatermark(Activity activity) {
        // Scales the watermark to the screen width while keeping its aspect ratio. For example, a
        // 750×200 resource on a 1080-wide screen gives 1080*200/750 = 288. Multiplying before
        // dividing keeps integer truncation to a single step.
        Bitmap shareWatermarkBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.trade_account_analyse_share);
        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenWidth()
                * shareWatermarkBmp.getHeight()
                / shareWatermarkBmp.getWidth();
        shareWatermarkBmp = Bitmap.createScaledBitmap(shareWatermarkBmp, width, height, false);

        return shareWatermarkBmp;
    }

    /**
     * 释放分享图片
     */
    public static void recycleShareImage() {
        // Static and shared across instances; it also clears ShareHelper's bitmap, so both are
        // released together.
        if (shareImage != null && !shareImage.isRecycled()) {
            shareImage.recycle();
        }
        shareImage = null;
        ShareHelper.clearShareBitmap();
    }

    @Override
    public void getMinuteDataReq(String stockCode, String stockType, int quantity) {
        // An empty code shows a toast and answers refreshquote with result 0. Otherwise it starts
        // a five-quote job and a minute-data job for the prefixed code; they run independently, so
        // their callbacks can arrive in either order.
        Logger2.info(TAG, "getMinuteDataReq  code:" + stockCode + " market:" + stockType + " position:" + quantity);
        if (TextUtils.isEmpty(stockCode)) {
            mH5WebView.showToast("\u8bc1\u5238\u4ee3\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            try {
                errorJson.put("result", 0);
                mH5WebView.executeJS("refreshquote('" + escapeJsString(errorJson.toString()) + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // stockType is upper-cased and prefixed, e.g. "sz" and "000001" give "SZ000001".
        stockCodeWithMarket = stockType.toUpperCase() + stockCode;
        stock = new Stock(stockCodeWithMarket, "");

        if (stock != null) {
            // Stocks for which isToWindowsServer returns true use the V2 protocols with the HK
            // session life, plus a day-chart job; all others use the original pair with the
            // DEFAULT life.
            if (stock.isToWindowsServer()) {
                // Each job's success and failure callbacks are the matching V2 fields above, which
                // share the same JSON state as the non-V2 ones.
                SocketRequestBuilder.create(new DepthQuoteProtocol(), getClass().getSimpleName() + "")
                        .withData(FiveQuoteRequestV2.build(funcId, stock.getStockCodeWithMarket(), PushType.REQUEST))
                        .onSuccess(fiveQuoteCallbackV2).onFail(fiveQuoteFailCallbackV2).toJobBuilder().withLife(MarketSessionLife.HK).build().start();

                SocketRequestBuilder.create(new FuturesQuoteCodec(), getClass().getSimpleName() + "")
                        .withData(MinuteDataRequestV2.build(funcId, stock.getStockCodeWithMarket(), PushType.REQUEST))
                        .onSuccess(minuteDataCallbackV2).onFail(minuteDataFailCallbackV2).toJobBuilder().withLife(MarketSessionLife.HK).build().start();

            // Only the V2 branch starts the day-chart job.
            requestOneDayChart();
            } else {
                SocketRequestBuilder.create(new StockQuoteProtocol(), getClass().getSimpleName() + "")
                        .withData(FiveQuoteRequest.build(funcId, stock.getStockCodeWithMarket(), PushType.REQUEST)).onSuccess(fiveQuoteCallback)
                        .onFail(fiveQuoteFailCallback).toJobBuilder().withLife(MarketSessionLife.DEFAULT).build().start();

                // The minute request here takes an extra 0L argument that the V2 builder does not.
                SocketRequestBuilder.create(new P5066Request(), getClass().getSimpleName() + "").withData(MinuteDataRequest.build(funcId, stock.getStockCodeWithMarket(), 0L, PushType.REQUEST)).onSuccess(minuteDataCallback).onFail(minuteDataFailCallback).toJobBuilder().withLife(MarketSessionLife.DEFAULT).build().start();
            }
        }
    }

    private void requestOneDayChart(){
        // Keyed only by the current stock's prefixed code. The job is built with LoopJob.FOREVER
        // as its life and has no failure callback; each call starts another job.
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(DayChartProtocol.STOCK_CODE_KEY, stock.getStockCodeWithMarket());

        SocketRequestBuilder.create(new DayChartProtocol(), "OneDayChartFragment-P5504")
                .withData(dataMap)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        int length = job.getResponseData().get(DayChartProtocol.FIELD_IDS).length;
                    }
                }).toJobBuilder().withLife(LoopJob.FOREVER).build().start();
    }

    @Override
    public void getTradeInfoWithKey(String sharePreferenceName, String sharePreferenceKey) {
        // The pair ("login", "userId") reads the trade function number from TradeLocalManager and
        // sends nothing if it is null. Every other pair reads TradeSecretStore by name and key and
        // always sends, with all three values escaped.
        Logger2.info(TAG, "getTradeInfoWithKey  src:" + sharePreferenceName + " key:" + sharePreferenceKey);
        if ("login".equals(sharePreferenceName)
                && "userId".equals(sharePreferenceKey)) {
            String userId = TradeLocalManager
                    .getTradeFuncNumber(AppContextHolder.getContext());
            if (userId != null) {
                String js = "" + escapeJsString(sharePreferenceName) + "','" + escapeJsString(sharePreferenceKey)
                        + "','" + escapeJsString(userId) + "')";
                mH5WebView.executeJS(js);
                Logger2.info(TAG, "getTradeInfoWithKey  js:" + js);
            }
        } else {
            String secret = TradeSecretStore.getStoredSecret(AppContextHolder.getContext(),sharePreferenceName,sharePreferenceKey);
            String js = "" + escapeJsString(sharePreferenceName) + "','" + escapeJsString(sharePreferenceKey)
                    + "','" + escapeJsString(secret) + "')";
            mH5WebView.executeJS(js);
            // Unlike the login branch, this log leaves out the script, so the stored secret does
            // not reach the log.
            Logger2.info(TAG, "getTradeInfoWithKey  js sent");
        }
    }

    @Override
    public void saveTradeInfoWithKey(String sharePreferenceName,
                                     String sharePreferenceKey, String sharePreferenceValue) {
        Logger2.info(TAG, "saveTradeInfoWithKey  src:" + sharePreferenceName
                + " key:" + sharePreferenceKey);
        if ("login".equals(sharePreferenceName)
                && "userId".equals(sharePreferenceKey)) {
            if (!TextUtils.isEmpty(sharePreferenceValue)) {
                // split takes a regex, so the pipe must be escaped; unescaped it would split
                // between every character.
                String[] array = sharePreferenceValue.split("\\|");
                for (int i = 0; i < array.length; i++) {
                    TradeLocalManager.saveTradeFuncNumber(AppContextHolder.getContext(),
                            array[i], "", "");
                }
            }
        } else {
            TradeSecretStore.saveStoredSecret(AppContextHolder.getContext(),sharePreferenceName,sharePreferenceKey,sharePreferenceValue);
        }
    }

    @Override
    public void delteTradeInfoWithKey(String sharePreferenceName,
                                      String sharePreferenceKey, String sharePreferenceValue) {
        Logger2.info(TAG, "delteTradeInfoWithKey  src:" + sharePreferenceName
                + " key:" + sharePreferenceKey + " value:"
                + sharePreferenceValue);
        if ("login".equals(sharePreferenceName)
                && "userId".equals(sharePreferenceKey)) {
            TradeLocalManager.deleteTradeFuncNumber(AppContextHolder.getContext(),
                    sharePreferenceValue);
        } else {
            TradeSecretStore.removeStoredSecret(AppContextHolder.getContext(),sharePreferenceName,sharePreferenceKey);
        }
    }

    @Override
    public void getHkTradeInfoWithKey(String sharePreferenceName,
                                      String sharePreferenceKey) {
        Logger2.info(TAG, "getHkTradeInfoWithKey  src:" + sharePreferenceName
                + " key:" + sharePreferenceKey);
        if ("login".equals(sharePreferenceName)
                && "userId".equals(sharePreferenceKey)) {
            String userId = HkTradeLocalManager
                    .getTradeFuncNumber(AppContextHolder.getContext());
            if (userId != null) {
                String js = "" + escapeJsString(sharePreferenceName) + "','" + escapeJsString(sharePreferenceKey)
                        + "','" + escapeJsString(userId) + "')";
                mH5WebView.executeJS(js);
                Logger2.info(TAG, "getHkTradeInfoWithKey  js:" + js);
            }
        }
    }

    @Override
    public void saveHkTradeInfoWithKey(String sharePreferenceName,
                                       String sharePreferenceKey, String sharePreferenceValue) {
        Logger2.info(TAG, "saveHkTradeInfoWithKey  src:" + sharePreferenceName
                + " key:" + sharePreferenceKey + "  value:"
                + sharePreferenceValue);
        if ("login".equals(sharePreferenceName)
                && "userId".equals(sharePreferenceKey)) {
            if (!TextUtils.isEmpty(sharePreferenceValue)) {
                String[] array = sharePreferenceValue.split("\\|");
                for (int i = 0; i < array.length; i++) {
                    HkTradeLocalManager.saveFundNumber(AppContextHolder.getContext(), "", array[i]);
                }
            }
        }
    }

    @Override
    public void deleteHkTradeInfoWithKey(String sharePreferenceName,
                                         String sharePreferenceKey, String sharePreferenceValue) {
        Logger2.info(TAG, "deleteHkTradeInfoWithKey  src:" + sharePreferenceName
                + " key:" + sharePreferenceKey + " value:"
                + sharePreferenceValue);
        if ("login".equals(sharePreferenceName)
                && "userId".equals(sharePreferenceKey)) {
            HkTradeLocalManager.deleteFundNumber(AppContextHolder.getContext(), sharePreferenceValue);
        }
    }

    @Override
    @Deprecated
    public void initTitleBarText(String accountType) {
        Logger2.error(TAG, "initTitleBarText:" + accountType);
        try {
            org.json.JSONObject ji = new org.json.JSONObject(mBundle.getString(
                    "trade_uesrinfo", ""));
            if (!TextUtils.isEmpty(ji.optString("UserNm", ""))) {
                // The name is masked by TradeSettings.maskPrivacyName before display.
                mH5WebView.setTitleBar(accountType,
                        TradeSettings.maskPrivacyName(ji.optString("UserNm", "")));
            } else {
                mH5WebView.setTitleBar(accountType, "");
            }
        } catch (Exception e) {
            mH5WebView.setTitleBar(accountType, "");
        }
    }

    @Override
    public void initTitleBarTextV2(String accountType) {
        Logger2.error(TAG, "initTitleBarTextV2:" + accountType);
        try {
            if (UserInfo.getInstance().isUserAvailable()) {
                mH5WebView.setTitleBar(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName() + "-" + accountType), "");
            } else {
                mH5WebView.setTitleBar(accountType, "");
            }
        } catch (Exception e) {
            mH5WebView.setTitleBar(accountType, "");
        }
    }

    @Override
    public void getLocalCurrentFuncidV2() {
        Logger2.error(TAG, "getLocalCurrentFuncidV2");
        if (mBundle != null) {
            org.json.JSONObject jso = new org.json.JSONObject();
            try {
                org.json.JSONObject ji = new org.json.JSONObject(mBundle.getString("trade_uesrinfo", ""));
                jso.put("userId", ji.optString("Uid", ""));
                jso.put("userName", ji.optString("UserNm", ""));
                jso.put("token", ji.optString("AccessToken", ""));
                jso.put("", ji.optString("", ""));
                jso.put("mobileimei", ji.optString("mobileimei", ""));
                jso.put("uuid", ji.optString("Uuid", ""));
                jso.put("mobilephone", ji.optString("mobilephone", ""));
                jso.put("customerId", ji.optString("customerId", ""));
                jso.put("appversion", AppUtil2.getVersionName());
                jso.put("androidosv", TradeAppType.getTradeAppType());
                jso.put("mobilemac", DeviceInfoUtils.getMacAddress(AppContextHolder.getContext()));
                jso.put("imsi", PhoneInfoHelper.getSubscriberId2(AppContextHolder.getContext()));
                jso.put("isCurrent", "1");
                String js = "" + escapeJsString(jso.toString()) + "')";
                mH5WebView.executeJS(js);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the raw string under the same "trade_uesrinfo" key the readers above use, then passes
     * it to the page escaped. With a null mBundle only the page call happens.
     */
    public void setUserInfo(String userInfo) {
        try {
            if (mBundle != null){
                mBundle.putString("trade_uesrinfo", userInfo);
            }
            String js = "" + escapeJsString(userInfo) + "')";
            mH5WebView.executeJS(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void openNativeTradeClientV2(int accountType,
                                        String stockCode, String stockName) {
        Logger2.error(TAG, "openNativeTradeClientV2  type = " + accountType + "" + stockCode + "" + stockName);
        String name = StockDataBaseHelper.getBestMatchStockName(stockName, stockCode);
        String market;
        if (TextUtils.isEmpty(name)) {
            market = TradeRule.getQuoteMarket(stockCode);
        } else {
            market = StockMarketUtil.getMarket(name);
        }
        Intent i = new Intent();
        i.putExtra("islogin", "1");
        i.putExtra("tab_position", accountType);
        i.putExtra("stock_market", market);
        i.putExtra("stock_code", stockCode);
        i.putExtra("stock_name", stockName);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(i);
    }

    @Override
    @Deprecated
    public void openNativeWebFragmentV2(String webUrl, String pageTitle,
                                        int titleID) {
        // Same launch pattern as openNativeTradeClientV2, carrying the URL, title and title id as
        // extras.
        Logger2.error(TAG, "openNativeWebFragmentV2 url = "+ webUrl);
        Intent i = new Intent();
        i.putExtra("islogin", "1");
        i.putExtra("url", webUrl);
        i.putExtra("TRADE_TITLE", pageTitle);
        i.putExtra("FUNC_TAG", titleID);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(i);
    }

    @Override
    public void openNativeLoginV2() {
        Logger2.error(TAG, "openNativeLoginV2 ");
        // A local broadcast asks for the login screen, marked as a timeout coming from the web,
        // with the current user's id.
        Intent loginIntent = new Intent(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        loginIntent.putExtra("istimeout", true);
        loginIntent.putExtra("isfromeweb", true);
        loginIntent.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), loginIntent);
    }

    @Override
    public void opennativejumpurllogin(String redirect_url) {
        // The page's redirect URL travels as "tempurl" in a local broadcast.
        Intent loginIntent = new Intent(TradeAction.ACTION_OPEN_TRADE_LOGIN_FRAGMENT);
        loginIntent.putExtra("tempurl",redirect_url);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), loginIntent);
    }

    @Override
    public void openNativeDialogV2(String message) {
        Logger2.error(TAG, "openNativeDialogV2 message = "+message);
        mH5WebView.showToast(message);
    }

    @Override
    public void currentAccountFinished(String funcids, String per_position) {
        // Logs the values only; nothing is stored or answered.
        Logger2.error(TAG, "currentAccountFinished  uid = " + funcids + ", isfinished = " + per_position);
    }

    @Override
    public void goback(String goHref) {
        if (!TextUtils.isEmpty(goHref)) {
            mH5WebView.jumpToNewUrl(goHref);
        } else {
            mH5WebView.doWebViewNativeGoBack();
        }
    }

    @Override
    public void initH5Funcids(String funcids) {
        Logger2.error(TAG, "initH5Funcids  funcids = " + funcids);
        if (!TextUtils.isEmpty(funcids)) {
            String[] array = funcids.split(",");
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    TradeLocalManager.saveTradeFuncNumber(
                            AppContextHolder.getContext(), array[i], "--", "--");
                }
                TradeLocalManager.saveLoadingWebView(AppContextHolder.getContext());
            }
        }
    }

    @Override
    public void getTradeInfoV2(String type) {
        Logger2.error(TAG, "getTradeInfoV2, type=" + type);
        JSONObject jso = new JSONObject();
        try {
            if ("2".equals(type)) {
                String kk = HkTradeAccountManager.getInstance().getUser().getUserId();
                if (!TextUtils.isEmpty(kk)) {
                    byte[] keyBtye = DesUtils.getAppointKey();
                    byte[] burr = DesUtils.encrypt(kk.getBytes("UTF-8"), keyBtye);
                    String enCodeByte64Str = Base64Util.encode(burr);
                    jso.put("userId", enCodeByte64Str);
                } else {
                    jso.put("userId", "");
                }
                jso.put("customerId", "");
                jso.put("userName", HkTradeAccountManager.getInstance().getUser().getKhmc());
                jso.put("token", HkTradeAccountManager.getInstance().getUser().getmToken());
                jso.put("", HkTradeAccountManager.getInstance().getUser().getYybdm());
                jso.put("uuid",HkTradeAccountManager.getInstance().getUser().getUuid());
                jso.put("mobilephone",HkTradeAccountManager.getInstance().getUser().getMobile());
            } else {
                String kk = UserInfo.getInstance().getKeyFunc();
                String customId = UserInfo.getInstance().getCustomID();
                if (!TextUtils.isEmpty(kk)) {
                    byte[] keyBtye = DesUtils.getAppointKey();
                    byte[] burr = DesUtils.encrypt(kk.getBytes("UTF-8"), keyBtye);
                    String enCodeByte64Str = Base64Util.encode(burr);
                    jso.put("userId", enCodeByte64Str);
                } else {
                    jso.put("userId", "");
                }
                if (!TextUtils.isEmpty(customId)) {
                    byte[] keyBtye = DesUtils.getAppointKey();
                    byte[] burr = DesUtils.encrypt(customId.getBytes("UTF-8"),keyBtye);
                    String enCodeByte64Str = Base64Util.encode(burr);
                    jso.put("customerId", enCodeByte64Str);
                } else {
                    jso.put("customerId", "");
                }
                jso.put("userName", UserInfo.getInstance().getUser().getKhmc());
                jso.put("token", UserInfo.getInstance().getUser().getmToken());
                jso.put("", UserInfo.getInstance().getUser().getYybdm());
                jso.put("uuid", UserInfo.getInstance().getUser().getUuid());
                jso.put("mobilephone",UserInfo.getInstance().getUser().getMobile());
            }
            // The device and app fields are the same for both account kinds.
            jso.put("mobileimei", DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
            jso.put("appversion", AppUtil2.getVersionName());
            jso.put("androidosv", TradeAppType.getTradeAppType());
            jso.put("mobilemac", DeviceInfoUtils.getMacAddress(AppContextHolder.getContext()));
            jso.put("imsi",PhoneInfoHelper.getSubscriberId2(AppContextHolder.getContext()));
            jso.put("isCurrent", "1");
            String js = "" + escapeJsString(jso.toString()) + "')";
            mH5WebView.executeJS(js);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.logError(TAG, e.toString());
        }
    }

    @Override
    public void getTradeInfo() {
        String js = "" + escapeJsString(buildUserInfoJson().toString()) + "')";
        mH5WebView.executeJS(js);
    }

    /**
     * 通知H5刷新用户信息
     */
    public void refreshTradeInfo() {
        // Called from onResume when "isfund" is set, so the page gets fresh login state whenever
        // it returns.
        String js = "" + escapeJsString(buildUserInfoJson().toString()) + "')";
        mH5WebView.executeJS(js);
    }

    @Override
    public void updateQuestionStatus(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            int status = obj.optInt("status");
            HkTradeLocalManager.saveUSQuestionStatus(AppContextHolder.getContext(), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载指定页面
     */
    public void loadPageUrl(String redirect_rul) {
        mH5WebView.loadUrl(redirect_rul);
    }

    /**
     * 构造用户信息
     */
    private org.json.JSONObject buildUserInfoJson() {
        org.json.JSONObject dataJson = new org.json.JSONObject();
        try {
            org.json.JSONObject jso = new org.json.JSONObject();
            // Read before the availability check, so a missing user object throws here and the
            // partly filled dataJson is returned.
            String userId = UserInfo.getInstance().getUser().getUserId();

            if (UserInfo.getInstance().isUserAvailable() && !UserInfo.getInstance().isLoginTimeout(userId)) {
                jso.put("userId", UserInfo.getInstance().getUser().getUserId());
                jso.put("token", UserInfo.getInstance().getUser().getSessionId());
                jso.put("", "Android");
                jso.put("version", AppUtil2.getVersionName());
                jso.put("appkey", UserInfo.getInstance().getUser().getHardwareinfo());
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] data = RsaUtils.encryptByPublicKey(jso.toString().getBytes(), "");
                String result = Base64Util.encode(data);
                dataJson.put("code", 0); // 0-已登录且未超时
                dataJson.put("data", result);
                dataJson.put("version", AppUtil2.getVersionName());
                dataJson.put("appkey", UserInfo.getInstance().getUser().getHardwareinfo());
            } else {
                dataJson.put("code", 1); // 1-未登录或登录超时
                dataJson.put("data", "");
                dataJson.put("version", AppUtil2.getVersionName());
                dataJson.put("appkey", UserInfo.getInstance().getUser().getHardwareinfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataJson;
    }

    /**
     * 转义为JS字符串字面量内容
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text "null", so a null argument is sent as that word.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void handleBackKey(int webType) {
        Logger2.error(TAG, "handleBackKeyClicked:" + webType);
        // Unless the global switch nativeOrH5 is 1, the page handles back through goBack(). When
        // it is 1, webType 1 calls tradeGoBack() and any other type uses native back.
        if (TradeGlobalConfigManager.nativeOrH5 != 1) {
            mH5WebView.executeJS("goBack()");
        } else {
            if (webType == 1) {
                mH5WebView.executeJS("tradeGoBack()");
            } else {
                mH5WebView.doWebViewNativeGoBack();
            }
        }
    }

    @Override
    public boolean isHandleBackPressed() {
        // Back is consumed only when the bundle's "isTrade" flag is true, passing its "TAG" int
        // (default 0). Otherwise false lets the host handle the press.
        if (mBundle != null && mBundle.getBoolean("isTrade", false)) {
            handleBackKey(mBundle.getInt("TAG",0));
            return true;
        }
        return false;
    }
}
