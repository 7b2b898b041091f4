package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 PfLabel
 */
public class PfLabel implements Serializable {
    private String blkName;

    public String getBlkName() {
        return blkName;
    }
}
