/*
 * Groups four configurable string addresses for the older news service: one list base, one text
 * base and two text backups.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 获取老的资讯的地址
 */
@ConfigDomain("老的新闻资讯配置")
public class OldNewsConfig {

    /**
     * The default is a bare host with port and no scheme, and no test value is set.
     */
    public static ConfigurableItem<String> baseListAddress = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯列表基地址";
            defaultConfig = "203.0.113.10:80";
        }
    };

    /**
     * The only item in this group that also sets testConfig, a second value beside the default.
     */
    public static ConfigurableItem<String> baseTextAddress = new ConfigurableItem<String>() {

        @Override
        protected void define() {
            name = "老的资讯正文基地址";
            defaultConfig = "mineapi.finance.example";
            testConfig = "203.0.113.60";
        }
    };

    /**
     * Both backups hold bare hosts with no scheme or port, unlike the text base above.
     */
    public static ConfigurableItem<String> textAddressBackup1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯正文地址backup1";
            defaultConfig = "203.0.113.18";
        }
    };

    public static ConfigurableItem<String> textAddressBackup2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "老的资讯正文地址backup2";
            defaultConfig = "203.0.113.20";
        }
    };
}
