/*
 * Wraps a nickname-refresh response: a return code, a message and a nested object holding one
 * alias. No field carries @SerializedName, so a binding by field name needs keys spelled exactly
 * Data, ReturnCode, Msg and Alias.
 */
package com.elveza.android.gubainfo.network.bean;

public class RefreshRandomNickname {
    private NickName Data;
    private String ReturnCode;
    private String Msg;

    public NickName getData() {
        return Data;
    }

    public void setData(NickName data) {
        Data = data;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String returnCode) {
        ReturnCode = returnCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public class NickName {
        String Alias;

        public String getAlias() {
            return Alias;
        }

        public void setAlias(String alias) {
            Alias = alias;
        }
    }
}
