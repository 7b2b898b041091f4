package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 创建模拟组合的结果：新组合的资金账号
 */
public class VPfCreate implements Serializable {
    private String zjzh;

    public String getZjzh() {
        return zjzh;
    }
}
