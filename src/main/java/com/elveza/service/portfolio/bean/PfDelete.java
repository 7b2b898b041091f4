package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfDelete
 */
public class PfDelete implements Serializable {
    private String info;

    public String getInfo() {
        return info;
    }
}
