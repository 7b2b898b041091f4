/*
 * Gson-mapped medal group whose fields come from MT_* keys plus a Mids list, exposed through plain
 * accessors with no logic. The two time fields stay raw strings, and MTMedalNo and MTPosition are
 * ints that read 0 when absent.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 勋章分组
 */

public class MedalGroupInfo {
    @SerializedName("MT_Id")
    private long MTId;

    @SerializedName("MT_Name")
    private String MTName;

    @SerializedName("MT_Intro")
    private String MTIntro;

    @SerializedName("MT_MedalNo")
    private int MTMedalNo;

    @SerializedName("MT_CTime")
    private String MTCTime;

    @SerializedName("MT_MTime")
    private String MTMTime;

    @SerializedName("MT_Position")
    private int MTPosition;

    /**
     * Elements are boxed Long, so one that is null throws NullPointerException if unboxed into a
     * long.
     */
    @SerializedName("Mids")
    private List<Long> Mids;

    public long getMTId() {
        return MTId;
    }

    public void setMTId(long MTId) {
        this.MTId = MTId;
    }

    public String getMTName() {
        return MTName;
    }

    public void setMTName(String MTName) {
        this.MTName = MTName;
    }

    public String getMTIntro() {
        return MTIntro;
    }

    public void setMTIntro(String MTIntro) {
        this.MTIntro = MTIntro;
    }

    public int getMTMedalNo() {
        return MTMedalNo;
    }

    public void setMTMedalNo(int MTMedalNo) {
        this.MTMedalNo = MTMedalNo;
    }

    public String getMTCTime() {
        return MTCTime;
    }

    public void setMTCTime(String MTCTime) {
        this.MTCTime = MTCTime;
    }

    public String getMTMTime() {
        return MTMTime;
    }

    public void setMTMTime(String MTMTime) {
        this.MTMTime = MTMTime;
    }

    public int getMTPosition() {
        return MTPosition;
    }

    public void setMTPosition(int MTPosition) {
        this.MTPosition = MTPosition;
    }

    public List<Long> getMids() {
        return Mids;
    }

    /**
     * The parameter is lowercase mids, so the bare assignment reaches the field Mids; naming the
     * parameter Mids would assign it to itself and leave the field unchanged.
     */
    public void setMids(List<Long> mids) {
        Mids = mids;
    }
}
