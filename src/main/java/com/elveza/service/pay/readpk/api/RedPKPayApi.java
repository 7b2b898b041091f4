package com.elveza.service.pay.readpk.api;

import c.b.o;
import c.b.s;
import c.b_2;

import com.elveza.service.pay.readpk.bean.RedPKPayResp;

import java.util.Map;

public interface RedPKPayApi {

    /**
     *
     * 红包接口
     *
     * @param address 路由地址
     * @param body    参数
     * @return 数据模型
     */
    @o(a = "{address}/pay/redPacket")
    b_2<RedPKPayResp> payRedPacket(@s(a = "address", b = true) String address, @c.b.a_2 Map<String, Object> body);

}
