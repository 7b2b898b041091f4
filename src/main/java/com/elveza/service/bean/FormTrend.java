/*
 * Holds one stock row with code, name, market, price and daily change, and builds such rows from a
 * delimited server table. parseToList splits each line on the table's SplitSymbol, reads columns
 * by name through the FieldName index map, maps the market code and formats the two numeric
 * columns. It then stores the list back into the given Data; rows that throw are printed and
 * skipped.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormTrend {
    public static final String TAG = "FormTrend";
    private String SecurityCode; //股票代码
    private String Name; //股票名称
    private String Market; //股票市场 SH-上海  SZ-深圳
    private String New; // 现价
    private String Zdf; // 当日涨幅

    public static InvestResp.Data<FormTrend> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] datas = data.getDatas();
        List<FormTrend> result = new ArrayList<>(datas.length);
        Map<String, Integer> fieldNameMap = data.getFieldNameMap();
        for (String line : datas) {
            try {
                List<String> values = InvestResp.splitBySymbol(line, data.getSplitSymbol());
                FormTrend bean = new FormTrend();
                bean.SecurityCode = InvestResp.findValue(values, fieldNameMap.get("SecurityCode"));
                bean.Name = InvestResp.findValue(values, fieldNameMap.get("Name"));
                bean.Market = InvestResp.getMarket(InvestResp.findValue(values, fieldNameMap.get("Market")));
                // Price and change pass through NumberUtils.formatDecimal with a scale argument of
                // 2; a column absent from FieldName arrives as an empty string.
                bean.New = NumberUtils.formatDecimal(InvestResp.findValue(values, fieldNameMap.get("New")), 2);
                bean.Zdf = NumberUtils.formatDecimal(InvestResp.findValue(values, fieldNameMap.get("Zdf")), 2);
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

    public String getName() {
        return Name;
    }

    public String getMarket() {
        return Market;
    }

    public String getCodeWithMarket() {
        // Market already holds the mapped SH or SZ code, so the result looks like "SZ123456", or
        // just the code when the market was unrecognised.
        return Market + SecurityCode;
    }

    public String getNew() {
        return New;
    }

    public String getZdf() {
        return Zdf;
    }
}
