/*
 * Sends socket quote queries for a list of stock codes and hands back a map from code to
 * News7x24HQData. Two request protocols are covered, each with a Fragment and an Activity entry
 * point. The 5068 queries request code, name, change percent and last price under
 * MarketSessionLife.DEFAULT. The 5502 queries request the same four fields through
 * Protocol5502Keys and take their session life from getLoopLife, which classifies the codes by
 * market. Every job is bound to its host and started before it is returned; a null or empty code
 * list returns null and sends nothing.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendQuoteLoader {

    /**
     * Receives one map per successful response, keyed by the code string found in each returned
     * row.
     */
    public interface QuoteCallback {
        void onQuotesLoaded(Map<String, News7x24HQData> quoteMap);
    }

    /**
     * Asks for every code in a single page: start position 0 and a request count equal to the list
     * size. The host's canonical class name plus a protocol suffix names the request. Here binding
     * and life are set on the builder before build(), while the 5502 queries set them on the built
     * job.
     */
    public static Job queryFragmentQuotes5068(Fragment context, List<String> codeList, final QuoteCallback callback) {
        // Callers must handle a null Job for a null or empty list.
        if (codeList == null || codeList.size() <= 0) {
            return null;
        }

        int codeCount = codeList.size();

        // 组装查询参数
        TypedDataMap params = new TypedDataMap();
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.stockType, STOCK_TYPE);//查询行情
        params.put2(P5068Fields.selfStockCodeArray, codeList.toArray(new String[codeCount]));
        params.put2(P5068Fields.startPosition, (short) 0);
        // The count is narrowed to a short, so it is only exact for lists of up to 32767 codes.
        params.put2(P5068Fields.requestCount, (short) codeCount);
        // Only these four columns are requested, and the success handler reads exactly these four.
        SocketField[] requsetFieldArray =
                {P5068Fields.code, P5068Fields.name, P5068Fields.changePct, P5068Fields.lastPrice};
        params.put2(P5068Fields.fieldArray, requsetFieldArray);
        params.put2(P5068Fields.sortType, SortType.DESC);
        params.put2(P5068Fields.sortFieldValue, (short) 0);

        String contextCanonicalName = context.getClass().getCanonicalName();

        return SocketRequestBuilder.create(new P5068Fields(), contextCanonicalName + "_Index-" + "P5068")
                .setParams(params)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap responseData = j.getResponse();
                        List<TypedDataMap> dataList = responseData.get(P5068Fields.tableData);

                        String code;
                        String name;
                        Integer changePct;
                        Integer lastPrice;
                        Map<String, News7x24HQData> quoteMap = new HashMap<>();
                        // Adds one map entry per returned row. A code that appears twice keeps the
                        // later row, and codes the server leaves out are simply absent from the
                        // map.
                        for (TypedDataMap stockData : dataList) {
                            code = stockData.get(P5068Fields.code);
                            name = stockData.get(P5068Fields.name);
                            changePct = stockData.get(P5068Fields.changePct);
                            lastPrice = stockData.get(P5068Fields.lastPrice);

                            // The raw integer change goes through DataFormatter.getValueUseBD with
                            // arguments 2 and 2 to become the stored double.
                            double symbolChgPercent = DataFormatter.getValueUseBD(changePct, 2, 2);
                            Logger2.info(TAG, "5068 codeWithMarket = " + code + ", parentChg = " + changePct + ", lastPrice = " + lastPrice);
                            quoteMap.put(code, new News7x24HQData(code, name, symbolChgPercent, lastPrice));
                        }

                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onQuotesLoaded(quoteMap);
                        }
                    }
                })
                .onError(new JobCallback2() {
                    // On error only the response is read; the callback is not invoked, so the
                    // caller gets no map for a failed request.
                    @Override
                    public void run(Job j) {
                        j.getResponse();
                    }
                })
                .bindTo(context).setLife(MarketSessionLife.DEFAULT)
                .build()
                .start();
    }

    /**
     * Builds a 5502 self-select request covering all codes in one page. Unlike the Activity
     * variant, it rewrites every code when the user lacks HK permission.
     */
    public static Job queryFragmentQuotes5502(Fragment context, List<String> codeList, final QuoteCallback callback) {
        if (codeList == null || codeList.size() <= 0) {
            return null;
        }

        int codeCount = codeList.size();

        // 组装查询参数
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5502Keys.startIndex, 0);
        params.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        params.put2(Protocol5502Keys.pageNo, 0);
        params.put2(Protocol5502Keys.requestId, 0);
        params.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put2(Protocol5502Keys.requestCount, codeCount);

        // 无港股权限时对代码进行转换
        String[] codeArray = new String[codeCount];
        // Permission is read once, so every code in this request is treated the same way.
        boolean hasHkPermission = PermissionManager.hasHkPermission();
        for (int count = 0; count < codeCount; count++) {
            String code = codeList.get(count);
            if (!hasHkPermission) {
                // 无港股权限的处理
                code = HkSymbolConverter.addDelayedSuffix(code);
            }
            codeArray[count] = code;
        }
        params.put2(Protocol5502Keys.codeArray, codeArray);

        SocketField[] requsetFieldArray =
                {Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.LAST_PRICE};
        params.put2(Protocol5502Keys.fieldArray, requsetFieldArray);

        String contextCanonicalName = context.getClass().getCanonicalName();
        // The polling life is derived from the unconverted codeList, not from the possibly
        // suffixed codeArray.
        LoopJob.Life loopLife = getLoopLife(codeList);

        return SocketRequestBuilder.create(new Protocol5502Keys(), contextCanonicalName + "_Index-" + "P5502")
                .setParams(params)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap responseData = j.getResponse();
                        List<TypedDataMap> dataList = responseData.get(Protocol5502Keys.tableData);

                        Map<String, News7x24HQData> quoteMap = new HashMap<>();
                        String code;
                        String name;
                        Integer changePct;
                        // Last price arrives as a Long in this protocol and is later narrowed with
                        // intValue(), which keeps only the low 32 bits of values beyond the int
                        // range.
                        Long lastPrice;
                        for (TypedDataMap stockData : dataList) {
                            // getFieldValue turns any lookup exception into null, so one malformed
                            // row does not stop the loop.
                            code = getFieldValue(stockData, Protocol5501Keys.CODE);
                            name = getFieldValue(stockData, Protocol5501Keys.NAME);
                            changePct = getFieldValue(stockData, Protocol5501Keys.CHANGE_RATE);
                            lastPrice = getFieldValue(stockData, Protocol5501Keys.LAST_PRICE);

                            double symbolChgPercent = DataFormatter.getValueUseBD(changePct, 2, 2);
                            Logger2.info(TAG, "5502 stockCode = " + code + ", parentChg = " + changePct + ", lastPrice = " + lastPrice);
                            // Rows without a last price are left out of the map, while rows with a
                            // null name or change are still kept.
                            if (lastPrice != null) {
                                quoteMap.put(code, new News7x24HQData(code, name, symbolChgPercent, lastPrice.intValue()));
                            }
                        }

                        if (callback != null) {
                            callback.onQuotesLoaded(quoteMap);
                        }
                    }
                })
                .onError(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        j.getResponse();
                    }
                })
                .build()
                .bindTo(context)
                .setLife(loopLife)
                .start();
    }

    /**
     * Same request and result handling as queryFragmentQuotes5068, but the job is bound to an
     * Activity instead of a Fragment.
     */
    public static Job queryActivityQuotes5068(Activity context, List<String> codeList, final QuoteCallback callback) {
        if (codeList == null || codeList.size() <= 0) {
            return null;
        }

        int codeCount = codeList.size();

        // 组装查询参数
        TypedDataMap params = new TypedDataMap();
        params.put2(P5068Fields.requestId, 0);
        params.put2(P5068Fields.backup, 0);
        params.put2(P5068Fields.stockType, STOCK_TYPE);//查询行情
        params.put2(P5068Fields.selfStockCodeArray, codeList.toArray(new String[codeCount]));
        params.put2(P5068Fields.startPosition, (short) 0);
        params.put2(P5068Fields.requestCount, (short) codeCount);
        SocketField[] requsetFieldArray =
                {P5068Fields.code, P5068Fields.name, P5068Fields.changePct, P5068Fields.lastPrice};
        params.put2(P5068Fields.fieldArray, requsetFieldArray);
        params.put2(P5068Fields.sortType, SortType.DESC);
        params.put2(P5068Fields.sortFieldValue, (short) 0);

        String contextCanonicalName = context.getClass().getCanonicalName();

        return SocketRequestBuilder.create(new P5068Fields(), contextCanonicalName + "_Index-" + "P5068")
                .setParams(params)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap responseData = j.getResponse();
                        List<TypedDataMap> dataList = responseData.get(P5068Fields.tableData);

                        String code;
                        String name;
                        Integer changePct;
                        Integer lastPrice;
                        Map<String, News7x24HQData> quoteMap = new HashMap<>();
                        for (TypedDataMap stockData : dataList) {
                            code = stockData.get(P5068Fields.code);
                            name = stockData.get(P5068Fields.name);
                            changePct = stockData.get(P5068Fields.changePct);
                            lastPrice = stockData.get(P5068Fields.lastPrice);

                            double symbolChgPercent = DataFormatter.getValueUseBD(changePct, 2, 2);
                            Logger2.info(TAG, "5068 codeWithMarket = " + code + ", parentChg = " + changePct + ", lastPrice = " + lastPrice);
                            quoteMap.put(code, new News7x24HQData(code, name, symbolChgPercent, lastPrice));
                        }

                        if (callback != null) {
                            callback.onQuotesLoaded(quoteMap);
                        }
                    }
                })
                .onError(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        j.getResponse();
                    }
                })
                .bindTo(context).setLife(MarketSessionLife.DEFAULT)
                .build()
                .start();
    }

    /**
     * Same as queryFragmentQuotes5502 but bound to an Activity. Here codes are sent exactly as
     * given, with no conversion for a missing HK permission.
     */
    public static Job queryActivityQuotes5502(Activity context, List<String> codeList, final QuoteCallback callback) {
        if (codeList == null || codeList.size() <= 0) {
            return null;
        }

        int codeCount = codeList.size();

        // 组装查询参数
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5502Keys.startIndex, 0);
        params.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        params.put2(Protocol5502Keys.pageNo, 0);
        params.put2(Protocol5502Keys.requestId, 0);
        params.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put2(Protocol5502Keys.requestCount, codeCount);
        params.put2(Protocol5502Keys.codeArray, codeList.toArray(new String[codeCount]));

        SocketField[] requsetFieldArray =
                {Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.LAST_PRICE};
        params.put2(Protocol5502Keys.fieldArray, requsetFieldArray);


        String contextCanonicalName = context.getClass().getCanonicalName();
        LoopJob.Life loopLife = getLoopLife(codeList);

        return SocketRequestBuilder.create(new Protocol5502Keys(), contextCanonicalName + "_Index-" + "P5502")
                .setParams(params)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        TypedDataMap responseData = j.getResponse();
                        List<TypedDataMap> dataList = responseData.get(Protocol5502Keys.tableData);

                        Map<String, News7x24HQData> quoteMap = new HashMap<>();
                        String code;
                        String name;
                        Integer changePct;
                        Long lastPrice;
                        for (TypedDataMap stockData : dataList) {
                            code = getFieldValue(stockData, Protocol5501Keys.CODE);
                            name = getFieldValue(stockData, Protocol5501Keys.NAME);
                            changePct = getFieldValue(stockData, Protocol5501Keys.CHANGE_RATE);
                            lastPrice = getFieldValue(stockData, Protocol5501Keys.LAST_PRICE);

                            double symbolChgPercent = DataFormatter.getValueUseBD(changePct, 2, 2);
                            Logger2.info(TAG, "5502 stockCode = " + code + ", parentChg = " + changePct + ", lastPrice = " + lastPrice);
                            // As in the Fragment variant, a row is stored only when its last price
                            // is present.
                            if (lastPrice != null) {
                                quoteMap.put(code, new News7x24HQData(code, name, symbolChgPercent, lastPrice.intValue()));
                            }
                        }

                        if (callback != null) {
                            callback.onQuotesLoaded(quoteMap);
                        }
                    }
                })
                .onError(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        j.getResponse();
                    }
                })
                .build()
                .bindTo(context)
                .setLife(loopLife)
                .start();
    }

    /**
     * Log tag for the per-row quote logs in both success handlers.
     */
    private static final String TAG = "HomeHQREQUtil";
    /**
     * Stock type sent with every 5068 request.
     */
    private static final StockType STOCK_TYPE = StockType.T0_ZI_XUAN;

    /**
     * Reads a typed value from a row. If the lookup throws, the exception is logged and null is
     * returned, and callers then treat the field as absent.
     */
    private static <V> V getFieldValue(TypedDataMap map, DataKey<V> key) {
        V value = null;
        try {
            value = map.get(key);
        } catch (Exception e) {
            Logger3.e("SelfStockHelp", " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

    /**
     * Chooses how long a 5502 job keeps polling, based on the markets present in the codes. Each
     * code is tested in a fixed order (all-day codes, then US, HK and HQ), and only the first
     * matching test counts, so a code that passes both the US and HK tests is flagged as US only.
     * A null list throws on size(); the query methods reject null before calling this.
     */
    public static LoopJob.Life getLoopLife(List<String> codes) {
        LoopJob.Life loopSessionLife = null;
        int size = codes.size();
        boolean isHq = false;
        boolean isUs = false;
        boolean isHk = false;
        for (int index = 0; index < size; index++) {
            String code = codes.get(index);
            // Blank codes do not affect the result.
            if (StringUtil.isBlank(code)) {
                continue;
            }

            // One such code anywhere ends the scan with ALL_DAY, overriding any flags set by
            // earlier codes.
            if (StockMarketUtil.isPrefixCodeF(code) || StockMarketUtil.isAnyKnownCode(code)) {
                // 直接使用全天
                loopSessionLife = MarketSessionLife.ALL_DAY;
                break;
            }

            if (StockMarketUtil.isUsExchangeCode(code) || StockMarketUtil.isUsBlockCode(code)) {
                isUs = true;
                continue;
            }

            if (StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkBlockCode(code)) {
                isHk = true;
                continue;
            }

            if (StockMarketUtil.isPlainCodeAOrB(code) || StockMarketUtil.isAnyKnownCode(code) ||
                    StockMarketUtil.isSpecialPlainCode(code) || StockMarketUtil.isPlainCodeG(code)) {
                isHq = true;
                continue;
            }
        }

        // Combines the flags. Examples: HQ plus HK gives HK, HQ plus US gives USA_HZ, and all
        // three or HK plus US give USA_HK.
        if (loopSessionLife == null) {
            if (isHq && isUs && isHk) {
                //"沪深+美股+港股"混合自选
                loopSessionLife = MarketSessionLife.USA_HK;
            } else if (isHq && isHk) {
                //"沪深+港股"混合自选
                loopSessionLife = MarketSessionLife.HK;
            } else if (isHq && isUs) {
                //"沪深+美股"混合自选
                loopSessionLife = MarketSessionLife.USA_HZ;
            } else if (isHk && isUs) {
                //"港股+美股"混合自选
                loopSessionLife = MarketSessionLife.USA_HK;
            } else if (isHq) {
                // A single-market list maps to that market's life: HQ to COMM, US to NYSE, HK to
                // HK.
                loopSessionLife = MarketSessionLife.COMM;
            } else if (isUs) {
                loopSessionLife = MarketSessionLife.NYSE;
            } else if (isHk) {
                loopSessionLife = MarketSessionLife.HK;
            } else {
                // No recognised code at all, including an empty list or a list of only blanks,
                // falls back to ALL_DAY.
                loopSessionLife = MarketSessionLife.ALL_DAY;
            }
        }

        return loopSessionLife;
    }
}
