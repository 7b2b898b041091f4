/*
 * Declares the tracking settings as shared static ConfigurableItem instances, each built by an
 * anonymous subclass whose define() sets a display name, a default value and usually a test value.
 * Boolean items act as switches for the visual tracking platform, its config download line and
 * child-page tracking. String items hold the upload, test, automation, WebSocket, config-file and
 * gray-list endpoints. Callers read these fields directly, and no item here reads another, so the
 * order in which the define() methods run does not matter.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 埋点相关配置
 */
public class TrackConfig {
    /**
     * Switch for the visual platform environment: true by default and false under the test value,
     * the same true/false split that trackLineConfig below uses.
     */
    public static ConfigurableItem<Boolean> trackPlatformConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "可视化平台环境配置";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> trackLineConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "可视化平台配置文件下载线配置";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<String> trackAddressConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "埋点数据大数据提交地址";
            defaultConfig = "https://probe.example/";
            testConfig = "https://203.0.113.1:7236/";
        }
    };

    /**
     * The default is an empty string and only the test value carries an endpoint, so the two
     * values differ in whether any address is set at all.
     */
    public static ConfigurableItem<String> trackBigDataAddressConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋点测试提交地址";
            defaultConfig = "";
            testConfig = "http://stg-bdwblog.example/bd-blink-server/asyncbapi/";
        }
    };


    /**
     * The only item in this class that sets no test value; define() assigns just the name and a
     * true default.
     */
    public static ConfigurableItem<Boolean> isAvailable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否打开";
            defaultConfig = true;
        }
    };

    /**
     * Child-page tracking is off by default and on under the test value, the reverse of the
     * platform switches above.
     */
    public static ConfigurableItem<Boolean> trackChildPageSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "子页面埋点开关";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<String> addTrackTestAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新埋点增加测试地址，默认为空，不增加";
            defaultConfig = "";
            testConfig = "http://203.0.113.2:8033/";
        }
    };

    /**
     * 常规的大数据新埋点测试地址
     */
    public static ConfigurableItem<String> addTrackAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新埋点测试地址";
            // Unlike addTrackTestAddress, the default here is the same endpoint as
            // trackAddressConfig's default, while the test values of the two add-track items
            // match.
            defaultConfig = "https://probe.example/";
            testConfig = "http://203.0.113.2:8033/";
        }
    };

    /**
     * Default and test values are identical here and in trackWebSocketAddress and
     * trackAutoTestConfigAddress, so each of these three resolves to one endpoint whichever of its
     * two values is used.
     */
    public static ConfigurableItem<String> trackAutoTestAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋点自动化测试地址";
            defaultConfig = "http://bd-vbps.example/bd-vbps-manager/bp/insert";
            testConfig = "http://bd-vbps.example/bd-vbps-manager/bp/insert";
        }
    };

    public static ConfigurableItem<String> trackWebSocketAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "可视化埋点webSocket地址";
            defaultConfig = "ws://bd-vbps.example/bd-vbps-websocket/";
            testConfig = "ws://bd-vbps.example/bd-vbps-websocket/";
        }
    };

    /**
     * Both the default and the test value are empty strings.
     */
    public static ConfigurableItem<String> trackConfigFileDownloadAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "可视化埋点配置文件地址";
            defaultConfig = "";
            testConfig = "";
        }
    };

    public static ConfigurableItem<String> trackAutoTestConfigAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋点自动化测试配置文件地址";
            defaultConfig = "http://172.31.217.179:8057/bp/getTransId";
            testConfig = "http://172.31.217.179:8057/bp/getTransId";
        }
    };

    public static ConfigurableItem<String> trackGrayListConfigAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大数据埋灰度接口地址";
            defaultConfig = "";
            testConfig = "http://stg-bd-fireworks.example/bd-fireworks-server/passportuser/buriedpoint";
        }
    };

}
