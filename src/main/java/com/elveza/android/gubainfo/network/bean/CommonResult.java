package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 股吧接口的通用返回头：rc 结果码、me 提示信息、re 结果内容（原文）、count 数量。
 * 子类解析 re 得到各自的数据列表。
 */
public class CommonResult implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int rc;
    protected String me;
    protected String re;
    protected int count;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
