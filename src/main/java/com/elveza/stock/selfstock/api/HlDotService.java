package com.elveza.stock.selfstock.api;

import c.b.o;
import c.b.s;

import com.elveza.stock.selfstock.bean.SubscribeHLDotResult;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;

import okhttp3.RequestBody;

/**
 * High/low point subscription requests of HlDotSubscribeApi. Each method takes the complete
 * request URL as host and posts the given JSON body.
 */
public interface HlDotService {

    @o(a = "{host}")
    c.b_2<SubscribeHLDotStatusGroup> postForStatusGroup(
            @s(a = "host", b = true) String host,
            @c.b.a_2 RequestBody body
    );

    @o(a = "{host}")
    c.b_2<SubscribeHLDotResult> postForResult(
            @s(a = "host", b = true) String host,
            @c.b.a_2 RequestBody body
    );

    @o(a = "{host}")
    c.b_2<String> postForString(
            @s(a = "host", b = true) String host,
            @c.b.a_2 RequestBody body
    );
}
