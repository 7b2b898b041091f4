package com.elveza.stock.selfstock.api;

import c.b.o;
import c.b.s;

import com.elveza.stock.selfstock.bean.StockWarnGroupPo;
import com.elveza.stock.selfstock.bean.StockWarnPo;

import okhttp3.RequestBody;

/**
 * Push-settings config requests of UserConfigApi. Each method takes the complete request URL as
 * host and posts the given JSON body.
 */
public interface UserConfigService {

    @o(a = "{host}")
    c.b_2<String> postForString(
            @s(a = "host", b = true) String host,
            @c.b.a_2 RequestBody body
    );

    @o(a = "{host}")
    c.b_2<StockWarnGroupPo> postForResponse(
            @s(a = "host", b = true) String host,
            @c.b.a_2 RequestBody body
    );

    @o(a = "{host}")
    c.b_2<StockWarnPo> postForStockWarn(
            @s(a = "host", b = true) String host,
            @c.b.a_2 RequestBody body
    );
}
