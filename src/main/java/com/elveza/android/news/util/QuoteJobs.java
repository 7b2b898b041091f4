/*
 * Builds looping socket quote jobs for a list of stock codes and hands the results to a
 * QuoteCallback as a map keyed by the code each response row returns. fetchRankedQuotes uses the
 * 5068 protocol with a fixed DEFAULT life. fetchStockQuotes uses 5502, converts codes for users
 * without Hong Kong permission, and takes its life from computeLifeCycle. Each fills a
 * TypedDataMap request, builds the job through SocketRequestBuilder bound to the fragment with
 * looping enabled, and parses rows into News7x24HQData on success. Both return null for a null or
 * empty code list, so callers must handle a missing job.
 */
package com.elveza.android.news.util;

import android.support.annotation.NonNull;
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
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteJobs {

    /**
     * This is invoked from a job's success callback. Because rows are keyed by code, duplicate
     * codes collapse into one entry and the last row wins.
     */
    public interface QuoteCallback {
        void onQuotesLoaded(Map<String, News7x24HQData> datas);
    }

    /**
     * The request asks for exactly codes.size() rows starting at position 0. For example, three
     * codes give requestCount 3.
     */
    public static Job fetchRankedQuotes(Fragment fragment, List<String> codes, final QuoteCallback callback) {
        if (codes != null && codes.size() > 0) {

            int cnt = codes.size();

            TypedDataMap reqData = new TypedDataMap();
            reqData.put2(P5068Fields.requestId, 0);
            reqData.put2(P5068Fields.backup, 0);
            reqData.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
            reqData.put2(P5068Fields.selfStockCodeArray, codes.toArray(new String[cnt]));
            reqData.put2(P5068Fields.startPosition, (short) 0);
            reqData.put2(P5068Fields.requestCount, (short) cnt);
            reqData.put2(P5068Fields.fieldArray, new SocketField[]{//请求字段
                    P5068Fields.code,
                    P5068Fields.name,
                    P5068Fields.changePct,
                    P5068Fields.lastPrice,
            });
            reqData.put2(P5068Fields.sortType, SortType.DESC);//排序方式
            reqData.put2(P5068Fields.sortFieldValue, (short) 0);

            // The id depends only on the fragment's class, so every instance of the same fragment
            // class builds a request with the same id.
            String requestId = fragment.getClass().getCanonicalName() + "_Index-" + "P5068";
            // The life is fixed at MarketSessionLife.DEFAULT whatever markets the codes belong to,
            // unlike fetchStockQuotes.
            return SocketRequestBuilder.create(
                    new P5068Fields(), requestId)
                    .setRequestData(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job innerJob) {
                            List<TypedDataMap> tableData = innerJob.getResponseData()
                                    .get(P5068Fields.tableData);
                            // A response without a table returns early, so the callback is not
                            // invoked at all, not even with an empty map.
                            if (tableData == null) {
                                return;
                            }

                            Map<String, News7x24HQData> resultData = new HashMap<>();

                            for (TypedDataMap map : tableData) {
                                String codeWithMarket = map.get(P5068Fields.code);
                                String stockName = map.get(P5068Fields.name);
                                Integer percentInteger = map.get(P5068Fields.changePct);
                                Integer lastPrice = map.get(P5068Fields.lastPrice);
                                double percent = DataFormatter.getValueUseBD(percentInteger, 2, 2);
                                Logger2.debug("", "5068 codeWithMarket = " + codeWithMarket + ", parentChg = " + percentInteger + ", lastPrice = " + lastPrice);
                                // Entries are keyed by the code as the server returns it, not by
                                // the caller's input string.
                                resultData.put(codeWithMarket, new News7x24HQData(codeWithMarket, stockName, percent, lastPrice));
                            }
                            if (callback != null) {
                                callback.onQuotesLoaded(resultData);
                            }

                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job failedJob) {
                            failedJob.getResponseData();
                        }
                    }).bindTo(fragment)
                    .setLife(MarketSessionLife.DEFAULT)
                    .enableLoop()
                    .build();
        }
        return null;
    }

    /**
     * 自选列表 相关 行情请求
     *
     */
    public static Job fetchStockQuotes(Fragment fragment, List<String> codes, final QuoteCallback callback) {
        // Returns null for a null or empty list. Otherwise the count sent equals the number of
        // codes.
        if (codes != null && codes.size() > 0) {

            int cnt = codes.size();
            final short CODE_PREFIX = (short) 0x0000;

            TypedDataMap reqData = new TypedDataMap();
            reqData.put2(Protocol5502Keys.codePrefix, CODE_PREFIX);
            reqData.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
            reqData.put2(Protocol5502Keys.startPos, 0);
            reqData.put2(Protocol5502Keys.offset, 0);
            reqData.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
            reqData.put2(Protocol5502Keys.count, cnt);

            String[] variArr = new String[cnt];
            // The permission is read once per call. Without it, every code is converted by
            // HkSymbolConverter.addDelayedSuffix before sending; with it, codes go out unchanged.
            boolean hasHKPermission = PermissionManager.hasHkPermission();
            for (int i = 0; i < cnt; i++) {
                String originCode = codes.get(i);
                String addDelayedSuffixCode = hasHKPermission ? originCode : HkSymbolConverter.addDelayedSuffix(originCode);
                variArr[i] = addDelayedSuffixCode;
            }
            reqData.put2(Protocol5502Keys.codeArray, variArr);

            reqData.put2(Protocol5502Keys.fieldArray, new SocketField[]{//请求字段
                    Protocol5501Keys.STOCK_CODE,
                    Protocol5501Keys.STOCK_NAME,
                    Protocol5501Keys.CHANGE_PERCENT,
                    Protocol5501Keys.LAST_PRICE,
            });

            String requestId = fragment.getClass().getCanonicalName() + "_Index-" + "P5502";
            // The life is computed from the caller's original codes, before any delayed-suffix
            // conversion.
            LoopJob.Life life = computeLifeCycle(codes);
            return SocketRequestBuilder.create(
                    new Protocol5502Keys(), requestId)
                    .setRequestData(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job innerJob) {
                            List<TypedDataMap> tableData = innerJob.getResponseData()
                                    .get(Protocol5502Keys.resultList);
                            Map<String, News7x24HQData> resultData = new HashMap<>();
                            for (TypedDataMap map : tableData) {
                                // getFieldValue turns a failing lookup into null instead of
                                // throwing out of the callback.
                                String codeWithMarket = getFieldValue(map, Protocol5501Keys.STOCK_CODE);
                                String stockName = getFieldValue(map, Protocol5501Keys.STOCK_NAME);
                                Integer percentInteger = getFieldValue(map, Protocol5501Keys.CHANGE_PERCENT);
                                Long lastPrice = getFieldValue(map, Protocol5501Keys.LAST_PRICE);
                                double percent = DataFormatter.getValueUseBD(percentInteger, 2, 2);
                                Logger2.debug("", "5502 stockCode = " + codeWithMarket + ", parentChg = " + percentInteger + ", lastPrice = " + lastPrice);
                                // The long last price is narrowed to int with intValue, so a value
                                // outside the int range would wrap.
                                resultData.put(codeWithMarket, new News7x24HQData(codeWithMarket, stockName, percent, lastPrice.intValue()));
                            }
                            if (callback != null) {
                                callback.onQuotesLoaded(resultData);
                            }

                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job failedJob) {
                            failedJob.getResponseData();
                        }
                    }).enableLoop()
                    .bindTo(fragment)
                    .setLife(life)
                    .build();
        }
        return null;
    }

    /**
     * Any exception from the typed lookup is logged under the "SelfStockHelp" tag and answered
     * with null.
     */
    private static <V> V getFieldValue(TypedDataMap stockHQMap, DataKey<V> key) {
        V value = null;
        try {
            value = stockHQMap.get(key);
        } catch (Exception e) {
            Logger3.e("SelfStockHelp", " getFieldValue key:" + key + "" + e);
        }
        return value;
    }

    /**
     * Blank codes are skipped. The first code matched by isPrefixCodeF or isAnyKnownCode ends the
     * scan with ALL_DAY. Every other code sets at most one flag, because the checks are else-if
     * branches tried in order, and a code matched by none sets nothing. An empty list, or one with
     * only blank or unmatched codes, keeps ALL_DAY.
     */
    public static LoopJob.Life computeLifeCycle(@NonNull List<String> codes) {
        LoopJob.Life res = MarketSessionLife.ALL_DAY;
        boolean isHS = false;
        boolean isUS = false;
        boolean isHK = false;
        for (String code : codes) {
            if (StringUtil.isBlank(code)) {
                continue;
            }
            if (StockMarketUtil.isPrefixCodeF(code)||StockMarketUtil.isAnyKnownCode(code)) {
                return MarketSessionLife.ALL_DAY;

            } else if (StockMarketUtil.isUsExchangeCode(code) || StockMarketUtil.isUsBlockCode(code)) { // 美股
                isUS = true;

            } else if (StockMarketUtil.isPrefixCodeG(code)
                    || StockMarketUtil.isHkBlockCode(code)) { // 港股
                isHK = true;

            } else if (StockMarketUtil.isPlainCodeAOrB(code)
                    || StockMarketUtil.isHsCode(code)
                    || StockMarketUtil.isSpecialPlainCode(code)
                    || StockMarketUtil.isPlainCodeG(code)) { // 沪深
                isHS = true;

            }
        }

        // Worked example: one code matched by isUsExchangeCode and one matched by isHsCode set
        // isUS and isHS, skip the first two branches, and yield USA_HZ. Adding a code matched by
        // isPrefixCodeG sets isHK too and yields USA_HK.
        if (isHS && isUS && isHK) {
            res = MarketSessionLife.USA_HK;
        } else if (isHS && isHK) {
            res = MarketSessionLife.HK;
        } else if (isHS && isUS) {
            res = MarketSessionLife.USA_HZ;
        } else if (isHK && isUS) {
            res = MarketSessionLife.USA_HK;
        } else if (isHS) {
            res = MarketSessionLife.COMM;
        } else if (isUS) {
            res = MarketSessionLife.NYSE;
        } else if (isHK) {
            res = MarketSessionLife.HK;
        }

        return res;
    }
}
