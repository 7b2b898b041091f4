/*
 * Parses a list response from JSON into a BaseDTO holding the rc, me and count fields and a list
 * of GubaListData, one per object in the re array. Empty input, or any exception while parsing,
 * yields null instead of a partial DTO. A missing or empty re array still gives a DTO with an
 * empty list. Each item also gets a display text from getSoDescription, built from its post count.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.util.StringUtils3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespGubaListData {

    public static BaseDTO getRespData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BaseDTO dto = new BaseDTO();
        List<GubaListData> list = new ArrayList<GubaListData>();

        // Top-level fields are read before the loop because jsonObject is reassigned to each array
        // element below.
        try {
            JSONObject jsonObject = new JSONObject(json);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            dto.count = jsonObject.optInt("count");

            JSONArray jsonArray = jsonObject.optJSONArray("re");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GubaListData gubaListData = new GubaListData();
                    // getJSONObject throws if an element is not an object, which sends the whole
                    // parse to the catch and returns null.
                    jsonObject = jsonArray.getJSONObject(i);
                    gubaListData.stockType = jsonObject.optString("stockbar_type");
                    gubaListData.fansCount = jsonObject.optString("stockbar_fans_count");
                    gubaListData.postCount = jsonObject.optString("stockbar_post_count");
                    gubaListData.stockCode = jsonObject.optString("stockbar_code");
                    gubaListData.stockName = jsonObject.optString("stockbar_name");
                    gubaListData.stockMarket = jsonObject.optString("stockbar_market");
                    // optInt gives 0 when the key is missing or not numeric, so stockbarQuote
                    // becomes "0" rather than an empty string; the same holds for stockbarExchange
                    // and stockbarCategory.
                    gubaListData.stockbarQuote = String.valueOf(jsonObject.optInt("stockbar_quote"));
                    gubaListData.stockbarCategory = jsonObject.optInt("stockbar_category");
                    gubaListData.stockbarExchange = String.valueOf(jsonObject.optInt("stockbar_exchange"));
                    // Only the text "true" sets the flag; a JSON boolean true is rendered as
                    // "true" by optString, while a missing key or any other value gives false.
                    if ("true".equals(jsonObject.optString("stockbar_is_following"))) {
                        gubaListData.isStockFollowing = true;
                    } else {
                        gubaListData.isStockFollowing = false;
                    }
                    gubaListData.soDescription = getSoDescription(gubaListData.fansCount, gubaListData.postCount);
                    list.add(gubaListData);
                }
            }
            dto.gubaListDataList = list;

        } catch (Exception e) {
            return null;
        }
        return dto;
    }

    /**
     * 组装显示txt
     */
    public static String getSoDescription(String fansCount, String postCount) {
        // The post count is formatted by StringUtils3 and wrapped in fixed Chinese label text.
        return "帖子数" + StringUtils3.formatCountString(postCount) + "条";
    }
}
