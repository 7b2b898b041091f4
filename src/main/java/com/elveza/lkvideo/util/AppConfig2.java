package com.elveza.lkvideo.util;

/**
 * One process-wide holder of session values, created eagerly when the class loads. getInstance
 * always returns that object, and setters simply overwrite.
 */
public class AppConfig2 {
    private String token;
    private String pushUrl;
    private String playUrl;
    private String roomId;
    private String category;
    private String title;
    private String cover;
    private String tag;
    private static AppConfig2 instance = new AppConfig2();

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Defaults to false until setMuted is called.
     */
    private boolean muted = false;

    public static AppConfig2 getInstance() {
        return instance;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
