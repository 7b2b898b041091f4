/*
 * Data types a search can request. Each constant's name() is sent unchanged as the type string and
 * param key, so renaming a constant changes what goes on the wire.
 */
package com.elveza.android.search.sdk.bean;

import com.elveza.android.util.log.Logger2;

public enum SearchType {

    /**
     * 财富号文章
     */
    fortuneArticle,
    /**
     * 研报
     */
    researchReport,
    /**
     * 通行证
     */
    passport,
    /**
     * 股吧文章
     */
    gubaArticle,
    /**
     * 博客
     */
    blog,
    /**
     * 公告
     */
    notice,
    /**
     * 问董秘
     */
    wenDongMi,
    /**
     * CMS文章
     */
    cmsArticle,
    gmxx,
    /**
     * 功能
     */
    function,
    /**
     * 资讯
     */
    hotNewsMix,
    newsMix,
    /**
     * 基金资讯
     */
    fundNewsMix,
    stockSelection,
    /**
     * 混合搜索
     */
    financeMix,
    OTCFund,
    finance;

    /**
     * Returns the constant with exactly this name. An unknown name, a name in a different case, or
     * null is logged and gives null, because valueOf's exceptions are caught.
     */
    public static SearchType fromValue(String value) {
        SearchType type;
        try {
            type = SearchType.valueOf(value);
        } catch (Exception e) {
            Logger2.e("SearchType", "parse search type error : " + value);
            type = null;
        }
        return type;
    }

}
