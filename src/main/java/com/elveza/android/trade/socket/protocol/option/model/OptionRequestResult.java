package com.elveza.android.trade.socket.protocol.option.model;

/**
 * One reply row of the option entrust (option.OptionRequest, 30093), filled by OptionResponseParser:
 * each valueX holds the reply field fieldKeyX as text. The getters name the columns the entrust
 * screen reads; the reply names none, so the columns it shares with the request keep the request's
 * meaning (valueC the board, valueG the price), the others go by width and order (valueS, the first,
 * the result; valueUpperI the 16-character quantity, valueUpperJ the 64-character split mode).
 * When the server asks for a split entrust (result -2) the presenter keeps its message in error.
 */
public class OptionRequestResult {
    public String valueS;
    public String valueT;
    public String valueU;
    public String valueV;
    public String valueW;
    public String valueX;
    public String valueY;
    public String valueZ;
    public String valueC;
    public String valueUpperA;
    public String valueUpperB;
    public String valueUpperC;
    public String valueUpperD;
    public String valueUpperE;
    public String valueUpperF;
    public String valueUpperG;
    public String valueUpperH;
    public String valueG;
    public String valueUpperI;
    public String valueUpperJ;

    private String error;

    public String getData() {
        return valueS;
    }

    public String getContractCode() {
        return valueU;
    }

    public String getEntrustPrice() {
        return valueG;
    }

    public String getEntrustQuantity() {
        return valueUpperI;
    }

    public String getSecurityBusiness() {
        return valueUpperA;
    }

    public String getBusinessCode() {
        return valueUpperB;
    }

    public String getTradingBoard() {
        return valueC;
    }

    public String getSplitMode() {
        return valueUpperJ;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
