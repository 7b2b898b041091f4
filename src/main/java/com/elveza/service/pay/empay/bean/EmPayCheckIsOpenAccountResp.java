/*
 * Holds the account-check reply as a numeric code, a message and a data string, exposed through
 * getters only.
 */
package com.elveza.service.pay.empay.bean;

import java.io.Serializable;

public class EmPayCheckIsOpenAccountResp implements Serializable {
    private int Code;
    private String Msg;
    private String Data;

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public String getData() {
        return Data;
    }
}
