package com.elveza.android.openacc.config;

/**
 * The video-recording session of the opening flow's video step (TakeVideoFragment): who records,
 * where the video is uploaded, whether recording is on, and the outcome the video screen leaves
 * (status 6 = recorded, with the video's path).
 */
public class AnyChatConfig {

    private static final AnyChatConfig INSTANCE = new AnyChatConfig();

    private String userName = "";
    private String password = "";
    private String userInfo = "";
    private String uploadUrl = "";
    private boolean recordActive;
    private int status;
    private String videoPath = "";

    private AnyChatConfig() {
    }

    public static AnyChatConfig getInstance() {
        return INSTANCE;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean isRecordActive() {
        return recordActive;
    }

    public void setRecordActive(boolean recordActive) {
        this.recordActive = recordActive;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
