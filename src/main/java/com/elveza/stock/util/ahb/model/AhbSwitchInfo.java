/*
 * Holds three code strings and three market numbers for one entry of the switch list;
 * AhbSwitchParser, in the same package, fills it through package-private setters.
 */
package com.elveza.stock.util.ahb.model;

public class AhbSwitchInfo {
    private int aMarket;
    private String aCode;
    private int cMarket;
    private String cCode;
    private int bMarket;
    private String bCode;

    /**
     * -1 marks an unknown market and "" an absent code, which the parser's prefix step treats as
     * blank.
     */
    public AhbSwitchInfo() {
        this.aMarket = -1;
        this.cMarket = -1;
        this.bMarket = -1;
        this.aCode = "";
        this.bCode = "";
        this.cCode = "";
    }

    public AhbSwitchInfo(String aCode, String cCode, String bCode) {
        this.aMarket = -1;
        this.cMarket = -1;
        this.bMarket = -1;
        // Null codes become "" so this constructor never stores null; the setters do not apply
        // this guard.
        this.aCode = aCode == null ? "" : aCode;
        this.cCode = cCode == null ? "" : cCode;
        this.bCode = bCode == null ? "" : bCode;
    }

    public String getACode() {
        return this.aCode;
    }

    void setACode(String aCode) {
        this.aCode = aCode;
    }

    public String getBCode() {
        return this.bCode;
    }

    void setBCode(String bCode) {
        this.bCode = bCode;
    }

    public String getCCode() {
        return this.cCode;
    }

    void setCCode(String cCode) {
        this.cCode = cCode;
    }

    int getAMarket() {
        return this.aMarket;
    }

    void setAMarket(int aMarket) {
        this.aMarket = aMarket;
    }

    int getCMarket() {
        return this.cMarket;
    }

    void setCMarket(int cMarket) {
        this.cMarket = cMarket;
    }

    void setBMarket(int bMarket) {
        this.bMarket = bMarket;
    }
}
