package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfCancelFollow
 */
public class PfCancelFollow implements Serializable {
    private String info;

    public String getInfo() {
        return info;
    }
}
