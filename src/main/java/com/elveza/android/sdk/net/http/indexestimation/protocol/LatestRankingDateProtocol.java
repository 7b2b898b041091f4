/*
 * Requests the latest ranking date from the index-valuation service and returns it under
 * responseData as a list of LatestRankingDateItem. LatestRankingDateRequest only names its path
 * and parses the rows the base class builds. It declares no fields of its own to send in the body.
 */
package com.elveza.android.sdk.net.http.indexestimation.protocol;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.util.JsonUtil2;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public interface LatestRankingDateProtocol {

    DataKey<List<LatestRankingDateItem>> responseData = DataKey.of("$ResponseData");

    class LatestRankingDateRequest extends IndexEstimation.IndexEstimationRequest {

        @Override
        public TypedDataMap buildResult(JsonArray jsonItems) {
            List<LatestRankingDateItem> dataList = JsonUtil2.fromJson(
                    jsonItems.toString(),
                    new TypeToken<List<LatestRankingDateItem>>() {
                    });
            return new TypedDataMap().put2(responseData, dataList);
        }

        @Override
        public String getPath() {
            return "DataCenter/EMDC_VALUE_LATESTRANKINGDATE";
        }
    }

    class LatestRankingDateItem {
        /**
         * Filled only when the reply's FieldName contains exactly LATESTRANKINGDATE, the key the
         * base class gives the row value.
         */
        @SerializedName("LATESTRANKINGDATE")
        public String latestRankingDate;
    }
}
