package com.elveza.account.api;

import c.b.f;
import c.b.j;
import c.b.k;
import c.b.l;
import c.b.o;
import c.b.r;
import c.b.s;
import c.b.u;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 账号基础请求
 */
public interface AccountService {
    @k(a = {
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o(a = "{host}")
    c.b_2<String> postJson(@s(a = "host", b = true) String host, @j Map<String, String> header, @c.b.a_2 RequestBody body);

    @l
    @o(a = "{host}")
    c.b_2<String> postMultipart(@s(a = "host", b = true) String host, @r Map<String, RequestBody> map);

    @f(a = "{host}")
    c.b_2<byte[]> getBytes(@s(a = "host", b = true) String host, @u Map<String, String> args);
}
