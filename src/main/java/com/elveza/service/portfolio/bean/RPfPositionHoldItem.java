package com.elveza.service.portfolio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 组合数据 RPfPositionHoldItem
 */
public class RPfPositionHoldItem implements Serializable {
    private String blkRatio;
    private String blockName;
    private List<RPfHoldDetailItem> data;

    public String getBlkRatio() {
        return blkRatio;
    }

    public String getBlockName() {
        return blockName;
    }

    public List<RPfHoldDetailItem> getData() {
        return data;
    }
}
