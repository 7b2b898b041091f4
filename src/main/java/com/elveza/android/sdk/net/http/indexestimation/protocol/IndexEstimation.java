/*
 * Base for index-valuation requests that turn a compact, delimited reply into JSON rows. A
 * subclass supplies a path, which also serves as its tag, and a buildResult method. invoke POSTs
 * the subclass instance itself to the base URL plus that path. It then expands each DataBlock's
 * delimited value strings into JsonObjects keyed by the block's comma-separated field names, and
 * hands the resulting JsonArray to buildResult, which decides what goes into the returned map.
 */
package com.elveza.android.sdk.net.http.indexestimation.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.http.HttpContracts.ServiceRequest;
import com.elveza.android.sdk.net.http.ServiceBinding;
import com.elveza.android.sdk.net.http.indexestimation.IndexEstimationService;
import com.elveza.config.IndexEstimationConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface IndexEstimation {

    @ServiceBinding(serviceClass = IndexEstimationService.class)
    abstract class IndexEstimationRequest implements ServiceRequest<IndexEstimationService> {

        @Override
        public TypedDataMap invoke(IndexEstimationService service) throws IOException {
            final Uri uri = Uri.withAppendedPath(Uri.parse(IndexEstimationConfig.baseUrl.get()), getPath());
            // Passes this as the body, so the subclass's serializable fields become the request
            // payload.
            final ResponseBody result = service.fetch(uri.toString(), this).execute().body();
            // Returns null, not an empty map, when there is no body or no Data list, so callers
            // must check for null before reading keys.
            if (result == null || result.dataList == null) {
                return null;
            }
            // 将数据格式拼成JsonArray格式
            JsonArray jsonArray = new JsonArray();
            for (ResponseBody.DataBlock dataBlock : result.dataList) {
                // Blocks that lack values, a delimiter or field names cannot be mapped, so they
                // are skipped without affecting the other blocks.
                if (dataBlock.values == null
                        || TextUtils.isEmpty(dataBlock.splitSymbol)
                        || TextUtils.isEmpty(dataBlock.fieldName)) {
                    continue;
                }
                final String[] fieldNames = dataBlock.fieldName.split(",");
                for (int valueIndex = 0; valueIndex < dataBlock.values.size(); valueIndex++) {
                    final List<String> valueElements = splitByDelimiter(
                            dataBlock.values.get(valueIndex),
                            dataBlock.splitSymbol);
                    // Rows whose piece count differs from the field count are dropped. For
                    // example, with fields "A,B" and delimiter "|", the value "1|2|3" is skipped,
                    // while "1|2" becomes {"A":"1","B":"2"}.
                    if (fieldNames.length != valueElements.size()) {
                        continue;
                    }
                    JsonObject jsonObject = new JsonObject();
                    for (int elementIndex = 0; elementIndex < valueElements.size(); elementIndex++) {
                        jsonObject.addProperty(fieldNames[elementIndex], valueElements.get(elementIndex));
                    }
                    jsonArray.add(jsonObject);
                }
            }

            return buildResult(jsonArray);
        }

        public abstract TypedDataMap buildResult(JsonArray jsonItems);

        public abstract String getPath();

        @Override
        public String getTag() {
            return getPath();
        }

        /**
         * 根据分割符将字符串转化为分割符后的字符串列表
         */
        private List<String> splitByDelimiter(String sourceStr, String delimiter) {
            // Splits on the literal delimiter and keeps empty pieces, unlike String.split, which
            // reads its argument as a regex and drops trailing empties. For example, "a|b||c"
            // gives [a, b, "", c], "a|" gives [a, ""] and "" gives [""].
            List<String> resultList = new ArrayList<>();
            int delimLength = delimiter.length();
            int pos = 0;
            int sourceLength = sourceStr.length();
            // The delimiter must be non-empty, which invoke checks. index starts at 0 only so the
            // loop is entered. After each match, pos moves past the delimiter, and the loop ends
            // only through the break once indexOf finds no further delimiter.
            for (int index = 0; index <= sourceLength; pos = index + delimLength) {
                index = sourceStr.indexOf(delimiter, pos);
                if (index < 0) {
                    resultList.add(sourceStr.substring(pos, sourceLength));
                    break;
                } else {
                    resultList.add(sourceStr.substring(pos, index));
                }
            }
            return resultList;
        }
    }

    class ResponseBody implements Serializable {
        @SerializedName("Status")
        public int status;

        @SerializedName("Message")
        public String message;

        /**
         * Each block carries its own field names and delimiter, so blocks in one reply may use
         * different layouts.
         */
        @SerializedName("Data")
        public List<DataBlock> dataList;

        public class DataBlock {
            @SerializedName("Data")
            public List<String> values;

            @SerializedName("FieldName")
            public String fieldName;

            @SerializedName("SplitSymbol")
            public String splitSymbol;
        }
    }
}
