/*
 * Holds a bank card recognition reply as a plain mutable bean: a top-level status and message, a
 * nested result with the card number, issuer, issuer id, card number image, a time cost and an
 * error code and message, plus a further nested type. Every member is a bare getter or setter with
 * no checks, so any value, null included, is stored and returned as given.
 */
package com.elveza.android.kaihu.entity;

public class BankCardOcrInfo {

    /**
     * Status and error_code are primitive ints, so they read 0 until set, while every object field
     * reads null until set.
     */
    private int Status;
    private String Message;
    private ResultBean Result;
    private OtherInfoBean OtherInfo;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    public OtherInfoBean getOtherInfo() {
        return OtherInfo;
    }

    public void setOtherInfo(OtherInfoBean OtherInfo) {
        this.OtherInfo = OtherInfo;
    }

    /**
     * Static nested type, so a ResultBean can be created and set on its own, without an outer
     * BankCardOcrInfo instance.
     */
    public static class ResultBean {

        private String card_number;
        private String issuer;
        private String issuer_id;
        private String card_number_image;
        private TimeCostBean time_cost;
        private int error_code;
        private String error_msg;

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }

        public String getIssuer() {
            return issuer;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getIssuer_id() {
            return issuer_id;
        }

        public void setIssuer_id(String issuer_id) {
            this.issuer_id = issuer_id;
        }

        public String getCard_number_image() {
            return card_number_image;
        }

        public void setCard_number_image(String card_number_image) {
            this.card_number_image = card_number_image;
        }

        public TimeCostBean getTime_cost() {
            return time_cost;
        }

        public void setTime_cost(TimeCostBean time_cost) {
            this.time_cost = time_cost;
        }

        public int getError_code() {
            return error_code;
        }

        public void setError_code(int error_code) {
            this.error_code = error_code;
        }

        public String getError_msg() {
            return error_msg;
        }

        public void setError_msg(String error_msg) {
            this.error_msg = error_msg;
        }

        /**
         * Declares no fields, so an instance carries no timing values; getTime_cost only returns
         * whatever instance was last set.
         */
        public static class TimeCostBean {
        }
    }

    /**
     * Also declares no fields, so OtherInfo can only mark that an instance is present or null.
     */
    public static class OtherInfoBean {
    }
}
