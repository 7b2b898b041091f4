/*
 * Configures scroll-exposure logging with debug and master switches, a minimum display time, a
 * history size cap and a de-duplication mode. The mode codes 0, 1 and 2 are the TYPE_CLEAR_ON_BG,
 * TYPE_CLEAR_ON_CLOSE and TYPE_NOT_CLEAR constants, matching the list in removeType's name string.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class ScrollLogEventConfig {
    //切换前后台清除
    public static final int TYPE_CLEAR_ON_BG = 0;
    //关闭app清除
    public static final int TYPE_CLEAR_ON_CLOSE = 1;
    //不清除
    public static final int TYPE_NOT_CLEAR = 2;

    /**
     * 配置项：测试开关
     */
    public static ConfigurableItem<Boolean> isDebug = new ConfigurableItem<Boolean>(){
        @Override
        protected void define() {
            super.name = "测试开关";
            super.defaultConfig = false;
            super.testConfig = true;
        }
    };

    /**
     * 配置项：总开关
     */
    public static ConfigurableItem<Boolean> isEnable = new ConfigurableItem<Boolean>(){
        @Override
        protected void define() {
            super.name = "功能是否打开";
            super.defaultConfig = false;
            super.testConfig = true;
        }
    };


    /**
     * 配置项：最短有效时间
     */
    public static ConfigurableItem<Integer> scrollLogEventMinTime = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            super.name = "滚动统计显示曝光量最短时间";
            // The shortest time an item must stay visible to count as an exposure; test and
            // default agree at 500, and this class fixes no unit.
            super.defaultConfig = 500;
            super.testConfig = 500;
        }
    };

    /**
     * 配置项：最大记录历史条数
     */
    public static ConfigurableItem<Integer> scrollLogEventMaxIDCounts = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            super.name = "曝光量统计最大记录历史条数";
            // Cap on the number of exposure ids kept in history, 1000 in both environments.
            super.defaultConfig = 1000;
            super.testConfig = 1000;
        }
    };

    /**
     * 配置项:去重逻辑
     */
    public static ConfigurableItem<Integer> removeType = new ConfigurableItem<Integer>(){
        @Override
        protected void define() {
            super.name = "去重逻辑 0：切换前后台清除 1：关闭app清除 2：不清除";
            // The default 0 clears history on a foreground/background switch; the test value 1
            // clears it only when the app closes.
            super.defaultConfig = 0;
            super.testConfig = 1;
        }
    };
}
