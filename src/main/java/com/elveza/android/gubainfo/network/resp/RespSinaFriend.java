package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.SinaFriend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微博关注好友列表（friendships/friends 返回的 users 数组）解析
 */
public class RespSinaFriend {

    /**
     * Returns null for empty input or any parse error; the friends are read from "users".
     */
    public static BaseDTO getRespData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BaseDTO dto = new BaseDTO();
        List<SinaFriend> list = new ArrayList<SinaFriend>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            dto.count = jsonObject.optInt("total_number");
            JSONArray users = jsonObject.optJSONArray("users");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    SinaFriend friend = new SinaFriend();
                    friend.uId = user.optString("idstr", user.optString("id"));
                    friend.nickName = user.optString("screen_name");
                    friend.userPic = user.optString("profile_image_url");
                    list.add(friend);
                }
            }
            dto.sinaToBeConcernedList = list;
        } catch (Exception e) {
            return null;
        }
        return dto;
    }
}
