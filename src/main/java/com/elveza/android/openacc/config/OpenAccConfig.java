package com.elveza.android.openacc.config;

/**
 * 开户视频见证 (AnyChat path) of the H5 opening page: the account, password, hash code and photo
 * address handed to the video screen, and what it leaves behind (state 6 = a video was recorded,
 * with its path and result type), which the page reads on resume.
 */
public class OpenAccConfig {

    private static final OpenAccConfig INSTANCE = new OpenAccConfig();

    private String userId = "";
    private String password = "";
    private String hashCode = "";
    private String photoUrl = "";
    private boolean doubleVideo;
    private int state;
    private String videoPath = "";
    private String resultType = "";

    private OpenAccConfig() {
    }

    public static OpenAccConfig getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isDoubleVideo() {
        return doubleVideo;
    }

    public void setDoubleVideo(boolean doubleVideo) {
        this.doubleVideo = doubleVideo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
