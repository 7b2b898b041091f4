/*
 * Integer type constants telling a fund advertisement item (1) from an online Q&A item (2).
 */
package com.elveza.android.gubainfo.network.util;

public class PostRetFundAdUtils {

    /**
     * 广告
     */
    public static final int TYPE_FUND_AD = 1;
    /**
     * 在线问答
     */
    public static final int TYPE_QA = 2;
}
