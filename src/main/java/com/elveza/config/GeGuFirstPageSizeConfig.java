/*
 * Sets how many stocks the first page of the individual-stock list holds: 10 by default and under
 * greyConfig, 20 under testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class GeGuFirstPageSizeConfig {

    public static ConfigurableItem<Integer> geguFirstPageSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "个股列表第一页数量配置";
            defaultConfig = 10;
            greyConfig = 10;
            testConfig = 20;
        }
    };

}
