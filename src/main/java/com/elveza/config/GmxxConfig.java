/*
 * Holds the stock-school API prefix as a default only; the stored value starts with a host name,
 * carries no URL scheme and ends with a slash.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class GmxxConfig {

    public static ConfigurableItem<String> prefixURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股民学校地址";
            defaultConfig = "school.finance-portal.example/GmxxMobileApi/gmxx/";
        }
    };
}
