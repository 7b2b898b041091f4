/*
 * Holds two strings that Gson reads from the keys ResultStatus and ResultMsg, each exposed through
 * a getter and setter. The fields keep the JSON key spelling, so the setters assign to capitalized
 * names.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class SendVoicePhoneCaptcha {
    @SerializedName("ResultStatus")
    private String ResultStatus;

    @SerializedName("ResultMsg")
    private String ResultMsg;

    public String getResultStatus() {
        return ResultStatus;
    }

    public void setResultStatus(String resultStatus) {
        ResultStatus = resultStatus;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

}
