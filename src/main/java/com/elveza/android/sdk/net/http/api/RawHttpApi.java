package com.elveza.android.sdk.net.http.api;

import c.b.f;
import c.b.u;
import c.b.w;
import c.b_2;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Shared service for the deal-info requests; callers pass a complete URL and a parameter map.
 */
public interface RawHttpApi {

    @f
    b_2<JsonObject> fetch(@w String url, @u Map<String, String> params);

}
