/*
 * Builds the related-stock list for stock-selection reasons from rows of a delimited server table,
 * where one stock may span several consecutive rows, one per reason. parseToList merges each such
 * run into a single RelevantStock whose mainPointMap collects one MainPoint per row, and it stores
 * the result on the passed Data object with setTData. Stock fields are taken from the first row of
 * each run.
 */
package com.elveza.service.bean;

import android.util.Log;
import android.util.SparseArray;

import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选股理由相关股票bean
 */
public class RelevantStock implements IStockSelectReason {
    private String CategoryCode;
    private String SecuCode;
    private String SecuName;
    private String Market;

    private String CurrentPrice;
    private String Pchg;
    private String JiTianJiBan;

    /**
     * Keys run 0, 1, 2 in row order, because each new point is put at the current size.
     */
    private SparseArray<MainPoint> mainPointMap=new SparseArray<MainPoint>();//key为观点序号，从0开始

    //parse到list
    public static InvestResp.Data<RelevantStock> parseToList(InvestResp.Data data){
        // Returns null for null data or a null row array; otherwise returns the same Data object
        // carrying the merged list.
        if(data==null || data.getDatas()==null){
            return null;
        }
        String[] datas=data.getDatas();
        List<RelevantStock> list=new ArrayList<RelevantStock>();
        Map<String,Integer> fieldNameMap=data.getFieldNameMap();
        String sc0="";
        for(String s:datas){
            RelevantStock info=null;
            String sc1="";
            try{
                List<String> items=InvestResp.splitBySymbol(s,data.getSplitSymbol());
                //判断此股票是否已经添加
                sc1=InvestResp.findValue(items,fieldNameMap.get("SecuCode"));
                // Only the previous row's code is compared, so rows of one stock merge only when
                // they are adjacent. Rows A, A, B, A give three entries: A with points 0 and 1, B
                // with point 0, then A again with point 0.
                if(sc0.equals(sc1)){//已添加  则只添加观点  避免出现相同股票多条数据现象
                    info=list.get(list.size()-1);
                    // Later rows of the same stock add only their point; their name, price and
                    // other columns are ignored.
                    info.mainPointMap.put(info.mainPointMap.size(),new MainPoint(InvestResp.findValue(items,fieldNameMap.get("Classification")),InvestResp.findValue(items,fieldNameMap.get("ClassificationName")),InvestResp.findValue(items,fieldNameMap.get("MainPointCon"))));
                }else{
                    // A new code starts a new entry whose first point goes at key 0.
                    info= new RelevantStock();
                    info.CategoryCode=InvestResp.findValue(items,fieldNameMap.get("CategoryCode"));
                    info.SecuCode=sc1;
                    info.SecuName=InvestResp.findValue(items,fieldNameMap.get("SecuName"));
                    info.mainPointMap.put(0,new MainPoint(InvestResp.findValue(items,fieldNameMap.get("Classification")),InvestResp.findValue(items,fieldNameMap.get("ClassificationName")),InvestResp.findValue(items,fieldNameMap.get("MainPointCon"))));

                    info.Market=InvestResp.getMarket(InvestResp.findValue(items,fieldNameMap.get("Market")));
                    info.CurrentPrice=InvestResp.findValue(items,fieldNameMap.get("CurrentPrice"));
                    info.Pchg=InvestResp.findValue(items,fieldNameMap.get("Pchg"));
                    info.JiTianJiBan=InvestResp.findValue(items,fieldNameMap.get("JiTianJiBan"));

                    list.add(info);
                }
                // Only reached when the row parsed without throwing. A failed row leaves the
                // previous code in place, and failures are logged and skipped here.
                sc0=sc1;
            }catch (Exception e){
                Log.w("RelevantStock","failed to parse row",e);
            }
        }
        data.setTData(list);
        return data;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    @Override
    public String getSecuCode() {
        return SecuCode;
    }

    public String getSecuName() {
        return SecuName;
    }

    public String getMarket() {
        return Market;
    }

    public String getCodeWithMarket(){
        return Market + SecuCode;
    }

    public boolean isStockDataValid(){
        return StringUtil.isNotBlank(SecuCode) && StringUtil.isNotBlank(SecuName) && StringUtil.isNotBlank(Market);
    }

    @Override
    public SparseArray<MainPoint> getMainPointMap() {
        return mainPointMap;
    }

    public String getCurrentPrice() {
        return CurrentPrice;
    }

    public String getPchg() {
        return Pchg;
    }

    public String getJiTianJiBan() {
        return JiTianJiBan;
    }

    /**
     * One reason for a stock: its classification code, classification name and content, fixed at
     * construction.
     */
    public final static class MainPoint{
        private String Classification;
        private String ClassificationName;
        private String MainPointCon;

        MainPoint(String Classification,String ClassificationName, String MainPointCon){
            this.Classification=Classification;
            this.ClassificationName=ClassificationName;
            this.MainPointCon=MainPointCon;
        }

        public String getClassification() {
            return Classification;
        }

        public String getClassificationName() {
            return ClassificationName;
        }

        public String getMainPointCon() {
            return MainPointCon;
        }
    }
}
