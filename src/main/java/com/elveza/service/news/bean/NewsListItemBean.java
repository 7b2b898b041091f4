package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表的一条（快讯、要闻等），关联的股票在 securityList 里。
 */
public class NewsListItemBean implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("infoType")
    private int infoType;
    @SerializedName("infoCode")
    private String infoCode;
    @SerializedName("title")
    private String title;
    @SerializedName("digest")
    private String digest;
    @SerializedName("source")
    private String source;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("showDateTime")
    private long showDateTime;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("shareCount")
    private int shareCount;
    @SerializedName("videoCount")
    private int videoCount;
    @SerializedName("titleStyle")
    private int titleStyle;
    @SerializedName("articleTagMarket")
    private String articleTagMarket;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("imgUrlList")
    private List<String> imgUrlList;
    @SerializedName("securityList")
    private List<SecurityListBean> securityList;
    @SerializedName("appSpecial")
    private List<SimpleSpecialBean> appSpecial;

    public String getCode() {
        return code;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getSource() {
        return source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getShowDateTime() {
        return showDateTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    public String getArticleTagMarket() {
        return articleTagMarket;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public List<SecurityListBean> getSecurityList() {
        return securityList;
    }

    public List<SimpleSpecialBean> getAppSpecial() {
        return appSpecial;
    }

    /**
     * 资讯关联的一只股票及其行情
     */
    public static class SecurityListBean implements Serializable {
        private String market;
        private String securityName;
        private String securityCode;
        private double parentChg;
        private int lastPrice;

        public String getMarket() {
            return market;
        }

        public String getSecurityName() {
            return securityName;
        }

        public void setSecurityName(String securityName) {
            this.securityName = securityName;
        }

        public String getSecurityCode() {
            return securityCode;
        }

        public double getParentChg() {
            return parentChg;
        }

        public void setParentChg(double parentChg) {
            this.parentChg = parentChg;
        }

        public int getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(int lastPrice) {
            this.lastPrice = lastPrice;
        }
    }

    /**
     * 资讯所属的专题
     */
    public static class SimpleSpecialBean implements Serializable {
        private String name;
        private String clazz;

        public String getName() {
            return name;
        }

        public String getClazz() {
            return clazz;
        }
    }
}
