/*
 * Holds one bank record read by BankParser as three public strings; it is Serializable and can be
 * printed through toString.
 */
package com.elveza.android.trade.socket.protocol.tp30047.dto;

import java.io.Serializable;

/**
 * 银行dto
 */

public class Bank implements Serializable {

    /**
     * 银行代码
     */
    public String yhdm;

    /**
     * 银行名称
     */
    public String yhmc;

    /**
     * 币种
     */
    public String bz;

    @Override
    public String toString() {
        // A null field prints as the text null inside its quotes, for example yhdm='null'.
        return "Bank{" +
                "yhdm='" + yhdm + '\'' +
                ", yhmc='" + yhmc + '\'' +
                ", bz='" + bz + '\'' +
                '}';
    }
}
