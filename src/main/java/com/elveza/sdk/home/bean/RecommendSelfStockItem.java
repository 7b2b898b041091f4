package com.elveza.sdk.home.bean;

import android.text.TextUtils;

import com.elveza.android.util.JsonUtil2;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐加入自选的一只股票: 市场代码和证券代码
 */
public class RecommendSelfStockItem {

    @SerializedName("market")
    private String market;
    @SerializedName("securityCode")
    private String securityCode;

    public String getMarket() {
        return market;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * The "data" array of a reply whose code is 0; null for an error reply or a reply that does
     * not parse.
     */
    public static List<RecommendSelfStockItem> parseResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = object.optJSONArray("data");
            if (data == null) {
                return null;
            }
            return JsonUtil2.fromJson(data.toString(), new TypeToken<List<RecommendSelfStockItem>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }
}
