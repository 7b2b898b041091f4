package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.util.UserAvatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股友列表（通讯录、微博好友匹配）返回结果解析
 */
public class RespGubaFriendList {

    /**
     * Returns null for empty input or any parse error; otherwise the list is never null, just
     * empty when "re" is missing or empty.
     */
    public static BaseDTO getRespData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        BaseDTO dto = new BaseDTO();
        List<GubaFriendList> list = new ArrayList<GubaFriendList>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            dto.count = jsonObject.optInt("count");
            JSONArray jsonArray = jsonObject.optJSONArray("re");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    GubaFriendList friend = new GubaFriendList();
                    friend.userId = item.optString("user_id");
                    friend.userNickname = item.optString("user_nickname");
                    friend.userV = item.optString("user_v");
                    friend.tauserId = item.optString("tauser_id");
                    friend.soUserPic = UserAvatar.getAvatarUrl(friend.userId);
                    friend.userIsFollowing = "true".equals(item.optString("user_is_following"));
                    friend.userIsFollowing_each = "true".equals(item.optString("user_is_following_each"));
                    list.add(friend);
                }
            }
            dto.gubaFriendList = list;
        } catch (Exception e) {
            return null;
        }
        return dto;
    }
}
