package com.elveza.android.sdk.net.http.webquotation;

import c.b.f;
import c.b.u;
import c.b.w;
import c.b_2;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 网站行情推送服务: GET url with a query map, JSON result.
 */
public interface WebQuotationService {
    @f
    b_2<JsonObject> fetch(@w String url, @u Map<String, String> params);
}
