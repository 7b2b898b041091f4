package com.elveza.android.sdk.net.http.fund;

import c.b.f;
import c.b.u;
import c.b.w;
import c.b_2;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Generic fetch with a raw JsonObject result, so each request picks its own URL and query map.
 */
public interface FundApiService {
    @f
    b_2<JsonObject> fetch(@w String url, @u Map<String, String> params);
}
