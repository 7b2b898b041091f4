/*
 * Holds one option list entry: the code read from fieldKey10.
 */
package com.elveza.android.trade.socket.protocol.optionlist.model;

/**
 * <p>ClassName: OptionListItem</p>
 */
public class OptionListItem {
    public String code;
}
