/*
 * Static entry points that create the home module's config singletons at start-up and reset or
 * destroy them at shutdown.
 */
package com.elveza.home.config;

/**
 * 负责 home 模块下基础数据模块的生命周期
 *
 *
 */
public class HomeConfigLifecycle {

    /**
     * 初始化和请求配置相关
     */
    public static void initAll() {
        // 广告数据
        HomeAdConfig.getInstance();

        PassportConfigManager.getInstance().parseConfig(true);

        QuoteConfigManager.getInstance();

        MeConfigManager.getInstance();

        AppConfigManager.getInstance();

        HomeConfigManager.getInstance();
    }

    /**
     * Every step goes through getInstance, so a manager not yet created is built only to be reset.
     * MeConfigManager saves its clicked items here instead of resetting.
     */
    public static void destroyAll() {
        // 重置首页配置
        HomePageConfigManager.getInstance().reset();

        // 重置行情配置
        QuoteConfigManager.getInstance().reset();

        // 重置广告
        HomeAdConfig.getInstance().reset();
        // 保存点击数据
        MeConfigManager.getInstance().saveClickedItems();
        //配置信息重置
        AppConfigManager.getInstance().reset();

        HomeConfigManager.getInstance().destroy();
    }
}
