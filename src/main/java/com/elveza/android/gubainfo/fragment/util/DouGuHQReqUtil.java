/*
 * Quote requests for a list of stock codes over two socket protocols, P5068 and 5502. Each method
 * fills a TypedDataMap of request parameters, builds a job keyed by the fragment's class name plus
 * a protocol suffix, binds it to the fragment and submits it. The success callback turns each
 * returned row into a DouGuHQBean and hands the listener a map keyed by code. The 5502 method
 * suffixes codes when HK permission is missing and picks its polling lifecycle through
 * getTimeManagerLife, while the P5068 method uses MarketSessionLife.DEFAULT.
 */
package com.elveza.android.gubainfo.fragment.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.network.bean.DouGuHQBean;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求行情的工具类
 */
public class DouGuHQReqUtil {

    /**
     * Called once per successful response; the map may be empty when every row lacks a last or
     * previous-close price.
     */
    public interface OnPriceChangeResponseListener {
        void onResponse(Map<String, DouGuHQBean> responseMap);
    }

    /**
     * Submits a looping P5068 quote request for the given codes, bound to the fragment and using
     * MarketSessionLife.DEFAULT. Returns null for a null or empty list. Results reach the listener as
     * a map keyed by code.
     */
    public static Job createLinuxHqRequest(final Fragment fragment, final List<String> stockList,
                                           final OnPriceChangeResponseListener listener) {
        if (stockList == null || stockList.size() <= 0) {
            return null;
        }
        // The same count sizes the code array and, cast to short, sets requestCount, with the
        // start position at 0.
        final int realCount = stockList.size();
        TypedDataMap params = new TypedDataMap();
        params.put(P5068Fields.requestId, 0);
        params.put(P5068Fields.backup, 0);
        params.put(P5068Fields.stockType, StockType.T0_ZI_XUAN);

        params.put(P5068Fields.selfStockCodeArray, stockList.toArray(new String[realCount]));
        params.put(P5068Fields.startPosition, (short) 0);
        params.put(P5068Fields.requestCount, (short) realCount);
        // The callback reads exactly these five fields back from each row.
        params.put(P5068Fields.fieldArray, new SocketField[] {
                    P5068Fields.code, P5068Fields.name, P5068Fields.changePct,
                    P5068Fields.lastPrice,P5068Fields.prevClose});
        params.put(P5068Fields.sortType, SortType.DESC);
        params.put(P5068Fields.sortFieldValue, (short) 0);
        // Every fragment of the same class builds the same key; for example, a class with
        // canonical name a.B gives a.B_Index-P5068.
        final String uniqueKey = fragment.getClass().getCanonicalName() + "_Index-P5068";
        // The job carries the params, a success callback and a failure callback, and is tied to
        // the fragment and the DEFAULT lifecycle before configure and submit; the method returns
        // the submitted job.
        return SocketRequestBuilder.create(new P5068Fields(), uniqueKey)
                .withParams(params)
                .withCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                        List<TypedDataMap> tableData = result.get(P5068Fields.tableData);
                        // No table in the response means the listener is not called at all.
                        if (tableData == null) {
                            return;
                        }
                        Map<String, DouGuHQBean> responseMap = new HashMap<>();
                        for (TypedDataMap data : tableData) {
                            String codeWithMarket = data.get(P5068Fields.code);
                            String name = data.get(P5068Fields.name);
                            Integer parentChg = data.get(P5068Fields.changePct);
                            Integer lastPrice = data.get(P5068Fields.lastPrice);
                            Integer prevPirce = data.get(P5068Fields.prevClose);
                            // Rows without both prices are skipped; name and changePct are not
                            // checked.
                            if (lastPrice == null || prevPirce == null) {
                                continue;
                            }
                            // The raw integer change is converted by DataFormatter.getValueUseBD
                            // with both extra arguments set to 2 and stored as the bean's range.
                            double relModifyRange = DataFormatter.getValueUseBD(parentChg, 2, 2);
                            LogUtil.debug("DouGuHQReqUtil","5068 codeWithMarket = " + codeWithMarket + ", parentChg = " + parentChg + ", lastPrice = " + lastPrice+",prevPirce = " + prevPirce);
                            // If two rows carry the same code, the later row replaces the earlier
                            // one in the map.
                            responseMap.put(codeWithMarket, new DouGuHQBean(codeWithMarket, name, relModifyRange, lastPrice, prevPirce));
                        }
                        if (listener != null) {
                            listener.onResponse(responseMap);
                        }
                    }
                }).onFailure(new JobCallback() {
                    // On failure the listener is not called.
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                    }
                }).bindFragment(fragment).withLifecycle(MarketSessionLife.DEFAULT).configure().submit();
    }

    public static Job createWindowsHqRequest(final Fragment fragment, final List<String> stockList,
                                             final OnPriceChangeResponseListener listener) {
        if (stockList == null || stockList.size() <= 0) {
            return null;
        }

        final int realCount = stockList.size();
        TypedDataMap params = new TypedDataMap();
        params.put(Protocol5502Keys.accountType, (short) 0);
        params.put(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        //自选股
        params.put(Protocol5502Keys.market, 0);

        params.put(Protocol5502Keys.requestId, 0);
        params.put(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);

        params.put(Protocol5502Keys.requestCount, realCount);
        // codeArray keeps the order of stockList, one entry per code.
        String[] codeArray = new String[realCount];
        // Without HK permission, every code gets the delayed suffix from HkSymbolConverter, not
        // only HK codes.
        boolean hasHKAuth = PermissionManager.hasHkPermission();
        // hasHKAuth is read once before the loop, so every code in one call gets the same
        // treatment.
        for (int i=0;i<realCount;i++) {
            final String stockStr = stockList.get(i);
            if (!hasHKAuth) {
                codeArray[i] = HkSymbolConverter.addDelayedSuffix(stockStr);
            } else {
                codeArray[i] = stockStr;
            }
        }
        //要查的股票列表
        params.put(Protocol5502Keys.codeArray, codeArray);
        //数据
        params.put(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.stockCode, Protocol5501Keys.stockName, Protocol5501Keys.changePct,
                Protocol5501Keys.lastPrice, Protocol5501Keys.prevClose});
        final String uniqueKey = fragment.getClass().getCanonicalName() + "_Index-P5502";
        // The lifecycle is chosen from the codes as given, before any delayed suffix is added.
        LoopJob.Life life = getTimeManagerLife(stockList);
        // Here configure is called before binding the fragment and the lifecycle chosen above.
        return SocketRequestBuilder.create(new Protocol5502Keys(), uniqueKey)
                .withParams(params)
                .withCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                        List<TypedDataMap> smallRespStocks = result.get(Protocol5502Keys.resultList);
                        // As in the P5068 path, a response without resultList means no listener
                        // call.
                        if (smallRespStocks == null) {
                            return;
                        }
                        Map<String, DouGuHQBean> responseMap = new HashMap<>();
                        for (TypedDataMap data : smallRespStocks) {
                            // Code, name, change and last price go through getFieldValue, so an
                            // exception while reading one of them leaves that value null instead
                            // of ending the callback.
                            String stockCode = getFieldValue(data, Protocol5501Keys.stockCode);
                            String stockName = getFieldValue(data, Protocol5501Keys.stockName);
                            Integer parentChg = getFieldValue(data, Protocol5501Keys.changePct);
                            Long lastPrice = getFieldValue(data, Protocol5501Keys.lastPrice);
                            Long prevPirce = data.get(Protocol5501Keys.prevClose);
                            if (lastPrice == null || prevPirce == null) {
                                continue;
                            }
                            double relModifyRange = DataFormatter.getValueUseBD(parentChg, 2, 2);
                            LogUtil.debug("News7x24HQREQUtil","5502 stockCode = " + stockCode + ", parentChg = " + parentChg + ", lastPrice = " + lastPrice);
                            // Both prices arrive as Long and are narrowed with intValue to fit the
                            // bean, which keeps only the low 32 bits of larger values.
                            responseMap.put(stockCode, new DouGuHQBean(stockCode, stockName, relModifyRange, lastPrice.intValue(), prevPirce.intValue()));
                        }
                        if (listener != null) {
                            listener.onResponse(responseMap);
                        }
                    }
                }).onFailure(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                    }
                }).configure().bindFragment(fragment).withLifecycle(life).submit();
    }

    // 根据股票代码所属市场获取轮询的生命周期
    public static LoopJob.Life getTimeManagerLife(@NonNull List<String> codeList) {
        // Stays ALL_DAY when no code falls into any market group, such as with an empty or
        // all-blank list.
        LoopJob.Life liveDataLife = MarketSessionLife.ALL_DAY;
        boolean isAe = false;
        boolean isUs = false;
        boolean isHk = false;
        int size = codeList.size();
        for (int i = 0; i < size; i++) {
            String stock = codeList.get(i);
            if (StringUtil.isBlank(stock)) {
                continue;
            }
            // One code that passes either check decides the whole list, returning ALL_DAY before
            // later codes are looked at.
            if (StockMarketUtil.isPrefixCodeF(stock) || StockMarketUtil.isAnyKnownCode(stock)) {
                return MarketSessionLife.ALL_DAY;
            }
            // The checks run the US group first, then the HK group, then the group of plain and
            // special code checks, so each code sets at most one flag.
            if (StockMarketUtil.isUsExchangeCode(stock) || StockMarketUtil.isUsBlockCode(stock)) {
                isUs = true;
            } else if (StockMarketUtil.isPrefixCodeG(stock) || StockMarketUtil.isHkBlockCode(stock)) {
                isHk = true;
            } else if (StockMarketUtil.isPlainCodeAOrB(stock)
                    || StockMarketUtil.isSpecialCode(stock)
                    || StockMarketUtil.isSpecialPlainCode(stock)
                    || StockMarketUtil.isPlainCodeG(stock)) {
                isAe = true;
            }

        }
        //深沪美港
        if (isAe && isUs && isHk) {
            liveDataLife = MarketSessionLife.USA_HK;
        } else if (isAe && isHk) {//深沪港
            liveDataLife = MarketSessionLife.HK;
        } else if (isAe && isUs) {//深沪美
            liveDataLife = MarketSessionLife.USA_HZ;
        } else if (isHk && isUs) {//美港
            liveDataLife = MarketSessionLife.USA_HK;
        } else if (isAe) {//深沪
            liveDataLife = MarketSessionLife.COMM;
        } else if (isUs) {
            liveDataLife = MarketSessionLife.NYSE;
        } else if (isHk) {
            liveDataLife = MarketSessionLife.HK;
        }
        // Example: one code that sets only isAe and one that sets only isHk leave isUs false, so
        // the first test fails and the second matches, returning HK.
        return liveDataLife;
    }

    /**
     * Wraps data.get in a try block and logs any exception, returning null so callers treat a
     * failed read like a missing field.
     */
    private static <V> V getFieldValue(TypedDataMap data, DataKey<V> field) {
        V result = null;
        try {
            result = data.get(field);
        } catch (Exception e) {
            Logger.error("DouGuHelp"," getFieldValue key:" + field + " e:" + e);
        }
        return result;
    }
}
