package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;

import java.util.List;

/**
 * 列表项的展示数据：由 GInfoDataAdapter 从帖子、回复、点赞等数据转换而来
 */
public class GInfoData {

    private int articleType;
    private String qaQid;
    private String qaAid;
    private PostArticle sourceData;
    private String lastReplyTime;
    private int qaType;
    private CharSequence likeCount;
    private List<String> thumbnailPicList;
    private List<String> thumbnailPicListSource;
    private int isTop;
    private CharSequence text;
    private boolean liked;
    private String portfolioId;
    private SelectPost selectPost;
    private PostRetAd postRetAd;
    private String profileImageUrl;
    private String title;
    private String publishTime;
    private String from;
    private String clcikCount;
    private String readCount;
    private String fowardCount;
    private SelectTopic selectTopic;
    private GubaComplexAd.ItemAd itemAd;
    private Banner banner;
    private String userName;
    private CharSequence titleSource;
    private String userAge;
    private float influLevel;
    private String user_id;
    private boolean user_is_majia;
    private String user_black_type;
    private boolean fackData;
    private String vUser1;
    private int status;
    private int portfolioType;
    private String portfolioName;
    private String portfolioFlag;
    private String orderFlag;
    private String userCFHIntro;
    private boolean stockNameGray;
    private CharSequence portfolioRate;
    private String portfolioLabel;
    private String portfolioUserNickname;
    private String portfolioFollowCount;
    private String portfolioUserImageUrl;
    private String orderStockName;
    private String orderStockCode;
    private String orderPrice;
    private String orderTime;
    private String userLevel;
    private String sourceId;
    private String qaContent;
    private String cfhId;
    private QAInfo qaInfo;

    public int getArticleType() {
        return articleType;
    }

    public String getQaQid() {
        return qaQid;
    }

    public String getQaAid() {
        return qaAid;
    }

    public PostArticle getSourceData() {
        return sourceData;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public int getQaType() {
        return qaType;
    }

    public CharSequence getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(CharSequence likeCount) {
        this.likeCount = likeCount;
    }

    public List<String> getThumbnailPicList() {
        return thumbnailPicList;
    }

    public List<String> getThumbnailPicListSource() {
        return thumbnailPicListSource;
    }

    public int getIsTop() {
        return isTop;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public SelectPost getSelectPost() {
        return selectPost;
    }

    public PostRetAd getPostRetAd() {
        return postRetAd;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getClcikCount() {
        return clcikCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getFowardCount() {
        return fowardCount;
    }

    public SelectTopic getSelectTopic() {
        return selectTopic;
    }

    public GubaComplexAd.ItemAd getItemAd() {
        return itemAd;
    }

    public Banner getBanner() {
        return banner;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitleSource(CharSequence titleSource) {
        this.titleSource = titleSource;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public float getInfluLevel() {
        return influLevel;
    }

    public void setInfluLevel(float influLevel) {
        this.influLevel = influLevel;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isUser_is_majia() {
        return user_is_majia;
    }

    public void setUser_is_majia(boolean user_is_majia) {
        this.user_is_majia = user_is_majia;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

    public boolean isFackData() {
        return fackData;
    }

    public void setFackData(boolean fackData) {
        this.fackData = fackData;
    }

    public int getStatus() {
        return status;
    }

    public int getPortfolioType() {
        return portfolioType;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public String getPortfolioFlag() {
        return portfolioFlag;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getUserCFHIntro() {
        return userCFHIntro;
    }

    public boolean isStockNameGray() {
        return stockNameGray;
    }

    public CharSequence getPortfolioRate() {
        return portfolioRate;
    }

    public String getPortfolioLabel() {
        return portfolioLabel;
    }

    public String getPortfolioUserNickname() {
        return portfolioUserNickname;
    }

    public String getPortfolioFollowCount() {
        return portfolioFollowCount;
    }

    public String getPortfolioUserImageUrl() {
        return portfolioUserImageUrl;
    }

    public String getOrderStockName() {
        return orderStockName;
    }

    public String getOrderStockCode() {
        return orderStockCode;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getQaContent() {
        return qaContent;
    }

    public String getCfhId() {
        return cfhId;
    }

    public QAInfo getQaInfo() {
        return qaInfo;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setItemAd(GubaComplexAd.ItemAd itemAd) {
        this.itemAd = itemAd;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public void setPostRetAd(PostRetAd postRetAd) {
        this.postRetAd = postRetAd;
    }

    public void setSelectTopic(SelectTopic selectTopic) {
        this.selectTopic = selectTopic;
    }

    public void setSourceData(PostArticle sourceData) {
        this.sourceData = sourceData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStockNameGray(boolean stockNameGray) {
        this.stockNameGray = stockNameGray;
    }

    public void setThumbnailPicList(List<String> thumbnailPicList) {
        this.thumbnailPicList = thumbnailPicList;
    }

    public void setThumbnailPicListSource(List<String> thumbnailPicListSource) {
        this.thumbnailPicListSource = thumbnailPicListSource;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getvUser1() {
        return vUser1;
    }

    public void setvUser1(String vUser1) {
        this.vUser1 = vUser1;
    }
}
