package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * H5 页面（WebView）配置的开关。
 */
@ConfigDomain("H5")
public class H5Config {

    public static ConfigurableItem<Boolean> isOpenLogFile = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "H5日志写文件";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Integer> enableAllowFileAccess = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "WebView允许访问文件（1允许）";
            this.defaultConfig = 0;
        }
    };

    public static ConfigurableItem<Boolean> isReplacePrompt = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "替换prompt桥接";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isWebViewDebugEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "WebView调试";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isSkipWhiteList = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "跳过白名单检查";
            this.defaultConfig = false;
        }
    };
}
