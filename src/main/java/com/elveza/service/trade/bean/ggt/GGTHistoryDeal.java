package com.elveza.service.trade.bean.ggt;

/**
 * 港股通历史成交: 记录与当日成交相同(含定位串 mDwc33)
 */
public class GGTHistoryDeal extends GGTDailyDeal {
}
