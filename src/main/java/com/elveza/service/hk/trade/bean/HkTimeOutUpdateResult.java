package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 交易时限修改(F4004)的返回: 修改后的超时时间
 */
public class HkTimeOutUpdateResult {
    @SerializedName("Cssj")
    private String cssj;

    public String getCssj() {
        return cssj;
    }

    public void setCssj(String cssj) {
        this.cssj = cssj;
    }
}
