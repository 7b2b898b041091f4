/*
 * Parses a delimited stock list with recent movement data, reading each field by the column index
 * mapped to its name after splitting each row by the response's separator. It follows the same
 * steps as the DNA list parser and adds the Zdf3 and Zt5 columns. The rows are then stored back on
 * the response it returns.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.numeric.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 近期涨跌
 */
public class DigRecent {
    /**
     * LogTag
     */
    public static final String TAG = "DigRecent";

    private String SecurityCode; //股票代码
    private String Market; //市场代码
    private String Name; //股票名称
    private String New; //最新价格
    private String Zdf; //涨跌幅
    private String DNA; //DNA评分
    private String Zdf3; //近三日涨幅
    private String Zt5; //近5日涨停个数

    /**
     * Returns null when the response or its rows are null; otherwise the same Data instance with
     * the parsed list set as its typed data. A row that throws during parsing is printed and
     * skipped.
     */
    public static InvestResp.Data<DigRecent> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] _ds = data.getDatas();
        List<DigRecent> lists = new ArrayList<DigRecent>(_ds.length);
        Map<String, Integer> fields = data.getFieldNameMap();
        for (String item : _ds) {
            try {
                List<String> _dd = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                DigRecent resp = new DigRecent();
                resp.SecurityCode = InvestResp.findValue(_dd, fields.get("SecurityCode"));
                resp.Market = InvestResp.getMarket(InvestResp.findValue(_dd, fields.get("Market")));
                resp.Name = InvestResp.findValue(_dd, fields.get("Name"));
                resp.New = NumberUtils.formatDecimal(InvestResp.findValue(_dd, fields.get("New")), 2);
                resp.Zdf = NumberUtils.formatDecimal(InvestResp.findValue(_dd, fields.get("Zdf")), 2);
                resp.DNA = InvestResp.findValue(_dd, fields.get("DNA"));
                if (!TextUtils.isEmpty(resp.DNA)) {
                    // Rounds the score to a whole number: "72.4" becomes "72" and "72.5" becomes
                    // "73", since Math.round(float) rounds half up.
                    resp.DNA = String.valueOf(Math.round(NumberUtils.toFloat(resp.DNA)));
                }
                // Zdf3 gets the same two-decimal formatting as New and Zdf, while Zt5 is kept
                // exactly as read.
                resp.Zdf3 = NumberUtils.formatDecimal(InvestResp.findValue(_dd, fields.get("Zdf3")), 2);
                resp.Zt5 = InvestResp.findValue(_dd, fields.get("Zt5"));
                lists.add(resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setTData(lists);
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

    public String getDNA() {
        return DNA;
    }

    public String getZdf3() {
        return Zdf3;
    }

    public String getZt5() {
        return Zt5;
    }
}
