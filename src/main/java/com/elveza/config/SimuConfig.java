/*
 * Defines a single setting, the base address for image uploads, given as a bare host name with no
 * scheme or path.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class SimuConfig {


    /**
     * 上传图片地址
     */
    public static ConfigurableItem<String> uploadImageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "私募配置上传图片基地址";
            defaultConfig = "upload.example";
            testConfig = "upload-test.example";
        }
    };
}
