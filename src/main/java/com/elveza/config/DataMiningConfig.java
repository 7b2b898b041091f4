/*
 * Holds the data centre H5 addresses for the default and the black theme; each is set only in the
 * default slot.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class DataMiningConfig {
    /**
     * 数据中心h5地址（默认主题）
     */
    public static ConfigurableItem<String> dataUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "默认URL";
            // The two addresses differ only in the color query value, w here and b in
            // dataBlackUrl.
            defaultConfig = "https://datah5.example/Static/index.html?color=w";
        }
    };

    /**
     * 数据中心h5地址（黑色主题）
     */
    public static ConfigurableItem<String> dataBlackUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "黑色主题URL";
            defaultConfig = "https://datah5.example/Static/index.html?color=b";
        }
    };
}
