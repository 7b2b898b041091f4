/*
 * Declares the configurable settings for the market speed-measurement and sampling feature. These
 * cover on/off switches, a mode-and-value pair held in a Serializable holder, upload and
 * control-message URLs, timing intervals, a log directory, a version string, an NTP server list
 * and an upload size cap. Each setting is a ConfigurableItem that sets its name, defaultConfig and
 * sometimes testConfig in define(). Several switches are off by default and on in test.
 */
package com.elveza.config;

import com.elveza.android.util.log.LogConfig;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class SpeedMeasureConfig {
    public static ConfigurableItem<Boolean> speedMeasureSwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测速功能是否启用";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * The constructor takes mode first and value second, so the default is mode 2 with value 10,
     * and the test setting is mode 1 with value 1.
     */
    public static ConfigurableItem<SpeedMeasureGlobalConfig> speedMeasureGlobalConfig = new ConfigurableItem<SpeedMeasureGlobalConfig>() {
        @Override
        protected void define() {
            name = "行情测速全局配置";
            defaultConfig = new SpeedMeasureGlobalConfig(2, 10);
            testConfig = new SpeedMeasureGlobalConfig(1, 1);
        }
    };

    /**
     * Implements Serializable so it can serve as a ConfigurableItem value. Its two int fields can
     * be changed after construction through the setters.
     */
    public static class SpeedMeasureGlobalConfig implements Serializable {
        private int enable_value;
        private int enable_mode;

        /**
         * The parameters come in the order mode, then value, which is the reverse of the field
         * declarations; a call such as new SpeedMeasureGlobalConfig(2, 10) gives enable_mode 2 and
         * enable_value 10.
         */
        public SpeedMeasureGlobalConfig(int enable_mode, int enable_value) {
            this.enable_value = enable_value;
            this.enable_mode = enable_mode;

        }

        public void setEnable_value(int enable_value) {
            this.enable_value = enable_value;
        }

        public void setEnable_mode(int enable_mode) {
            this.enable_mode = enable_mode;
        }

        public int getEnable_value() {
            return enable_value;
        }

        public int getEnable_mode() {
            return enable_mode;
        }
    }

    public static ConfigurableItem<Boolean> isGetControlMsg = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否获取控制消息";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Per its display name the unit is minutes; ntpInterval also uses minutes, while postInterval
     * uses seconds.
     */
    public static ConfigurableItem<Integer> ctrlInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "控制消息发送时间间隔(分钟)";
            defaultConfig = 5;
        }
    };

    public static ConfigurableItem<String> ctrlFileName = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "控制文件打包后的名字";
            defaultConfig = "ctrl";
        }
    };

    public static ConfigurableItem<String> ctrlUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "控制消息上传的URL";
            defaultConfig = "http://203.0.113.1/ctrl";
        }
    };
    public static ConfigurableItem<String> logFilePath = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "日志文件存放目录";
            // The path is LogConfig.logRootPath with "speedmeasure" appended directly. No
            // separator is added here, so the result depends on how logRootPath ends.
            defaultConfig = LogConfig.logRootPath+"speedmeasure";
        }
    };

    /**
     * The switch is an Integer rather than a Boolean. Its name defines 0 as off and 1 as on, and
     * the default is 0.
     */
    public static ConfigurableItem<Integer> isOpenSampling = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "是否开启采样功能(0禁用 1启用)";
            defaultConfig = 0;
        }
    };

    public static ConfigurableItem<Integer> ntpInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "NTP服务器同步时间间隔(分钟)";
            defaultConfig = 5;
        }
    };
    public static ConfigurableItem<Integer> postInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "采样数据推送时间间隔(秒)";
            defaultConfig = 5;
        }
    };

    /**
     * The version is kept as a String, "1000", and not as a number.
     */
    public static ConfigurableItem<String> version = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "测速版本号";
            defaultConfig = "1000";
        }
    };

    /**
     * The default list holds nine server addresses as strings. It sets no test value.
     */
    public static ConfigurableItem<String[]> ntps = new ConfigurableItem<String[]>() {
        @Override
        protected void define() {
            name = "Ntp服务器地址";
            defaultConfig = new String[]{"202.108.6.95", "202.112.29.82", "110.75.190.198", "115.28.122.198", "182.92.12.11", "120.25.108.11", "110.75.186.249", "110.75.186.248", "110.75.186.247"};
        }
    };
    /**
     * The cap is 500, in the K unit given by the item's name.
     */
    public static ConfigurableItem<Integer> uploadMaxSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "单次上传封顶大小(K)";
            defaultConfig = 500;
        }
    };
    public static ConfigurableItem<String> uploadLogFileUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "采样消息上传的URL";
            defaultConfig = "http://203.0.113.1/sampling";
        }
    };

}
