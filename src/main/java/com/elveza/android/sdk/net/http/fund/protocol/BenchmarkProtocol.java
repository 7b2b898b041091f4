/*
 * Fetches one fund's performance benchmark record from the data-center API and parses it into
 * typed objects. BenchmarkRequest builds a fixed query filtered by a single security code and
 * calls FundApiService synchronously. It then converts the JsonObject body into a
 * BenchmarkResponse, whose result holds a BenchmarkList of BenchmarkItem rows, and stores the
 * parsed response under responseData.
 */
package com.elveza.android.sdk.net.http.fund.protocol;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.HttpContracts.ServiceRequest;
import com.elveza.android.sdk.net.http.ServiceBinding;
import com.elveza.android.sdk.net.http.fund.FundApiService;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.OtcFundConfig;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BenchmarkProtocol {

    /**
     * The key string "$ResponseData" is also used by other protocols here with different value
     * types, so whoever reads a map must know which request produced it.
     */
    DataKey<BenchmarkResponse> responseData = DataKey.of("$ResponseData");

    @ServiceBinding(serviceClass = FundApiService.class)
    class BenchmarkRequest implements ServiceRequest<FundApiService> {

        private final String secuCode;

        public BenchmarkRequest(String secuCode) {
            this.secuCode = secuCode;
        }

        @Override
        public TypedDataMap invoke(FundApiService fundApiService) throws IOException {
            Map<String, String> params = new HashMap<>();
            params.put("type", "RPT_FUND_BENCHMARK");
            params.put("sty", "ALL");
            params.put("callback", "");
            params.put("extraCols", "");
            // Wraps the code in a quoted SECUCODE filter; for example, secuCode 000001 gives
            // (SECUCODE="000001").
            params.put("filter", String.format("(SECUCODE=\"%s\")", secuCode));
            params.put("p", "1");
            params.put("ps", "1");
            params.put("st", "");
            params.put("source", "CWF10");
            params.put("client", "APP");

            // execute() runs on the calling thread and throws IOException on transport failure;
            // with Retrofit, body() is null when the HTTP status is not successful.
            JsonObject result = fundApiService.fetch(
                    OtcFundConfig.dataCenterUrl.get() + "/securities/api/data/get", params
            ).execute().body();
            // A missing body yields an empty map with no responseData entry, so readers must treat
            // an absent key as "no data".
            if (result == null) {
                return new TypedDataMap();
            }
            // Round-trips the JsonObject through its string form so that JsonUtil2 can map it onto
            // BenchmarkResponse.
            return new TypedDataMap().put2(responseData, JsonUtil2.fromJson(result.toString(), BenchmarkResponse.class));
        }

        @Override
        public String getTag() {
            return "SecurityInnerCode";
        }
    }

    class BenchmarkItem {
        @SerializedName("INDEX_CODE")
        public String indexCode;//指数代码
        @SerializedName("INDEX_NAME_ABBR")
        public String indexNameAbbr;//指数简称
        @SerializedName("BENCHMARK")
        public String benchmark;//业绩比较基准
    }

    class BenchmarkList {

        @SerializedName("data")
        private List<BenchmarkItem> data;

        public List<BenchmarkItem> getData() {
            return data;
        }
    }

    class BenchmarkResponse {

        @SerializedName("result")
        private BenchmarkList result;

        public BenchmarkList getResult() {
            return result;
        }
    }
}
