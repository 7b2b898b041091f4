/*
 * Parcelable value describing one playable item: a numeric type, an id, an image URL, a title,
 * content text and a free-form extra map. Items cross a parcel to reach the player and are read
 * back by the router, which uses the type, the id and the String keys "code", "market" and "stock"
 * in the extra map. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.elveza.android.news.floatlistener;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ListenerData implements Parcelable {

    /**
     * 股吧 5
     * 公告 6
     */
    private int type;
    private String id;

    private String imageUrl;
    private String title;
    private String content;
    /**
     * Raw map written with writeMap, so its keys and values must be types a Parcel can write; the
     * router only uses entries whose values are Strings.
     */
    private HashMap extMap;

    public static final Creator<ListenerData> CREATOR = new Creator<ListenerData>() {
        @Override
        public ListenerData createFromParcel(Parcel source) {
            return new ListenerData(source);
        }

        @Override
        public ListenerData[] newArray(int size) {
            return new ListenerData[size];
        }
    };

    public ListenerData() {
    }

    /**
     * Reads in the same order writeToParcel writes: type, id, imageUrl, title, content, extMap.
     * Changing either order without the other gives each field the wrong value.
     */
    protected ListenerData(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        // Uses this class's class loader to rebuild the map's values on the receiving side.
        this.extMap = in.readHashMap(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeMap(this.extMap);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this so title and content setters can be chained; the other setters return nothing.
     */
    public ListenerData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ListenerData setContent(String content) {
        this.content = content;
        return this;
    }

    public HashMap getExtMap() {
        return extMap;
    }

    public void setExtMap(HashMap extMap) {
        this.extMap = extMap;
    }
}
