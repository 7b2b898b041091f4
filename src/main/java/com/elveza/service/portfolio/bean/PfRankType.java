package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组合排行榜的种类: 服务端排行代码、标题, 以及列表按收益/调仓排序时请求的代码。
 * rankType: 0 收益率排行(模拟组合), 1 组合榜(实盘组合), 2 个股榜(龙虎榜、持仓榜、人气榜)。
 */
public enum PfRankType implements Parcelable {

    VIRTUAL_TODAY(164000, "日收益榜", 0),
    VIRTUAL_DAY_5(164001, "5日收益榜", 0),
    VIRTUAL_DAY_20(164002, "20日收益榜", 0),
    VIRTUAL_DAY_250(164005, "250日收益榜", 0),
    VIRTUAL_DAY_ALL(164006, "总收益榜", 0),
    VIRTUAL_UP_STOP(164007, "涨停榜", 0),
    VIRTUAL_NEW_HIGH(164008, "新高榜", 0),
    VIRTUAL_SHORT_LINE(164009, "短线榜", 0),
    VIRTUAL_STABLE(164010, "稳健组合", 0),
    VIRTUAL_WIN(164011, "常胜组合", 0),

    REAL_TODAY(10005, "实盘日收益榜", 1),
    REAL_DAY_5(10000, "实盘5日收益榜", 1),
    REAL_DAY_20(10001, "实盘20日收益榜", 1),
    REAL_DAY_250(10003, "实盘250日收益榜", 1),
    REAL_DAY_ALL(10004, "实盘总收益榜", 1),

    CHARTS_HOUR_BUY(164100, "8小时买入榜", 2),
    CHARTS_DAY_BUY(164101, "日买入榜", 2),
    CHARTS_WEEK_BUY(164102, "4周买入榜", 2),
    CHARTS_HOUR_SELL(164103, "8小时卖出榜", 2),
    CHARTS_DAY_SELL(164104, "日卖出榜", 2),
    CHARTS_WEEK_SELL(164105, "4周卖出榜", 2),
    CHARTS_HOLD(164106, "持仓榜", 2),

    MARKET_HOT_TODAY(1000600, "当日", 2),
    MARKET_HOT_DAY_5(1000800, "5日", 2),
    MARKET_HOT_DAY_20(1000900, "20日", 2);

    private final int code;
    private final String name;
    private final int rankType;

    PfRankType(int code, String name, int rankType) {
        this.code = code;
        this.name = name;
        this.rankType = rankType;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getRankType() {
        return rankType;
    }

    /**
     * 实盘组合的排行
     */
    public boolean isReal() {
        return rankType == 1;
    }

    /**
     * 计算规则说明; 服务端未下发时为空, 页面不显示规则框
     */
    public String getCalculateRule() {
        return null;
    }

    /**
     * 按收益排序时请求的代码: 即本榜的代码
     */
    public int getProfitReqCode() {
        return code;
    }

    /**
     * 按最近调仓排序时请求的代码: 服务端按同一代码返回, 未另设代码
     */
    public int getAdjustReqCode() {
        return code;
    }

    /**
     * 进入时默认按收益排序
     */
    public boolean isDefaultReqProfit() {
        return true;
    }

    /**
     * 按排行代码(文本)查找; 没有对应的种类时为 null
     */
    public static PfRankType rankOf(String code) {
        if (code == null) {
            return null;
        }
        for (PfRankType type : values()) {
            if (String.valueOf(type.code).equals(code.trim())) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<PfRankType> CREATOR = new Creator<PfRankType>() {
        @Override
        public PfRankType createFromParcel(Parcel source) {
            return PfRankType.valueOf(source.readString());
        }

        @Override
        public PfRankType[] newArray(int size) {
            return new PfRankType[size];
        }
    };
}
