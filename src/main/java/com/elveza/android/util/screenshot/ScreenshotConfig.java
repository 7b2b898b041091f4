/*
 * Holds screenshot settings (title, subtitle, header, footer, note, the views to capture and a
 * page type) and is read-only once the nested Builder has produced it. The Builder starts every
 * text at an empty string and the page type at 821. Its text setters ignore null or empty input,
 * so the text getters never return null. views stays null unless a non-empty list is given.
 */
package com.elveza.android.util.screenshot;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class ScreenshotConfig {
    private String title = "";
    private String subtitle = "";
    private String header = "";
    private String footer = "";
    private String note = "";
    private List<View> views;
    private int pageType = 821;

    /**
     * Every field is copied from the builder, so the initializers above are always replaced by the
     * builder's values.
     */
    private ScreenshotConfig(Builder builder) {
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.header = builder.header;
        this.footer = builder.footer;
        this.note = builder.note;
        this.views = builder.views;
        this.pageType = builder.pageType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public String getNote() {
        return note;
    }

    public List<View> getViews() {
        return views;
    }

    public int getPageType() {
        return pageType;
    }

    public static class Builder {
        private String title;
        private String subtitle;
        private String header;
        private String footer;
        private String note;
        private int pageType;

        private List<View> views;

        public Builder() {
            title = "";
            subtitle = "";
            header = "";
            footer = "";
            note = "";
            pageType = 821;
        }

        public Builder setTitle(String title) {
            // Null or empty input keeps the previous value, so once set, a field cannot be cleared
            // through this setter.
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            if (!TextUtils.isEmpty(subtitle)) {
                this.subtitle = subtitle;
            }
            return this;
        }

        public Builder setHeader(String header) {
            if (!TextUtils.isEmpty(header)) {
                this.header = header;
            }
            return this;
        }

        public Builder setFooter(String footer) {
            if (!TextUtils.isEmpty(footer)) {
                this.footer = footer;
            }
            return this;
        }

        public Builder setNote(String note) {
            if (!TextUtils.isEmpty(note)) {
                this.note = note;
            }
            return this;
        }

        public Builder setViews(List<View> views) {
            // The list reference is stored as given; a null or empty list leaves the previous
            // value in place.
            if (views != null && views.size() > 0) {
                this.views = views;
            }
            return this;
        }

        /**
         * Unlike the text setters, any value is accepted here, including 0 or a negative number.
         */
        public Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public ScreenshotConfig build() {
            return new ScreenshotConfig(this);
        }
    }
}
