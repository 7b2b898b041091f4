/*
 * Response holding notice events grouped as a list of lists of DataBean, alongside code, message,
 * success and hasNext. DataBean maps upper-case JSON keys through Gson annotations. It also holds
 * two int state fields whose values match the class constants CLOSE (-1), OPEN_CONTENT2 (1) and
 * OPEN_SIMILAR (2). Those constants mark whether the clickable triangle is closed, shows the
 * level-2 content or shows similar content.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockItemNoticeEventSummaryResp {

    /**
     * These four fields carry no annotation, so Gson matches them by their own lower-case names.
     */
    private int code;
    private String message;
    private boolean success;
    /**
     * An int, not a boolean, so callers compare it with a number.
     */
    private int hasNext;

    /**
     * The outer list holds groups and each inner list holds events. Gson leaves a level null when
     * its key is absent.
     */
    private List<List<DataBean>> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    /**
     * One notice event. Only the six annotated fields come from the named upper-case keys.
     */
    public static class DataBean {
        @SerializedName("EVENT_TYPE")
        private String eventType;
        @SerializedName("NOTICE_DATE")
        private String noticeDate;
        @SerializedName("SPECIFIC_EVENTTYPE")
        private String specificEventType;
        @SerializedName("LEVEL1_CONTENT")
        private String level1Content;
        /**
         * LEVEL2_CONTENT must be a JSON array of strings.
         */
        @SerializedName("LEVEL2_CONTENT")
        private List<String> level2ContentList;
        /**
         * Only the ANDROID_URL key is read into url.
         */
        @SerializedName("ANDROID_URL")
        private String url;
        /**
         * Both state fields start at -1, the same value as CLOSE. The field initializer sets that
         * value when the object is constructed, and the setters change it later.
         */
        private int openSimilarStatus = -1;
        private int openContentStatus = -1;

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getSpecificEventType() {
            return specificEventType;
        }

        public void setSpecificEventType(String specificEventType) {
            this.specificEventType = specificEventType;
        }

        public String getNoticeDate() {
            return noticeDate;
        }

        public void setNoticeDate(String noticeDate) {
            this.noticeDate = noticeDate;
        }

        public String getLevel1Content() {
            return level1Content;
        }

        public void setLevel1Content(String level1Content) {
            this.level1Content = level1Content;
        }

        public List<String> getLevel2ContentList() {
            return level2ContentList;
        }

        public void setLevel2ContentList(List<String> level2ContentList) {
            this.level2ContentList = level2ContentList;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getOpenSimilarStatus() {
            return openSimilarStatus;
        }

        public void setOpenSimilarStatus(int openSimilarStatus) {
            this.openSimilarStatus = openSimilarStatus;
        }

        public int getOpenContentStatus() {
            return openContentStatus;
        }

        public void setOpenContentStatus(int openContentStatus) {
            this.openContentStatus = openContentStatus;
        }
    }

    /**
     * 关闭可以点击的三角
     */
    public static final int CLOSE = -1;
    /**
     * 打开展示二级内容
     */
    public static final int OPEN_CONTENT2 = 1;
    /**
     * 打开展示相似内容
     */
    public static final int OPEN_SIMILAR = 2;
}
