/*
 * Parses a user-list response from JSON into a BaseDTO holding the rc, me and count fields and a
 * list of GubaUserDataList, one per object in the re array. Empty input, or any exception while
 * parsing, yields null. A missing or empty re array still gives a DTO with an empty list. Most
 * user fields are copied as strings through optString, which returns "" for missing keys. Flags
 * are set only for the text "true", and the avatar URL is derived from the user id.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.util.UserAvatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespUserDataList {

    public static BaseDTO getRespData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BaseDTO dto = new BaseDTO();
        List<GubaUserDataList> list = new ArrayList<GubaUserDataList>();

        try {
            // Top-level fields are read before the loop because jsonObject is reassigned to each
            // array element below.
            JSONObject jsonObject = new JSONObject(json);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            dto.count = jsonObject.optInt("count");
            JSONArray jsonArray = jsonObject.optJSONArray("re");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GubaUserDataList dataList = new GubaUserDataList();
                    // A non-object element makes getJSONObject throw, so the catch returns null
                    // for the whole response.
                    jsonObject = jsonArray.getJSONObject(i);
                    dataList.uFollowCount = jsonObject.optString("user_following_count");
                    dataList.uFansCount = jsonObject.optString("user_fans_count");
                    dataList.uSelectStockCount = jsonObject.optString("user_select_stock_count");
                    dataList.uPostCount = jsonObject.optString("user_post_count");
                    dataList.uId = jsonObject.optString("user_id");
                    dataList.uIntroduce = jsonObject.optString("user_introduce");
                    dataList.uNickName = jsonObject.optString("user_nickname");
                    dataList.uName = jsonObject.optString("user_name");
                    dataList.uFirstEnName = jsonObject.optString("user_first_en_name");
                    dataList.uV = jsonObject.optString("user_v");
                    dataList.uType = jsonObject.optString("user_type");
                    dataList.uLevel = jsonObject.optString("user_level");
                    dataList.uBarAge = jsonObject.optString("user_stockbar_age");
                    // optInt gives 0 when user_black_type is missing or not numeric.
                    dataList.userBlackType = jsonObject.optInt("user_black_type");
                    dataList.userCommonPostGuba = jsonObject.optString("user_common_post_guba");
                    // The avatar URL is not read from the response; UserAvatar builds it from uId,
                    // which may be "" if user_id is missing.
                    dataList.picUrl = UserAvatar.getAvatarUrl(dataList.uId);

                    // Calling equals on optString's result cannot throw here, since optString
                    // returns "" rather than null for a missing key.
                    if (jsonObject.optString("user_is_following").equals("true")) {
                        dataList.isFollow = true;
                    } else {
                        dataList.isFollow = false;
                    }
                    if (jsonObject.optString("user_is_following_each").equals("true")) {
                        dataList.isFollowEach = true;
                    } else {
                        dataList.isFollowEach = false;
                    }
                    if (jsonObject.optString("user_is_majia").equals("true")) {
                        dataList.isUserMaJia = true;
                    } else {
                        dataList.isUserMaJia = false;
                    }

                    // optString turns a JSON null into the text "null", so that case maps to an
                    // empty description; a missing key already gives "".
                    if (jsonObject.optString("user_description").equals("null")) {
                        dataList.userDescription = "";
                    } else {
                        dataList.userDescription = jsonObject.optString("user_description");
                    }
                    // soDescription shows the same cleaned description.
                    dataList.soDescription = dataList.userDescription;
                    list.add(dataList);
                }
            }
            dto.gubaUserDataList = list;

        } catch (Exception e) {
            // Any failure discards the DTO, so callers see the same null as for empty input.
            return null;
        }
        return dto;
    }
}
