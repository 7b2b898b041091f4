/*
 * Holds one saved news entry and builds a list of them from a JSON reply whose "result" array
 * carries newsid, title and simtitle per item. prase maps title to newscontent and simtitle to
 * newsSelfData, and sets newstype to "1" for any item that has a newsid. newsstatus is left to
 * callers and is not part of toString.
 */
package com.elveza.android.info.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 收藏新闻的实体bean
 */
public class NewsCollect {
    private String newsid;
    private String newstype;
    private String newscontent;
    private String newsSelfData;
    /**
     * Values meant for newsstatus; nothing in this class assigns either of them.
     */
    public static final String UNUPLOAD = "unupload";
    public static final String UPLOADED = "uploaded";
    /**
     * Left null by both constructors and by prase.
     */
    private String newsstatus;

    public NewsCollect() {
        super();
    }

    public NewsCollect(String newsid, String newstype, String newscontent, String newsSelfData) {
        super();
        this.newsid = newsid;
        this.newstype = newstype;
        this.newscontent = newscontent;
        this.newsSelfData = newsSelfData;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getNewscontent() {
        return newscontent;
    }

    public void setNewscontent(String newscontent) {
        this.newscontent = newscontent;
    }

    public String getNewsSelfData() {
        return newsSelfData;
    }

    public void setNewsSelfData(String newsSelfData) {
        this.newsSelfData = newsSelfData;
    }

    public String getNewsstatus() {
        return newsstatus;
    }

    public void setNewsstatus(String newsstatus) {
        this.newsstatus = newsstatus;
    }

    @Override
    public String toString() {
        return "NewsCollect [newsid=" + newsid + ", newstype=" + newstype + ", newscontent=" + newscontent +
                ", newsSelfData=" + newsSelfData + "]";
    }

    /**
     * 解析 {"result":[{"newsid":..., "title":..., "simtitle":...}]} 格式的字符串，返回NewsCollect的List
     * 
     * @param json
     *            待解析的字符串
     * @return NewscollectList 仅包含newsid、newstype、newscontent和newsSelfData字段
     */
    public static ArrayList<NewsCollect> prase(String json) {
        // Returned on any failure, so callers get an empty list or the items parsed before the
        // error instead of an exception.
        ArrayList<NewsCollect> NewsCollectList = new ArrayList<NewsCollect>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "result" key or a value that is not an array throws here and leaves the
            // list empty.
            JSONArray result_json = (JSONArray) jsonObject.get("result");
            for (int index = 0; index < result_json.length(); index++) {
                JSONObject table = (JSONObject) result_json.get(index);

                NewsCollect newscollect = new NewsCollect();
                // newstype is set only together with newsid, so an item without a newsid keeps
                // both null.
                if (table.has("newsid")) {
                    String newsid = table.getString("newsid");
                    newscollect.setNewsid(newsid);

                    // 需要是newstype=1
                    newscollect.setNewstype("1");
                }

                if (table.has("title")) {
                    String newscontent = table.getString("title");
                    newscollect.setNewscontent(newscontent);
                }
                // A missing key leaves its field null; an item with none of the three keys is
                // still added.
                if (table.has("simtitle")) {
                    String newsSelfData = table.getString("simtitle");
                    newscollect.setNewsSelfData(newsSelfData);
                }
                NewsCollectList.add(newscollect);
            }
        } catch (Exception e) {
        }

        return NewsCollectList;

    }

}
