/*
 * Parses the server's table of today's limit-up stocks into LimitUpMonitor rows. Each delimited
 * row is split with the response's split symbol, and each column is found by the index the
 * field-name map gives for its header. Price and change pass through NumberUtils.formatDecimal
 * with two places, and the market value goes through InvestResp.getMarket.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.numeric.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 今日涨停个股
 */

public class LimitUpMonitor {
    public final static String TAG = "LimitUpMonitor";

    private String date;
    private String securityCode;
    private String market;
    private String name;
    private String newPrice;
    private String raise;
    private String limitUpGene;
    private String sealedDateTime;
    private String type;

    /**
     * Stores the parsed list on the same Data object with setTData and returns that object, so
     * callers read the rows from the response they passed in. Null data or a null row array
     * returns null, and rows that throw are printed and dropped.
     */
    public static InvestResp.Data<LimitUpMonitor> parseToList(InvestResp.Data data){
        if(data==null || data.getDatas()==null){
            return null;
        }
        String[] datas=data.getDatas();
        List<LimitUpMonitor> list=new ArrayList<LimitUpMonitor>(datas.length);
        Map<String,Integer> fieldNameMap=data.getFieldNameMap();
        for(String s:datas){
            try{
                List<String> items=InvestResp.splitBySymbol(s,data.getSplitSymbol());
                LimitUpMonitor info=new LimitUpMonitor();
                info.date=InvestResp.findValue(items,fieldNameMap.get("Date"));
                info.securityCode=InvestResp.findValue(items,fieldNameMap.get("SecurityCode"));
                info.market=InvestResp.getMarket(InvestResp.findValue(items,fieldNameMap.get("Market")));
                info.name=InvestResp.findValue(items,fieldNameMap.get("Name"));
                info.newPrice=NumberUtils.formatDecimal( InvestResp.findValue(items,fieldNameMap.get("New")),2);
                info.raise=NumberUtils.formatDecimal( InvestResp.findValue(items,fieldNameMap.get("ZF")),2);
                info.limitUpGene=InvestResp.findValue(items,fieldNameMap.get("LimitUpGene"));
                // Rounds only a non-empty value, half up via Math.round: "3.5" becomes "4" and
                // "2.4" becomes "2"; an empty value stays as found.
                if(!TextUtils.isEmpty(info.limitUpGene)){//这里取整
                    info.limitUpGene= String.valueOf(Math.round(NumberUtils.toFloat(info.limitUpGene)));
                }
                info.sealedDateTime=InvestResp.findValue(items,fieldNameMap.get("SealedDateTime"));
                info.type=InvestResp.findValue(items,fieldNameMap.get("Type"));
                list.add(info);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        data.setTData(list);
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getRaise() {
        return raise;
    }

    public String getLimitUpGene() {
        return limitUpGene;
    }

    public String getSealedDateTime() {
        return sealedDateTime;
    }

    public String getType() {
        return type;
    }
}
