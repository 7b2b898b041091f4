/*
 * Wraps a user's accreditation data, which arrives as a JSON array encoded in the string
 * user_accreditinfos, and turns it into a list of UserExtendInfo. parseData fills the raw fields
 * from a JSONObject and decodes the list at once; getExtendInfoList instead decodes on demand when
 * no list has been cached or set.
 */
package com.elveza.service.guba.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.JsonUtil2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户认证信息
 */
public class UserExtendList implements Serializable {
    @SerializedName("user_accreditinfos")
    private String user_accreditinfos;

    @SerializedName("deactive")
    private String deactive;            //是否已注销

    /**
     * Derived from user_accreditinfos rather than mapped from its own key; stays null until
     * decoded or set, and a later setUser_accreditinfos leaves an already cached list unchanged.
     */
    private List<UserExtendInfo> extendInfoList;

    public String getUser_accreditinfos() {
        return user_accreditinfos;
    }

    public void setUser_accreditinfos(String user_accreditinfos) {
        this.user_accreditinfos = user_accreditinfos;
    }

    public String getDeactive() {
        return deactive;
    }

    public void setDeactive(String deactive) {
        this.deactive = deactive;
    }

    public List<UserExtendInfo> getExtendInfoList() {
        // Decodes only when nothing is cached and the string is non-empty, so a null or empty
        // string returns null; if decoding yields null the field stays null and the next call
        // tries again.
        if (extendInfoList == null && !TextUtils.isEmpty(user_accreditinfos)) {
            UserExtendInfo[] extendArray = JsonUtil2.fromJson(user_accreditinfos, UserExtendInfo[].class);
            if (extendArray != null) {
                // Arrays.asList gives a fixed-size list backed by the array, so add or remove on
                // it throws.
                extendInfoList = Arrays.asList(extendArray);
            }
        }
        return extendInfoList;
    }

    public void setExtendInfoList(List<UserExtendInfo> extendInfoList) {
        this.extendInfoList = extendInfoList;
    }

    public static UserExtendList parseData(JSONObject jsonData) {
        UserExtendList userExtendList = new UserExtendList();
        if (jsonData == null) {
            return userExtendList;
        }

        try {
            userExtendList = ParseJSONUtil.parseString(jsonData, userExtendList);
            // optString returns an empty string rather than null when the key is missing.
            userExtendList.deactive = jsonData.optString("deactive");

            // Unlike the getter, decoding happens eagerly here; any exception is printed and the
            // object filled so far is returned.
            UserExtendInfo[] extendArray = JsonUtil2.fromJson(userExtendList.user_accreditinfos, UserExtendInfo[].class);
            if (extendArray != null) {
                userExtendList.extendInfoList = Arrays.asList(extendArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userExtendList;
    }
}
