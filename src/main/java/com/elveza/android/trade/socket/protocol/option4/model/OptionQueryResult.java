package com.elveza.android.trade.socket.protocol.option4.model;

/**
 * One reply row of the option order request (30014, option4.OptionQueryRequest), filled by
 * OptionQueryParser: each valueNN holds the reply field fieldKeyNN as text.
 */
public class OptionQueryResult {
    public String value02;
    public String value04;
    public String value05;
    public String value08;
    public String value09;
    public String value13;
    public String value17;
    public String value18;
    public String value19;
    public String value20;
    public String value21;
    public String value22;
    public String value23;
    public String value24;

    /**
     * The text shown after an accepted order: the first field of the reply row (fieldKey09),
     * which the request leaves empty and the server fills with the order's number.
     */
    public String getResultText() {
        return value09;
    }
}
