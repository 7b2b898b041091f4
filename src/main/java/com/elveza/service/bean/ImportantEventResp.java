/*
 * Maps a JSON event-list response with Gson. The Status and Message keys go to rc and me through
 * SerializedName, while Data and each DataBean's Time and Content bind by their own field names.
 * Callers read getRc for the status and getData for the list of time and content pairs.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 重要事件
 */
public class ImportantEventResp {

    /**
     * Status : 0
     * Message : 成功
     * Data : [{"Time":"...","Content":"..."}]
     */

    @SerializedName("Status")
    private int rc;
    @SerializedName("Message")
    private String me;
    /**
     * Unannotated, so the JSON key must be exactly Data. Renaming this field, or Time and Content
     * below, changes the key Gson looks for, whereas rc and me stay tied to their annotations.
     */
    private List<DataBean> Data;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * Time : 时间
         * Content : 事件描述
         */
        public String getTime() {
            return Time;
        }

        public void setTime(String mTime) {
            this.Time = mTime;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String mContent) {
            this.Content = mContent;
        }

        private String Time;
        private String Content;
    }
}
