package com.elveza.stock.selfstock.api;

import c.b.j;
import c.b.k;
import c.b.o;
import c.b.s;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Every method takes the complete request URL as host, which replaces the whole "{host}" template.
 * Callers therefore build full URLs themselves.
 */
public interface HostedRequestService {

    @c.b.e
    @o(a = "{host}")
    c.b_2<String> getForm(
            @s(a = "host", b = true) String host,
            @c.b.d Map<String, String> map
    );

    @c.b.e
    @o(a = "{host}")
    c.b_2<String> postForm(
            @s(a = "host", b = true) String host,
            @c.b.d Map<String, String> map
    );

    @c.b.e
    @o(a = "{host}")
    c.b_2<String> getFormWithHeaders(
            @s(a = "host", b = true) String host,
            @j Map<String, String> headers,
            @c.b.d Map<String, String> map
    );

    /**
     * These two methods fix Content-Type and Accept to application/json. The form methods do not.
     */
    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "{host}")
    c.b_2<String> postWithHeaders(
            @s(a = "host", b = true) String host,
            @j Map<String, String> headers
    );

    @k(a = {"Content-Type: application/json", "Accept: application/json"})
    @o(a = "{host}")
    c.b_2<String> postJson(
            @s(a = "host", b = true) String host,
            @j Map<String, String> headers,
            @c.b.a_2 RequestBody body
    );
}
