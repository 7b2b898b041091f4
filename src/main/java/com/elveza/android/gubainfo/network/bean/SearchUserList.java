package com.elveza.android.gubainfo.network.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果：旧接口返回 rc/me/re，新接口返回 data/message
 */
public class SearchUserList implements Serializable {

    private String rc;
    private String me;
    private ArrayList<SearchUser> re;
    private List<SearchUser> data;
    private String message;

    /**
     * 不能解析时返回 null
     */
    public static SearchUserList parseData(String json) {
        try {
            return new Gson().fromJson(json, SearchUserList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public ArrayList<SearchUser> getRe() {
        return re;
    }

    public List<SearchUser> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
