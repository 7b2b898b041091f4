/*
 * Fetches one kind of fund market data for a fund code and returns it as raw JSON text.
 * AcquireTimeRequest picks the endpoint from an integer type: 100 and 101 go to the original host,
 * and 102 and 103 go to the CDN host. Only type 100 adds a version parameter. The body is stored
 * under responseData unparsed, so parsing is left to the reader.
 */
package com.elveza.android.sdk.net.http.fund.protocol;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.HttpContracts.ServiceRequest;
import com.elveza.android.sdk.net.http.ServiceBinding;
import com.elveza.android.sdk.net.http.fund.FundApiService;
import com.elveza.config.OtcFundConfig;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public interface OtcFundProtocol {

    DataKey<String> responseData = DataKey.of("$ResponseData");


    @ServiceBinding(serviceClass = FundApiService.class)
    class AcquireTimeRequest implements ServiceRequest<FundApiService> {
        /**
         * Selects both the endpoint, through getUrl, and whether version is sent; getUrl maps the
         * codes 100 to 103.
         */
        private int type;//类型
        private String code;//基金代码

        public AcquireTimeRequest(int type, String code) {
            this.type = type;
            this.code = code;
        }

        @Override
        public TypedDataMap invoke(FundApiService fundApiService) throws IOException {
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            // 仅分时接口携带 version 参数
            if (type == 100) {
                params.put("version", "1");
            }
            JsonObject result = fundApiService.fetch(getUrl(), params).execute().body();
            // A missing body, for example after a non-successful status, gives an empty map rather
            // than an entry holding an empty string.
            if (result == null) {
                return new TypedDataMap();
            }
            // Stores result.toString(), the JSON serialized again, so callers receive text rather
            // than the JsonObject.
            return new TypedDataMap().put2(responseData, result.toString());
        }

        private String getUrl() {
            switch (type) {
                case 100:
                    return OtcFundConfig.otcFundUrl_ORIGINAL.get() + "/api/Fund/Minute";
                case 101:
                    return OtcFundConfig.otcFundUrl_ORIGINAL.get() + "/api/Fund/Snapshot";
                case 102:
                    return OtcFundConfig.otcFundUrl_CDN.get() + "/api/Fund/PurchaseStatusV2";
                case 103:
                    return OtcFundConfig.otcFundUrl_CDN.get() + "/api/Fund/Rate";
            }
            return null;
        }

        @Override
        public String getTag() {
            return "OtcFund-AcquireTime";
        }
    }
}
