package com.elveza.service.trade.bean.credit;

/**
 * 信用账户：账户类型和资金账号
 */
public class CreditAccount implements java.io.Serializable {
    private String type;
    private String funcid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFuncid() {
        return funcid;
    }

    public void setFuncid(String funcid) {
        this.funcid = funcid;
    }
}
