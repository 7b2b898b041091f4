/*
 * Singer record that Gson parses from the singerid, name, initial, icon, choices and songs keys,
 * with plain getters and setters; SongResultEntity holds a list of these alongside each song.
 */
package com.elveza.emlive.sdk.song.model;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

/**
 * 歌手信息实体
 */
public class SingerInfo {
    //歌手ID
    @SerializedName("singerid")
    private String mSingerId;
    //歌手名字
    @SerializedName("name")
    private String mSingerName;
    //歌手名字缩写
    @SerializedName("initial")
    private String mSingerInitial;
    //歌手头像url
    @SerializedName("icon")
    private String mIcon;
    //被选次数
    @SerializedName("choices")
    private int mChoice;
    //歌曲数量
    @SerializedName("songs")
    private int mSongCount;

    /**
     * Gson fills the fields after this no-argument constructor runs; the branch never executes
     * because Boolean.FALSE unboxes to false.
     */
    public SingerInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getSingerId() {
        return mSingerId;
    }

    public void setSingerId(String singerId) {
        this.mSingerId = singerId;
    }

    public String getSingerName() {
        return mSingerName;
    }

    public void setSingerName(String singerName) {
        this.mSingerName = singerName;
    }

    public String getSingerInitial() {
        return mSingerInitial;
    }

    public void setSingerInitial(String singerInitial) {
        this.mSingerInitial = singerInitial;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    /**
     * The count read from the "choices" key; it is 0 when the JSON omits it, like any unset int
     * field.
     */
    public int getChoice() {
        return mChoice;
    }

    public void setChoice(int choice) {
        this.mChoice = choice;
    }

    /**
     * Read from the "songs" key; also 0 when absent.
     */
    public int getSongCount() {
        return mSongCount;
    }

    public void setSongCount(int songCount) {
        this.mSongCount = songCount;
    }
}
