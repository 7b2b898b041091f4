/*
 * Turns a market ID and a protocol stock code into the code shown to users. A few markets use
 * fixed rules. All other lookups go to a lazily created singleton that holds per-market
 * code-to-display pairs parsed from JSON in ServerListConfig. getDisplayCode scans these pairs
 * under the read lock, and updateExchangeCodeData reparses new JSON under the write lock of the
 * same rwLock. Unmatched or unresolvable input falls back to the stock code itself.
 */
package com.elveza.stock.util;

import android.util.Pair;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ServerListConfig;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stock可读代码转换工具类，协议交接代码转可读代码需调用getDisplayCode方法
 */

public class StockDisplayCodeTransferUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile StockDisplayCodeTransferUtil instance;

    /**
     * Seeds the table from the JSON already stored in ServerListConfig; a blank value leaves
     * codeTransferList null until an update parses successfully.
     */
    private StockDisplayCodeTransferUtil() {
        parseExchangeCodeData(ServerListConfig.exchangeCodeListData.get());
    }

    private static StockDisplayCodeTransferUtil getInstance() {
        if (instance == null) {
            synchronized (StockDisplayCodeTransferUtil.class) {
                if (instance == null) {
                    instance = new StockDisplayCodeTransferUtil();
                }
            }
        }
        return instance;
    }

    private List<CodeTransferPo> codeTransferList;
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * One market's entry: each pair maps a protocol code (first) to its display code (second),
     * kept in JSON order so the first match wins.
     */
    private class CodeTransferPo implements Serializable {
        public int market;
        public String prefix;
        public List<Pair<String, String>> pairList;

        public CodeTransferPo(int market, String prefix, List<Pair<String, String>> pairList) {
            this.market = market;
            this.prefix = prefix;
            this.pairList = pairList;
        }
    }

    /**
     * 更新服务器给的交易所代码兑换数据
     */
    public static void updateExchangeCodeData(String exchangeCodeListData) {
        if (StringUtil.isBlank(exchangeCodeListData)) {
            return;
        }
        // Updates arriving before the singleton exists are ignored, because the constructor reads
        // ServerListConfig when it first runs.
        if (instance == null) {
            return;
        }
        String oldData = ServerListConfig.exchangeCodeListData.get();
        // A payload identical to the stored config string needs no reparse.
        if (StringUtil.isNotBlank(oldData) && oldData.equals(exchangeCodeListData)) {
            return;
        }
        if (instance == null) {
            return;
        }
        // Holding the write lock blocks getDisplayCode readers until the table reference has been
        // replaced.
        getInstance().rwLock.writeLock().lock();
        try {
            instance.parseExchangeCodeData(exchangeCodeListData);
        } catch (Exception e) {
            Logger3.e("StockDisplayCodeTransferUtil:" + e + ">>>");
        } finally {
            getInstance().rwLock.writeLock().unlock();
        }
    }

    /**
     * 获取可读代码展示
     */
    public static String getDisplayCode(String marketID, String stockCode, String name) {
        if (StringUtil.isBlank(marketID) || StringUtil.isBlank(stockCode)) {
            return stockCode;
        }
        // A market value of -1 is treated as unknown, and the raw code is returned.
        int market = StockMarketUtil.getMarketValue(marketID);
        if (market == -1) {
            return stockCode;
        }
        // Markets 150 and 90 bypass the table: for example, 150 with 000001 gives 000001.OF, and
        // 90 with 0001 gives BK0001.
        if (market == 150) {
            return new StringBuilder(stockCode).append(".OF").toString();
        }
        if (market == 90) {
            return "BK" + stockCode;
        }
        // For market 8, codes longer than four characters whose third and fourth characters are 11
        // show a name instead (for example, 12110A has substring(2,4) equal to 11). A blank name
        // is looked up in StockDataBaseHelper, falling back to the code.
        if (market == 8 && stockCode.length() > 4 && stockCode.substring(2,4).equals("11")) {
            if (StringUtil.isBlank(name)) {
                StockDataBaseHelper.StockRecord stockRecord = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
                name = stockRecord == null ? stockCode : stockRecord.name;
            }
            return name;
        }

        // getInstance here may construct the singleton, which parses the stored config before the
        // read lock is taken.
        getInstance().rwLock.readLock().lock();
        try {
            List<CodeTransferPo> codeTransferList = getInstance().codeTransferList;
            if (codeTransferList == null) {
                return stockCode;
            }
            // Every entry for the market is scanned, and the first pair whose first equals
            // stockCode supplies the result.
            for (int i = 0, size = codeTransferList.size(); i < size; i++) {
                CodeTransferPo transferPo = codeTransferList.get(i);
                if (transferPo == null) {
                    continue;
                }
                if (transferPo.market != market) {
                    continue;
                }
                List<Pair<String, String>> pairList = transferPo.pairList;
                if (pairList != null) {
                    for (int j = 0, size1 = pairList.size(); j < size1; j++) {
                        Pair<String, String> pair = pairList.get(j);
                        if (pair == null) {
                            continue;
                        }
                        if (!pair.first.equals(stockCode)) {
                            continue;
                        }
                        return pair.second;
                    }
                }
            }
        } catch (Exception e) {
            Logger3.e("StockDisplayCodeTransferUtil:" + e + ">>>");
        } finally {
            getInstance().rwLock.readLock().unlock();
        }
        return stockCode;
    }

    /**
     * Expects an object with marketList, an array of {market, prefix, codes}, where codes is an
     * array of {code, displayCode}. Null elements, markets of -1, and pairs with a blank code or
     * displayCode are skipped.
     */
    private void parseExchangeCodeData(String exchangeCodeListData) {
        if (StringUtil.isBlank(exchangeCodeListData)) {
            return;
        }
        List<CodeTransferPo> codeTransferList = null;
        try {
            JSONObject jo = new JSONObject(exchangeCodeListData);
            JSONArray marketList = jo.getJSONArray("marketList");
            int marketArraySize = marketList.length();
            // An empty marketList leaves the local list null, so the current table is kept.
            if (marketArraySize > 0) {
                codeTransferList = new ArrayList<>();
            }
            for (int i = 0; i < marketArraySize; i++) {
                JSONObject marketJO = marketList.optJSONObject(i);
                if (marketJO == null) {
                    continue;
                }
                int market = marketJO.getInt("market");
                if (market == -1) {
                    continue;
                }
                String prefix = marketJO.getString("prefix");
                JSONArray codeList = marketJO.getJSONArray("codes");
                int codeArraySize = codeList.length();
                List<Pair<String, String>> pairList = new ArrayList<>(codeArraySize);
                for (int j = 0; j < codeArraySize; j++) {
                    JSONObject codeJO = codeList.optJSONObject(j);
                    if (codeJO == null) {
                        continue;
                    }
                    String code = codeJO.getString("code");
                    String displayCode = codeJO.getString("displayCode");
                    if (StringUtil.isBlank(code) || StringUtil.isBlank(displayCode)) {
                        continue;
                    }
                    pairList.add(Pair.create(code, displayCode));
                }
                codeTransferList.add(new CodeTransferPo(market, prefix, pairList));
            }
        } catch (Exception e) {
        }
        // Only a non-null list is published. If an exception occurs after a non-empty marketList
        // was read, the entries built up to that point still replace the table.
        if (codeTransferList != null) {
            this.codeTransferList = codeTransferList;
        }
    }
}
