/*
 * Response type extending PfDR with one extra string, txZjzh, that can only be read.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

public class GetRPfZJZHResp extends PfDR {
    private String txZjzh;

    public String getTxZjzh() {
        return txZjzh;
    }
}
