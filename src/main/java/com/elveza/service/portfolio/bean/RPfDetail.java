package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 实盘组合详情页的全部数据：组合信息、标签、收益走势、持仓构成、持仓股票与调仓记录
 */
public class RPfDetail implements Serializable {
    private RPfDetailInfo portfolio;
    private RPfNewDetailInfo detail;
    private PfLabel[] label;
    private PfTrendInfo[] tendency;
    private TendencySummary tendencySummary;
    private PfPieInfo[] component;
    private Position[] position;
    private PfAdjustItem[] adjust;
    private CPfAdjustItem[] adjustArray;

    public RPfDetailInfo getPortfolio() {
        return portfolio;
    }

    public RPfNewDetailInfo getDetail() {
        return detail;
    }

    public PfLabel[] getLabel() {
        return label;
    }

    public PfTrendInfo[] getTendency() {
        return tendency;
    }

    public TendencySummary getTendencySummary() {
        return tendencySummary;
    }

    public PfPieInfo[] getComponent() {
        return component;
    }

    public Position[] getPosition() {
        return position;
    }

    public PfAdjustItem[] getAdjust() {
        return adjust;
    }

    public CPfAdjustItem[] getAdjustArray() {
        return adjustArray;
    }
}
