/*
 * Cost-line request and its response shapes. CostLineRequest is bound to RawHttpApi through
 * ServiceBinding. It sends its identifiers and tokens as query parameters to api/User/CostLine
 * under the configured data URL. The response is parsed into CostLineResponse and stored under
 * responseType in a TypedDataMap. CostLine describes one position record with its cost, for lists
 * kept under costLinesType.
 */
package com.elveza.android.sdk.net.http.api.dealinfo;

import android.net.Uri;

import retrofit2.Response;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.HttpContracts;
import com.elveza.android.sdk.net.http.ServiceBinding;
import com.elveza.android.sdk.net.http.api.RawHttpApi;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.DealInfoConfig;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface CostLineTypes {

    /**
     * Key under which invoke stores the parsed response.
     */
    DataKey<CostLineResponse> responseType = DataKey.of("$ResponseData");
    DataKey<List<CostLine>> costLinesType = DataKey.of("$CostLines");


    /**
     * Response envelope. Data arrives as a single string rather than a nested object, so any list
     * inside it needs a separate parse.
     */
    class CostLineResponse {

        @SerializedName("Data")
        private String data;

        public String getData() {
            return data;
        }

    }

    /**
     * Gson fills the fields by their SerializedName, and every value, including PositionCost, is
     * kept as a string.
     */
    class CostLine {

        @SerializedName("FundId")
        private String fundId;

        @SerializedName("StkCode")
        private String stockCode;

        @SerializedName("Market")
        private String market;

        @SerializedName("PositionCost")
        private String positionCost;

        @SerializedName("MoneyType")
        private String moneyType;

        public String getPositionCost() {
            return positionCost;
        }

        @Override
        public String toString() {
            // The labels differ from the field names (funId, marketId) and appear only in this
            // text.
            return "Data{" +
                    "funId='" + fundId + '\'' +
                    ", stockCode='" + stockCode + '\'' +
                    ", marketId='" + market + '\'' +
                    ", positionCost='" + positionCost + '\'' +
                    ", moneyType='" + moneyType + '\'' +
                    '}';
        }
    }

    @ServiceBinding(serviceClass = RawHttpApi.class)
    class CostLineRequest implements HttpContracts.ServiceRequest<RawHttpApi> {

        private String fundId;

        private String code;

        private String market;

        /**
         * Tokens default to empty. code, market and fundId must be set before invoke, since
         * Retrofit rejects null values in a QueryMap.
         */
        private String cToken = "";

        private String uToken = "";

        public CostLineRequest setCode(String code) {
            this.code = code;
            return this;
        }

        public CostLineRequest setMarket(String market) {
            this.market = market;
            return this;
        }

        public CostLineRequest setFundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        public CostLineRequest setCToken(String CToken) {
            this.cToken = CToken;
            return this;
        }

        public CostLineRequest setUToken(String UToken) {
            this.uToken = UToken;
            return this;
        }

        @Override
        public TypedDataMap invoke(RawHttpApi rawHttpApi) throws IOException {
            Map<String, String> params = new HashMap<>();
            // The query keys are lower-case except the two tokens, which keep their capitalised
            // names.
            params.put("code", code);
            params.put("market", market);
            params.put("fundid", fundId);
            params.put("CToken", cToken);
            params.put("UToken", uToken);
            // withAppendedPath adds the path to the configured base, e.g. a base ending in /data
            // becomes /data/api/User/CostLine. execute runs the call synchronously on the calling
            // thread.
            Response response = rawHttpApi.fetch(Uri.withAppendedPath(Uri.parse(DealInfoConfig.dataUrl.get()), "api/User/CostLine").toString(), params).execute();
            // Retrofit leaves the body null for unsuccessful responses, so such replies become an
            // IOException that RequestJob reports as a failure.
            if (response.body() == null) {
                throw new IOException("CostLine request returned no body");
            }
            // The JsonObject body is turned back into text and parsed into CostLineResponse
            // through a TypeToken.
            return new TypedDataMap().put2(CostLineTypes.responseType, JsonUtil2.fromJson(((JsonObject) response.body()).toString(), new TypeToken<CostLineResponse>() {
            }));
        }

        @Override
        public String getTag() {
            // Both deal-info requests return this same tag, and RequestJob shows it in its
            // description.
            return "DealInfo";
        }
    }

}
