/*
 * Trade-point request and its response shapes. TradePointRequest is bound to RawHttpApi through
 * ServiceBinding. It sends its identifiers, a start and end range and the tokens as query
 * parameters to api/User/TradePoint under the configured data URL. The body is parsed into
 * TradePointResponse and stored under responseType in a new TypedDataMap. TradePoint holds one
 * timed point with its type, for lists kept under tradePointsType.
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

public interface TradePointTypes {

    /**
     * Key under which invoke stores the parsed response.
     */
    DataKey<TradePointResponse> responseType = DataKey.of("$ResponseData");
    DataKey<List<TradePoint>> tradePointsType = DataKey.of("$TradePoints");


    /**
     * Data is a plain string, so the trade points inside it are not parsed by this class.
     */
    class TradePointResponse {

        @SerializedName("Data")
        private String data;

        public String getData() {
            return data;
        }

    }

    class TradePoint {

        /**
         * A primitive long, so a missing Time field parses as 0 rather than null.
         */
        @SerializedName("Time")
        private long time;
        @SerializedName("Type")
        private String type;

        public long getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        /**
         * Shows only time and type, e.g. Data{time=0, type='null'} for an empty object.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "time=" + time +
                    ", type='" + type + '\'' +
                    '}';
        }

    }

    @ServiceBinding(serviceClass = RawHttpApi.class)
    class TradePointRequest implements HttpContracts.ServiceRequest<RawHttpApi> {

        private String fundId;

        private String code;

        private String start;

        private String end;

        private String market;

        /**
         * Tokens default to empty. code, start, end, market and fundId must be set before invoke,
         * because Retrofit rejects null QueryMap values.
         */
        private String cToken = "";

        private String uToken = "";

        public TradePointRequest setCode(String code) {
            this.code = code;
            return this;
        }

        /**
         * start and end are sent exactly as given; their format is not checked here.
         */
        public TradePointRequest setStart(String start) {
            this.start = start;
            return this;
        }

        public TradePointRequest setEnd(String end) {
            this.end = end;
            return this;
        }

        public TradePointRequest setMarket(String market) {
            this.market = market;
            return this;
        }

        public TradePointRequest setFundId(String fundId) {
            this.fundId = fundId;
            return this;
        }

        public TradePointRequest setCToken(String CToken) {
            this.cToken = CToken;
            return this;
        }

        public TradePointRequest setUToken(String UToken) {
            this.uToken = UToken;
            return this;
        }

        @Override
        public TypedDataMap invoke(RawHttpApi rawHttpApi) throws IOException {
            // A fresh map on each call, so one request object can be run again, as a looping job
            // does.
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("start", start);
            params.put("end", end);
            params.put("market", market);
            params.put("fundid", fundId);
            params.put("CToken", cToken);
            params.put("UToken", uToken);
            // The path is added to the configured base URL. execute blocks the calling thread
            // until the reply arrives.
            Response response = rawHttpApi.fetch(Uri.withAppendedPath(Uri.parse(DealInfoConfig.dataUrl.get()), "api/User/TradePoint").toString(), params).execute();
            Object body = response.body();
            // A null body, such as from a non-2xx reply, becomes an IOException that includes the
            // response text, and RequestJob reports it as a failure.
            if (body == null) {
                throw new IOException("Trade point request failed: " + response);
            }
            // The JsonObject is written back to a string and read into TradePointResponse through
            // a TypeToken.
            return new TypedDataMap().put2(TradePointTypes.responseType, JsonUtil2.fromJson(((JsonObject) body).toString(), new TypeToken<TradePointResponse>() {
            }));
        }

        @Override
        public String getTag() {
            // This tag is shared with CostLineRequest and appears in the job's description.
            return "DealInfo";
        }
    }

}
