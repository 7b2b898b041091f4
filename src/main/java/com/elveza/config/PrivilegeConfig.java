/*
 * Holds one configurable item, the privilege-center web page address, which has a default value
 * but no test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class PrivilegeConfig {
  public static ConfigurableItem<String> tradeURL = new ConfigurableItem<String>() {
    @Override
    protected void define() {
      name = "特权中心网页";
      defaultConfig = "https://account.stockapp.example/points/topic6/android/8.1.3/cft/5.4?pi=";
    }
  };
}
