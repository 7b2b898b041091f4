/*
 * Holds fifteen string values that Gson reads from a JSON object, one per annotated key, and
 * renders them all in toString. Nothing is derived or checked: each field stays null until its key
 * arrives or a setter runs, and each getter returns exactly what was stored.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class Customer {

    @SerializedName("Khmc")
    private String mKhmc;
    /**
     * Keys such as User_id and Syspm_ex contain underscores and differ from the field names, so
     * the annotation is the only link between key and field; Gson's default field naming would not
     * match them.
     */
    @SerializedName("User_id")
    private String mUserId;
    @SerializedName("Date")
    private String mDate;
    @SerializedName("Time")
    private String mTime;
    /**
     * Syspm1, Syspm2, Syspm3 and Syspm_ex are four independent keys; Gson fills each field only
     * from its own key and never combines them.
     */
    @SerializedName("Syspm1")
    private String mSyspm1;
    @SerializedName("Syspm2")
    private String mSyspm2;
    @SerializedName("Syspm3")
    private String mSyspm3;
    @SerializedName("Syspm_ex")
    private String mSyspmEx;
    @SerializedName("Bbxx")
    private String mBbxx;
    @SerializedName("Sfxyyzm")
    private String mSfxyyzm;
    /**
     * Gson's string adapter also accepts JSON numbers and booleans and stores their text, so a
     * value sent unquoted still arrives here as a String.
     */
    @SerializedName("Clientip")
    private String mClientip;
    @SerializedName("Sfhqsshq")
    private String mSfhqsshq;
    @SerializedName("Ggkrz")
    private String mGgkrz;
    @SerializedName("Mgkrz")
    private String mMgkrz;
    /**
     * Declared last, with its accessors placed first; member order has no effect on Gson, which
     * matches fields by key.
     */
    @SerializedName("Device")
    private String mDevice;

    public String getmDevice() {
        return mDevice;
    }

    public void setmDevice(String mDevice) {
        this.mDevice = mDevice;
    }

    public String getmGgkrz() {
        return mGgkrz;
    }

    public void setmGgkrz(String mGgkrz) {
        this.mGgkrz = mGgkrz;
    }

    public String getmMgkrz() {
        return mMgkrz;
    }

    public void setmMgkrz(String mMgkrz) {
        this.mMgkrz = mMgkrz;
    }

    public String getmKhmc() {
        return mKhmc;
    }

    public void setmKhmc(String mKhmc) {
        this.mKhmc = mKhmc;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmSyspm1() {
        return mSyspm1;
    }

    public void setmSyspm1(String mSyspm1) {
        this.mSyspm1 = mSyspm1;
    }

    public String getmSyspm2() {
        return mSyspm2;
    }

    public void setmSyspm2(String mSyspm2) {
        this.mSyspm2 = mSyspm2;
    }

    public String getmSyspm3() {
        return mSyspm3;
    }

    public void setmSyspm3(String mSyspm3) {
        this.mSyspm3 = mSyspm3;
    }

    public String getmSyspmEx() {
        return mSyspmEx;
    }

    public void setmSyspmEx(String mSyspmEx) {
        this.mSyspmEx = mSyspmEx;
    }

    public String getmBbxx() {
        return mBbxx;
    }

    public void setmBbxx(String mBbxx) {
        this.mBbxx = mBbxx;
    }

    public String getmSfxyyzm() {
        return mSfxyyzm;
    }

    public void setmSfxyyzm(String mSfxyyzm) {
        this.mSfxyyzm = mSfxyyzm;
    }

    public String getmClientip() {
        return mClientip;
    }

    public void setmClientip(String mClientip) {
        this.mClientip = mClientip;
    }

    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    @Override
    public String toString() {
        // Concatenates all fifteen fields in declaration order, and null fields print as null; a
        // field added to the class must be added here by hand to appear in the output.
        return "Customer{" +
                "mKhmc='" + mKhmc + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mSyspm1='" + mSyspm1 + '\'' +
                ", mSyspm2='" + mSyspm2 + '\'' +
                ", mSyspm3='" + mSyspm3 + '\'' +
                ", mSyspmEx='" + mSyspmEx + '\'' +
                ", mBbxx='" + mBbxx + '\'' +
                ", mSfxyyzm='" + mSfxyyzm + '\'' +
                ", mClientip='" + mClientip + '\'' +
                ", mSfhqsshq='" + mSfhqsshq + '\'' +
                ", mGgkrz='" + mGgkrz + '\'' +
                ", mMgkrz='" + mMgkrz + '\'' +
                ", mDevice='" + mDevice + '\'' +
                '}';
    }
}
