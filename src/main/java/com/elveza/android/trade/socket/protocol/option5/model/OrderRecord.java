/*
 * Flat holder of forty text columns from one option reply record, filled by
 * RecordParser.readRecord from OptionRequest.responseSchema. The getters and the AccountFields
 * methods only return chosen columns, and toString joins all forty with no separator.
 */
package com.elveza.android.trade.socket.protocol.option5.model;

import com.elveza.android.trade.socket.protocol.fields.AccountFields;

public class OrderRecord implements AccountFields {
    /**
     * Column numbers follow RecordParser's copy order, not the OptionRequest key numbers: value05
     * comes from optionKey09 and value12 from optionKey02.
     */
    public String value01;
    public String value02;
    public String value03;
    public String value04;
    public String value05;
    public String value06;
    public String value07;
    public String value08;
    public String value09;
    public String value10;
    public String value11;
    public String value12;
    public String value13;
    public String value14;
    public String value15;
    public String value16;
    public String value17;
    public String value18;
    public String value19;
    public String value20;
    public String value21;
    public String value22;
    public String value23;
    public String value24;
    public String value25;
    public String value26;
    public String value27;
    public String value28;
    public String value29;
    public String value30;
    public String value31;
    public String value32;
    public String value33;
    public String value34;
    public String value35;
    public String value36;
    public String value37;
    public String value38;
    public String value39;
    public String value40;


    /**
     * Java string concatenation turns a null column into the text null, so a record with value01
     * "A" and every other column null prints as A followed by thirty-nine nulls.
     */
    @Override
    public String toString() {
        return "" + value01 +
                "" + value02 +
                "" + value03 +
                "" + value04 +
                "" + value05 +
                "" + value06 +
                "" + value07 +
                "" + value08 +
                "" + value09 +
                "" + value10 +
                "" + value11 +
                "" + value12 +
                "" + value13 +
                "" + value14 +
                "" + value15 +
                "" + value16 +
                "" + value17 +
                "" + value18 +
                "" + value19 +
                "" + value20 +
                "" + value21 +
                "" + value22 +
                "" + value23 +
                "" + value24 +
                "" + value25 +
                "" + value26 +
                "" + value27 +
                "" + value28 +
                "" + value29 +
                "" + value30 +
                "" + value31 +
                "" + value32 +
                "" + value33 +
                "" + value34 +
                "" + value35 +
                "" + value36 +
                "" + value37 +
                "" + value38 +
                "" + value39 +
                "" + value40 + "";
    }


    // Named reads of the expired-contract reply (option5.OptionRequest.responseSchema), by the columns' widths and
    // order: value11 is the 4-character business type, value13 and value17 the 16-character price and amount,
    // value19 the date.
    public String getName() {
        return value07;
    }

    /**
     * Returns the same column, value07, as getName.
     */
    public String getContractName() {
        return value07;
    }

    /**
     * value11 is copied from optionKey22.
     */
    public String getBusinessType() {
        return value11;
    }

    /**
     * value13 is copied from optionKey23.
     */
    public String getPrice() {
        return value13;
    }

    public String getSecurityName() {
        return value14;
    }

    public String getCombinationCode() {
        return value15;
    }

    public String getAmount() {
        return value17;
    }

    /**
     * value18 is copied from optionKey27, while getAmount reads the separate column value17.
     */
    public String getQuantity() {
        return value18;
    }

    /**
     * value19 is copied from optionKey04.
     */
    public String getDate() {
        return value19;
    }

    /**
     * value20 is copied from optionKey28 by RecordParser.
     */
    @Override
    public String getAccountCode() {
        return value20;
    }

    /**
     * Reads value17, the same column getAmount returns, which is copied from optionKey05.
     */
    @Override
    public String getBranchCode() {
        return value17;
    }

    /**
     * value30 is copied from optionKey36.
     */
    @Override
    public String getCurrency() {
        return value30;
    }

    /**
     * value22 is copied from optionKey07.
     */
    @Override
    public String getTradeDate() {
        return value22;
    }
}
