/*
 * Song record that Gson fills from the musicid, songname, album, duration, origin, accompaniment,
 * lyrics, cover, chosen and choices keys. The origin, accompaniment and lyrics fields hold URLs
 * for the original track, the backing track and the lyrics. It is Serializable so a song can be
 * passed whole, and SongResultEntity pairs it with its singers.
 */
package com.elveza.emlive.sdk.song.model;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 歌曲信息实体
 */
public class SongInfo implements Serializable {
    //歌曲ID
    @SerializedName("musicid")
    private String mMusicId;
    //歌曲名
    @SerializedName("songname")
    private String mSongName;
    //所属专辑
    @SerializedName("album")
    private String mAlbum;
    //歌曲时长
    @SerializedName("duration")
    private int mDuration;
    //原唱URL
    @SerializedName("origin")
    private String mOrigin;
    //伴奏URL
    @SerializedName("accompaniment")
    private String mAccompaniment;
    //歌词URL
    @SerializedName("lyrics")
    private String mLyrics;
    //歌曲封面URL
    @SerializedName("cover")
    private String mCover;

    /**
     * Flag read from the "chosen" key; false when the JSON leaves it out.
     */
    @SerializedName("chosen")
    private boolean mChosen;

    /**
     * Count read from the "choices" key, 0 when absent; here the accessor is getChoices, whereas
     * SingerInfo uses getChoice.
     */
    @SerializedName("choices")
    private int mChoices;

    /**
     * The branch never runs, as Boolean.FALSE unboxes to false; Gson sets the fields after this
     * constructor.
     */
    public SongInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMusicId() {
        return mMusicId;
    }

    public void setMusicId(String musicId) {
        this.mMusicId = musicId;
    }

    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String songName) {
        this.mSongName = songName;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        this.mAlbum = album;
    }

    /**
     * The raw int from the JSON; no unit conversion is done here.
     */
    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * URL of the original vocal track, as opposed to the backing track that getAccompaniment
     * returns.
     */
    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        this.mOrigin = origin;
    }

    public String getAccompaniment() {
        return mAccompaniment;
    }

    public void setAccompaniment(String accompaniment) {
        this.mAccompaniment = accompaniment;
    }

    public String getLyrics() {
        return mLyrics;
    }

    public void setLyrics(String lyrics) {
        this.mLyrics = lyrics;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        this.mCover = cover;
    }

    public boolean isChosen() {
        return mChosen;
    }

    public void setChosen(boolean chosen) {
        this.mChosen = chosen;
    }

    public int getChoices() {
        return mChoices;
    }

    public void setChoices(int choices) {
        this.mChoices = choices;
    }

}
