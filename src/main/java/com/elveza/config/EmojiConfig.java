package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 表情包配置：配置内容与其 MD5 的下载地址（由配置下发，默认本机），以及本地保存的内容和 MD5。
 */
public class EmojiConfig {

    public static ConfigurableItem<AppConfig.Config> emojiConfigMD5Url = new ConfigurableItem<AppConfig.Config>() {
        @Override
        protected void define() {
            name = "表情包配置md5配置URL";
            defaultConfig = new AppConfig.Config("http://localhost/emoji/emojimd5.txt", "");
            testConfig = defaultConfig;
        }
    };

    public static ConfigurableItem<AppConfig.Config> emojiConfigUrl = new ConfigurableItem<AppConfig.Config>() {
        @Override
        protected void define() {
            name = "表情包配置URL";
            defaultConfig = new AppConfig.Config("http://localhost/emoji/emojiconfig.txt", "");
            testConfig = defaultConfig;
        }
    };

    public static ConfigurableItem<String> md5 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "表情包MD5";
            defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> emojiConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "表情包配置内容";
            defaultConfig = "";
        }
    };
}
