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
    private String photoType;
    private String localUploadUrl;
    private boolean doubleVideo;
    private String uploadResult;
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

    public String getUid() {
        return token;
    }

    public void setUid(String uid) {
        this.token = uid;
    }

    public String getHashCode() {
        return playUrl;
    }

    public void setHashCode(String hashCode) {
        this.playUrl = hashCode;
    }

    /** "0" the back of the ID card, "1" the front. */
    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    /** Where a taken photo is uploaded. */
    public String getUploadUrl() {
        return tag;
    }

    public void setUploadUrl(String uploadUrl) {
        this.tag = uploadUrl;
    }

    /** Where a photo picked from the album is uploaded. */
    public String getLocalUploadUrl() {
        return localUploadUrl;
    }

    public void setLocalUploadUrl(String localUploadUrl) {
        this.localUploadUrl = localUploadUrl;
    }

    /** The text the customer reads in the video. */
    public String getHint() {
        return cover;
    }

    public void setHint(String hint) {
        this.cover = hint;
    }

    /** The video server password of the session. */
    public void setPassword(String password) {
        this.pushUrl = password;
    }

    /** Whether the video is a two-way one (with an agent) rather than a self recording. */
    public void setDoubleVideo(boolean doubleVideo) {
        this.doubleVideo = doubleVideo;
    }

    /** The server's answer to the last photo upload. */
    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    /** Uploads carry the session token instead of uid and hashcode once a token is set. */
    public boolean isTokenMode() {
        return token != null && token.length() > 0;
    }
}
