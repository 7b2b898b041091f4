package com.elveza.config;

import com.elveza.android.util.FileUtils;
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
            // The bundled config: every module without a local package (switch 0), opened from
            // its onlineurl until a downloaded config replaces it.
            this.defaultConfig = FileUtils.readAssetText("fallground_config.json");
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

    /**
     * 主、备两个地址，与应用程序配置一样由 ConfigDownloadManager 下载
     */
    public static ConfigurableItem<AppConfig.Config> fallgroundConfigUrl = new ConfigurableItem<AppConfig.Config>() {
        @Override
        protected void define() {
            this.name = "逃生配置地址";
            this.defaultConfig = new AppConfig.Config("https://mobappconfig.securities.example/fallground_android.txt",
                    "http://mobappconfig.example/fallground_android.txt");
        }
    };

    public static AppConfig.Config getFallgroundConfigUrl() {
        return fallgroundConfigUrl.get();
    }
}
