package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * K线画线功能开关：由公共配置 kline_drawing_board 下发，"1" 为显示。
 */
public class KLineDrawingConfig {

    public static ConfigurableItem<Boolean> isKLineDrawingOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "显示行情画线";
            defaultConfig = false;
            testConfig = false;
        }
    };
}
