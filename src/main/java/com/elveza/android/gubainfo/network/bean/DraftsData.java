package com.elveza.android.gubainfo.network.bean;

import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 草稿：发帖、回复、转发时未发出的内容，按账号存入草稿箱
 */
public class DraftsData implements Serializable {

    private String text;
    private String atText;
    private String postTitle;
    private String sourceReplyText;
    private String pic;
    private String tid;
    private String code;
    private String postText;
    private String huifuid;
    private String type;
    private int postType;
    private Stock draftStock;
    private long id;
    /**
     * 创建草稿的时间，作为草稿的标识
     */
    private long timeMillis = System.currentTimeMillis();
    private String yid;
    private String imgUrl;
    private String name;
    private String draftTopicId;
    private String newsid;
    private String stockExchangeCode;
    private String draftTopicName;
    private boolean showPostStockDraftLayout;
    private String draftShareSource;
    private String postArticleType;
    private PostArticle postArticle;
    private boolean exception;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAtText() {
        return atText;
    }

    public void setAtText(String atText) {
        this.atText = atText;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getHuifuid() {
        return huifuid;
    }

    public void setHuifuid(String huifuid) {
        this.huifuid = huifuid;
    }

    public String getType() {
        return type;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public Stock getDraftStock() {
        return draftStock;
    }

    public void setDraftStock(Stock draftStock) {
        this.draftStock = draftStock;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDraftTopicId() {
        return draftTopicId;
    }

    public void setDraftTopicId(String draftTopicId) {
        this.draftTopicId = draftTopicId;
    }

    /**
     * The send time as "yyyy-MM-dd HH:mm:ss"; text in another form leaves the time unchanged.
     */
    public void setPublishTime(String publishTime) {
        try {
            timeMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(publishTime).getTime();
        } catch (Exception e) {
            // keeps timeMillis
        }
    }

    public String getPublishTimeFormat() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    public String getNewsid() {
        return newsid;
    }

    public String getStockExchangeCode() {
        return stockExchangeCode;
    }

    public void setStockExchangeCode(String stockExchangeCode) {
        this.stockExchangeCode = stockExchangeCode;
    }

    public String getDraftTopicName() {
        return draftTopicName;
    }

    public void setDraftTopicName(String draftTopicName) {
        this.draftTopicName = draftTopicName;
    }

    public boolean isShowPostStockDraftLayout() {
        return showPostStockDraftLayout;
    }

    public void setShowPostStockDraftLayout(boolean showPostStockDraftLayout) {
        this.showPostStockDraftLayout = showPostStockDraftLayout;
    }

    public String getDraftShareSource() {
        return draftShareSource;
    }

    public String getPostArticleType() {
        return postArticleType;
    }

    public void setPostArticleType(String postArticleType) {
        this.postArticleType = postArticleType;
    }

    public PostArticle getPostArticle() {
        return postArticle;
    }

    public void setPostArticle(PostArticle postArticle) {
        this.postArticle = postArticle;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }
}
