package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * Level-2 行情的购买、帮助页面地址。
 */
@ConfigDomain("Level-2")
public class L2Config {

    public static ConfigurableItem<Integer> L2IndexMaskType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "指数遮罩状态";
            this.defaultConfig = 0;
        }
    };

    public static ConfigurableItem<String> buyOrActiveL2FromIndexMaskUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "指数遮罩购买或激活L2地址";
            this.defaultConfig = "https://l2.example/buy/index.html";
        }
    };

    public static ConfigurableItem<String> superL2HelpPageURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "超级L2帮助页";
            this.defaultConfig = "https://l2.example/help/super.html";
        }
    };

    public static ConfigurableItem<String> L2ThousandBiddingIntroUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "千档盘口介绍页";
            this.defaultConfig = "https://l2.example/help/thousand.html";
        }
    };

    public static ConfigurableItem<String> buyL2PageURLInner = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "购买L2页";
            this.defaultConfig = "https://l2.example/buy/inner.html";
        }
    };
}
