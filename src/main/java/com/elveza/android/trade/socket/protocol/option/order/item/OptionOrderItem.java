package com.elveza.android.trade.socket.protocol.option.order.item;

public class OptionOrderItem {
    public String field1;
    public String field2;
    public String field3;
    public String field4;
    public String field5;
    public String field6;
    public String field7;
    public String field8;
    public String field9;
    public String field10;
    public String field11;
    public String field12;
    public String field13;
    public String field14;
    public String field15;
    public String field16;
    public String field17;
    public String field18;
    public String field19;
    public String field20;
    public String field21;
    public String field22;


    // Named reads of the exercise assignment reply (OptionRequest.responseParser). Its columns carry no names: field1 is
    // the position string of the request, field5 the market and field10 the contract code asked for; the others are
    // taken in the reply's order and widths (field12, a 4-character code column: the side).
    public String getDirection() {
        return field12;
    }

    public String getEntrustTypeText() {
        return field13;
    }

    public String getAmount() {
        return field17;
    }

    public String getPriceVolumeText() {
        return field20;
    }

    public String getExtraText() {
        return field21;
    }

    @Override
    public String toString() {
        return "" + this.field1 + "" + this.field2 + "" + this.field3 + "" + this.field4 + "" + this.field5
            + "" + this.field6 + "" + this.field7 + "" + this.field8 + "" + this.field9 + "" + this.field10
            + "" + this.field11 + "" + this.field12 + "" + this.field13 + "" + this.field14 + "" + this.field15
            + "" + this.field16 + "" + this.field17 + "" + this.field18 + "" + this.field19 + "" + this.field20
            + "" + this.field21 + "" + this.field22 + "";
    }

}
