/*
 * Holds the pinned sequence number that Gson reads from "qa_top_sn"; it is 0 when the key is
 * absent.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QATopResp implements Serializable {
    /**
     * 置顶序号 
     */
    @SerializedName("qa_top_sn")
    private int qaTopSn;

    public int getQaTopSn() {
        return qaTopSn;
    }

    public void setQaTopSn(int qaTopSn) {
        this.qaTopSn = qaTopSn;
    }
}
