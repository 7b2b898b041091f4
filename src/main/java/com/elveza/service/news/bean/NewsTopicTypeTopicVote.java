/*
 * Maps a vote JSON object and its list of VoteItemListBean entries through Gson @SerializedName
 * keys; ids, type and max-check values are held as long, titles and order times as Strings. Each
 * entry also keeps an unannotated isSelected flag alongside its parsed data.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsTopicTypeTopicVote {
    @SerializedName("vm_Id")
    private long VmId;
    @SerializedName("vm_Vg_Id")
    private long VmVgId;
    @SerializedName("vm_Title")
    private String VmTitle;
    @SerializedName("vm_Type")
    private long VmType;
    @SerializedName("vm_MaxCheck")
    private long VmMaxCheck;
    @SerializedName("vm_OrderTime")
    private String VmOrderTime;
    /**
     * Null, not empty, when "voteItemList" is absent; the getter returns the stored list itself.
     */
    @SerializedName("voteItemList")
    private List<VoteItemListBean> voteItemList;

    public long getVmId() {
        return VmId;
    }

    /**
     * Takes an int and widens it to long, so values outside int range can reach VmId only through
     * Gson, which sets the field directly.
     */
    public void setVmId(int VmId) {
        this.VmId = VmId;
    }

    public long getVmVgId() {
        return VmVgId;
    }

    public void setVmVgId(int VmVgId) {
        this.VmVgId = VmVgId;
    }

    public String getVmTitle() {
        return VmTitle;
    }

    public void setVmTitle(String VmTitle) {
        this.VmTitle = VmTitle;
    }

    public long getVmType() {
        return VmType;
    }

    public void setVmType(long VmType) {
        this.VmType = VmType;
    }

    public long getVmMaxCheck() {
        return VmMaxCheck;
    }

    public void setVmMaxCheck(long VmMaxCheck) {
        this.VmMaxCheck = VmMaxCheck;
    }

    public String getVmOrderTime() {
        return VmOrderTime;
    }

    public void setVmOrderTime(String VmOrderTime) {
        this.VmOrderTime = VmOrderTime;
    }

    public List<VoteItemListBean> getVoteItemList() {
        return voteItemList;
    }

    public void setVoteItemList(List<VoteItemListBean> VoteItemList) {
        this.voteItemList = VoteItemList;
    }

    public static class VoteItemListBean {

        @SerializedName("vi_Id")
        private long ViId;
        @SerializedName("vi_Vm_Id")
        private long ViVmId;
        @SerializedName("vi_Vg_Id")
        private long ViVgId;
        @SerializedName("vi_Title")
        private String ViTitle;
        /**
         * Stored as an int while the id fields are long, so Gson rejects a count above
         * Integer.MAX_VALUE.
         */
        @SerializedName("vi_Count")
        private int ViCount;
        @SerializedName("vi_OrderTime")
        private String ViOrderTime;
        private boolean isSelected;

        public long getViId() {
            return ViId;
        }

        /**
         * Like the vote's id setters, these take an int and widen it to long.
         */
        public void setViId(int ViId) {
            this.ViId = ViId;
        }

        public long getViVmId() {
            return ViVmId;
        }

        public void setViVmId(int ViVmId) {
            this.ViVmId = ViVmId;
        }

        public long getViVgId() {
            return ViVgId;
        }

        public void setViVgId(int ViVgId) {
            this.ViVgId = ViVgId;
        }

        public String getViTitle() {
            return ViTitle;
        }

        public void setViTitle(String ViTitle) {
            this.ViTitle = ViTitle;
        }

        public int getViCount() {
            return ViCount;
        }

        public void setViCount(int ViCount) {
            this.ViCount = ViCount;
        }

        public String getViOrderTime() {
            return ViOrderTime;
        }

        public void setViOrderTime(String ViOrderTime) {
            this.ViOrderTime = ViOrderTime;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Assigns the field without this. because the parameter name selected differs from
         * isSelected.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
