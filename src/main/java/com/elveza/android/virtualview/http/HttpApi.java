package com.elveza.android.virtualview.http;

import c.b_2;
import c.b.a_2;
import c.b.d;
import c.b.e;
import c.b.f;
import c.b.j;
import c.b.o;
import c.b.s;
import c.b.u;

import java.util.Map;

/**
 * Every method fills the "{address}" template from its address argument, so one interface serves
 * any endpoint; headers are supplied per call.
 */
public interface HttpApi {

    @f(a = "{address}")
    b_2<String> getWithQuery(@s(a = "address", b = true) String address,
                               @u Map<String, Object> params,@j Map<String,String> headers);

    @e
    @o(a = "{address}")
    b_2<String> postForm(@s(a = "address", b = true) String address,
                                  @d Map<String, Object> params, @j Map<String, String> headers);

    @o(a = "{address}")
    b_2<String> postBody(@s(a = "address", b = true) String address,
                                 @a_2 String data, @j Map<String, String> headers);
}
