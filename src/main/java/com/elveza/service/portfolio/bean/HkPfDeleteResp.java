/*
 * Response extending PfExtDR with one value that Gson reads from the JSON key "zhbs"; the
 * accessors drop the m prefix.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfExtDR;
import com.google.gson.annotations.SerializedName;

public class HkPfDeleteResp extends PfExtDR {
    @SerializedName("zhbs")
    private String mFundAcc;

    public String getFundAcc() {
        return mFundAcc;
    }

    public void setFundAcc(String fundAcc) {
        mFundAcc = fundAcc;
    }
}
