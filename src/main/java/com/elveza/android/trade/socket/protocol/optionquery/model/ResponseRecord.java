/*
 * Holds one fund flow reply record as 47 public String columns, field01 to field47.
 * ResponseRecordParser fills these one to one from the matching OptionQueryProtocol keys. The
 * getters only give columns other names, and four of them implement AccountFields by reading
 * field16, field21, field23 and field31. Nothing is checked or converted, so every value is the
 * text exactly as parsed.
 */
package com.elveza.android.trade.socket.protocol.optionquery.model;

import com.elveza.android.trade.socket.protocol.fields.AccountFields;

/**
 * 应答记录
 */
public class ResponseRecord implements AccountFields {

    // Named reads of the fund flow reply (OptionQueryProtocol.responseFieldSet), by the columns' widths and order:
    // the 4-character code is the business type, the 16-character columns amount and balance, the
    // 8-character one the time.
    public String getName() {
        return field08;
    }

    public String getBusinessType() {
        return field10;
    }

    public String getAmount() {
        return field07;
    }

    public String getBalance() {
        return field12;
    }

    public String getDescription() {
        return field13;
    }

    public String getSecurityName() {
        return field14;
    }

    public String getCombinationCode() {
        return field15;
    }

    public String getTime() {
        return field18;
    }

    /**
     * Every column starts as null, the Java default, and keeps that value until the parser assigns
     * it; the number in each name matches the OptionQueryProtocol key it is copied from.
     */
    public String field01;

    public String field02;

    public String field03;

    public String field04;

    public String field05;

    public String field06;

    public String field07;

    public String field08;

    public String field09;

    public String field10;

    public String field11;

    public String field12;

    public String field13;

    public String field14;

    public String field15;

    /**
     * Code that sees this record only as AccountFields gets the branch code from field16, the
     * account code from field21, the trade date from field23 and the currency from field31, so
     * renumbering columns means updating these overrides as well.
     */
    @Override
    public String getBranchCode() {
        return field16;
    }

    public String field16;

    public String field17;

    public String field18;

    public String field19;

    public String field20;

    @Override
    public String getAccountCode() {
        return field21;
    }

    public String field21;

    public String field22;

    @Override
    public String getTradeDate() {
        return field23;
    }

    public String field23;

    public String field24;

    public String field25;

    public String field26;

    public String field27;

    public String field28;

    public String field29;

    public String field30;

    @Override
    public String getCurrency() {
        return field31;
    }

    public String field31;

    public String field32;

    public String field33;

    public String field34;

    public String field35;

    public String field36;

    public String field37;

    public String field38;

    public String field39;

    public String field40;

    public String field41;

    public String field42;

    public String field43;

    public String field44;

    public String field45;

    public String field46;

    public String field47;
    /**
     * Joins all 47 columns with no separator, so neighbouring values run together and cannot be
     * split apart again. A null column prints as the text null: with field01 "A" and field02 null,
     * the result starts "Anull".
     */
    @Override
    public String toString() {
        return "" +
                field01 +
                field02 +
                field03 +
                field04 +
                field05 +
                field06 +
                field07 +
                field08 +
                field09 +
                field10 +
                field11 +
                field12 +
                field13 +
                field14 +
                field15 +
                field16 +
                field17 +
                field18 +
                field19 +
                field20 +
                field21 +
                field22 +
                field23 +
                field24 +
                field25 +
                field26 +
                field27 +
                field28 +
                field29 +
                field30 +
                field31 +
                field32 +
                field33 +
                field34 +
                field35 +
                field36 +
                field37 +
                field38 +
                field39 +
                field40 +
                field41 +
                field42 +
                field43 +
                field44 +
                field45 +
                field46 +
                field47 +
                ""
                ;
    }
}
