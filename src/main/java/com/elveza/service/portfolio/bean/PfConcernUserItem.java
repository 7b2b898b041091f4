package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfConcernUserItem
 */
public class PfConcernUserItem implements Serializable {
    private String beConcernedNum;
    private String concernNum;
    private String holdPfNum;
    private String uidName;
    private String userId;

    public String getBeConcernedNum() {
        return beConcernedNum;
    }

    public String getConcernNum() {
        return concernNum;
    }

    public String getHoldPfNum() {
        return holdPfNum;
    }

    public String getUidName() {
        return uidName;
    }

    public String getUserId() {
        return userId;
    }
}
