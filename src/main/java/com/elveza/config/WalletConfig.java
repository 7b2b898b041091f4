/*
 * Holds the wallet jump URL as a single item that sets only a default value, with no test or grey
 * alternative.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class WalletConfig {
    public static ConfigurableItem<String> walletConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "钱包跳转地址";
            defaultConfig = "https://pay.example/mywallet/home/walletmsg";
        }
    };
}
