/*
 * Holds the portfolio-related server endpoints and one creation switch as public static
 * ConfigurableItem fields. Each field is an anonymous subclass whose define() fills the inherited
 * name, defaultConfig and, for all but the switch, testConfig fields. Callers read these shared
 * fields directly, and nothing here requires the items to be used in any order.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 所有组合相关 配置项
 *
 */

public class PortfolioConfig {

    /**
     * 模拟组合详情
     */
    public static ConfigurableItem<String> virtualPfDetail = new ConfigurableItem<String>() {
        // Sets only the three inherited fields. The same pattern repeats for every item below, so
        // a new endpoint is added by copying one block and changing its three values.
        @Override
        protected void define() {
            name = "模拟组合接口";
            defaultConfig = "moniapi.stockapp.example/zuheV64/JS.aspx";
            testConfig = "mnzhtest.stockapp.example/JS.aspx";
        }
    };

    /**
     * The display name covers two things, portfolio performance display and portfolio followers.
     * The code does not show whether both come from this one address.
     */
    public static ConfigurableItem<String> baseInfoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合业绩展示和组合关注者";
            defaultConfig = "https://simqry.stockapp.example/qry_tzzh_v2";
            testConfig = "http://spzhtest.stockapp.example/rtV2";
        }
    };


    /**
     * 非实名用户创建组合开关，0为关，1为跳过版本，2为取消版本，3为后置版本
     */
    public static ConfigurableItem<Integer> userRealNameVerify = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "非实名用户创建组合开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            // The doc comment says 0 turns the switch off, so the default keeps it off. This item
            // sets no testConfig, unlike the URL items around it.
            defaultConfig = 0;
        }
    };

    /**
     * The portfolio list query has its own host. Its test value also carries an explicit port,
     * which the default value does not.
     */
    public static ConfigurableItem<String> sPfListURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "获取组合列表新接口";
            defaultConfig = "https://zhlistqry.stockapp.example/zhlqry";
            testConfig = "http://zhlisttest.stockapp.example:8088/zhlqry";
        }

    };
    
    public static ConfigurableItem<String> sHkNormalPfURL = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "港股普通组接口";
            defaultConfig = "https://hazhmod.stockapp.example/vhazhmodify";
            testConfig = "http://hazhtest.stockapp.example/vhazhmodify";
        }

    };
    
    /**
     * Its display name matches the doc-comment label of virtualPfDetail, but it points at a
     * different host and path. Choose between the two by field, not by label.
     */
    public static ConfigurableItem<String> sPfDetailUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "模拟组合详情";
            defaultConfig = "https://hazhqry.stockapp.example/vhazhrq";
            testConfig = "http://hazhtest.stockapp.example/vhazhrq";
        }

    };
    
    /**
     * The default and test hosts differ in prefix while sharing the same path, so only the host
     * part changes between the two setups.
     */
    public static ConfigurableItem<String> sHkContestUrl = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "取关港股大赛组合接口";
            defaultConfig = "https://hacsmod.stockapp.example/vhacsmodify";
            testConfig = "http://hacstest.stockapp.example/vhacsmodify";
        }

    };

}
