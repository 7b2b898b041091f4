package com.elveza.android.network.pm.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message (PM) as the "show_notification" broadcast carries it: what its notification shows
 * and the link it opens.
 */
public class EmPMbean implements Parcelable {

    private String title;
    private String content;
    private String url;

    public EmPMbean() {
    }

    protected EmPMbean(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmPMbean> CREATOR = new Creator<EmPMbean>() {
        @Override
        public EmPMbean createFromParcel(Parcel in) {
            return new EmPMbean(in);
        }

        @Override
        public EmPMbean[] newArray(int size) {
            return new EmPMbean[size];
        }
    };
}
