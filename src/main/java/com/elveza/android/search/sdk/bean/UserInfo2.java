/*
 * Read-only user record filled by Gson from passport search results and from the operation reply's
 * user list.
 */
package com.elveza.android.search.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 {

    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("introduction")
    private String introduction;

    // "1" 表示自媒体
    @SerializedName("iswemedia")
    private String weMedia;
    @SerializedName("accreditationType")
    private String[] accreditationTypes;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String[] getAccreditationTypes() {
        return accreditationTypes;
    }

    /**
     * True only for the exact string "1"; null and every other value give false.
     */
    public boolean isWeMedia() {
        return "1".equals(weMedia);
    }

}
