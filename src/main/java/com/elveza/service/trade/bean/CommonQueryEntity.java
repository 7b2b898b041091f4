package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 交易查询结果一行的公共字段：证券代码、证券名称、市场和股东代码。
 */
public class CommonQueryEntity implements Serializable {
    public String mZqdm;
    public String mZqmc;
    public String mMarket;
    public String mGddm;

    /**
     * Subclasses append their own fields after this.
     */
    public String toString() {
        return "mZqdm=" + mZqdm +
                ",mZqmc=" + mZqmc +
                ",mMarket=" + mMarket +
                ",mGddm=" + mGddm + ",";
    }

    /**
     * Copies the common fields from another entity; a null argument changes nothing.
     */
    public void copyValue(CommonQueryEntity entity) {
        if (entity != null) {
            mZqdm = entity.mZqdm;
            mZqmc = entity.mZqmc;
            mMarket = entity.mMarket;
            mGddm = entity.mGddm;
        }
    }
}
