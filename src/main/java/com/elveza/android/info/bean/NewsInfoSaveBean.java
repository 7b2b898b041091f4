/*
 * Builds a record for storing one news item, holding its id, type, display time, topic name and
 * the item's whole JSON text as content. parse takes the item from a "news" or "re" array at a
 * given index, or uses the whole reply as the item, while parseContent only checks that the text
 * is a JSON object and keeps it. Both return null when the JSON cannot be parsed.
 */
package com.elveza.android.info.bean;

import com.elveza.android.util.LogManager.LogUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoSaveBean implements Serializable {
    private String newsid = "";// 新闻id
    private String type = "";// 新闻类型
    private String news_time = "";// 新闻的时间
    private String content = "";// 新闻的全部内容
    /**
     * Set from the last "simspecial" entry that has a "name"; stays empty otherwise.
     */
    private String topicName = "";

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNews_time() {
        return news_time;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null when the text is not a JSON object; otherwise content holds the object as
     * produced by JSONObject.toString, not the caller's exact text.
     */
    public static NewsInfoSaveBean parseContent(String json) {
        NewsInfoSaveBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean = new NewsInfoSaveBean();
            bean.setContent(jsonObject.toString());
        } catch (Exception e) {
            LogUtil.e("DownloadTask", "正文下载异常:" + e.toString());
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * "news" is checked before "re", and pos indexes whichever array is found. Only JSONException
     * is caught and turned into null, which covers bad JSON and an index outside the array; a
     * ClassCastException from the casts reaches the caller.
     */
    public static NewsInfoSaveBean parse(String json, int pos, String newsType) {
        NewsInfoSaveBean bean = null;
        JSONObject table = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("news")) {
                JSONArray result_json = (JSONArray) jsonObject.get("news");
                table = (JSONObject) result_json.get(pos);
            } else if(jsonObject.has("re")){
                JSONArray result_json = (JSONArray) jsonObject.get("re");
                table = (JSONObject) result_json.get(pos);
            }else {
                // Without either array key the whole reply is the item and pos is ignored.
                table = new JSONObject(json);
            }
            bean = new NewsInfoSaveBean();

            // 新闻标签
            if (table.has("simspecial") && !table.get("simspecial").equals(JSONObject.NULL)) {
                JSONArray array = table.getJSONArray("simspecial");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.has("name")) {
                        bean.setTopicName(obj.getString("name"));
                    }
                }
            }

            if(table.has("newsid")){
                bean.setNewsid(table.getString("newsid"));
            }

            if(table.has("showtime")){
                bean.setNews_time(table.getString("showtime"));
            }

            // The item's own "newstype" wins over the newsType argument; with neither, type stays
            // empty.
            if (table.has("newstype")){
                bean.setType(table.getString("newstype"));
            } else {
                if (newsType != null) {
                    bean.setType(newsType);
                }
            }

            // content holds only the selected item, not the whole reply.
            bean.setContent(table.toString());

        } catch (JSONException e) {
            JSONException ee = e;
            LogUtil.e("DownloadTask", "e:" + ee.toString());
            ee.printStackTrace();
            bean = null;
        }

        return bean;
    }
}
