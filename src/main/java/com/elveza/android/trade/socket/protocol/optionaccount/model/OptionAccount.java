/*
 * Holds one option account record decoded by OptionAccountParser: seventeen khdm parts, mred,
 * three zymred parts and entrustType, which the parser copies from khdmPart4. toString joins the
 * khdm parts into one khdm value and the zymred parts into one zymred value, with no separators
 * between the parts.
 */
package com.elveza.android.trade.socket.protocol.optionaccount.model;

/**
 * <p>ClassName: OptionAccount</p>
 */
public class OptionAccount {
    public String khdmPart1;
    public String khdmPart2;
    public String khdmPart3;
    public String khdmPart4;
    public String khdmPart5;
    public String khdmPart6;
    public String khdmPart7;
    public String khdmPart8;
    public String khdmPart9;
    public String khdmPart10;
    public String khdmPart11;
    public String khdmPart12;
    public String khdmPart13;
    public String khdmPart14;
    public String khdmPart15;
    public String khdmPart16;
    public String khdmPart17;
    public String mred;
    public String zymredPart1;
    public String zymredPart2;
    public String zymredPart3;
    /** 交易板块代码 ("15" 上交所, "05" 深交所): the code OptionsTradeUtil.findOptionAccount matches; the parser copies it from khdmPart4, the field the account screens send as the exchange. */
    public String entrustType;

    /**
     * String concatenation prints any null part as the text null, so an account whose schema read
     * returned null shows khdm as seventeen nulls; entrustType is left out of the output.
     */
    @Override
    public String toString() {
        return "OptionAccount{" +
                "khdm='" + khdmPart1 + khdmPart2 + khdmPart3 + khdmPart4 + khdmPart5 + khdmPart6 + khdmPart7
                + khdmPart8 + khdmPart9 + khdmPart10 + khdmPart11 + khdmPart12 + khdmPart13 + khdmPart14 + khdmPart15
                + khdmPart16 + khdmPart17 +
                '\'' + ", mred='" + mred + '\'' + ", zymred='" + zymredPart1+ zymredPart2 + zymredPart3 + '\'' + '}';
    }
}
