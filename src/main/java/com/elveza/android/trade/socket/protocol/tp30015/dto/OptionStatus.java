/*
 * Holds one option status record as a single lsxh string, which toString prints.
 */
package com.elveza.android.trade.socket.protocol.tp30015.dto;

import java.io.Serializable;

public class OptionStatus implements Serializable {
    public String lsxh;

    @Override
    public String toString() {
        return "OptionStatus{lsxh='" + lsxh + "'}";
    }
}
