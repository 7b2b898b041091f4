package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * DK 操盘权限接口与刷新间隔。
 */
@ConfigDomain("DK")
public class DkConfig {

    public static ConfigurableItem<String> dkPermissionKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "权限加密key";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> dkPermission = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "权限查询地址";
            this.defaultConfig = "https://dk.example/permission/";
        }
    };

    public static ConfigurableItem<String> businessAuthority = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "业务权限地址";
            this.defaultConfig = "https://dk.example/";
        }
    };

    public static ConfigurableItem<Integer> HasDkRefreshDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "有权限时刷新间隔（秒）";
            this.defaultConfig = 3600;
        }
    };

    public static ConfigurableItem<Integer> NoDkRefreshDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "无权限时刷新间隔（秒）";
            this.defaultConfig = 180;
        }
    };

    public static ConfigurableItem<Integer> dkBtnShow = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "显示DK按钮";
            this.defaultConfig = 0;
        }
    };

    public static ConfigurableItem<String> dkIndexPermission = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "指数权限";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> indexMaskUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "指数遮罩地址";
            this.defaultConfig = "https://dk.example/mask.html";
        }
    };
}
