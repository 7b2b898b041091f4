package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 交易设置页的一组设置(trade_setting_config.json): 组名和组内的设置项
 */
public class TradeSettingGroup implements Serializable {

    @SerializedName("groupname")
    private String groupname;
    @SerializedName("modulelist")
    private List<SettingItem> modulelist;

    public String getGroupname() {
        return groupname;
    }

    public List<SettingItem> getModulelist() {
        return modulelist;
    }

    /**
     * 一个设置项; type 0 为设置项, 1 为组名, 2 为分隔条. haschild 为 1 时, 它的子项是
     * childconfig 里下标为 moudleid 的那一组
     */
    public static class SettingItem implements Serializable {
        @SerializedName("type")
        private int type;
        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("label")
        private String label;
        @SerializedName("jumpurl")
        private String jumpurl;
        @SerializedName("buriedpoint")
        private String buriedpoint;
        @SerializedName("moudleid")
        private int moudleid;
        @SerializedName("haschild")
        private int haschild;
        @SerializedName("redpoint")
        private boolean redpoint;
        @SerializedName("showredalways")
        private boolean showRedAlways;
        private transient boolean expand;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getLabel() {
            return label;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public String getBuriedpoint() {
            return buriedpoint;
        }

        public int getMoudleid() {
            return moudleid;
        }

        public int getHaschild() {
            return haschild;
        }

        public boolean hasRedPoint() {
            return redpoint;
        }

        public boolean isShowRedAlways() {
            return showRedAlways;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
