package com.elveza.android.sdk.net.http.webquotation.protocol;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.HttpContracts;
import com.elveza.android.sdk.net.http.ServiceBinding;
import com.elveza.android.sdk.net.http.webquotation.WebQuotationService;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.WebQuotationPushConfig;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * 网站行情推送服务的请求: GET base url + path with a query; the reply's "data" object is parsed
 * into the request's data class and put under its response key.
 */
public class WQT {

    /** 一次请求的结果: data为各请求自己的数据类, 无数据时为null */
    public static class Response {
        public int rc;
        public Object data;
    }

    @ServiceBinding(serviceClass = WebQuotationService.class)
    public abstract static class Request implements HttpContracts.ServiceRequest<WebQuotationService> {
        private final String path;
        private final Map<String, String> query;

        protected Request(String path, Map<String, String> query) {
            this.path = path;
            this.query = query;
        }

        protected abstract Class<?> dataClass();

        protected abstract com.elveza.android.data.DataKey<Response> responseKey();

        @Override
        public TypedDataMap invoke(WebQuotationService service) throws IOException {
            JsonObject result = service.fetch(WebQuotationPushConfig.baseUrl.get() + path, query).execute().body();
            Response response = new Response();
            if (result != null) {
                response.rc = result.has("rc") ? result.get("rc").getAsInt() : 0;
                if (result.has("data") && result.get("data").isJsonObject()) {
                    response.data = JsonUtil2.fromJson(result.get("data").toString(), dataClass());
                }
            }
            return new TypedDataMap().put2(responseKey(), response);
        }

        @Override
        public String getTag() {
            return getClass().getSimpleName() + query;
        }
    }
}
