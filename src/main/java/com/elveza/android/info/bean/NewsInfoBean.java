/*
 * Models one news list item whose string fields start as empty text and are filled from a JSON
 * object, plus slots for an ad, a self-news bean and a map that the parsers never touch. The
 * static helpers read a list reply: getMinId and getAllCount read paging values, and parse walks
 * the "news" array and hands each element's text to parseInfo. Where an "rc" other than 1 is
 * present the helpers return an empty or zero result, and parse errors are swallowed the same way.
 * getContent derives display text from digest or simtitle.
 */
package com.elveza.android.info.bean;

import com.elveza.android.bean.news.SelfNewsBean;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.LogManager.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsInfoBean implements Serializable {
    /**
     * Filled from the "simtype_zh" key, not from a "simtype" key.
     */
    private String simtype = "";// 新闻分类
    private String id = "";
    private String newsid = "";
    private String simtitle = "";
    private String simdigest = "";
    private String digest = "";
    private String image = "";
    private String showtime = "";
    private String ordertime = "";
    private String newstype = "";
    private String type = "";
    private String titlestyle = "";
    private String commentnum = "";
    private String title = "";
    // 广告
    private ADInfoBean adInfoBean;
    private SelfNewsBean selfNewsBean;
    private HashMap<String, Object> selfnews_item;
    /**
     * topicName and topicCode start null, unlike the string fields above, and stay null when an
     * item has no "simspecial" entries.
     */
    private String topicName;
    private String topicCode;

    /**
     * @return the selfNewsBean
     */
    public SelfNewsBean getSelfNewsBean() {
        return selfNewsBean;
    }

    /**
     * @param selfNewsBean
     *            the selfNewsBean to set
     */
    public void setSelfNewsBean(SelfNewsBean selfNewsBean) {
        this.selfNewsBean = selfNewsBean;
    }

    /**
     * @return the selfnews_item
     */
    public HashMap<String, Object> getSelfnews_item() {
        return selfnews_item;
    }

    /**
     * @param selfnews_item
     *            the selfnews_item to set
     */
    public void setSelfnews_item(HashMap<String, Object> selfnews_item) {
        this.selfnews_item = selfnews_item;
    }

    /**
     * Returns "MinID" only when "rc" is present and equals 1; a missing "rc", any other rc, or bad
     * JSON gives "". For example {"rc":1,"MinID":"88"} gives "88", while {"MinID":"88"} gives "".
     */
    public static String getMinId(String json) {
        String MinID = "";
        try {
            JSONObject result = new JSONObject(json);

            int rc = 1;
            if (result.has("rc")) {
                rc = result.getInt("rc");
                if (rc != 1) {
                    return MinID;
                } else {
                    if (result.has("MinID")) {
                        MinID = result.getString("MinID");
                    }
                }

            }
        } catch (Exception ex) {

        }
        return MinID;

    }

    /**
     * Same rule as getMinId: {"rc":1,"AllCount":"25"} gives 25, while a missing "rc", any other
     * rc, or a non-numeric count leaves 0, because the NumberFormatException from Integer.valueOf
     * is caught.
     */
    public static int getAllCount(String json) {
        int AllCount = 0;
        try {
            JSONObject result = new JSONObject(json);
            int rc = 1;
            if (result.has("rc")) {
                rc = result.getInt("rc");
                if (rc == 1) {
                    if (result.has("AllCount"))
                        AllCount = Integer.valueOf(result.getString("AllCount"));
                }
            }
        } catch (Exception ex) {

        }
        return AllCount;

    }

    public static ArrayList<NewsInfoBean> parse(String json) {
        ArrayList<NewsInfoBean> list = new ArrayList<NewsInfoBean>();

        try {
            JSONObject result = new JSONObject(json);

            // Unlike getMinId and getAllCount, a reply without "rc" is still parsed; only an
            // explicit rc other than 1 returns the empty list.
            int rc = 1;
            if (result.has("rc")) {
                rc = result.getInt("rc");
                if (rc != 1) {
                    return list;
                }
            }

            // A missing "news" key or a value that is not an array throws; the trace is printed
            // and the list built so far is returned.
            JSONArray result_json = (JSONArray) result.get("news");
            for (int index = 0; index < result_json.length(); index++) {
                // Each element is turned back into text and parsed again, so an element whose text
                // is not a JSON object yields a bean with all defaults, which is still added.
                String table = result_json.get(index).toString();
                NewsInfoBean infoBean = NewsInfoBean.parseInfo(table);

                list.add(infoBean);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return list;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    /**
     * Copies each key present through its setter and leaves absent keys at their defaults; an
     * exception stops copying, is logged, and the bean comes back with only the fields set before
     * it.
     */
    public static NewsInfoBean parseInfo(String json) {
        NewsInfoBean bean = new NewsInfoBean();
        try {
            JSONObject table = new JSONObject(json);
            if (table.has("id")) {

                bean.setId(table.getString("id"));
            }
            if (table.has("newsid")) {
                bean.setNewsid(table.getString("newsid"));
            }
            if (table.has("simdigest")) {
                bean.setSimdigest(table.getString("simdigest"));
            }
            if (table.has("digest")) {
                bean.setDigest(table.getString("digest"));
            }
            if (table.has("simtitle")) {
                bean.setSimtitle(table.getString("simtitle"));
            }
            if (table.has("image")) {
                bean.setImage(table.getString("image"));
            }
            if (table.has("showtime")) {
                bean.setShowtime(table.getString("showtime"));
            }
            if (table.has("ordertime")) {
                bean.setOrdertime(table.getString("ordertime"));
            }
            if (table.has("newstype")) {
                bean.setNewstype(table.getString("newstype"));
            }
            if (table.has("type")) {
                bean.setType(table.getString("type"));
            }
            if (table.has("titlestyle")) {
                bean.setTitlestyle(table.getString("titlestyle"));
            }
            if (table.has("commentnum")) {
                bean.setCommentnum(table.getString("commentnum"));
            }
            if (table.has("title")) {
                bean.setTitle(table.getString("title"));

            }

            // 新闻标签
            if (table.has("simtype_zh")) {
                bean.setSimtype(table.getString("simtype_zh"));
            }
            // topic
            if (table.has("simspecial") && !table.get("simspecial").equals(JSONObject.NULL)) {
                JSONArray array = table.getJSONArray("simspecial");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.has("name")) {
                        bean.setTopicName(obj.getString("name"));
                    }
                    if (obj.has("code")) {
                        bean.setTopicCode(obj.getString("code"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("NewsInfoBean", "NewsInfoBean单个解析exception：" + e.toString());
        }
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getSimdigest() {
        return simdigest;
    }

    public void setSimdigest(String simdigest) {
        this.simdigest = simdigest;
    }

    public String getSimtitle() {
        return simtitle;
    }

    public void setSimtitle(String simtitle) {
        this.simtitle = simtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    /**
     * Prefers digest over simtitle, using StringUtils.isNotEmpty as the test, and turns each "<br
     * />" into a newline; an empty digest with simtitle "A<br />B" gives "A\nB". Text that fails
     * the test is returned as it is.
     */
    public String getContent() {
        String content;
        if (StringUtils.isNotEmpty(getDigest())) {
            content = getDigest();
        } else {
            content = getSimtitle();
        }
        if (StringUtils.isNotEmpty(content)) {
            return content.replaceAll("<br />", "\n");
        }
        return content;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitlestyle() {
        return titlestyle;
    }

    public void setTitlestyle(String titlestyle) {
        this.titlestyle = titlestyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ADInfoBean getAdInfoBean() {
        return adInfoBean;
    }

    public void setAdInfoBean(ADInfoBean adInfoBean) {
        this.adInfoBean = adInfoBean;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topic) {
        this.topicName = topic;
    }

    public String getTopicCode() {
        return topicCode;
    }

    public void setTopicCode(String topicCode) {
        this.topicCode = topicCode;
    }

    public String getSimtype() {
        return simtype;
    }

    public void setSimtype(String simtype) {
        this.simtype = simtype;
    }

}
