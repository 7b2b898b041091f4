package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏的话题：CollectTopic 的 "re" 列表中的一项。
 */
public class GbTopic {
    @SerializedName("htid")
    private String htid;
    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String img;
    /**
     * Last update time as "yyyy-MM-dd HH:mm:ss"; may be blank.
     */
    @SerializedName("lastest_utime")
    private String lastestUTime;

    public String getHtid() {
        return htid;
    }

    public void setHtid(String htid) {
        this.htid = htid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLastestUTime() {
        return lastestUTime;
    }

    public void setLastestUTime(String lastestUTime) {
        this.lastestUTime = lastestUTime;
    }
}
