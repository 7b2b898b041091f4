/*
 * Holds one related stock row built from a delimited response row, plus quote fields the caller
 * fills in later. parseToList reads the code, name and summary columns through the response's
 * field-name-to-index map. Price, change and their colors stay null or zero until their setters
 * are called.
 */
package com.elveza.service.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相关股票
 */
public class RelevantStockInfo {
    public static final String TAG = "RelevantStockInfo";

    private String code;
    private String name;
    private String intro;
    private String price;
    private String change;
    private int priceColor;
    private int changeColor;

    /**
     * Splits on literal dots and joins the parts in reverse order with no separator, so
     * "600000.SH" becomes "SH600000". A string without dots comes back unchanged.
     */
    public static String convertCode(@NonNull String str) {
        StringBuilder sb = new StringBuilder();
        String[] strings = str.split("\\.");
        for (int i = strings.length - 1; i >= 0; i--) {
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    /**
     * Returns null, not an empty list, when data or its row array is null. Each row is split by
     * the response's own split symbol, and columns are found by name, so their order may differ
     * between responses.
     */
    public static List<RelevantStockInfo> parseToList(InvestResp.Data data) {
        if (data != null && data.getDatas() != null) {
            String[] datas = data.getDatas();
            List<RelevantStockInfo> list = new ArrayList<>(datas.length);
            Map<String, Integer> fieldNameMap = data.getFieldNameMap();
            List<String> allCorrelationValues;
            for (String item : datas) {
                try {
                    allCorrelationValues = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                    RelevantStockInfo info = new RelevantStockInfo();
                    info.code = convertCode(InvestResp.findValue(allCorrelationValues, fieldNameMap.get("STOCKCODE")));
                    info.name = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("STOCKNAME"));
                    info.intro = InvestResp.findValue(allCorrelationValues, fieldNameMap.get("STOCKSUMMARY"));
                    list.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public int getChangeColor() {
        return changeColor;
    }

    public void setChangeColor(int changeColor) {
        this.changeColor = changeColor;
    }

}
