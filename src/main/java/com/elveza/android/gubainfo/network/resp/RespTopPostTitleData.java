package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最热资讯（热帖标题列表）返回结果解析：每条帖子的 id、标题、点击数和所在吧名
 */
public class RespTopPostTitleData {

    /**
     * Returns null for empty input or any parse error; otherwise the list is never null.
     */
    public static BaseDTO getRespData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BaseDTO dto = new BaseDTO();
        List<TopPostTitleData> list = new ArrayList<TopPostTitleData>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            dto.count = jsonObject.optInt("count");
            JSONArray jsonArray = jsonObject.optJSONArray("re");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    TopPostTitleData data = new TopPostTitleData();
                    data.postId = item.optString("post_id");
                    data.postTitle = item.optString("post_title");
                    data.postClickCount = item.optString("post_click_count");
                    // The bar name sits in the post's guba object, or at the top level of the item.
                    JSONObject guba = item.optJSONObject("post_guba");
                    data.stockBarName = guba != null ? guba.optString("stockbar_name") : item.optString("stockbar_name");
                    list.add(data);
                }
            }
            dto.topPostTitleDataList = list;
        } catch (Exception e) {
            return null;
        }
        return dto;
    }
}
