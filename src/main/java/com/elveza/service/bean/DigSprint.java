/*
 * Holds one stock row with code, market, name, price, daily change, floating gain, a probability
 * value, a type and its text, and builds such rows from a delimited server table. parseToList
 * splits each raw line of an InvestResp.Data on the table's SplitSymbol and reads each column by
 * name through the FieldName index map. It then normalises the market, prices and probability and
 * stores the beans back into the same Data through setTData. Rows that throw while parsing are
 * printed and skipped, so the list can be shorter than the raw array.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.numeric.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 拉升启动数据类
 */
public class DigSprint {
    public static final String TAG = "DigSprint";
    private String SecurityCode; //股票代码
    private String Market; //股票市场 SH-上海  SZ-深圳
    private String Name; //股票名称
    private String New; // 现价
    private String Zdf; // 当日涨幅
    private String Zs; // 当前浮盈
    private String DNA; // 拉升启动概率
    private String SprintType; // 拉升启动类型
    private String AmtCirShareA; // 流通市值
    private String SprintTypeText; // 拉升启动类型文字

    /**
     * Returns null when data or its raw lines are null; otherwise returns the same Data it was
     * given, now carrying the parsed list. The name map is fetched once before the loop because
     * getFieldNameMap builds a new HashMap on every call.
     */
    public static InvestResp.Data<DigSprint> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<DigSprint> result = new ArrayList<>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        for (String line : datas) {
            try {
                List<String> values = InvestResp.splitBySymbol(line, data.getSplitSymbol());
                DigSprint bean = new DigSprint();
                // A column absent from FieldName gives a null index, so findValue returns an empty
                // string instead of failing; a row with fewer columns than FieldName throws and is
                // dropped by the catch below.
                bean.SecurityCode = InvestResp.findValue(values, fieldNameMap.get("SecurityCode"));
                // The raw market code "01" becomes "SH" and "02" becomes "SZ"; anything else,
                // blank included, becomes an empty string.
                bean.Market = InvestResp.getMarket(InvestResp.findValue(values, fieldNameMap.get("Market")));
                bean.Name = InvestResp.findValue(values, fieldNameMap.get("Name"));
                bean.New = NumberUtils.formatDecimal(InvestResp.findValue(values, fieldNameMap.get("New")), 2);
                bean.Zdf = NumberUtils.formatDecimal(InvestResp.findValue(values, fieldNameMap.get("Zdf")), 2);
                bean.Zs = NumberUtils.formatDecimal(InvestResp.findValue(values, fieldNameMap.get("Zs")), 2);
                bean.DNA = InvestResp.findValue(values, fieldNameMap.get("DNA"));
                if (!TextUtils.isEmpty(bean.DNA)) {
                    // Rounds to a whole-number string: "73.6" goes through Math.round on a float
                    // to 74, so DNA holds "74". An empty value skips this and stays empty.
                    bean.DNA = String.valueOf(Math.round(NumberUtils.toFloat(bean.DNA)));
                }
                bean.SprintType = InvestResp.findValue(values, fieldNameMap.get("SprintType"));
                bean.AmtCirShareA = InvestResp.findValue(values, fieldNameMap.get("AmtCirShareA"));
                bean.SprintTypeText = InvestResp.findValue(values, fieldNameMap.get("SprintTypeText"));
                result.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setTData(result);
        return data;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    public String getMarket() {
        return Market;
    }

    public String getName() {
        return Name;
    }

    public String getNew() {
        return New;
    }

    public String getZdf() {
        return Zdf;
    }

    public String getZs() {
        return Zs;
    }

    public String getDNA() {
        return DNA;
    }

    public String getSprintType() {
        return SprintType;
    }

    public String getAmtCirShareA() {
        return AmtCirShareA;
    }

    public String getSprintTypeText() {
        return SprintTypeText;
    }
}
