/*
 * Holds a news item's title data: an event string plus a nested record with an integer type and
 * title, link, digest, time and image strings. The outer getters and setters only read and replace
 * the nested record, and the nested class exposes one plain getter and setter per field.
 */
package com.elveza.android.news.bean;

public class CFHTitleBean {

    /**
     * The event string, kept beside the nested record and set and read on its own.
     */
    String event;
    DataBean mDataBean;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public DataBean getDataBean() {
        return mDataBean;
    }

    public void setDataBean(DataBean mDataBean) {
        this.mDataBean = mDataBean;
    }

    /**
     * An inner class, not a static nested one, so each DataBean instance belongs to an enclosing
     * CFHTitleBean.
     */
    private class DataBean {

        int type;
        String title;
        String url;
        String digest;
        String time;
        String image;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
