/*
 * Holds the settings for the app rating prompt: two intervals, a required sign-in streak, and an
 * on/off switch.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class MarketStarConfig {

    /**
     * The units are not stated here. The default of 43200 is 720 times the test value of 60.
     */
    public static ConfigurableItem<Integer> marketStarAgainInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "应用评价再次弹窗时间间隔";
            defaultConfig = 43200;
            testConfig = 60;
        }
    };
    /**
     * The default of 7200 is 120 times the test value of 60, and is one sixth of
     * marketStarAgainInterval's default.
     */
    public static ConfigurableItem<Integer> marketStarUpdateInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "应用评价更新弹窗间隔";
            defaultConfig = 7200;
            testConfig = 60;
        }
    };
    /**
     * The prompt needs a five-day sign-in streak by default and a one-day streak under test.
     */
    public static ConfigurableItem<Integer> marketStarSignDays = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "应用评价连续签到天数";
            defaultConfig = 5;
            testConfig = 1;
        }
    };
    /**
     * Unlike the other switches in this package, this one is on by default and off under the test
     * value.
     */
    public static ConfigurableItem<Boolean> marketStarSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "应用评价开关";
            defaultConfig = true;
            testConfig = false;
        }
    };
}
