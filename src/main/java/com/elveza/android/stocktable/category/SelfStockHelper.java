/*
 * Turns quote rows parsed from two socket protocols into cached StockInfo objects, matches and
 * re-sorts watchlist lists against that fresh data, and offers helpers that launch related
 * screens, draw list dividers and choose a subscription lifetime. translate and translate2 fetch
 * each StockInfo from SelfStockCache, so repeated calls update the same instance, and they return
 * clone() results of those instances. refreshStocks and refreshSelfStocks then attach or swap
 * those results into an existing list by code-with-market, holding a lock on the target list and
 * optionally sorting through sortStocks or sortSelfStocks. The only per-instance state is
 * useCache, cacheValid and listCache, which getMergedStocks uses to pair two source lists that
 * arrive in separate calls.
 */
package com.elveza.android.stocktable.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.FluctuationActivity;
import com.elveza.android.stocktable.activity.HorizontalSelfStockActivity;
import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.stocktable.activity.SelfStockFilterSettingActivity;
import com.elveza.android.stocktable.activity.SelfStockInfoActivity;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.PushConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.index.SelfStockIndexHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SelfStockHelper {
    /**
     * The caller's useCache argument, this field and cacheValid must all be true before
     * getMergedStocks looks in listCache; otherwise it merges whatever it was given.
     */
    public boolean useCache = false;
    public boolean cacheValid = false;
    /**
     * Keys are "window" or "linux" joined with the direction number, for example "window1";
     * cacheListIfNeeded clears the map before it stores, so the map holds at most one call's
     * lists.
     */
    public Map<String, List<StockInfo>> listCache = new HashMap<>();

    /**
     * Entries of stocks come before entries of newStocks, and on a duplicate code the first one
     * seen wins. For example, stocks [A, B] and newStocks [B2, C], where B2 has B's code, give [A,
     * B, C].
     */
    private static ArrayList<StockInfo> getMergeData(List<StockInfo> stocks, List<StockInfo> newStocks) {
        ArrayList<StockInfo> result = new ArrayList<>();
        addTo(stocks, result);
        addTo(newStocks, result);
        return result;
    }

    /**
     * Skips null entries, blank codes and entries whose display last sale is null, then appends
     * only codes not yet in target. Because target grows as it goes, duplicates inside source
     * itself are also dropped. Each check is a linear scan, so the cost grows with source size
     * times target size.
     */
    private static void addTo(List<StockInfo> source, List<StockInfo> target) {
        if (source == null || target == null) {
            return;
        }
        for (StockInfo stock : source) {
            if (stock == null) {
                continue;
            }
            String code = stock.getCodeWithMarket();
            if (StringUtil.isBlank(code)) {
                continue;
            }
            if (stock.getDisplayLastSale() == null) {
                continue;
            }
            // Runs before the duplicate check, so an entry that is later dropped as a duplicate
            // still gets refreshed.
            refreshStockInfo(stock);
            StockInfo old = findStockByCode(target, code);
            if (old == null) {
                target.add(stock);
            }
        }
    }

    /**
     * Matches by object identity, not by code, so it only finds a SelfStockInfo that holds this
     * exact StockInfo instance, such as one attached by refreshSelfStocks. Returns the first
     * match, or null when there is none or either argument is null.
     */
    public static SelfStockInfo findSelfStockByInfo(List<SelfStockInfo> list, StockInfo info) {
        if (list != null && info != null) {
            SelfStockInfo stock = null;
            for (SelfStockInfo ss : list) {
                if (ss != null) {
                    StockInfo ssi = ss.getStockInfo();
                    if (ssi != null && ssi == info) {
                        stock = ss;
                        break;
                    }
                }
            }
            return stock;
        } else {
            return null;
        }
    }

    /**
     * Linear scan with an exact, case-sensitive equals on the code-with-market string; returns the
     * first match. A null list or blank code returns null without scanning.
     */
    public static SelfStockInfo findSelfStockByCode(List<SelfStockInfo> list, String code) {
        if (list != null && !StringUtil.isBlank(code)) {
            SelfStockInfo stock = null;
            for (SelfStockInfo ss : list) {
                if (ss == null) {
                    continue;
                }
                String c = ss.getCodeWithMarket();
                if (c == null) {
                    continue;
                }
                if (!code.equals(c)) {
                    continue;
                }
                stock = ss;
                break;
            }
            return stock;
        }
        return null;
    }

    /**
     * Same lookup as findSelfStockByCode, but over StockInfo. addTo, refreshStocks and
     * refreshSelfStocks all call it once per entry, so each of those does a nested linear scan.
     */
    public static StockInfo findStockByCode(List<StockInfo> list, String code) {
        if (list != null && !StringUtil.isBlank(code)) {
            StockInfo result = null;
            for (StockInfo stockInfo : list) {
                if (stockInfo == null) {
                    continue;
                }
                String c = stockInfo.getCodeWithMarket();
                if (c == null) {
                    continue;
                }
                if (!code.equals(c)) {
                    continue;
                }
                result = stockInfo;
                break;
            }
            return result;
        }
        return null;
    }

    /**
     * Each watchlist entry whose code is found in dataStocks gets that data object attached
     * through setStockInfo; the entry objects themselves stay in the list. Other code that changes
     * the same list should lock on it too, because this method holds that lock while it reads and
     * rebuilds the list.
     */
    public static void refreshSelfStocks(List<StockInfo> dataStocks, ArrayList<SelfStockInfo> targetSelfStocks, boolean sort, int sortField, int order) {
        if (targetSelfStocks != null && dataStocks != null) {
            synchronized (targetSelfStocks) {
                int size = targetSelfStocks.size();
                // This list is null only when the target is empty, and then the loop does not run,
                // so the add in the sort branch never meets a null list.
                List<SelfStockInfo> doneSelfList = size > 0 ? new ArrayList() : null;
                List<SelfStockInfo> missSelfList = null;
                for (int i = 0; i < size; ++i) {
                    SelfStockInfo stock = targetSelfStocks.get(i);
                    if (stock == null) {
                        continue;
                    }
                    String code = stock.getCodeWithMarket();
                    if (StringUtil.isBlank(code)) {
                        continue;
                    }
                    StockInfo dataStock = findStockByCode(dataStocks, code);
                    if (dataStock != null) {
                        stock.setStockInfo(dataStock);
                    }
                    // Example with sort on: entries [X, Y, Z] where only X and Z have data become
                    // sorted(X, Z) followed by Y.
                    if (sort) {
                        if (dataStock != null) {
                            doneSelfList.add(stock);
                        } else {
                            if (missSelfList == null) {
                                missSelfList = new ArrayList<>();
                            }
                            missSelfList.add(stock);
                        }
                    }
                }
                // With sort on, the list is rebuilt from matched entries, sorted by sortField (an
                // order of 1 means descending), followed by unmatched entries in their old order.
                // Null entries and blank codes were skipped above, so this rebuild drops them.
                if (sort) {
                    targetSelfStocks.clear();

                    if (doneSelfList != null) {
                        sortSelfStocks(doneSelfList, sortField, order == 1);
                        targetSelfStocks.addAll(doneSelfList);
                    }

                    if (missSelfList != null) {
                        targetSelfStocks.addAll(missSelfList);
                    }
                }
            }
        }
    }

    /**
     * Unlike refreshSelfStocks, this swaps in the data object itself. Without sort it replaces
     * each matched slot in place, keeping positions, nulls and blank entries. With sort it
     * rebuilds the list as the sorted data objects followed by the old unmatched objects, and
     * drops nulls and blank codes.
     */
    public static void refreshStocks(List<StockInfo> dataStocks, ArrayList<StockInfo> targetStocks, boolean sort, int sortField, int order) {
        if (targetStocks != null && dataStocks != null) {
            synchronized (targetStocks) {
                int size = targetStocks.size();
                List<StockInfo> doneList = null;
                List<StockInfo> missList = null;
                for (int i = 0; i < size; ++i) {
                    StockInfo info = targetStocks.get(i);
                    if (info == null) {
                        continue;
                    }
                    String code = info.getCodeWithMarket();
                    if (StringUtil.isBlank(code)) {
                        continue;
                    }
                    StockInfo dataStock = findStockByCode(dataStocks, code);
                    if (sort) {
                        if (dataStock != null) {
                            if (doneList == null) {
                                doneList = new ArrayList<>();
                            }
                            doneList.add(dataStock);
                        } else {
                            if (missList == null) {
                                missList = new ArrayList<>();
                            }
                            missList.add(info);
                        }
                    } else {
                        if (dataStock != null) {
                            // set does not change the size, so the index loop bound stays valid
                            // while the loop writes to the list.
                            targetStocks.set(i, dataStock);
                        }
                    }
                }
                if (sort) {
                    // Clearing only after the loop matters: doneList and missList already hold
                    // every kept element, so nothing is lost when the list is refilled.
                    targetStocks.clear();
                    if (doneList != null) {
                        sortStocks(doneList, sortField, order == 1);
                        targetStocks.addAll(doneList);
                    }
                    if (missList != null) {
                        targetStocks.addAll(missList);
                    }
                }
            }
        }
    }

    /**
     * wholeList copies every element. Otherwise the start is raised to 0 when negative, and the
     * end is capped at the size. For example, size 10, from 8 and count 5 give start 8, end 13, to
     * 10, so the result holds elements 8 and 9. from -3 and count 5 give elements 0 to 4, because
     * count is not reduced. A start past the end gives an empty list, and a null source gives
     * null.
     */
    public static List<String> sliceList(boolean wholeList, List<String> source, int from, int count) {
        if (source == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        if (wholeList) {
            result.addAll(source);
        } else {
            int to;
            int size = source.size();
            int start = from < 0 ? 0 : from;
            int end = start + count;
            to = end < size ? end : size;
            for (int i = start; i < to; ++i) {
                result.add(source.get(i));
            }
        }
        return result;
    }

    /**
     * Does nothing unless the name is blank and the code is not. Only then does it ask the
     * underlying Stock to update this info, passing null.
     */
    public static void refreshStockInfo(StockInfo info) {
        if (info == null) {
            return;
        }
        String name = info.getName();
        if (StringUtil.isNotBlank(name)) {
            return;
        }
        String code = info.getCodeWithMarket();
        if (StringUtil.isBlank(code)) {
            return;
        }
        Stock stock = info.getStock();
        stock.updateStockInfo(null);
    }

    /**
     * Let L be PushConfig.PORTFOLIO_PUSH_COUNT. A portfolio whose size changed gives false.
     * Otherwise any newSize up to L gives true, and a portfolio above L gives false. A
     * non-portfolio above L gives true only when newExistSize is at most L. For example,
     * non-portfolio newSize L+10 with newExistSize L-5 gives true.
     */
    public static boolean overMax(int newSize, int currentSize, boolean isPortfolio, int newExistSize) {
        if (isPortfolio && newSize != currentSize) {
            return false;
        }
        if (newSize <= PushConfig.PORTFOLIO_PUSH_COUNT) {
            return true;
        }
        if (isPortfolio && newSize > PushConfig.PORTFOLIO_PUSH_COUNT) {
            return false;
        }
        return newExistSize <= PushConfig.PORTFOLIO_PUSH_COUNT;
    }

    /**
     * Keeps only non-null codes that StockMarketUtil.hasSeparator accepts. findPortfolioList keeps
     * exactly the other non-null codes, so together the two split a list with no overlap. Returns
     * an empty list for null input.
     */
    public static ArrayList<String> removeNet(List<String> codes) {
        ArrayList<String> newList = new ArrayList<>();

        if (codes != null) {
            for (int i = 0, size = codes.size(); i < size; i++) {
                String code = codes.get(i);
                if (code != null) {
                    if (StockMarketUtil.hasSeparator(code)) {
                        newList.add(code);
                    }
                }
            }
        }

        return newList;
    }

    /**
     * Complement of removeNet: keeps the non-null codes without a separator, in their original
     * order.
     */
    public static List<String> findPortfolioList(List<String> codes) {
        List<String> newList = new ArrayList<>();

        if (codes != null) {
            for (int i = 0, size = codes.size(); i < size; i++) {
                String code = codes.get(i);
                if (code != null) {
                    if (!StockMarketUtil.hasSeparator(code)) {
                        newList.add(code);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Any exception from the map lookup is logged and turned into null, so a failed read looks the
     * same as a missing field to every caller.
     */
    private static <V> V get(TypedDataMap src, DataKey<V> key) {
        V value = null;
        try {
            value = src.get(key);
        } catch (Exception e) {
            Logger3.e("SelfStockHelp", " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

    /**
     * Reads Protocol5501 rows. It skips null rows, blank codes and rows that lack lastPrice or
     * priceDecimalNum, and writes every present field into the cached StockInfo for that code.
     * Absent optional fields leave the cached values as they were. Returns null for null input,
     * and otherwise a list that can be shorter than the input.
     */
    public static List<StockInfo> translate(List<TypedDataMap> parseResult) {
        if (parseResult == null) {
            return null;
        }
        int size = parseResult.size();
        List<StockInfo> stocks = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            TypedDataMap map = parseResult.get(i);
            if (map == null) {
                continue;
            }
            String code = get(map, Protocol5501Keys.stockCode);
            if (StringUtil.isBlank(code)) {
                continue;
            }
            Long last_sale = get(map, Protocol5501Keys.lastPrice);
            // Holds priceDecimalNum despite its name; it is passed as the second argument of
            // setDecimalNum.
            Short market = get(map, Protocol5501Keys.priceDecimalNum);
            if (last_sale == null || market == null) {
                continue;
            }

            String stockName = get(map, Protocol5501Keys.stockName);
            // The protocol name may be replaced by an index name looked up for this code before it
            // is used for the cache and for setName.
            stockName = SelfStockIndexHelper.lookupIndexName(code, stockName);

            StockInfo stockInfo = SelfStockCache.getInstance().getOrCreateByCode(code, stockName);
            if (stockInfo != null) {
                if (StringUtil.isNotBlank(stockName)) {
                    stockInfo.setName(stockName);
                }
                // Captured before setLastSale so that the flag computed at the end compares the
                // previous cached price with the new one.
                double oldLastSale = stockInfo.getLastSale();
                // decimalNum, changePct and change are unboxed into primitives, so rows that get
                // this far must carry all three.
                short decimalNum = get(map, Protocol5501Keys.decimalNum);
                int delta = get(map, Protocol5501Keys.changePct);
                int net_delta = get(map, Protocol5501Keys.change);
                stockInfo.setDecimalNum(decimalNum, market);
                stockInfo.setLastSale(last_sale, false);
                stockInfo.setParentChg(delta);
                stockInfo.setNetDelta(net_delta);
                // The close from the row is used only when the instance cannot derive a positive
                // yesterday close from its last sale; a missing preClose then stores 0.
                if (stockInfo.getYesterdayClosePriceByLastSale() <= 0) {
                    Long lPreClose = get(map, Protocol5501Keys.preClose);
                    double preClose = (lPreClose != null ? lPreClose : 0);
                    stockInfo.setYesterdayClosePrice(preClose);
                }
                Long volume = get(map, Protocol5501Keys.volume);
                if (volume != null) {
                    stockInfo.setTradeVolume(volume);
                }

                Long tradeAmount = get(map, Protocol5501Keys.amount);
                if (tradeAmount != null) {
                    stockInfo.setTradeAmount(tradeAmount);
                }
                Long highValue = get(map, Protocol5501Keys.priceHigh);
                if(highValue != null){
                    stockInfo.setHighPrice(highValue);
                }
                Long lowValue = get(map, Protocol5501Keys.priceLow);
                if(lowValue != null){
                    stockInfo.setLowPrice(lowValue);
                }

                Integer PETTM = get(map, Protocol5501Keys.pe);
                if (PETTM != null) {
                    stockInfo.setPE(PETTM);
                }
                Integer turnoverRatio = get(map, Protocol5501Keys.turnoverRatio);
                if(turnoverRatio != null) {
                    // Passes 4 here and 2 for liangBi, while translate2 passes 2 for turnover and
                    // 4 for liangBi.
                    stockInfo.setTurnoverRatio(turnoverRatio, 4);
                }

                Long mv = get(map, Protocol5501Keys.totalMarketValue);
                if (mv != null) {
                    stockInfo.setTotalMarketValue(mv);
                }
                Long smv = get(map, Protocol5501Keys.floatMarketValue);
                if (smv != null) {
                    stockInfo.setNetMarketValue(smv);
                }

                Long nowHand = get(map, Protocol5501Keys.nowHand);
                if(nowHand != null){
                    stockInfo.setNowHand(nowHand);
                }

                Short nowFlag = get(map, Protocol5501Keys.bsFlag);
                if(nowFlag != null){
                    stockInfo.setBSFlag(nowFlag);
                }

                Integer netVal = get(map, Protocol5501Keys.netVal);
                if(netVal != null){
                    stockInfo.setNetVal(netVal);
                }

                Integer liangBi = get(map, Protocol5501Keys.liangBi);
                if(liangBi != null){
                    stockInfo.setLiangBi(liangBi, 2);
                }

                Integer delta2 = get(map, Protocol5501Keys.delta);
                if(delta2!=null){
                    stockInfo.setDelta(delta2);
                }

                Integer growth3min = get(map, Protocol5501Keys.riseSpeed);
                if(growth3min!=null){
                    stockInfo.setGrowth3min(growth3min, 2);
                }

                RongZiRongQuanFlag RZRQ = get(map,Protocol5501Keys.rongZiRongQuanFlag);
                if(RZRQ != null){
                    stockInfo.setRongZiRongQuanFlag(false);
                }

                // A zero last price with Sidecar or Suspension gives 2, any other Sidecar gives 1,
                // and everything else gives 0. For example, Suspension with a last price of 500
                // gives 0. last_sale cannot be null here because rows without it were skipped.
                StockTradeStatus SM = get(map, Protocol5501Keys.tradeStatus);
                if(SM != null){
                    int status;
                    if(last_sale == 0 && (SM == StockTradeStatus.Sidecar || SM == StockTradeStatus.Suspension)){
                        status = 2;
                    }else if(SM == StockTradeStatus.Sidecar){
                        status = 1;
                    }else{
                        status = 0;
                    }
                    stockInfo.setStockStatus(status);
                }

                Short continueUpday = get(map, Protocol5501Keys.continueUpDays);
                if(continueUpday!=null) {
                    stockInfo.setContinueUpDays(continueUpday);
                }
                Integer monthChgP = get(map, Protocol5501Keys.thisMonthChangePercent);
                if(monthChgP!=null) {
                    stockInfo.setThisMonthChangePercent(monthChgP, 2);
                }
                Integer yearChgP = get(map, Protocol5501Keys.thisYearChangePercent);
                if(yearChgP!=null) {
                    stockInfo.setThisYearChangePercent(yearChgP, 2);
                }
                Integer last1MChP = get(map, Protocol5501Keys.recentMonthChangePercent);
                if(last1MChP!=null) {
                    stockInfo.setRecentMonthChangePercent(last1MChP, 2);
                }
                Integer last1YChP = get(map, Protocol5501Keys.recentYearChangePercent);
                if(last1YChP!=null) {
                    stockInfo.setRecentYearChangePercent(last1YChP, 2);
                }

                TradeFlag bsFlag = get(map, Protocol5501Keys.tradeFlag);
                // Always written below, so a row with no tradeFlag, or one whose volume test
                // fails, resets the stored flag to 0 instead of keeping the old value.
                short NowBSFlag = 0;
                if(bsFlag != null){
                    // 盘前/盘后标志只在对应数据有效时生效
                    Long btVolume = get(map, Protocol5501Keys.btVolume);
                    Long atVolume = get(map, Protocol5501Keys.atVolume);
                    // && binds tighter than ||, so this reads as (BeforeTrading with btVolume > 0)
                    // or ((AfterTrading or Finished) with atVolume > 0). For example, Finished
                    // with atVolume 0 keeps 0.
                    if (bsFlag == TradeFlag.BeforeTrading && btVolume != null && btVolume > 0
                            || (bsFlag == TradeFlag.AfterTrading || bsFlag == TradeFlag.Finished)
                            && atVolume != null && atVolume > 0) {
                        NowBSFlag = bsFlag.toValue();
                    }
                }
                stockInfo.setTradeFlag(NowBSFlag);
                Long BTLastSale = get(map, Protocol5501Keys.btLastSale);
                if (BTLastSale != null) {
                    stockInfo.setBTLastSale(BTLastSale);
                }
                Integer BTParentChg = get(map, Protocol5501Keys.btParentChg);
                if (BTParentChg != null) {
                    stockInfo.setBTParentChg(BTParentChg);
                }
                Integer BTNetDelta = get(map, Protocol5501Keys.btNetDelta);
                if (BTNetDelta != null) {
                    stockInfo.setBTNetDelta(BTNetDelta);
                }

                Long ATLastSale = get(map, Protocol5501Keys.atLastSale);
                if (ATLastSale != null) {
                    stockInfo.setATLastSale(ATLastSale);
                }
                Integer ATParentChg = get(map, Protocol5501Keys.atParentChg);
                if (ATParentChg != null) {
                    stockInfo.setATParentChg(ATParentChg);
                }
                Integer ATNetDelta = get(map, Protocol5501Keys.atNetDelta);
                if (ATNetDelta != null) {
                    stockInfo.setATNetDelta(ATNetDelta);
                }
                // 1 when the new last sale is above the value captured before the update, -1 when
                // it is below, and 0 when it is unchanged.
                int flag = oldLastSale < stockInfo.getLastSale() ? 1 : (oldLastSale > stockInfo.getLastSale() ? -1 : 0);
                stockInfo.setChangeLastSaleFlag(flag);
                // The returned list gets the clone() result, while the cache keeps the instance
                // that later rows and calls update.
                StockInfo cloneInfo = (StockInfo) stockInfo.clone();
                stocks.add(cloneInfo);
            }
        }

        return stocks;
    }

    /**
     * 解析接口返回的股票列表行情
     */
    public static List<StockInfo> translate2(List<TypedDataMap> parseResult, boolean needKeepRealtimeData) {
        // Reads StockListProtocol rows into cached StockInfo objects in the same way as translate.
        // When needKeepRealtimeData is true, rows that lack price or decimal count are still
        // applied, so their other fields update while lastSale keeps its cached value. Returns
        // null for null input.
        if (parseResult == null) {
            return null;
        }
        int size = parseResult.size();
        List<StockInfo> stocks = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            TypedDataMap map = parseResult.get(i);
            if (map == null) {
                continue;
            }
            String code = get(map, StockListProtocol.marketCode);
            if (StringUtil.isBlank(code)) {
                continue;
            }
            Long last_sale = get(map, StockListProtocol.priceLast);
            Short mDecimalNum = get(map, StockListProtocol.decimalNum);
            if (!needKeepRealtimeData && (last_sale == null || mDecimalNum == null)) {
                continue;
            }

            String stockName = get(map, StockListProtocol.stockName);

            StockInfo stockInfo = SelfStockCache.getInstance().getOrCreateByCode(code, stockName);
            if (stockInfo != null) {
                if (StringUtil.isNotBlank(stockName)) {
                    stockInfo.setName(stockName);
                }
                double oldLastSale = stockInfo.getLastSale();
                if(mDecimalNum != null) {
                    // This protocol supplies one decimal count, so it fills both arguments.
                    stockInfo.setDecimalNum(mDecimalNum, mDecimalNum);
                }

                Long lPreClose = get(map, StockListProtocol.preClose);
                // Unlike translate, a present preClose always overwrites the close, and it is
                // written before the last price.
                if (lPreClose != null) {
                    stockInfo.setYesterdayClosePrice(lPreClose);
                }
                if (last_sale != null) {
                    stockInfo.setLastSale(last_sale, true);
                }

                Long highValue = get(map, StockListProtocol.priceHigh);
                if(highValue != null){
                    stockInfo.setHighPrice(highValue);
                }

                Long lowValue = get(map, StockListProtocol.priceLow);
                if(lowValue != null){
                    stockInfo.setLowPrice(lowValue);
                }

                Long volume = get(map, StockListProtocol.volume);
                if (volume != null) {
                    stockInfo.setTradeVolume(volume);
                }

                Long tradeAmount = get(map, StockListProtocol.amount);
                if (tradeAmount != null) {
                    stockInfo.setTradeAmount(tradeAmount);
                }

                // 换手率
                Integer turnoverRatio = get(map, StockListProtocol.turnoverRatio);
                if(turnoverRatio != null) {
                    stockInfo.setTurnoverRatio(turnoverRatio, 2);
                }

                // 量比
                Integer liangBi = get(map, StockListProtocol.liangBi);
                if(liangBi != null){
                    stockInfo.setLiangBi(liangBi, 4);
                }

                // 股票状态
                Short stockStatus = get(map, StockListProtocol.stockStatus);
                // Maps 3 to 2, 2 to 1 and any other value to 0, giving the same 0, 1 and 2 values
                // that translate stores.
                if (stockStatus != null) {
                    int status;
                    if(stockStatus == 3){
                        status = 2;
                    }else if(stockStatus == 2){
                        status = 1;
                    }else{
                        status = 0;
                    }
                    stockInfo.setStockStatus(status);
                }

                // 融资融券标记
                Short rongziRongquanFlag = get(map, StockListProtocol.rongFlag);
                if (rongziRongquanFlag != null) {
                    // Only the value 1 sets the flag; any other present value clears it.
                    stockInfo.setRongZiRongQuanFlag(rongziRongquanFlag == 1);
                }

                Long mv = get(map, StockListProtocol.totalSharesEx);
                if (mv != null) {
                    stockInfo.setTotalMarketValueByShare(mv);
                }
                Long smv = get(map, StockListProtocol.netShare);
                if (smv != null) {
                    stockInfo.setNetMarketValueByShare(smv);
                }

                Double dProfit = get(map, StockListProtocol.netProfit);
                Short mPERTTM = get(map, StockListProtocol.season);
                // PE is set only when both the season and the net profit are present.
                if (mPERTTM != null && dProfit != null) {
                    stockInfo.setPE(mPERTTM, dProfit);
                }

                Integer growth3min = get(map, StockListProtocol.threeMinGrowth);
                if(growth3min!=null){
                    stockInfo.setGrowth3min(growth3min, 2);
                }

                Long nowHand = get(map, StockListProtocol.curVolume);
                if(nowHand != null){
                    stockInfo.setNowHand(nowHand);
                }

                Short nowFlag = get(map, StockListProtocol.bsFlag);
                if(nowFlag != null){
                    stockInfo.setBSFlag(nowFlag);
                }

                Integer drIepa = get(map, StockListProtocol.drIepa);
                if (drIepa != null) {
                    // 净额(按IEPA买卖标志计算资金流向)
                    stockInfo.setNetValByDrIEPA(drIepa);
                }
                // 重新计算换手率
                stockInfo.setTurnoverRatio();

                Integer hisUpDays = get(map, StockListProtocol.hisUpDays);
                if(hisUpDays != null) {
                    stockInfo.setHisContinueUpDays(hisUpDays);
                }

                Long lastMonPrice = get(map, StockListProtocol.lastMonPrice);
                if(lastMonPrice != null) {
                    stockInfo.setLastMonPrice(lastMonPrice);
                }

                Long lastYearPrice = get(map, StockListProtocol.lastYearPrice);
                if(lastYearPrice != null) {
                    stockInfo.setLastYearPrice(lastYearPrice);
                }

                Long prev19Price = get(map, StockListProtocol.prev19Price);
                if(prev19Price != null) {
                    stockInfo.setPrev19Price(prev19Price);
                }

                Long prev249Price = get(map, StockListProtocol.prev249Price);
                if(prev249Price != null) {
                    stockInfo.setPrev249Price(prev249Price);
                }

                // Same up, down or unchanged flag as in translate, based on the last sale captured
                // before this row was applied.
                int flag = oldLastSale < stockInfo.getLastSale() ? 1 : (oldLastSale > stockInfo.getLastSale() ? -1 : 0);
                stockInfo.setChangeLastSaleFlag(flag);
                StockInfo cloneInfo = (StockInfo) stockInfo.clone();
                stocks.add(cloneInfo);
            }
        }

        return stocks;
    }

    /**
     * Without caching active, it merges window then linux, so window entries win on duplicate
     * codes. With caching active, a call that brings one list looks up the other list for the same
     * direction. If it is missing, the call stores its own list and returns null. For example, (W,
     * null, 1) stores "window1" and returns null, and a later (null, L, 1) finds W and returns
     * merge(W, L). A later (null, L, 2) instead drops W and stores "linux2". When window is given,
     * any linux passed in is replaced by the cached one.
     */
    public  ArrayList<StockInfo> getMergedStocks(List<StockInfo> linux, List<StockInfo> window, int direction, boolean useCache) {
        if(window == null && linux == null){
            return null;
        }
        if(useCache && this.useCache && this.cacheValid){
            if(window != null) {
                linux = listCache.get("linux" +direction);
                if (linux == null) {
                    cacheListIfNeeded(window, linux, direction);
                    return null;
                }
            }else if(linux != null){
                window = listCache.get("window" +direction);
                if (window == null) {
                    cacheListIfNeeded(window, linux, direction);
                    return null;
                }
            }
        }
        // Clearing before the merge stops a stored half from being paired again with a later
        // batch.
        listCache.clear();//clear cached list before using

        return getMergeData(window, linux);
    }

    /**
     * Clearing first keeps only this call's lists. In getMergedStocks the looked-up side is always
     * null here, so exactly one entry is stored.
     */
    private  void cacheListIfNeeded(List<StockInfo> windowData, List<StockInfo> linuxData, int direction) {
        listCache.clear();
        if(windowData != null) {
            listCache.put("window" + direction, windowData);
        }
        if(linuxData != null) {
            listCache.put("linux" + direction, linuxData);
        }
    }

    /**
     * Sorts ascending by getValue(sortField). Descending is done by negating the values, and field
     * 13 sorts by the reciprocal instead, with a value of 0 mapped to 0. Example, ascending on
     * field 13: values 10, 20 and 0 give keys 0.1, 0.05 and 0, so the order is 0, 20, 10.
     * Exceptions from sorting are swallowed.
     */
    public static void sortSelfStocks(List<SelfStockInfo> stocks, final int sortField, final boolean desc) {
        try {
            Collections.sort(stocks, new Comparator<SelfStockInfo>() {
                // A null element gets Double.MAX_VALUE when descending, so it sorts last. When
                // ascending it gets Double.MIN_VALUE, the smallest positive double, so it sorts
                // after zero and negative keys but before positive ones.
                @Override
                public int compare(SelfStockInfo arg0, SelfStockInfo arg1) {
                    double value0 = Double.MAX_VALUE;
                    double value1 = Double.MAX_VALUE;
                    if (sortField == 13) {
                        // 按倒数排序
                        if (desc) {
                            value0 = arg0 == null ? Double.MAX_VALUE : (arg0.getValue(sortField) == 0 ? 0 : -1 / arg0.getValue(sortField));
                            value1 = arg1 == null ? Double.MAX_VALUE : (arg1.getValue(sortField) == 0 ? 0 : -1 / arg1.getValue(sortField));
                        } else {
                            value0 = arg0 == null ? Double.MIN_VALUE : (arg0.getValue(sortField) == 0 ? 0 : 1 / arg0.getValue(sortField));
                            value1 = arg1 == null ? Double.MIN_VALUE : (arg1.getValue(sortField) == 0 ? 0 : 1 / arg1.getValue(sortField));
                        }

                    } else {
                        if (desc) {
                            value0 = arg0 == null ? Double.MAX_VALUE : (-1 * arg0.getValue(sortField));
                            value1 = arg1 == null ? Double.MAX_VALUE : (-1 * arg1.getValue(sortField));
                        } else {
                            value0 = arg0 == null ? Double.MIN_VALUE : arg0.getValue(sortField);
                            value1 = arg1 == null ? Double.MIN_VALUE : arg1.getValue(sortField);
                        }
                    }
                    // Returns 0 only on exact equality. Collections.sort is stable, so equal keys
                    // keep their input order.
                    return value0 == value1 ? 0 : (value0 > value1 ? 1 : -1);
                }
            });
        } catch (Exception e) {
            // 异常情况下不排序
        }
    }

    /**
     * Same ordering rules as sortSelfStocks, applied to StockInfo; refreshStocks uses it on the
     * matched data objects.
     */
    public static void sortStocks(List<StockInfo> stocks, final int sortField, final boolean desc) {
        try {
            Collections.sort(stocks, new Comparator<StockInfo>() {
                @Override
                public int compare(StockInfo arg0, StockInfo arg1) {
                    double value0 = Double.MAX_VALUE;
                    double value1 = Double.MAX_VALUE;
                    if (sortField == 13) {
                        // 按倒数排序
                        if (desc) {
                            value0 = arg0 == null ? Double.MAX_VALUE : (arg0.getValue(sortField) == 0 ? 0 : -1 / arg0.getValue(sortField));
                            value1 = arg1 == null ? Double.MAX_VALUE : (arg1.getValue(sortField) == 0 ? 0 : -1 / arg1.getValue(sortField));
                        } else {
                            value0 = arg0 == null ? Double.MIN_VALUE : (arg0.getValue(sortField) == 0 ? 0 : 1 / arg0.getValue(sortField));
                            value1 = arg1 == null ? Double.MIN_VALUE : (arg1.getValue(sortField) == 0 ? 0 : 1 / arg1.getValue(sortField));
                        }
                    } else {
                        if (desc) {
                            value0 = arg0 == null ? Double.MAX_VALUE : (-1 * arg0.getValue(sortField));
                            value1 = arg1 == null ? Double.MAX_VALUE : (-1 * arg1.getValue(sortField));
                        } else {
                            value0 = arg0 == null ? Double.MIN_VALUE : arg0.getValue(sortField);
                            value1 = arg1 == null ? Double.MIN_VALUE : arg1.getValue(sortField);
                        }
                    }
                    // Equal keys give 0 and keep their input order under the stable
                    // Collections.sort.
                    return value0 == value1 ? 0 : (value0 > value1 ? 1 : -1);
                }
            });
        } catch (Exception e) {
            // 异常情况下不排序
        }
    }

    /**
     * 随机取提示语
     */
    public static String getRandomTip() {
        // Picks one configured title at random with equal odds, using a new Random each call. A
        // null or empty list, or a blank pick, falls back to the synchronize_text string resource.
        List<String> tips = AppConfigManager.getInstance().getTitles();
        String tip = null;
        if (tips != null) {
            int size = tips.size();
            if (size > 0) {
                Random random = new Random();
                int index = random.nextInt(size);
                tip = tips.get(index);
            }
        }
        if (StringUtil.isBlank(tip)) {
            tip = AppContextHolder.getContext().getResources().getString(R.string.synchronize_text);
        }
        return tip;
    }

    /**
     * 启动个股页面
     */
    public static void startStockActivity(Activity context, NearStockManager dataManager, Stock currentStock){
        if(context != null && currentStock != null) {
            try {
                Intent intent = new Intent(context, StockActivity.class);
                Bundle bundle = new Bundle();
                // The stock, the navigation manager (which may be null) and a flag to show stock
                // navigation go in one Bundle. Any exception while starting is swallowed, so a
                // failed launch is silent.
                bundle.putSerializable("stock", currentStock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", dataManager);
                bundle.putBoolean("key_is_show_stock_navigation", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    /**
     * 打开自选股管理页面
     */
    public static void openSelfStockManager(Activity context, int selectedIndex) {
        // The screen is chosen by a class-name string, so a missing class only surfaces as an
        // exception, which is swallowed here.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
            intent.putExtra("selectedIndex", selectedIndex);
            context.startActivity(intent);
        } catch (Exception e) {
            // 异常情况下不启动
        }
    }

    /**
     * 打开搜索页面
     */
    public static void openSelfStockPage(Activity context, int anchor) {
        if(context == null){
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, ActivityNames.getSearchActivityName());
            // A negative anchor leaves the extra out entirely instead of passing the value.
            if(anchor>=0){
                intent.putExtra("selectAnchor", anchor);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // 异常情况下不启动
        }
    }

    /**
     * 通过路由打开自选消息页
     */
    public static void openSelfSelectMsg(Activity context) {
        if (context == null) {
            return;
        }
        try {
            // Opens the screen through the router path ("content", "selfSelectMsg") instead of an
            // explicit class.
            Router.build("content", "selfSelectMsg").navigate(context);
        } catch (Exception e) {
            // 异常情况下不启动
        }
    }

    /**
     * 打开自选信息页面
     */
    public static void openSelfStockInfo(Activity context, int flag) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, SelfStockInfoActivity.class);
            // The flag is passed through unchanged under OPEN_INFO_FLAG for the info screen to
            // read.
            intent.putExtra("OPEN_INFO_FLAG", flag);
            context.startActivity(intent);
        } catch (Exception e) {
            // 异常情况下不启动
        }
    }

    /**
     * Opens the portfolio management screen by class-name string and passes its title as an extra;
     * a null activity or any launch exception does nothing.
     */
    public static void openPortfolioManage(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.porfolio.app.activity.PfManageActivity");
            intent.putExtra("titleName", "自选组合管理");
            activity.startActivity(intent);
        } catch (Exception e) {
            // 异常情况下不启动
        }
    }

    /**
     * 启动自选K线页面
     */
    public static void openSelfStockChart(Activity context, ArrayList<Stock> selfStockList, String code){
        if(context != null && selfStockList != null) {
            try {
                // The landscape chart screen pages through the list, starting at code.
                NearStockManager manager = NearStockManager.newInstance();
                manager.add(new ArrayList<Stock>(selfStockList));
                // A negative position from getPosition, such as for a code not in the list, falls
                // back to the first stock.
                int position = Math.max(manager.getPosition(code), 0);
                manager.setCurrentPosition(position);
                Intent intent = new Intent(context, HorizontalStockActivity.class);
                intent.putExtra("stock", (Serializable) manager.getStockAt(position));
                intent.putExtra(NearStockManager.KEY_NEAR_STOCK_MANAGER, manager);
                // count is the size of the list given, which matches the number of stocks copied
                // into the manager.
                intent.putExtra("count", selfStockList.size());
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }

    /**
     * 启动自选筛选页
     */
    public static void openSelfStockFilter(Activity context) {
        if(context == null){
            return;
        }
        try {
            // Starts the filter settings screen with no extras; a null context or any launch
            // exception does nothing.
            Intent intent = new Intent(context, SelfStockFilterSettingActivity.class);
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    /**
     * 启动 上涨/下跌 异动页
     */
    public static void openFluctuation(Activity context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, FluctuationActivity.class);
            // Opens the fluctuation screen on tab 0.
            intent.putExtra("target_tab", 0);
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    /**
     * 启动横屏自选页
     */
    public static void openHorizontalSelfStock(Activity context) {
        if(context == null){
            return;
        }
        try {
            // Starts the landscape watchlist screen with no extras; failures are swallowed like
            // the other launchers.
            Intent intent = new Intent(context, HorizontalSelfStockActivity.class);
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }


    /**
     * getItemOffsets reserves 1 pixel below every item and 1 pixel above the item at adapter
     * position 0, and onDraw paints into exactly those strips. The given Paint is shared and has
     * its color changed on every draw.
     */
    public static RecyclerView.ItemDecoration createDividerDecoration(final Paint paint) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Must stay the same size as the strip drawn from the child's bottom to bottom +
                // 1, or the line would overlap the item or leave a gap.
                outRect.bottom = 1;
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.top = 1;
                }
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                // The color is read from the current skin on each draw, so a skin change shows up
                // on the next redraw without a new decoration.
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_2));
                int left;
                int right;
                int top;
                int bottom;
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // A view with no adapter position (RecyclerView.NO_POSITION) gets no top line,
                    // but it still gets a bottom line.
                    int pos = parent.getChildAdapterPosition(child);
                    if (pos == 0) {
                        left = child.getLeft();
                        right = child.getRight();
                        top = child.getTop() - 1;
                        bottom = child.getTop();
                        canvas.drawRect(left, top, right, bottom, paint);
                    }
                    left = child.getLeft();
                    right = child.getRight();
                    top = child.getBottom();
                    bottom = child.getBottom() + 1;
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        };
    }


    /**
     * stocks must not be null. Blank codes are ignored, and any code accepted by isPrefixCodeF or
     * isAnyKnownCode returns ALL_DAY at once. Every other code sets at most one market flag, the
     * first whose test matches in this order. The set flags are then mapped to a lifetime, and an
     * empty list gives ALL_DAY.
     */
    public static LoopJob.Life resolveSubscribeLife(List<String> stocks) {
        boolean hasComm, hasUs, hasHk, hasUk;
        hasComm = hasUs = hasHk = hasUk = false;
        final LoopJob.Life lifePost;
        for (int i = 0, size = stocks.size(); i < size; ) {
            final String code = stocks.get(i);
            if (StringUtil.isBlank(code)) {
                // pass
            } else if (StockMarketUtil.isPrefixCodeF(code) || StockMarketUtil.isAnyKnownCode(code)) {
                return MarketSessionLife.ALL_DAY;
            } else if (StockMarketUtil.isUsExchangeCode(code) || StockMarketUtil.isUsBlockCode(code)) {
                hasUs = true;
            } else if (StockMarketUtil.isPrefixCodeG(code) || StockMarketUtil.isHkBlockCode(code)) {
                hasHk = true;
            } else if (StockMarketUtil.isPlainCodeAOrB(code) || StockMarketUtil.isOtherPlainCode(code) || StockMarketUtil.isSpecialPlainCode(code) || StockMarketUtil.isPlainCodeG(code)) {
                hasComm = true;
            } else if (StockMarketUtil.isLseOrPrefixCode(code)) {
                hasUk = true;
            }
            // The index moves on only here; the early return is the only other way out of the
            // loop.
            i++;
        }

        // Order matters. Comm, Hk and Uk together give UK_HK, because the Uk branch is checked
        // before comm and Hk alone, which gives HK. Comm, Us and Uk give UK_HK as well, while all
        // four flags give ALL_DAY. Any mix with Us and without Uk gives ALL_DAY, and Uk alone
        // gives UK.
        if (hasComm && hasUs && hasHk && hasUk) {
            lifePost = MarketSessionLife.ALL_DAY;
        } else if (hasComm && hasUs && hasHk) {
            lifePost = MarketSessionLife.ALL_DAY;
        } else if (hasUk && (hasComm || hasHk)) {
            lifePost = MarketSessionLife.UK_HK;
        } else if (hasComm && hasHk) {
            lifePost = MarketSessionLife.HK;
        } else if (hasComm && hasUs) {
            lifePost = MarketSessionLife.ALL_DAY;
        } else if (hasHk && hasUs) {
            lifePost = MarketSessionLife.ALL_DAY;
        } else if (hasComm) {
            lifePost = MarketSessionLife.COMM;
        } else if (hasUk) {
            lifePost = MarketSessionLife.UK;
        } else if (hasUs) {
            lifePost = MarketSessionLife.ALL_DAY;
        } else if (hasHk) {
            lifePost = MarketSessionLife.HK;
        } else {
            lifePost = MarketSessionLife.ALL_DAY;
        }
        return lifePost;
    }

    /**
     * 自选特殊排序字段
     */
    public static boolean isSpecialSortField(int str) {
        // 13 is also the field that sortStocks and sortSelfStocks order by reciprocal. The
        // parameter is an int field number despite its name.
        return str == 13 || str == 24;
    }

    /**
     * 自选交易状态排序字段
     */
    public static boolean isTradeSortField(int key) {
        // True only for field numbers 22 and 23.
        return key == 22 || key == 23;
    }

}
