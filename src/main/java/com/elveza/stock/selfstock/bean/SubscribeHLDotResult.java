/*
 * Maps a high/low point subscription reply through Gson into a success check and a failure
 * message. isSuccess needs both the outer Success flag and a Data.Result of 1. getFailMsg turns
 * the other Result codes into messages.
 */
package com.elveza.stock.selfstock.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @description 订阅高低点返回结果
 */
public class SubscribeHLDotResult implements Serializable {

    @SerializedName("Success")
    private boolean success;// 是否成功
    @SerializedName("Message")
    private String message;// 返回消息
    @SerializedName("Data")
    private Result result;

    public boolean isSuccess() {
        return success && result != null && result.result == 1;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getFailMsg() {
        if (isSuccess()) {
            return "";
        }
        // Codes 2 and 3 get specific messages. Missing Data, code 0, or any other code, including
        // 1 when Success is false, gets the generic message.
        if (result == null || result.result == 0) {
            return "高低点设置失败";
        }
        if (result.result == 2) {
            return "高低点设置失败，超过订阅上限";
        } else if (result.result == 3) {
            return "高低点设置失败，该股票暂时不提供订阅";
        } else {
            return "高低点设置失败";
        }
    }

    public class Result implements Serializable {
        /**
         * Stays 0 when the Result key is absent, which getFailMsg treats as the generic failure.
         */
        @SerializedName("Result")
        public int result;

        private Result() {}
    }

    @Override
    public String toString() {
        return "success:" + success + " failMsg:" + getFailMsg();
    }
}
