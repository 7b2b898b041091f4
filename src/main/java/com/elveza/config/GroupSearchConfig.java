/*
 * Holds the portfolio-search base address as a ConfigurableItem with a name and default value
 * only, leaving testConfig unassigned.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class GroupSearchConfig {

    /*
     * 组合搜索基地址
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合搜索基地址";
            defaultConfig = "http://search.finance-portal.example/API/GroupSearch";
        }
    };
}
