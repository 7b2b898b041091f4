/*
 * Requests the latest index valuation ranking, filtered by index type and valuation state and
 * sorted by one field. IndexRankingRequest keeps the enum codes and a sort spec in annotated
 * fields that form the POST body, and it names its path for the base class. It maps the rows the
 * base class builds into IndexRankingItem objects stored under responseData. The two enums hold
 * the string codes sent to the server.
 */
package com.elveza.android.sdk.net.http.indexestimation.protocol;

import android.text.TextUtils;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.util.JsonUtil2;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public interface IndexEstimationRanking {

    DataKey<List<IndexRankingItem>> responseData = DataKey.of("$ResponseData");

    class IndexRankingRequest extends IndexEstimation.IndexEstimationRequest {

        @SerializedName("IndexType")
        private String indexType;

        @SerializedName("eValueState")
        private String valueState;

        @SerializedName("SortFields")
        private String sortFields;

        public IndexRankingRequest(
                IndexType indexType, EValueState eValueState, String fieldName, boolean sortState) {

            this.indexType = indexType.value;
            this.valueState = eValueState.value;
            // Joins the field and the direction with a colon; for example, fieldName "PE" with
            // sortState true gives "PE:true".
            this.sortFields = String.format("%s:%s", fieldName, sortState);
        }

        @Override
        public TypedDataMap buildResult(JsonArray jsonItems) {
            // Converts the JsonArray to text and back into typed items; every value arrives as a
            // string because the base class adds all row values as string properties.
            List<IndexRankingItem> dataList = JsonUtil2.fromJson(
                    jsonItems.toString(),
                    new TypeToken<List<IndexRankingItem>>() {
                    });

            return new TypedDataMap().put2(responseData, dataList);
        }

        @Override
        public String getPath() {
            return "DataCenter/EMDC_VALUE_LATESTRANKING";
        }
    }

    /**
     * Keys must match names in the reply's FieldName lists, since the base class uses those names
     * as JSON property names; Gson ignores columns without a matching field and leaves missing
     * ones null.
     */
    class IndexRankingItem {
        @SerializedName("IndexName")
        public String indexName;

        @SerializedName("IndexCode")
        public String indexCode;

        @SerializedName("Code")
        public String code;

        @SerializedName("Market")
        public String market;

        @SerializedName("IndexBaseDate")
        public String indexBaseDate;

        @SerializedName("PE")
        public String pe;

        @SerializedName("PEM1")
        public String pem1;

        @SerializedName("PEM3")
        public String pem3;

        @SerializedName("PB")
        public String pb;

        @SerializedName("DividendRate")
        public String dividendRate;

        @SerializedName("PEPercent")
        public String pePercent;

        @SerializedName("PBPercent")
        public String pbPercent;

        @SerializedName("ValueState")
        public String valueState;
    }

    enum EValueState {
        QUAN_BU("0"),

        GU_ZHI_JIAO_DI("1"),

        GU_ZHI_ZHONG_DENG("2"),

        GU_ZHI_JIAO_GAO("3");

        private String value;

        EValueState(String value) {
            this.value = value;
        }

        /**
         * Matches on the code string, and null or any unknown code falls back to QUAN_BU rather
         * than null; for example, "2" gives GU_ZHI_ZHONG_DENG and "9" gives QUAN_BU.
         */
        public static EValueState findByStr(String str) {
            for (EValueState eValueState: EValueState.values()) {
                if (TextUtils.equals(eValueState.value, str)) {
                    return eValueState;
                }
            }

            return QUAN_BU;
        }
    }

    enum IndexType {
        QUAN_BU("0"),

        HE_XIN("1"),

        SHANG_JIAO_SUO("2"),

        SHEN_JIAO_SUO("3"),

        ZHONG_ZHENG_ZHI_SHU("4");

        private String value;

        IndexType(String value) {
            this.value = value;
        }
    }
}
