/*
 * Holds the link, source, time, text and image URL for a share, normalising the source, time and
 * text as they are set.
 */
package com.elveza.android.share;

import com.elveza.android.data.DataFormatter;

import java.text.SimpleDateFormat;

public class ShareContent {

    private String link;
    private String source;
    private String text;
    private String imageUrl;
    private String time;

    public ShareContent(String link) {
        this.link = link;
    }

    public void setSourceAndTime(String source, String time) {
        // A null source becomes empty; any other source is trimmed.
        this.source = source != null ? source.trim() : "";
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The time is parsed and re-emitted as yyyy-MM-dd HH:mm. Unless
            // DataFormatter.isBeforeLastYear is true, the first five characters are cut, leaving
            // MM-dd HH:mm. Any parse failure, null included, keeps the raw value.
            String formatted = timeFormat.format(timeFormat.parse(time));
            this.time = !DataFormatter.isBeforeLastYear(formatted) ? formatted.substring(5) : formatted;
        } catch (Exception e) {
            this.time = time;
        }
    }

    public void setTextAndImage(String text, String url) {
        // Null text becomes empty; the URL is kept as given.
        this.text = text != null ? text.trim() : "";
        this.imageUrl = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }
}
