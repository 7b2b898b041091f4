package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

/**
 * 实盘组合排行的返回：rankid 为本次排行的编号，data 为一页组合。
 */
public class RPFRankResponse extends PfDR<List<RPfDetailInfo>> {
    private String rankid;

    public String getRankid() {
        return rankid;
    }
}
