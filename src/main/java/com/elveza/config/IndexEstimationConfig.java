package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 指数估值: 数据接口的基地址与 H5 页面地址(由统一配置下发, 默认指向本机)
 */
public class IndexEstimationConfig {

    /**
     * 指数估值数据接口的基地址, 各请求的路径接在其后
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "指数估值数据接口基地址";
            defaultConfig = "http://localhost";
            testConfig = "http://localhost";
        }
    };

    /**
     * 指数估值 H5 页面地址, 页面参数(指数代码、平台、风格)接在其后
     */
    public static ConfigurableItem<String> H5_Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "指数估值H5页面地址";
            defaultConfig = "http://localhost/indexestimation/index.html";
            testConfig = "http://localhost/indexestimation/index.html";
        }
    };
}
