/*
 * Extends Assets with six Hong Kong connect figures in yuan, kept as private Strings behind plain
 * getters and setters that store and return values unchanged, with no parsing or checks.
 */
package com.elveza.service.trade.bean.ggt;

import com.elveza.service.trade.bean.Assets;

/**
 * 港股通资产情况
 */

public class GGTAssets  extends Assets {


    /**
     * None of the six is computed from the others here: hkzxsz and hkkyzj are set on their own,
     * not summed from the 沪 and 深 fields.
     */
    private String hgtljyk;//沪港通今日累计盈亏 （元）
    private String sgtljyk;//深港通今日累计盈亏（元）
    private String hkkyzj;//港股通可用资金（元）
    private String hgtzxsz;//沪港通最新市值 （元）
    private String sgtzxsz;//深港通最新市值  （元）
    private String hkzxsz;//港股通最新市值 （元）

    public String getHgtljyk() {
        return hgtljyk;
    }

    public void setHgtljyk(String hgtljyk) {
        this.hgtljyk = hgtljyk;
    }

    public String getSgtljyk() {
        return sgtljyk;
    }

    public void setSgtljyk(String sgtljyk) {
        this.sgtljyk = sgtljyk;
    }

    public String getHkkyzj() {
        return hkkyzj;
    }

    public void setHkkyzj(String hkkyzj) {
        this.hkkyzj = hkkyzj;
    }

    public String getHgtzxsz() {
        return hgtzxsz;
    }

    public void setHgtzxsz(String hgtzxsz) {
        this.hgtzxsz = hgtzxsz;
    }

    public String getSgtzxsz() {
        return sgtzxsz;
    }

    public void setSgtzxsz(String sgtzxsz) {
        this.sgtzxsz = sgtzxsz;
    }

    public String getHkzxsz() {
        return hkzxsz;
    }

    public void setHkzxsz(String hkzxsz) {
        this.hkzxsz = hkzxsz;
    }
}
