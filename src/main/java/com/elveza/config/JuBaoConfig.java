package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 举报页面的开关。
 */
@ConfigDomain("举报")
public class JuBaoConfig {

    public static ConfigurableItem<Boolean> isShowCFHJuBao = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "财富号举报入口";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isShowQueryPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "举报查询页";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isNewPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "新版举报页";
            this.defaultConfig = false;
        }
    };
}
