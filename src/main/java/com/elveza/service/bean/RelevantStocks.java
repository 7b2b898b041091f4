package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关个股：第一个数据块为个股列表，第二个为涨跌家数
 */
public class RelevantStocks {
    public static final String TAG = "RelevantStocks";
    private List<RelevantStock> relevantStockList = new ArrayList<>();
    private int totalStockSize;
    private UpDownCount upDownCount;

    public static RelevantStocks parseData(InvestResp.Data[] datas) {
        RelevantStocks result = new RelevantStocks();
        if (datas == null) {
            return result;
        }
        if (datas.length > 0) {
            InvestResp.Data<RelevantStock> stocks = RelevantStock.parseToList(datas[0]);
            if (stocks != null && stocks.getTData() != null) {
                result.relevantStockList = stocks.getTData();
                result.totalStockSize = stocks.getTotalCount();
            }
        }
        if (datas.length > 1) {
            InvestResp.Data<UpDownCount> counts = InvestResp.Data.parseToData(datas[1], UpDownCount.class);
            if (counts != null && counts.getTData() != null && !counts.getTData().isEmpty()) {
                result.upDownCount = counts.getTData().get(0);
            }
        }
        return result;
    }

    public List<RelevantStock> getRelevantStockList() {
        return relevantStockList;
    }

    public int getTotalStockSize() {
        return totalStockSize;
    }

    public UpDownCount getUpDownCount() {
        return upDownCount;
    }
}
