/*
 * Turns rows of a delimited server table into per-day limit-up chart entries. parseToList splits
 * each row with the response's split symbol, finds each value by the column index that the
 * response's field-name map gives for a header name, and converts a few values to int or to
 * two-decimal strings through NumberUtils. Entries are filled only during parsing and are read
 * through the getters.
 */
package com.elveza.service.bean;

import com.elveza.service.numeric.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LimitUpChartInfo {
    public final static String TAG = "LimitUpChartInfo";

    private String date;
    private int earnEffectValue;
    private int suggestHoldValue;
    private String natureLimitUp;
    private String yiZiLimitUp;
    private String kaiBanLimitUp;
    private String limitUpNum;
    private String limitUpRate;
    private String getLimitUp;
    private String zuoriLimitUpCondition;
    private String zuoriLimitUpNum;

    /**
     * Returns null when the response or its row array is null, and an empty list when there are no
     * rows. A row whose split or lookup throws is printed and skipped, so the result can be
     * shorter than the row array while the remaining rows keep the server's order.
     */
    public static List<LimitUpChartInfo> parseToList(InvestResp.Data data){
        if(data==null || data.getDatas()==null){
            return null;
        }
        String[] datas=data.getDatas();
        List<LimitUpChartInfo> list=new ArrayList<LimitUpChartInfo>(datas.length);
        Map<String,Integer> fieldNameMap=data.getFieldNameMap();
        for(String s:datas){
            try{
                List<String> items=InvestResp.splitBySymbol(s,data.getSplitSymbol());
                LimitUpChartInfo info=new LimitUpChartInfo();
                // Header names are looked up exactly as spelled here, including the "Limt"
                // spelling, so they must match the keys in the field-name map.
                info.date=InvestResp.findValue(items,fieldNameMap.get("Tdate"));
                // The two index values are kept as ints via NumberUtils.toInt, while the count
                // fields below stay as raw strings.
                info.earnEffectValue= NumberUtils.toInt(InvestResp.findValue(items,fieldNameMap.get("gainInd")));
                info.suggestHoldValue=NumberUtils.toInt(InvestResp.findValue(items,fieldNameMap.get("PositionInd")));
                info.natureLimitUp=InvestResp.findValue(items,fieldNameMap.get("NatureLimtUp"));
                info.yiZiLimitUp=InvestResp.findValue(items,fieldNameMap.get("YiZiLimtUp"));
                info.kaiBanLimitUp=InvestResp.findValue(items,fieldNameMap.get("KaiBanLimtUp"));
                info.limitUpNum=InvestResp.findValue(items,fieldNameMap.get("LimtUpNum"));
                info.limitUpRate=NumberUtils.formatDecimal(InvestResp.findValue(items,fieldNameMap.get("LimtUpRate")),2);
                info.getLimitUp=InvestResp.findValue(items,fieldNameMap.get("GetLimtUp"));
                info.zuoriLimitUpCondition=NumberUtils.formatDecimal(InvestResp.findValue(items,fieldNameMap.get("YesterdayLimtUpCondition")),2);
                info.zuoriLimitUpNum=InvestResp.findValue(items,fieldNameMap.get("YesterdayLimtUp"));

                list.add(info);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return list;
    }

    public String getDate() {
        return date;
    }

    public int getEarnEffectValue() {
        return earnEffectValue;
    }

    public int getSuggestHoldValue() {
        return suggestHoldValue;
    }

    public String getNatureLimitUp() {
        return natureLimitUp;
    }

    public String getYiZiLimitUp() {
        return yiZiLimitUp;
    }

    public String getKaiBanLimitUp() {
        return kaiBanLimitUp;
    }

    public String getLimitUpNum() {
        return limitUpNum;
    }

    public String getLimitUpRate() {
        return limitUpRate;
    }

    public String getGetLimitUp() {
        return getLimitUp;
    }

    public String getZuoriLimitUpCondition() {
        return zuoriLimitUpCondition;
    }

    public String getZuoriLimitUpNum() {
        return zuoriLimitUpNum;
    }
}
