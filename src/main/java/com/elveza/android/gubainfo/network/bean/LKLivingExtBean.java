/*
 * Carries extension settings for a live post: business and display types, three cover strings,
 * start and end times, a hot score with an on/off switch, and video identity, publish, playback
 * and UI-style codes. Every field has a plain getter and setter. The class stores values only; it
 * does not interpret, validate or relate them to each other, and LK_TEXT_TYPE is only a constant
 * that callers can compare type codes against.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 直播帖的扩展信息
 */
public class LKLivingExtBean implements Serializable {

    /**直播帖文本样式*/
    public static final int LK_TEXT_TYPE = 1;

    /**
     * Int fields default to 0 and the switch to false when never set, so a stored 0 cannot be told
     * apart from a missing value.
     */
    private int ZMTBizType;
    private String ZMTLKCover;
    // 活动结束时间
    private String ZMTLKEndTime;
    // 活动开始时间
    private String ZMTLKStartTime;
    // 热点分数
    private int ZMTLKHotScore;
    // ZMTLKHotScore 开关
    private boolean ZMTLKHotScoreSwitch;
    /**
     * The video ID is a string, while its publish state, state and UI style are int codes that
     * this class passes through without checking.
     */
    private String ZMTLKVideoID;
    private int ZMTLKVideoPubState;
    private int ZMTLKVideoState;
    private int ZMTLKVideoUIStyle;
    /**
     * These two covers sit alongside ZMTLKCover; this class does not choose which one is shown.
     */
    private String ZMTLKHCover;
    private String ZMTLKVCover;
    private int ZMTLKType;
    private int ZMTLKWebDistType;

    public int getZMTBizType() {
        return ZMTBizType;
    }

    public void setZMTBizType(int ZMTBizType) {
        this.ZMTBizType = ZMTBizType;
    }

    public String getZMTLKCover() {
        return ZMTLKCover;
    }

    public void setZMTLKCover(String ZMTLKCover) {
        this.ZMTLKCover = ZMTLKCover;
    }

    /**
     * Start and end times are kept as raw strings. No parsing or ordering check happens here, so
     * an end time earlier than the start time is accepted.
     */
    public String getZMTLKEndTime() {
        return ZMTLKEndTime;
    }

    public void setZMTLKEndTime(String ZMTLKEndTime) {
        this.ZMTLKEndTime = ZMTLKEndTime;
    }

    public String getZMTLKStartTime() {
        return ZMTLKStartTime;
    }

    public void setZMTLKStartTime(String ZMTLKStartTime) {
        this.ZMTLKStartTime = ZMTLKStartTime;
    }

    /**
     * Returns the stored score without consulting ZMTLKHotScoreSwitch, so callers must check the
     * switch themselves before showing it.
     */
    public int getZMTLKHotScore() {
        return ZMTLKHotScore;
    }

    public void setZMTLKHotScore(int ZMTLKHotScore) {
        this.ZMTLKHotScore = ZMTLKHotScore;
    }

    public String getZMTLKVideoID() {
        return ZMTLKVideoID;
    }

    public void setZMTLKVideoID(String ZMTLKVideoID) {
        this.ZMTLKVideoID = ZMTLKVideoID;
    }

    public int getZMTLKVideoPubState() {
        return ZMTLKVideoPubState;
    }

    public void setZMTLKVideoPubState(int ZMTLKVideoPubState) {
        this.ZMTLKVideoPubState = ZMTLKVideoPubState;
    }

    public int getZMTLKVideoState() {
        return ZMTLKVideoState;
    }

    public void setZMTLKVideoState(int ZMTLKVideoState) {
        this.ZMTLKVideoState = ZMTLKVideoState;
    }

    public int getZMTLKVideoUIStyle() {
        return ZMTLKVideoUIStyle;
    }

    public void setZMTLKVideoUIStyle(int ZMTLKVideoUIStyle) {
        this.ZMTLKVideoUIStyle = ZMTLKVideoUIStyle;
    }

    public int getZMTLKType() {
        return ZMTLKType;
    }

    public void setZMTLKType(int ZMTLKType) {
        this.ZMTLKType = ZMTLKType;
    }

    /**
     * Only the switch has an is-style getter; turning it off does not clear or hide ZMTLKHotScore.
     */
    public boolean isZMTLKHotScoreSwitch() {
        return ZMTLKHotScoreSwitch;
    }

    public void setZMTLKHotScoreSwitch(boolean ZMTLKHotScoreSwitch) {
        this.ZMTLKHotScoreSwitch = ZMTLKHotScoreSwitch;
    }

    public String getZMTLKHCover() {
        return ZMTLKHCover;
    }

    public void setZMTLKHCover(String ZMTLKHCover) {
        this.ZMTLKHCover = ZMTLKHCover;
    }

    public String getZMTLKVCover() {
        return ZMTLKVCover;
    }

    public void setZMTLKVCover(String ZMTLKVCover) {
        this.ZMTLKVCover = ZMTLKVCover;
    }

    public int getZMTLKWebDistType() {
        return ZMTLKWebDistType;
    }

    public void setZMTLKWebDistType(int ZMTLKWebDistType) {
        this.ZMTLKWebDistType = ZMTLKWebDistType;
    }
}
