/*
 * Holds the Hong Kong and US IPO data base address, with a public host as default and a separate
 * internal address under testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class GMHKIpoConfig {

    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "港美新股ipo";
            defaultConfig = "https://isdata.finance-portal.example";
            testConfig = "http://10.10.86.229:8108";
        }
    };
}
