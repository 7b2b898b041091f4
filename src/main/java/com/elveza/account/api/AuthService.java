package com.elveza.account.api;

import c.b.f;
import c.b.o;
import c.b.s;
import c.b.w;

import java.util.Map;

/**
 * 账号基础请求
 */
public interface AuthService {

    @o
    c.b_2<String> postToUrl(@w String host, @c.b.a_2 Map<String, String> args);

    @f(a = "{host}")
    c.b_2<String> getText(@s(a = "host", b = true) String host);
}
