/*
 * Parses a delimited server table of stocks and their themes, merging consecutive rows for the
 * same stock code into one bean that holds several theme entries. parseToList remembers the code
 * of the last bean it created and compares each new row with it. A matching row appends a
 * RelevantStock.MainPoint built from the Classification, ClassificationName and MainPointCon
 * columns, and a different code starts a new bean. The themes are exposed through the
 * IStockSelectReason interface as a SparseArray keyed 0, 1, 2 in row order.
 */
package com.elveza.service.bean;

import android.util.SparseArray;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FocusStock implements IStockSelectReason {
    public static final String TAG = "FocusStock";

    private String SecuCode; // 股票代码
    private String SecuName; // 股票名称
    private String New; // 现价
    private String Pchg; // 当日涨幅
    private String Market; //股票市场 SH-上海  SZ-深圳

    /**
     * Keys are dense positions starting at 0, each taken from the current size, so the map works
     * as an ordered list of themes.
     */
    private SparseArray<RelevantStock.MainPoint> mainPointMap = new SparseArray<>(); // 题材

    public static InvestResp.Data<FocusStock> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<FocusStock> result = new ArrayList<>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();

        // Only adjacent rows merge: codes A, A, B, A yield three beans, with the last A kept apart
        // from the first. Because the tracker starts empty, a first row with an empty code takes
        // the merge path and calls result.get(-1), which throws, so the catch drops that row.
        String oldStockCode = "";
        for (String line : datas) {
            try {
                List<String> values = InvestResp.splitBySymbol(line, data.getSplitSymbol());
                String stockCode = InvestResp.findValue(values, fieldNameMap.get("SecuCode"));

                // 同一只股票的连续多行合并为多个题材
                if (oldStockCode.equals(stockCode)) {
                    FocusStock bean = result.get(result.size() - 1);
                    int currentSize = bean.mainPointMap.size();
                    bean.mainPointMap.put(currentSize, new RelevantStock.MainPoint(InvestResp.findValue(values, fieldNameMap.get("Classification")),
                            InvestResp.findValue(values, fieldNameMap.get("ClassificationName")),
                            InvestResp.findValue(values, fieldNameMap.get("MainPointCon"))));
                } else {
                    FocusStock bean = new FocusStock();
                    bean.SecuCode = stockCode;
                    bean.SecuName = InvestResp.findValue(values, fieldNameMap.get("SecuName"));
                    // The price is read from the CurrentPrice column, not a column named New, and
                    // is stored without formatting.
                    bean.New = InvestResp.findValue(values, fieldNameMap.get("CurrentPrice"));
                    bean.Pchg = InvestResp.findValue(values, fieldNameMap.get("Pchg"));
                    bean.Market = InvestResp.getMarket(InvestResp.findValue(values, fieldNameMap.get("Market")));
                    bean.mainPointMap.put(0, new RelevantStock.MainPoint(InvestResp.findValue(values, fieldNameMap.get("Classification")),
                            InvestResp.findValue(values, fieldNameMap.get("ClassificationName")),
                            InvestResp.findValue(values, fieldNameMap.get("MainPointCon"))));
                    result.add(bean);
                    // The tracker moves on only after the bean is added, so a row that throws
                    // earlier leaves the previous code in place for the next comparison.
                    oldStockCode = stockCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setTData(result);
        return data;
    }

    @Override
    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getNew() {
        return New;
    }

    public String getPchg() {
        return Pchg;
    }

    public String getMarket() {
        return Market;
    }

    public String getCodeWithMarket() {
        // Joins the two with no separator, so "SH" and "123456" give "SH123456"; an unmapped
        // market gives the bare code.
        return Market + SecuCode;
    }

    /**
     * True only when code, name and market all pass StringUtil.isNotBlank.
     */
    public boolean isStockDataValid() {
        return StringUtil.isNotBlank(SecuCode)
                && StringUtil.isNotBlank(SecuName)
                && StringUtil.isNotBlank(Market);
    }

    @Override
    public SparseArray<RelevantStock.MainPoint> getMainPointMap() {
        return mainPointMap;
    }
}
