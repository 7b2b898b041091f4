package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 CPfHold
 */
public class CPfHold implements Serializable {
    private String cjjg;
    private String cjsj;
    private String cw;
    private String mmbz;
    private String wtsj;
    private String wtzt;

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getCw() {
        return cw;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getWtsj() {
        return wtsj;
    }

    public String getWtzt() {
        return wtzt;
    }
}
