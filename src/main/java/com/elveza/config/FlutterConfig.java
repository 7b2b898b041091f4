/*
 * Declares Flutter settings as public static ConfigurableItem fields. Each field is an anonymous
 * subclass whose define() sets a Chinese display name, a defaultConfig and usually a testConfig.
 * Five Boolean items turn Flutter on or off overall, for a test item and for particular pages. The
 * String items hold service base addresses and H5 page addresses. Two address items, zixuanBaseUrl
 * and avatorUrl, compute their default inside define() from a manager lookup and fall back to a
 * built-in host when that lookup returns null.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.threadpool.ThreadPoolManager;
import com.elveza.passport.PassportDynConfigManager;

/**
 * The class holds only static fields, so it is used through field names such as
 * FlutterConfig.flutterSwitch rather than through instances.
 */
public class FlutterConfig {
    //总开关
    public static ConfigurableItem<Boolean> flutterSwitch = new ConfigurableItem<Boolean>() {
        // Each anonymous subclass overrides define() to fill the inherited name, defaultConfig and
        // testConfig fields. Only the two lookups further down do anything beyond plain
        // assignments.
        @Override
        protected void define() {
            name = "flutter总开关";
            // The master switch is on by default but off under testConfig, the same split used by
            // the two page switches that follow it.
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> flutterSwitch4CfhUserPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "财富号个人页是否启用flutter";
            defaultConfig = true;
            testConfig = false;
        }
    };


