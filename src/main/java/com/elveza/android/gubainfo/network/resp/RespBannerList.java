package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubainfo.network.bean.BaseDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股吧发现页轮播图（BannerList）返回结果解析：每张图的标题、图片地址和对应帖子 id
 */
public class RespBannerList {

    /**
     * Returns null for empty input or any parse error; otherwise the list is never null.
     */
    public static BaseDTO getRespData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BaseDTO dto = new BaseDTO();
        List<BannerList> list = new ArrayList<BannerList>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            dto.count = jsonObject.optInt("count");
            JSONArray jsonArray = jsonObject.optJSONArray("re");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    BannerList banner = new BannerList();
                    banner.setBannerTitile(item.optString("banner_title"));
                    banner.setBannerPicUrl(item.optString("banner_pic_url"));
                    banner.setBannerPostId(item.optString("banner_post_id"));
                    list.add(banner);
                }
            }
            dto.bannerList = list;
        } catch (Exception e) {
            return null;
        }
        return dto;
    }
}
