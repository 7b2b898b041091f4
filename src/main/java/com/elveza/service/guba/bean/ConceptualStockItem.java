package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一只股票所属的一个概念板块：股票代码、板块代码和板块名称。
 */
public class ConceptualStockItem implements Serializable {
    @SerializedName("SecurityCode")
    private String securityCode;

    @SerializedName("BlockCode")
    private String blockCode;

    @SerializedName("BlockName")
    private String blockName;

    public String getSecurityCode() {
        return securityCode;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public String getBlockName() {
        return blockName;
    }
}
