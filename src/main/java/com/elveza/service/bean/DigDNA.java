/*
 * Parses a delimited stock list with DNA scores. Each row is split by the response's separator and
 * its fields are read by the column index mapped to their names. Price and change are reformatted
 * and the score is rounded. The resulting list is stored back on the same response object, which
 * is returned.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.numeric.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 挖掘DNA
 */
public class DigDNA {
    /**
     * LogTag
     */
    public static final String TAG = "DigDNA";

    private String SecurityCode; //股票代码
    private String Market; //市场代码
    private String Name; //股票名称
    private String New; //最新价格
    private String Zdf; //涨跌幅
    private String DNA; //DNA评分

    /**
     * Returns null when there is no response or row array; a row that throws is printed and
     * skipped, keeping the remaining rows in order.
     */
    public static InvestResp.Data<DigDNA> parseToList(InvestResp.Data data) {
        if (data == null || data.getDatas() == null) {
            return null;
        }
        String[] _ds = data.getDatas();
        List<DigDNA> lists = new ArrayList<DigDNA>(_ds.length);
        Map<String, Integer> fields = data.getFieldNameMap();
        for (String item : _ds) {
            try {
                List<String> _dd = InvestResp.splitBySymbol(item, data.getSplitSymbol());
                DigDNA resp = new DigDNA();
                resp.SecurityCode = InvestResp.findValue(_dd, fields.get("SecurityCode"));
                resp.Market = InvestResp.getMarket(InvestResp.findValue(_dd, fields.get("Market")));
                resp.Name = InvestResp.findValue(_dd, fields.get("Name"));
                // New and Zdf are passed through NumberUtils.formatDecimal with 2 as the precision
                // argument.
                resp.New = NumberUtils.formatDecimal(InvestResp.findValue(_dd, fields.get("New")), 2);
                resp.Zdf = NumberUtils.formatDecimal(InvestResp.findValue(_dd, fields.get("Zdf")), 2);
                resp.DNA = InvestResp.findValue(_dd, fields.get("DNA"));
                if (!TextUtils.isEmpty(resp.DNA)) {
                    // Math.round on a float rounds half up to an int, so a score of "87.6" becomes
                    // "88" and "87.5" also becomes "88"; an empty or null score is left unchanged.
                    resp.DNA = String.valueOf(Math.round(NumberUtils.toFloat(resp.DNA)));
                }
                lists.add(resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setTData(lists);
        return data;
    }

    public String getMarket() {
        return Market;
    }

    public String getSecurityCode() {
        return SecurityCode;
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
}
