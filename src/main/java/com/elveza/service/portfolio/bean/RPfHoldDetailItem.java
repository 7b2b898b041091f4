package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 RPfHoldDetailItem
 */
public class RPfHoldDetailItem implements Serializable {
    private String blkRatio;
    private String blockName;
    private String cbj;
    private String code;
    private String holdPos;
    private String name;
    private String stkMktCode;
    private String webYkRate;
    private String zxjg;

    public String getBlkRatio() {
        return blkRatio;
    }

    public void setBlkRatio(String blkRatio) {
        this.blkRatio = blkRatio;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getCbj() {
        return cbj;
    }

    public String getCode() {
        return code;
    }

    public String getHoldPos() {
        return holdPos;
    }

    public String getName() {
        return name;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getWebYkRate() {
        return webYkRate;
    }

    public String getZxjg() {
        return zxjg;
    }
}
