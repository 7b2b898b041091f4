package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 我的页面配置项（meconfig.content 中的一项），由 MeConfigManager 按组解析。
 */
public class MeConfigData implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("adname")
    private String adname;

    @SerializedName("jumpappurl")
    private String jumpappurl;

    @SerializedName("jumpweburl")
    private String jumpweburl;

    @SerializedName("iconurl")
    private String iconurl;

    @SerializedName("imageurl")
    private String imageurl;

    @SerializedName("typename")
    private String typename;

    /**
     * 非空时显示小红点，点击后记入已点击项
     */
    @SerializedName("alert")
    private String alert;

    @SerializedName("needLogin")
    private boolean needLogin;

    /**
     * 一行横排的小图标
     */
    @SerializedName("children")
    private List<IconChild> children;

    /**
     * 页面给出的位置标记，不来自配置
     */
    private transient String locationTag;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAdname() {
        return adname;
    }

    public String getJumpappurl() {
        return jumpappurl;
    }

    public String getJumpweburl() {
        return jumpweburl;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getTypename() {
        return typename;
    }

    public String getAlert() {
        return alert;
    }

    public boolean needLogin() {
        return needLogin;
    }

    public List<IconChild> getChildren() {
        return children;
    }

    public String getLocationTag() {
        return locationTag;
    }

    public void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    /**
     * 横排小图标：图标、标题和跳转地址
     */
    public static class IconChild implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("iconurl")
        private String iconurl;

        @SerializedName("jumpappurl")
        private String jumpappurl;

        @SerializedName("jumpweburl")
        private String jumpweburl;

        @SerializedName("adname")
        private String adname;

        @SerializedName("needLogin")
        private boolean needLogin;

        public String getTitle() {
            return title;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public String getAdname() {
            return adname;
        }

        public boolean needLogin() {
            return needLogin;
        }
    }
}
