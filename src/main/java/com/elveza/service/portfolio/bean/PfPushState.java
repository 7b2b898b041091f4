package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfPushState
 */
public class PfPushState implements Serializable {
    private String createTime;
    private boolean on;
    private String pfName;

    public String getCreateTime() {
        return createTime;
    }

    public boolean isOn() {
        return on;
    }

    public String getPfName() {
        return pfName;
    }
}
