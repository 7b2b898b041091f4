package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 创建实盘组合的返回：zjzh 为新组合的资金账号
 */
public class RPfCreateResp extends PfDR<Object> {
    private String zjzh;

    public String getZjzh() {
        return zjzh;
    }
}
