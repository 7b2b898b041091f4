package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 撤单返回结果
 *
 * 参数：
     Gljg	管理机构
     Gddm	股东代码
     Zqdm	证券代码
     Cdrs	撤单份数

  返回参数：
    Cdsm	撤单说明
 */

public class RevokeResult {

    /**
     * Only Cdsm is read back. The request parameters listed above are not fields of this class.
     */
    @SerializedName("Cdsm")
    private String mCdsm;//撤单说明


    public String getmCdsm() {
        return mCdsm;
    }

    public void setmCdsm(String mCdsm) {
        this.mCdsm = mCdsm;
    }

    @Override
    public String toString() {
        return "RevokeResult{" +
                "mCdsm='" + mCdsm + '\'' +
                '}';
    }
}
