/*
 * Serializable holder for one status query result, carrying the single string lsxh that its parser
 * fills in.
 */
package com.elveza.android.trade.socket.protocol.tp30022.dto;

import java.io.Serializable;

/**
 * 查询结果结构体
 */
public class OptionStatus implements Serializable {
    public String lsxh;

    @Override
    public String toString() {
        return "OptionStatus{"
                + "lsxh='" + lsxh + '\''
                + '}';
    }
}
