package com.elveza.android.trade.socket.protocol.option6.item;

public class OptionRecord {
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    public String value7;
    public String value8;
    public String value9;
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

    // Named reads of the exercise-assignment reply (30030), by the fields' order and widths in
    // OptionQuery.responseFormat: value10 is the contract code asked for in the request, the name
    // follows it; value14 is the 4-character side (B/S) of the request's filters; quantity, price and
    // amount follow the settlement columns.
    public String getContractName() {
        return value11;
    }

    public String getDirection() {
        return value14;
    }

    public String getQuantity() {
        return value15;
    }

    public String getPrice() {
        return value16;
    }

    public String getAmount() {
        return value17;
    }

    @Override
    public String toString() {
        return "" + this.value1 + "" + this.value2 + "" + this.value3 + "" + this.value4 + "" + this.value5
            + "" + this.value6 + "" + this.value7 + "" + this.value8 + "" + this.value9 + "" + this.value10
            + "" + this.value11 + "" + this.value12 + "" + this.value13 + "" + this.value14 + "" + this.value15
            + "" + this.value16 + "" + this.value17 + "" + this.value18 + "" + this.value19 +  "";
    }
}
