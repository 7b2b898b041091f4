package com.elveza.android.tradesetting.api;

import c.b.o;
import c.b.s;

import c.b_2;

import com.elveza.android.tradesetting.bean.TradeSettingBaseResponse;
import com.elveza.android.tradesetting.bean.TradeSettingList;
import com.elveza.android.tradesetting.bean.TradeSettingRequest;

/**
 * 交易设置服务接口
 */
public interface TradeSettingService {

    /**
     * 上传交易设置信息
     */
    @o(a = "{headUrl}/configService")
    b_2<TradeSettingBaseResponse<TradeSettingList>> uploadConfig(
            @s(a = "headUrl", b = true) String headUrl,
            @c.b.a_2 TradeSettingRequest tradeSettingRequest);
    /**
     * 查询交易设置信息
     */
    @o(a = "{headUrl}/configService")
    b_2<TradeSettingBaseResponse<TradeSettingList>> queryConfig(
            @s(a = "headUrl", b = true) String headUrl,
            @c.b.a_2 TradeSettingRequest tradeSettingRequest);
}
