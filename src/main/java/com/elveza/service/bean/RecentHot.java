/*
 * Recent hot-theme entry with a linked stock and a follow flag, built by parseToList from rows of
 * a delimited server table. Each row is split with the response's split symbol, and every column
 * is found by header name through the field-name map; the market value passes through
 * InvestResp.getMarket. isFollow and setFocused read and write the same "1"/"0" flag, so a local
 * follow toggle shows up at once in isFollow.
 */
package com.elveza.service.bean;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最近热点Bean
 */
public class RecentHot {
    public static final String TAG = "RecentHot";
    private String CategoryCode;
    private String CategoryName;
    private String IsImportant;//0：不重点，1：重点（大）
    private String ParentCode;
    private String ParentName;
    private String SecuCode;
    private String SecuName;
    private String Market;
    private String IsFocused;

    //parse到list
    public static List<RecentHot> parseToList(InvestResp.Data data){
        // Null data or a null row array yields null; a row that throws is printed and skipped, and
        // the remaining rows keep their order.
        if(data==null || data.getDatas()==null){
            return null;
        }
        String[] datas=data.getDatas();
        List<RecentHot> list=new ArrayList<RecentHot>(datas.length);
        Map<String,Integer> fieldNameMap=data.getFieldNameMap();
        for(String s:datas){
            try{
                List<String> items=InvestResp.splitBySymbol(s,data.getSplitSymbol());
                RecentHot info= new RecentHot();
                info.CategoryCode=InvestResp.findValue(items,fieldNameMap.get("CategoryCode"));
                info.CategoryName=InvestResp.findValue(items,fieldNameMap.get("CategoryName"));
                info.IsImportant=InvestResp.findValue(items,fieldNameMap.get("IsImportant"));
                info.ParentCode=InvestResp.findValue(items,fieldNameMap.get("ParentCode"));
                info.ParentName=InvestResp.findValue(items,fieldNameMap.get("ParentName"));
                info.SecuCode=InvestResp.findValue(items,fieldNameMap.get("SecuCode"));
                info.SecuName=InvestResp.findValue(items,fieldNameMap.get("SecuName"));
                info.Market=InvestResp.getMarket(InvestResp.findValue(items,fieldNameMap.get("Market")));
                info.IsFocused=InvestResp.findValue(items,fieldNameMap.get("IsFocused"));

                list.add(info);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Name, code and market must all be non-blank; the check below drops the name requirement.
     */
    public boolean isStockDataValid(){
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
    }

    public boolean isSendHQStockDataValid(){
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(Market);
    }


    /**
     * Concatenates market then code; a null part appears as "null".
     */
    public String getCodeWithMarket(){
        return Market + SecuCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    /**
     * True only for the exact text "1".
     */
    public boolean isTopTheme() {
       return "1".equals(IsImportant);
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getMarket() {
        return Market;
    }

    public boolean isFollow() {
        return "1".equals(IsFocused);
    }

    /**
     * Writes only "1" or "0", the values isFollow tests, so after this call isFollow returns the
     * passed flag.
     */
    public void setFocused(boolean focused){
        if(focused){
            IsFocused="1";
        }else{
            IsFocused="0";
        }
    }
}
