package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合详情页的数据：基本信息、标签、收益走势、持仓饼图、持仓股票与调仓记录
 */
public class CPfDetail implements Serializable {
    private CPfDetailInfo detailInfo;
    private PfLabel[] labelArray;
    private PfTrendInfo[] trendInfoArray;
    private PfPieInfo[] pieInfoArray;
    private RPfHoldItem[] stkHoldArray;
    private CPfAdjustItem[] adjustArray;

    public CPfDetailInfo getDetailInfo() {
        return detailInfo;
    }

    public PfLabel[] getLabelArray() {
        return labelArray;
    }

    public PfTrendInfo[] getTrendInfoArray() {
        return trendInfoArray;
    }

    public PfPieInfo[] getPieInfoArray() {
        return pieInfoArray;
    }

    public RPfHoldItem[] getStkHoldArray() {
        return stkHoldArray;
    }

    public void setStkHOldArray(RPfHoldItem[] stkHoldArray) {
        this.stkHoldArray = stkHoldArray;
    }

    public CPfAdjustItem[] getAdjustArray() {
        return adjustArray;
    }
}
