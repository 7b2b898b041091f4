/*
 * Holds the page ids and position codes for market ads, grouped by screen. In Splash, Launcher and
 * Headlines each position code is the page id plus a suffix, while the other groups spell their
 * codes out in full.
 */
package com.elveza.android.adv2.bean.market;

public interface MarketAdPage {
    // 启动页
    interface Splash {
        String PageId = "app_startup";
        String Pos_Splash = PageId + "_ad";
        /**
         * The "x" goes before the underscore, giving "app_startupx_ad" next to "app_startup_ad".
         */
        String Pos_SplashX = PageId + "x_ad";
    }

    // 启动弹窗
    interface Launcher {
        String PageId = "app_lanuchpop";
        String Pos_Pop = PageId + "_ad";
    }

    // 要闻列表
    interface Headlines {
        String PageId = "importantNewsList";
        /**
         * Yields codes such as "importantNewsList_stfc".
         */
        String POS_STFC = PageId + "_stfc";
        String POS_DT = PageId + "_dt";
        String POS_SP = PageId + "_sp";
    }

    interface GbReply {
        String PageId = "app_gb_pl";
        String PositionCode = "app_gb_plad";
    }

    interface NewsReply {
        String PageId = "app_news_pl";
        String PositionCode = "app_news_plad";
    }

    // 首页
    interface Home {
        String PageId = "app_newhomepage";
        /**
         * These position codes do not start with PageId.
         */
        String Pos_Mid = "nhp_zfbmid_ad";
        String Pos_Marquee = "nhp_text_ad";
        String Pos_Search = "nhp_search_ad";
    }

    // 搜索隐藏广告
    interface HiddenSearch {
        String PageId = "app_search_yc";
        String Pos_Hidden = "app_search_ycad";
    }

    // 推荐页面
    interface Recommend {
        String PageId = "new_index_heat_recommend";
        String Pos_Recommend_Stfc = "recommend_stfc";
        String Pos_Recommend_Dt = "recommend_dt";
        String Pos_Recommend_Sp = "recommend_sp";
    }

    // 首页动态
    interface Dynamic {
        String PageId = "index_dynamic_9.0";
        String Pos_Dynamic_Sp = "dynamic_sp";
        String Pos_Dynamic_Dt = "dynamic_dt";
        String Pos_Dynamic_Stfc = "dynamic_stfc";
    }

    // 首页动态（gdwzl 广告位）
    interface DynamicWzl {
        /**
         * Dynamic and DynamicWzl share this page id and differ only in their position codes.
         */
        String PageId = "index_dynamic_9.0";
        String Pos_Wntj = "dynamic_wntj_gdwzl";
        String Pos_Wdgz = "dynamic_wdgz_gdwzl";
        String Pos_Yw = "dynamic_yw_gdwzl";
    }
}
