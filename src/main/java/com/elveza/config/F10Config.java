package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 个股 F10 页面的地址（按市场）。
 */
@ConfigDomain("F10")
public class F10Config {

    public static ConfigurableItem<String> hushenURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "沪深F10";
            this.defaultConfig = "https://f10.example/hs/index.html";
        }
    };

    public static ConfigurableItem<String> qiquanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "期权F10";
            this.defaultConfig = "https://f10.example/option/";
        }
    };

    public static ConfigurableItem<String> zhaiquanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "债券F10";
            this.defaultConfig = "https://f10.example/bond/index.html";
        }
    };

    public static ConfigurableItem<String> ggzdURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "个股诊断";
            this.defaultConfig = "https://f10.example/diagnose/index.html";
        }
    };

    public static ConfigurableItem<String> guzhuanURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股转F10";
            this.defaultConfig = "https://f10.example/neeq/index.html";
        }
    };

    public static ConfigurableItem<String> kzzURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "可转债F10";
            this.defaultConfig = "https://f10.example/cb/index.html";
        }
    };

    public static ConfigurableItem<String> qhURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "期货F10";
            this.defaultConfig = "https://f10.example/futures/index.html";
        }
    };

    public static ConfigurableItem<String> meiguURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "美股F10";
            this.defaultConfig = "https://f10.example/us/index.html";
        }
    };

    public static ConfigurableItem<String> gangguURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "港股F10";
            this.defaultConfig = "https://f10.example/hk/index.html";
        }
    };

    public static ConfigurableItem<String> ukURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "英股F10";
            this.defaultConfig = "https://f10.example/uk/index.html";
        }
    };

    public static ConfigurableItem<String> otcURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "场外基金F10";
            this.defaultConfig = "https://f10.example/otc/index.html";
        }
    };

    public static ConfigurableItem<String> CNFUND = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "场内基金F10";
            this.defaultConfig = "https://f10.example/cnfund/index.html";
        }
    };
}
