/*
 * Carries a decoded option account reply: six header strings and a flag byte, then the accounts
 * list that OptionAccountResponseParser fills.
 */
package com.elveza.android.trade.socket.protocol.optionaccount.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ClassName: OptionAccountResponse</p>
 */
public class OptionAccountResponse {
    public String header1;
    public String header2;
    public String header3;
    public String header4;
    public String header5;
    public String header6;
    public byte flag;
    /**
     * Starts as an empty list, so a response whose header read gave null still has a non-null
     * accounts list.
     */
    public List<OptionAccount> accounts = new ArrayList<OptionAccount>();
}
