package com.elveza.service.trade.bean.ggt;

import java.io.Serializable;

/**
 * 港股通未交收明细: 一笔尚未交收的成交
 */
public class GGTUnsettledDetail implements Serializable {
    public String mCjrq32;//成交日期
    public String mJsrq32;//交收日期
    public String mZqdm9;//证券代码
    public String mZqmc9;//证券名称
    public String mMarket4;//市场
    public String mMmlb16;//买卖类别
    public String mCjsl32;//成交数量
    public String mCjje32;//成交金额
    public String mDwc33;//定位串
}
