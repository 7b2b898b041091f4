package com.elveza.android.gubainfo.network.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子列表，以及随列表一起返回的热门资讯、广告、基金、点赞卡等插入数据
 */
public class PostList implements Serializable, IPageListBean {

    @SerializedName("rc")
    private String rc;
    @SerializedName("me")
    private String me;
    @SerializedName("count")
    private String count;
    @SerializedName("re")
    private ArrayList<PostArticle> re;
    @SerializedName("classic_reply")
    private int classicReply;
    @SerializedName("intelligent_reply")
    private int intelligentReply;
    @SerializedName("bar_name")
    private String barName;
    @SerializedName("bar_quot_code")
    private String barQuotCode;
    @SerializedName("stockbar_desc")
    private String stockbarDesc;
    @SerializedName("delete_msg_state")
    private int deleteMsgState;
    @SerializedName("cache_tag")
    private String cacheTag;
    @SerializedName("hot_article")
    private ArrayList<HotArticle> hotArticleList;
    @SerializedName("ret")
    private ArrayList<PostRet> ret;
    @SerializedName("ret_ad")
    private ArrayList<PostRetAd> retAd;
    @SerializedName("ret_fund_ad")
    private ArrayList<PostRetFundAd> retFundAd;
    @SerializedName("popularity")
    private Popularity popularity;

    /**
     * 解析失败时返回 null
     */
    public static PostList parseData(String json) {
        try {
            return new Gson().fromJson(json, PostList.class);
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<PostArticle> getRe() {
        return re;
    }

    public int getClassicReply() {
        return classicReply;
    }

    public int getIntelligentReply() {
        return intelligentReply;
    }

    public String getBarName() {
        return barName;
    }

    public String getBarQuotCode() {
        return barQuotCode;
    }

    public String getStockbarDesc() {
        return stockbarDesc;
    }

    public void setStockbarDesc(String stockbarDesc) {
        this.stockbarDesc = stockbarDesc;
    }

    public int getDeleteMsgState() {
        return deleteMsgState;
    }

    public String getCacheTag() {
        return cacheTag;
    }

    public ArrayList<HotArticle> getHotArticleList() {
        return hotArticleList;
    }

    public ArrayList<PostRet> getRet() {
        return ret;
    }

    public ArrayList<PostRetAd> getRetAd() {
        return retAd;
    }

    public ArrayList<PostRetFundAd> getRetFundAd() {
        return retFundAd;
    }

    public Popularity getPopularity() {
        return popularity;
    }

    /**
     * 本页有帖子时可以继续加载
     */
    @Override
    public boolean hasMore() {
        return re != null && !re.isEmpty();
    }
}
