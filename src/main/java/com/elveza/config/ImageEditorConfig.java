package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * 图片编辑器的调试开关: 打开时画出各图层的边框
 */
public class ImageEditorConfig {

    public static ConfigurableItem<Boolean> isTestEnable = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "图片编辑器调试边框";
            defaultConfig = false;
            testConfig = true;
        }
    };
}
