/*
 * Carries the fields returned for a credit trade order as public Strings that callers set and read
 * directly.
 */
package com.elveza.service.trade.bean.credit;

/**
 * 信用交易委托返回数据结果
 */
public class CreditEntrustResult {
    /**
     * 信用交易委托失败原因
     */
    public String errmsg;
    /**
     * 页面类型(连续 ,集合，集合下单限单)
     */
    public String style;
    /**
     * 网页地址
     */
    public String url;
    /**
     * 委托编号
     */
    public String mWtbh;

    /**
     * 信用交易委托成功返回提示框文字内容
     */
    public String desc;
    /**
     * 信用交易委托成功返回提示框标题内容
     */
    public String title;
    /**
     * 信用交易委托成功返回提示框按钮文字内容
     */
    public String left;

    @Override
    public String toString() {
        // Pairs are joined with no separator, so mWtbh "5" with style null starts as
        // "mWtbh=5style=null".
        return "mWtbh=" + mWtbh + "style=" + style + "errmsg=" + errmsg
                + "url=" + url + "desc=" + desc + "title=" + title + "left="
                + left;
    }
}
