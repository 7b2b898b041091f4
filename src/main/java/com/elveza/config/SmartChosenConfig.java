/*
 * Holds the endpoint addresses for a set of smart stock-picking screens, each one a
 * ConfigurableItem whose define() override sets a display name, a defaultConfig URL and, for one
 * item only, a testConfig value. getUrlArray() gathers the current value of every item into one
 * array in a fixed order, so callers can look up a screen's endpoint by its position. The two tag
 * constants build a placeholder token for request parameters.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 描述：智能选股的配置类
 */

public class SmartChosenConfig {

    public static final String BASE_URL_TAG = "baseUrl";
    /**
     * Wraps the tag in braces, so the token is "{baseUrl}"; keep it in step with BASE_URL_TAG,
     * because it is derived from that constant.
     */
    public static final String REQUEST_PARAM_TAG = "{" + BASE_URL_TAG + "}";

    /**
     * This is the only item in the class that sets a testConfig, so it is the only one here with a
     * separate test endpoint.
     */
    public static ConfigurableItem<String> K_POINT_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "上升趋势(K点决策)";
            testConfig = "event.partner.example/maidian/mobxg_get_md_dat";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/ssqs";
        }
    };

    public static ConfigurableItem<String> EXECUTIVE_INCREASE_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高管增持";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/ggzc";
        }
    };

    public static ConfigurableItem<String> CONSENSUS_EXPECTATION_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一致预期";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/yzyq";
        }
    };

    public static ConfigurableItem<String> UNDERESTIMATED_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高成长低估值";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/gczdgz";
        }
    };

    public static ConfigurableItem<String> INSTITUTION_INCREASE_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "机构增仓";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/jgzc";
        }
    };

    public static ConfigurableItem<String> SHAREHOLDER_INCREASE_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大股东增持";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/dgdzc";
        }
    };

    public static ConfigurableItem<String> INSTITUTION_RECOMEND_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "机构推荐";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/jgtj";
        }
    };

    public static ConfigurableItem<String> HOT_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "热点追击";
            defaultConfig = "https://desk.finance.example/PC_API/api/detailinterface/mob_xg/rdzj";
        }
    };

    /**
     * Builds a new array on each call and reads every item through get() at that moment, so a
     * changed value shows up on the next call. Callers depend on the positions: index 0 and index
     * 2 are empty strings, index 1 is K_POINT_STOCKS, and indexes 3 to 9 follow the order listed.
     * Inserting, removing or reordering an entry shifts every later index.
     */
    public static String[] getUrlArray(){
        // Ten entries in all; keep the empty strings in place, since they hold positions 0 and 2
        // open.
        String[] urlArray = new String[]{
                "",
                K_POINT_STOCKS.get(),
                "",
                EXECUTIVE_INCREASE_STOCKS.get(),
                SHAREHOLDER_INCREASE_STOCKS.get(),
                INSTITUTION_INCREASE_STOCKS.get(),
                CONSENSUS_EXPECTATION_STOCKS.get(),
                UNDERESTIMATED_STOCKS.get(),
                INSTITUTION_RECOMEND_STOCKS.get(),
                HOT_STOCKS.get()
        };
        return urlArray;
    }
}
