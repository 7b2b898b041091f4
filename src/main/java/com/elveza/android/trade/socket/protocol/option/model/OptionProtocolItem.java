package com.elveza.android.trade.socket.protocol.option.model;

/**
 * One reply row of option.OptionRequest, filled by OptionResponseParser: each valueX holds the
 * reply field fieldKeyX as text.
 */
public class OptionProtocolItem {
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
}
