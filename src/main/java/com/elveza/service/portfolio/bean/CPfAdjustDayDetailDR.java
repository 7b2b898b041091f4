package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 组合某日调仓明细的返回：股票信息与调仓日期，data 为当日持仓变动（T 如 List&lt;CPfHold&gt;）。
 */
public class CPfAdjustDayDetailDR<T> extends PfDR<T> {
    private String stkName;
    private String stkMktCode;
    private String fullcode;
    private String tzrq;

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getTzrq() {
        return tzrq;
    }
}
