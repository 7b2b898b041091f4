/*
 * Gson-mapped reply of the QA question endpoints. It holds a top-level Code, OSN, Msg and Status,
 * a Data object with the question id, amount, its own code and DzId, and a Stack object with a
 * code, a message and a data string. Fields are read only through getters.
 */
package com.elveza.service.pay.qa.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QARewardResp implements Serializable {

    @SerializedName("Code")
    private int code;
    @SerializedName("OSN")
    private String osn;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private Data data;
    /**
     * Maps the "Stack" object onto the inner Stack class; left null when the key is absent from
     * the reply.
     */
    @SerializedName("Stack")
    private Stack stack;

    {
        // Code starts at -1 so a reply without a "Code" key does not read as 0; Gson creates this
        // class through its no-arg constructor, which runs this initializer before the fields
        // found in the JSON are set.
        code = -1;
    }

    public int getCode() {
        return code;
    }

    public String getOsn() {
        return osn;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public Stack getStack() {
        return stack;
    }

    /**
     * Static, so a Data holds no enclosing QARewardResp and has a no-arg constructor, which lets
     * its initializer run when the JSON library builds it.
     */
    public static class Data implements Serializable {
        @SerializedName("QId")
        private String qid;
        @SerializedName("Money")
        private double money;
        @SerializedName("Code")
        private int code;
        @SerializedName("DzId")
        private String dzid;

        {
            code = -1;
        }

        public String getQid() {
            return qid;
        }

        public double getMoney() {
            return money;
        }

        public int getCode() {
            return code;
        }

        public String getDzid() {
            return dzid;
        }
    }

    /**
     * Non-static, so it relies on QARewardResp being Serializable.
     */
    public class Stack implements Serializable {
        @SerializedName("Code")
        private int code;
        @SerializedName("Msg")
        private String msg;
        @SerializedName("Data")
        private String data;

        {
            code = -1;
        }

        public String getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public int getCode() {
            return code;
        }
    }
}
