package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 回复列表
 */
public class ReplyList implements Serializable, IPageListBean {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private String count;
    private ArrayList<ReplyArticle> re;

    /**
     * 解析失败时返回已解析的部分
     */
    public static ReplyList parseData(String json) {
        ReplyList data = new ReplyList();
        try {
            JSONObject obj = new JSONObject(json);
            data = ParseJSONUtil.parseString(obj, data);
            JSONArray arr = obj.optJSONArray("re");
            if (arr != null) {
                ArrayList<ReplyArticle> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(ReplyArticle.parseData(arr.optJSONObject(i)));
                }
                data.re = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<ReplyArticle> getRe() {
        return re;
    }

    /**
     * 本页有回复时可以继续加载
     */
    @Override
    public boolean hasMore() {
        return re != null && !re.isEmpty();
    }
}
