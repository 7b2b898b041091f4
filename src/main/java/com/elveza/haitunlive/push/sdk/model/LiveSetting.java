/*
 * Holds one device's push registration and per-user notification settings as a plain Serializable
 * bean. Each field has a matching getter and setter and no logic, so a value is returned exactly
 * as it was set, with no checks or conversion.
 */
package com.elveza.haitunlive.push.sdk.model;

import java.io.Serializable;

public class LiveSetting implements Serializable {
    private String device_token; // 推送token
    /**
     * No constructor or initializer assigns anything, so the int fields read 0 and the String
     * fields read null until their setters are called.
     */
    private int mobile;
    private String app_type;

    private int following_live;
    private int system;
    private int stranger_direct_message;
    private String user_id;
    private int user_state;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public int getFollowing_live() {
        return following_live;
    }

    public void setFollowing_live(int following_live) {
        this.following_live = following_live;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getStranger_direct_message() {
        return stranger_direct_message;
    }

    public void setStranger_direct_message(int stranger_direct_message) {
        this.stranger_direct_message = stranger_direct_message;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_state() {
        return user_state;
    }

    public void setUser_state(int user_state) {
        this.user_state = user_state;
    }
}
