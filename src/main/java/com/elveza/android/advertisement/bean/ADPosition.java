/*
 * Describes one ad slot as returned by the ad service. It carries the slot's id and code, the
 * close policy its ads follow, how several ads take turns, and the ads themselves, plus constant
 * tables for close types, display types and slot codes.
 */
package com.elveza.android.advertisement.bean;

import java.io.Serializable;

public class ADPosition implements Serializable {

    /**
     * 0:1:2:3:4 只有这五种情况修改
     * 0        ：       不能关闭
     * 1        ：       当天内不再显示
     * 2        ：      3天内不再显示
     * 3        ：      7天内不再显示
     * 4        :   永远不再显示
     */
    public static final String CLOSE_TYPE_CANNOT = "0";
    /**
     * ADItem.canClose accepts only codes "1" to "4". ADItem.close turns them into an expiry 1, 3
     * or 7 days ahead, or about a century ahead for "4". "0" and unknown codes cannot be closed.
     */
    public static final String CLOSE_TYPE_ONEDAY = "1";
    public static final String CLOSE_TYPE_THREEDAYS = "2";
    public static final String CLOSE_TYPE_THISWEEK = "3";
    public static final String CLOSE_TYPE_NEVER_SHOW_AGAIN = "4";

    /**
     *1：多广告交替
     * 2：多广告随机
     */
    public static final int DISPLAY_TYPE_AUTO_PLAY = 1;
    public static final int DISPLAY_TYPE_RANDOM = 2;

    /**
     * 广告位编码：
     * fundmk_notice  ：基金 跑马灯
     * fundmk_mid_ad  ：基金 两个广告
     * fundmk_mid_text    ：基金 三个广告
     * gg_mid_ad  : 个股 两个广告
     * gg_mid_text ：个股 三个广告
     * fstdm   ：分时代码的广告
     */

    public String adpositionid;
    /**
     * Together with adpositionid and the ad's eid, this forms the key under which ADItem stores
     * its close expiry.
     */
    public String adpositioncode;
    //<!--广告策略类型，不能关闭，一天不在打开，N天不在打开-->
    public String closetype;
    //<!--多广告交替，多广告随机-->
    public String displaycategory;
    /**
     * Expected to hold DISPLAY_TYPE_AUTO_PLAY or DISPLAY_TYPE_RANDOM.
     */
    public int displaytype;
    /**
     * Each ADItem here should get synCloseType(this) before its close state is used.
     */
    public ADItem[] adlist;



    /**
     * Values compared with adpositioncode to find the slot a screen shows.
     */
    public static final String POSITION_CODE_STOCK_MID_TEXT = "gg_mid_text";
    public static final String POSITION_CODE_STOCK_MID_AD = "gg_mid_ad";
    public static final String POSITION_CODE_FUND_MID_TEXT = "fundmk_mid_text";
    public static final String POSITION_CODE_FUND_MID_AD = "fundmk_mid_ad";
    public static final String POSITION_CODE_KLINE_BELOW = "klinebelow";
    public static final String POSITION_CODE_MARKET_GN_BK = "market_gn_bk_ad";
    public static final String POSITION_CODE_MARKET_HY_BK = "market_hy_bk_ad";
    public static final String POSITION_CODE_STOCK_BAR_UP = "stockbarup";
    public static final String POSITION_CODE_FUND_NOTICE = "fundmk_notice";
    public static final String POSITION_CODE_FUND_TOP_TEXT_1 = "fundmk_top_text1";
    public static final String POSITION_CODE_FUND_TOP_TEXT_2 = "fundmk_top_text2";
    public static final String POSITION_CODE_ASK_BID_BELOW = "askbidbelow";
    public static final String POSITION_CODE_COMMODITY_CRUDE = "mk_cd_oil";
    public static final String POSITION_CODE_COMMODITY_GOLD = "mk_cd_au";
    public static final String POSITION_CODE_SELF_STOCK_VISITOR = "self_visitor_ad";
    public static final String POSITION_CODE_FLUCTUATION = "fluctuation_ad";
    public static final String POSITION_CODE_STOCK_FSTDM = "fstdm";
    public static final String POSITION_CODE_MARKET_ASTOCK_TIP = "app_mk_index_ag_dlwzl";

    public static final String POSITION_CODE_US_ASKBID = "sm_us_askbid_ad";
}
