/*
 * Holds one quote-related item, the growth-board investor-education link, whose default is an
 * app-scheme deep link rather than a web address.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class QuoteConfig {

    public static ConfigurableItem<String> registrationCybRulesUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "注册制创业板投教地址";
            defaultConfig = "dfcft://newscfhdetail?artcode=20200616180402793111590";
        }
    };

}
