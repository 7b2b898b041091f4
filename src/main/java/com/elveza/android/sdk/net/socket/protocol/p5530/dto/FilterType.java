package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 5530 权证筛选的字段: 发行人, 类型, 到期日, 溢价, 引申波幅, 行使价, 收回价, 距收回价, 街货比, 换股比率,
 * 杠杆比率; numbered in order (the server's numbering is not known here).
 */
public enum FilterType implements ValueConvertible<Short> {
    FA_XING_REN,
    LEI_XING,
    DAO_QI_RI,
    YI_JIA,
    YIN_SHEN_BO_FU,
    XING_SHI_JIA,
    SHOU_HUI_JIA,
    JU_SHOU_HUI_JIA,
    JIE_HUO_BI,
    HUAN_GU_BI_LI,
    GANG_GAN_BI_LV;

    @Override
    public Short toValue() {
        return (short) ordinal();
    }
}
