/*
 * Gson target for a batch result: four int header values, one string, and a list of RevokeResult
 * read from the Data array.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 批量撤单
 */
public class BatchRevokeResult {

    /**
     * A key that is absent or null leaves an int field at 0, so 0 cannot tell a missing value from
     * a zero that was sent.
     */
    @SerializedName("Id")
    private int mId;
    @SerializedName("Errcode")
    private int mErrcode;
    @SerializedName("Type")
    private int mType;
    @SerializedName("Recsum")
    private int mRecsum;
    @SerializedName("Errmsg")
    private String mErrmsg;
    /**
     * Gson takes the element type from the field's declared generic type, so each array entry
     * becomes a RevokeResult; the list stays null when Data is absent.
     */
    @SerializedName("Data")
    private List<RevokeResult> mData;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public List<RevokeResult> getmData() {
        return mData;
    }

    public void setmData(List<RevokeResult> mData) {
        this.mData = mData;
    }

    public int getmErrcode() {
        return mErrcode;
    }

    public void setmErrcode(int mErrcode) {
        this.mErrcode = mErrcode;
    }

    public String getmErrmsg() {
        return mErrmsg;
    }

    public void setmErrmsg(String mErrmsg) {
        this.mErrmsg = mErrmsg;
    }

    public int getmRecsum() {
        return mRecsum;
    }

    public void setmRecsum(int mRecsum) {
        this.mRecsum = mRecsum;
    }


}
