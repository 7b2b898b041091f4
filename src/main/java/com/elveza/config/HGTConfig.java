/*
 * Holds one configurable H5 page URL; define() sets only a display label and a default with
 * scheme, and leaves any test value unset.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * HGTConfig
 * <p>
 *
 * @Description: 获取H5 weburl
 */
@ConfigDomain("了解沪港通URL")
public class HGTConfig {

    public static ConfigurableItem<String> hgtInfoUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "了解沪港通的URL地址";
            defaultConfig = "http://cp.finance.example/20140922ght.html";
        }
    };

}
