package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;

/**
 * 首页配置：信息流、启动广告、推荐条目的开关和地址。
 */
@ConfigDomain("首页")
public class HomeConfig {
    private static final HomeConfig INSTANCE = new HomeConfig();

    public static HomeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 问答配置，由 AppConfigManager 从服务端配置解析
     */
    public QAConfigData getQAConfigData() {
        return AppConfigManager.getInstance().getQaConfigData();
    }

    public static ConfigurableItem<String> flowEndpoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "信息流接口地址";
            this.defaultConfig = "https://flow.example/api/flow";
        }
    };

    public static ConfigurableItem<Boolean> isShowFlowEndpoint = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "显示信息流接口地址";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<String> dynamicSwitch = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "首页动态开关（0 动态 1 推荐 2 下次打开选择 3 都关）";
            this.defaultConfig = "0";
        }
    };

    public static ConfigurableItem<String> clipboardRegex = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "剪贴板口令正则";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> clipboardUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "剪贴板活动接口地址";
            this.defaultConfig = "https://flow.example/api/clipboard";
        }
    };

    public static ConfigurableItem<String> newUserLeadingUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "新用户引导接口地址";
            this.defaultConfig = "https://flow.example/api/newuserguide";
        }
    };

    public static ConfigurableItem<String> copyrightNotice = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "版权声明";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> startupImageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "启动图地址";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> showHotRecommendListTime = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "热门推荐列表显示时间";
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<Integer> bannerSwitchTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "轮播图切换间隔（秒）";
            this.defaultConfig = 5;
        }
    };

    public static ConfigurableItem<Integer> customPadding = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "首页自定义边距（dp）";
            this.defaultConfig = 12;
        }
    };

    public static ConfigurableItem<Integer> recommendTextSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "推荐标题字号（dp，0 为默认）";
            this.defaultConfig = 0;
        }
    };

    public static ConfigurableItem<Integer> refreshIntervalLong = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "广告长刷新间隔（分钟）";
            this.defaultConfig = 30;
        }
    };

    public static ConfigurableItem<Integer> refreshIntervalShort = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "广告短刷新间隔（分钟）";
            this.defaultConfig = 5;
        }
    };

    public static ConfigurableItem<Integer> startupAdRequestInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "启动广告请求间隔（分钟）";
            this.defaultConfig = 30;
        }
    };

    public static ConfigurableItem<Integer> startupAdShowTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "启动广告显示时长（秒）";
            this.defaultConfig = 3;
        }
    };

    public static ConfigurableItem<Integer> startupAdShowMaxTimes = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "启动广告最多显示次数";
            this.defaultConfig = 3;
        }
    };

    public static ConfigurableItem<Integer> startupAdUnShowMinDuration = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "启动广告最短不显示间隔（分钟）";
            this.defaultConfig = 0;
        }
    };

    public static ConfigurableItem<Long> jggExpirationTime = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            this.name = "九宫格最近使用的有效期（毫秒）";
            this.defaultConfig = 7L * 24 * 60 * 60 * 1000;
        }
    };

    public static ConfigurableItem<Float> switchRefreshTimeoutScale = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            this.name = "切换刷新间隔倍数";
            this.defaultConfig = 1f;
        }
    };

    public static ConfigurableItem<Boolean> isSpringbackOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "首页回弹开关";
            this.defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> showIndexPlus = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "九宫格显示添加入口";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> showRecommendClose = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "推荐条目显示关闭按钮";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> showRecommendTag = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "推荐条目显示标签";
            this.defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> testModifyUserIndex = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            this.name = "测试：每次都修改用户九宫格";
            this.defaultConfig = false;
        }
    };
}
