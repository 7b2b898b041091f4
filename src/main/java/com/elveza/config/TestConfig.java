/*
 * Groups developer and test toggles for areas such as the ABH stock table, quote-list scrolling,
 * refresh timing, the test-page entry, event-tracking checks, channel faking, protocol requests,
 * the screenshot popup delay and leak dumping. Most items use a testConfig opposite to their
 * defaultConfig. In enableTestMode both values are derived at run time from
 * AppUtil2.isDebuggable().
 */
package com.elveza.config;

import com.elveza.android.util.AppUtil2;
import com.elveza.config.base.ConfigurableItem;

/**
 * 描述：测试功能TestConfig
 */
public class TestConfig {

    public static ConfigurableItem<Boolean> onlyUseLegacyABHInAPK = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "只启用包内ABH股对应表";
            testConfig = true;
            defaultConfig = false;
        }
    };

    /**
     * Unlike most items here, the default and test values match, both being true.
     */
    public static ConfigurableItem<Boolean> isTableViewScrollingAlignToColumn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "[自动吸附到整列效果]行情列表横向滚动";
            defaultConfig = true;
            testConfig = true;
        }
    };

    //是否启用TimeManager控制行情的刷新时间，如果为false,则无论是否是交易时间始终刷新
    public static ConfigurableItem<Boolean> isTimeManagerEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用TimeManager控制行情的刷新时间，如果为false，则无论是否是交易时间始终刷新";
            testConfig = false;
            defaultConfig = true;
        }
    };
    public static ConfigurableItem<Boolean> enableTestMode = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否打开测试页入口";
            // Reads debuggability once and derives both values from it. In a debuggable build the
            // default is true and the test value is false; otherwise the default is false and the
            // test value is true.
            boolean v = AppUtil2.isDebuggable();
            defaultConfig = v;
            testConfig = !v;
        }

    };

    public static ConfigurableItem<Boolean> enableLogEventHint = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "打开埋点自检提示";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> logEventHintOnce = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "埋点不打印历史记录";
            defaultConfig = false;
            testConfig = true;
        }

    };


    public static ConfigurableItem<Boolean> isFakeHWChannelEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用假的预装渠道号";
            defaultConfig = false;
            testConfig = true;
        }

    };
    public static ConfigurableItem<Boolean> forceSend5084ForFreeServer = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "连接免费服务器时，是否强制发送一个5084做测试";
            testConfig = true;
            defaultConfig = false;
        }
    };

    /**
     * Enabled by default and disabled in test, the reverse of most switches in this class.
     */
    public static ConfigurableItem<Boolean> addMCC_MNC_To5065 = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "5065接口$passportData加入MCC+MNC";
            testConfig = false;
            defaultConfig = true;
        }
    };

    /**
     * The delay is given in milliseconds: 0 by default and 1000 in test.
     */
    public static ConfigurableItem<Integer> screenshotShowDelayTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "截屏之后截屏弹窗出现的延时时间(目前只针对华为手机)，毫秒";
            defaultConfig = 0;
            testConfig = 1000;
        }
    };

    public static ConfigurableItem<Boolean> ecg_leak_auto_dump_switch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "内存泄漏时是否自动dump（重启生效）";
            // This is the only item here with needUpgrade set to true, and its name says the
            // setting only takes effect after a restart.
            needUpgrade = true;
            defaultConfig = true;
            testConfig = false;
        }
    };
}
