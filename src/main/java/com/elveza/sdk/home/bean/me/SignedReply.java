package com.elveza.sdk.home.bean.me;

import com.google.gson.annotations.SerializedName;

/**
 * 签到与签到信息的返回：Status 为 0 表示成功，Result 为签到结果
 */
public class SignedReply {

    @SerializedName("Status")
    private int status = -1;

    @SerializedName("Result")
    private ReplyData result;

    public boolean isSuccess() {
        return status == 0;
    }

    public ReplyData getResult() {
        return result;
    }

    /**
     * 签到结果：本次获得的积分、连续签到天数、今天是否已签到
     */
    public static class ReplyData {
        @SerializedName("Score")
        private int score;

        @SerializedName("Signed_Day")
        private int signed_Day;

        @SerializedName("IsSigned")
        private boolean signed;

        public int getScore() {
            return score;
        }

        public int getSigned_Day() {
            return signed_Day;
        }

        public boolean isSigned() {
            return signed;
        }
    }
}
