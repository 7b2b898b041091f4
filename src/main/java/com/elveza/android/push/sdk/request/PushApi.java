package com.elveza.android.push.sdk.request;

import c.b.f;
import c.b.j;
import c.b.k;
import c.b.o;
import c.b.s;
import c.b.u;

import com.elveza.android.push.sdk.bean.DingPanResponse;

import java.util.Map;

import okhttp3.RequestBody;

public interface PushApi {

    /**
     * address arrives from PushRequests already given a scheme by normalizeUrl.
     */
    @f(a = "{address}/TokenSet2.aspx")
    c.b_2<String> fetchTokenSet(@s(a = "address", b = true) String address,
                                @u Map<String, String> queries,
                                @j Map<String, String> raw);


    /**
     * The body is JSON built by Gson in buildDingPanRequest, which matches this Content-Type.
     */
    @k(a = "Content-Type: application/json")
    @o(a = "{address}/api/push/settings")
    c.b_2<DingPanResponse> postDingPanSettings(@s(a = "address", b = true) String address, @c.b.a_2 RequestBody body);
}
