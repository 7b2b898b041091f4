/*
 * Sorts a stock code string into a market bucket using StockMarketUtil predicates. Each constant
 * has its own containsStock test and a market name for configuration. Most tests look only at the
 * code string. YING_GUO_SHI_CHANG may look up the code's type in StockDataBaseHelper, and
 * QI_TA_SHI_CHANG catches whatever no other constant claims.
 */
package com.elveza.android.advertisement.bean;

import android.text.TextUtils;

import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

public enum WarnADMarketCode {

    HU_SHEN_SHI_CHANG("HuShen"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }
            // B codes count here only when GU_ZHUAN_XI_TONG does not claim them, so a code that
            // matches both goes to that bucket. A null code returns false.
            return (StockMarketUtil.isPlainCodeB(stockCode) && !GU_ZHUAN_XI_TONG.containsStock(stockCode))
                    || StockMarketUtil.isPlainCodeA(stockCode)
                    || StockMarketUtil.isPlainCodeAOrBType22(stockCode, -1)
                    || StockMarketUtil.isType9Or10Or14Code(stockCode, -1)
                    || StockMarketUtil.isType4Or8Code(stockCode, -1)
                    || StockMarketUtil.isSpecialCode(stockCode);
        }
    },
    XIANG_GANG_SHI_CHANG("XiangGang"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }
            return StockMarketUtil.isHkBlockCode(stockCode)
                    || StockMarketUtil.isPrefixCodeGMatchingPattern(stockCode)
                    || StockMarketUtil.isPrefixCodeG(stockCode)
                    || StockMarketUtil.isPrefixCodeGType6(stockCode, -1)
                    || StockMarketUtil.isPrefixCodeGType5(stockCode, -1)
                    || StockMarketUtil.isHkInstrumentCode(stockCode);
        }
    },
    MEI_GUO_SHI_CHANG("MeiGuo"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }
            return StockMarketUtil.isSpecialEqualsCode(stockCode)
                    || StockMarketUtil.isUsBlockCode(stockCode)
                    || StockMarketUtil.isUsExchangeCode(stockCode)
                    || StockMarketUtil.isUsExchangeType5Code(stockCode, -1);
        }
    },
    GUO_NEI_QI_HUO("GuoNeiQiHuo"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }
            return StockMarketUtil.isShfeCode(stockCode)
                    || StockMarketUtil.isPrefixCodeA(stockCode)
                    || StockMarketUtil.isPrefixCodeB(stockCode)
                    || StockMarketUtil.isPrefixCodeC(stockCode);
        }
    },
    GU_ZHUAN_XI_TONG("GuZhuan"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }
            return StockMarketUtil.isPlainCodeBType81(stockCode, -1)
                    || StockMarketUtil.isLongCode(stockCode);
        }
    },
    YING_GUO_SHI_CHANG("YingGuo"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }

            // Three fixed index codes match directly, with no database lookup.
            if(TextUtils.equals(stockCode, "QQZS|FTSE")
                    || TextUtils.equals(stockCode, "QQZS|MCX")
                    || TextUtils.equals(stockCode, "QQZS|AXX")){
                return true;
            }else if(stockCode.startsWith("LSEIOB|")){
                // An unknown code gives a null record, which becomes type -1 and so false. LSEIOB|
                // codes accept types 5 to 8, and LSE| codes accept only types 1 and 3.
                StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
                int type = record != null ? record.type : -1;
                return type == 5
                        || type == 6
                        || type == 7
                        || type == 8;
            }else if(stockCode.startsWith("LSE|")){
                StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(stockCode);
                int type = record != null ? record.type : -1;
                return type == 1
                        || type == 3;
            }
            return false;
        }
    },
    QI_TA("QiTa"){
        @Override
        public boolean containsStock(String stockCode){
            if(stockCode == null){
                return false;
            }
            // F-prefixed codes belong here even if another market would also accept them.
            if(StockMarketUtil.isPrefixCodeF(stockCode)){
                return true;
            }
            // 不属于其他任何市场时归为其他
            for(WarnADMarketCode market : values()){
                if(market != this  && market.containsStock(stockCode)){
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * The name this market goes by in configuration, e.g. "MeiGuo"; it is returned unchanged by
     * getMarketCodeInConfig.
     */
    private String marketCodeInConfig;

    WarnADMarketCode(String marketCodeInConfig){
        this.marketCodeInConfig = marketCodeInConfig;
    }

    public String getMarketCodeInConfig(){
        return marketCodeInConfig;
    }

    /**
     * Every constant returns false for a null code.
     */
    public abstract boolean containsStock(String stockCode);
}
