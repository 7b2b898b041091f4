package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 逃生配置包：内容、MD5 和开关。
 */
@ConfigDomain("逃生")
public class FallgroundConfig {

    public static ConfigurableItem<String> fallgroundConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "逃生配置内容";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> fallgroundConfigMD5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "逃生配置MD5";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<Boolean> is7zEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "支持7z解压逃生包";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isCheckMetadata = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "校验逃生包元数据";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<String> fallgroundConfigUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "逃生配置地址";
            this.defaultConfig = "https://config.example/fallground/config.json";
        }
    };

    public static String getFallgroundConfigUrl() {
        return fallgroundConfigUrl.get();
    }
}