    public static ConfigurableItem<Boolean> flutterSwitch4QaPage = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "问答页面是否启用flutter";
            defaultConfig = true;
            testConfig = false;
        }
    };

    //Flutter 测试项：测试包默认true
    public static ConfigurableItem<Boolean> flutterSwitchForTest = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "Flutter是否启动测试项";
            // This item is inverted compared with the other Boolean items: it is off in
            // defaultConfig and on in testConfig.
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> flutterSwitchCommonUser = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // This switch targets the ordinary personal page of a wealth account, separate from
            // flutterSwitch4CfhUserPage, and follows the same default-on, test-off split.
            name = "财富号普通个人页是否启用Flutter";
            defaultConfig = true;
            testConfig = false;
        }
    };

    //Cfh Layout 地址
    public static ConfigurableItem<String> cfhLayoutUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号Layout地址";
            // Most address items from here down pair a production host in defaultConfig with a
            // different host in testConfig. Several of the test values are IP-and-port addresses
            // over plain HTTP.
            defaultConfig = "https://cfh.finance-cdn.example/cfg/prod";
            testConfig = "https://cfh.finance-cdn.example/cfg/cs";
        }
    };

    // Cfh 社区基地址
    public static ConfigurableItem<String> cfhCommunityUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号社区基地址";
            defaultConfig = "https://community.finance-portal.example";
            testConfig = "http://203.0.113.10:8123";
        }
    };

    // 个人信息基地址
    public static ConfigurableItem<String> infoServiceUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "个人信息地址";
            defaultConfig = "https://newsapp.finance-portal.example/infoService";
            testConfig = "http://203.0.113.10:8029/infoService";
        }
    };

    // 组合列表基地址
    public static ConfigurableItem<String> sPfListUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合列表地址";
            defaultConfig = "https://portfolio.finance-portal.example/zhlqry";
            testConfig = "http://portfolio-test.finance-portal.example:8088/zhlqry";
        }
    };

    // 财富号基地址
    public static ConfigurableItem<String> cfhUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号基地址";
            defaultConfig = "https://advise.finance-portal.example";
            testConfig = "http://203.0.113.20:7111";
        }
    };

    /**
     * 问答基地址
     */
    public static ConfigurableItem<String> qaBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答基地址";
            defaultConfig = "https://qa.finance-portal.example/QAListApi";
            testConfig = "http://203.0.113.10:8018/QAListApi";
        }
    };

    /**
     * 股吧新前缀
     */
    public static ConfigurableItem<String> gubaNewPrefixUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新股吧前缀地址";
            defaultConfig = "https://forum-api.finance-portal.example";
            testConfig = "http://forum-api-test.finance-portal.example";
        }
    };

    /**
     * 自选基地址
     */
    public static ConfigurableItem<String> zixuanBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "自选基地址";
            // Asks the ThreadPoolManager singleton for the value stored under the key Myfavor,
            // passing null as the second argument. Because this happens inside define(), the
            // result depends on that manager's state when define() runs.
            String url = ThreadPoolManager.getInstance().getUrl("Myfavor", null);
            // A null lookup result falls back to the fixed favorites host, and any non-null result
            // is used unchanged.
            defaultConfig = url == null
                    ? "https://favor.finance-portal.example"
                    : url;
            // Here testConfig is the empty string rather than a test host, unlike most address
            // items.
            testConfig = "";
        }
    };

    /**
     * 中台基地址
     */
    public static ConfigurableItem<String> middleServerBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "中台基地址";
            defaultConfig = "https://middleware.finance-portal.example";
            testConfig = "http://203.0.113.10:8024";
        }
    };

    /**
     * 优优私募基地址
     */
    public static ConfigurableItem<String> uuFundBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "优优私募基地址";
            defaultConfig = "https://h5.fund-partner.example";
            testConfig = "http://h5dev.fund-partner.example";
        }
    };

    /**
     * 财富号H5基地址
     */
    public static ConfigurableItem<String> cfhH5HostUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "财富号H5基地址";
            defaultConfig = "https://creative.finance-portal.example";
            testConfig = "http://test2.finance-portal.example";
        }
    };

    /**
     * 问答H5基地址
     */
    public static ConfigurableItem<String> qaDirectH5BaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答H5基地址";
            defaultConfig = "https://qah5.finance-portal.example";
            testConfig = "http://203.0.113.10:8016";
        }
    };

    /**
     * 网络资源基地址
     */
    public static ConfigurableItem<String> webSourceBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "网络资源基地址";
            defaultConfig = "https://fed.finance-portal.example";
            testConfig = "https://test2.finance-portal.example:8006";
        }
    };

    /**
     * 表情基地址
     */
    public static ConfigurableItem<String> avatorUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "表情地址";
            // This uses the same fallback pattern as zixuanBaseUrl but reads the AvatarImg key
            // from PassportDynConfigManager. The (String) cast gives the null argument a String
            // static type for overload resolution.
            String url = PassportDynConfigManager.getInstance().getUrl("AvatarImg", (String) null);
            defaultConfig = url == null
                    ? "https://avator.finance-portal.example"
                    : url;
            testConfig = "";
        }
    };

    /**
     * 股吧主题基地址
     */
    public static ConfigurableItem<String> gubaTopicUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧主题地址";
            // The default value has no trailing slash while the test value ends with one, so a
            // path appended to this item joins differently in the two configurations.
            defaultConfig = "https://topic.finance-portal.example/#/topic_v2";
            testConfig = "http://forum-test.finance-portal.example/mgubatopic/#/topic_v2/";
        }
    };

    /**
     * 信息搜索基地址
     */
    public static ConfigurableItem<String> infoSearchUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "信息搜索地址";
            defaultConfig = "https://infosearch.finance-portal.example/infoSearchService";
            testConfig = "http://203.0.113.10:8092/infoSearchService";
        }
    };

    /**
     * 举报H5地址
     */
    public static ConfigurableItem<String> reportH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Flutter举报H5地址";
            defaultConfig = "http://help.finance-portal.example/report/report_h5/page/report.html";
            testConfig = "http://test.yscmgr.finance-portal.example/reportCenter/h5/report_h5/page/report.html";
        }
    };

    /**
     * 代理地址设置
     */
    public static ConfigurableItem<String> proxyUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "Flutter代理地址";
            // Only defaultConfig is set, to an empty string. No testConfig is assigned here, so it
            // keeps whatever value ConfigurableItem gives it.
            defaultConfig = "";
        }
    };

}
