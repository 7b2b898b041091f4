package com.elveza.service.trade.bean.ggt;

/**
 * 港股通历史委托: 当日委托的各字段, 外加翻页用的定位串
 */
public class GGTHistoryEntrust extends GGTDailyEntrust {
    public String mDwc33;//定位串
}
