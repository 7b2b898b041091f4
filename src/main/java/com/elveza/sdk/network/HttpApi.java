package com.elveza.sdk.network;

import c.b_2;
import c.b.f;
import c.b.j;
import c.b.l;
import c.b.o;
import c.b.q;
import c.b.r;
import c.b.s;
import c.b.u;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * For get and postMultipart, HttpRequests has already moved the address's query string into
 * queryParams. postRawBody gets the address unchanged apart from the prefix step.
 */
public interface HttpApi {
    @o(a = "{address}")
    b_2<String> postRawBody(@s(a = "address", b = true)String address,@c.b.a_2 String body,@j Map<String,String> headers);

    @f(a = "{address}")
    b_2<String> get(@s(a = "address", b = true) String address,@u Map<String,Object> queryParams,@j Map<String,String> headers);

    @l
    @o(a = "{address}")
    b_2<String> postMultipart(@s(a = "address", b = true)String address, @u Map<String, Object> queryParams, @q MultipartBody.Part file, @r Map<String, RequestBody> formFields);

}
