package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 行情弹幕（IM）的服务配置与展示次数。
 */
@ConfigDomain("弹幕")
public class IMBulletConfig {

    public static ConfigurableItem<Boolean> isDeprecated = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "弹幕停用";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isTesting = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "使用测试服务";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<String> IM_APP_KEY = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "IM应用key";
            this.defaultConfig = "";
            this.testConfig = "";
        }
    };

    public static ConfigurableItem<String> IM_APP_SECRET = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "IM应用secret";
            this.defaultConfig = "";
            this.testConfig = "";
        }
    };

    public static ConfigurableItem<String> IM_API_BASE_URL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "IM接口地址";
            this.defaultConfig = "https://im.example";
            this.testConfig = "http://im-test.example";
        }
    };

    public static ConfigurableItem<String> IM_SOCKET_HOSTNAME = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "IM长连接地址";
            this.defaultConfig = "im.example";
            this.testConfig = "im-test.example";
        }
    };

    public static ConfigurableItem<Integer> IM_SOCKET_PORT = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "IM长连接端口";
            this.defaultConfig = 443;
            this.testConfig = 443;
        }
    };

    public static ConfigurableItem<Boolean> isDisplayOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "默认显示弹幕";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isSwitchOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "弹幕开关";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Integer> adMaxTimes = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "广告弹幕最多展示次数";
            this.defaultConfig = 3;
        }
    };

    public static ConfigurableItem<Integer> gubaMaxTimes = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "股吧弹幕最多展示次数";
            this.defaultConfig = 3;
        }
    };

    public static ConfigurableItem<Integer> adInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "广告弹幕间隔（秒）";
            this.defaultConfig = 30;
        }
    };
}
