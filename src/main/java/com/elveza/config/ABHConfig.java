/*
 * Holds one configurable URL item for the ABH mapping lookup; define() sets its display label and
 * a default stored without a scheme.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * ABHConfig
 * <p>
 *
 * @Description: 获取ABH对应关系的url
 */
@ConfigDomain("ABH股对应关系")
public class ABHConfig {
    public static ConfigurableItem<String> abhRelation = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "ABH股对应关系URL";
            defaultConfig = "data.finance.example/webapi/GetABHMap.html";
        }
    };
}
