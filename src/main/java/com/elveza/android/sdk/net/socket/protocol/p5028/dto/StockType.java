/*
 * Market and list category codes 0 through 37, returned as Shorts; each constant's ordinal equals
 * its value, so the number in each name matches its code.
 */
package com.elveza.android.sdk.net.socket.protocol.p5028.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 市场类型
 */
public enum StockType implements ValueConvertible<Short> {
    /**
     * Code 0 selects the watchlist rather than a market.
     */
    T0_ZI_XUAN                          (0), //自选
    T1_HU_SHEN_A                         (1), //沪深A
    T2_HU_A                             (2), //沪A
    T3_SHEN_A                            (3), //深A
    T4_ZHONG_XIAO_BAN                    (4), //中小板
    T5_CHUANG_YE_BAN                     (5), //创业板
    T6_HU_B                             (6), //沪B
    T7_HU_SHEN_QUAN_ZHENG                 (7), //沪深权证
    T8_DA_PAN_ZHI_SHU                     (8), //大盘指数
    T9_HU_JI_JIN                         (9), //沪基金
    T10_BAN_KUAI_GE_GU                   (10), //板块个股
    T11_QUAN_QIU_ZHI_SHU                  (11), //全球指数
    T12_GANG_GU                          (12), //港股
    T13_GU_ZHI_QI_HUO                     (13), //股指期货
    T14_BAN_KUAI_ZHUI_ZONG                (14), //板块追踪
    T15_SHEN_B                           (15), //深B
    T16_SHEN_JI_JIN                      (16), //深基金
    T17_HU_ZAI_QUAN                      (17), //沪债券
    T18_SHEN_ZAI_QUAN                    (18), //深债券
    T19_JI_JIN                          (19), //基金
    T20_ZHAI_QUAN                        (20), //债券
    T21_HU_TUI_SHI                       (21), //沪退市
    T22_HU_FENG_XIAN                     (22), //沪风险
    T23_SHEN_TUI_SHI                     (23), //深退市
    T24_GUO_ZAI_QI_HUO                    (24), //国债期货
    /**
     * Code 25 is a category of its own, separate from 13 for stock index futures and 24 for
     * treasury futures.
     */
    T25_GU_ZHI_QI_HUO_T_GUO_ZAI_QI_HUO      (25), //股指期货(T)国债期货
    T26_XIN_GU_SHANG_SHI                  (26), //新股上市
    T27_XIN_GU_WEI_SHANG_SHI              (27), //新股未上市
    T28_QI_QUAN                          (28), //期权
    T29_QI_QUAN_REN_GOU                  (29), //期权认购
    T30_QI_QUAN_REN_GU                   (30), //期权认沽
    T31_QI_QUAN_BIAO_DI_GU                (31), //期权标的股
    T32_GE_GU_QI_QUAN                    (32), //个股期权
    T33_SAN_BAN                         (33), //三板
    T34_T_QI_QUAN_REN_GOU                 (34), //T期权认购
    T35_T_QI_QUAN_REN_GU                  (35), //T期权认沽
    T36_GUZHUAN_TUISHI                  (36), //股转退市
    T37_GUZHUAN_GUAPAI                  (37), //股转挂牌
    ;

    /**
     * Holds the code set in the constructor; nothing in the enum reassigns it.
     */
    private long value;

    StockType(long value) {
        this.value = value;
    }

    /**
     * Casts long to int and then to short; every code here fits in a short, so no value changes.
     * For example, T37_GUZHUAN_GUAPAI stores 37L and returns Short 37.
     */
    @Override
    public Short toValue() {
        return (short) (int) value;
    }
}
