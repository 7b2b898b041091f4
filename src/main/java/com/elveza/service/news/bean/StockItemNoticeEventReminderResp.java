/*
 * Gson-mapped reminder response. "Data" becomes a list of ListItem entries, "Status" becomes an
 * int code and "Message" becomes text. ListItem has no annotations, so its JSON keys must match
 * the capitalised field names Date, Type and Content.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockItemNoticeEventReminderResp {

    @SerializedName("Data")
    private List<ListItem> mListItem;
    @SerializedName("Status")
    private int statusCode;
    @SerializedName("Message")
    private String message;

    /**
     * getRc and setRc read and write statusCode, which is bound to the "Status" key.
     */
    public int getRc() {
        return statusCode;
    }

    public void setRc(int rc) {
        this.statusCode = rc;
    }

    /**
     * getMe and setMe read and write message, which is bound to the "Message" key.
     */
    public String getMe() {
        return message;
    }

    public void setMe(String me) {
        this.message = me;
    }

    public List<ListItem> getListItem() {
        return mListItem;
    }

    public void setListItem(List<ListItem> mListItem) {
        this.mListItem = mListItem;
    }

    /**
     * The date is kept as a String, so callers parse it if they need it as a time value.
     */
    public static class ListItem {
        private String Date;
        private String Type;
        private String Content;

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

    }
}
