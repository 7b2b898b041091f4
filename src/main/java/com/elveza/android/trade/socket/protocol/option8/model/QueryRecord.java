package com.elveza.android.trade.socket.protocol.option8.model;

public class QueryRecord {
    public String columnOne;
    public String columnTwo;
    public String columnThree;
    public String columnFour;
    public String columnFive;
    public String columnSix;
    public String columnSeven;
    public String columnEight;
    public String columnNine;
    public String columnTen;
    public String columnEleven;
    public String columnTwelve;
    public String columnThirteen;
    public String columnFourteen;
    public String columnFifteen;


    /**
     * 风险度. The 30049 reply names no column: the first four are the 16-character account column,
     * the name, the echoed 4-character query flag and the 8-character date, then the amounts; the
     * risk rate is taken as the last of them.
     */
    public String getRiskRate() {
        return columnFifteen;
    }

    @Override
    public String toString() {
        return ""
                + columnOne + ""
                + columnTwo + ""
                + columnThree + ""
                + columnFour + ""
                + columnFive + ""
                + columnSix + ""
                + columnSeven + ""
                + columnEight + ""
                + columnNine + ""
                + columnTen + ""
                + columnEleven + ""
                + columnTwelve + ""
                + columnThirteen + ""
                + columnFourteen + ""
                + columnFifteen + ""
                ;
    }
}
