package com.elveza.android.trade.socket.protocol.option30091.record;

/**
 * One reply record of 30091 (Option30091Protocol.bodySpecs), filled by Option30091Codec: each
 * field holds the reply field of the same name as text; requestField3 and requestField5 are the
 * two request fields the reply echoes back.
 */
public class Option30091Record {
    public String responseField1;
    public String responseField2;
    public String responseField3;
    public String requestField3;
    public String responseField5;
    public String responseField6;
    public String requestField5;
    public String responseField8;
    public String responseField9;
    public String responseField10;
    public String responseField11;
    public String responseField12;
    public String responseField13;
    public String responseField14;
    public String responseField15;
    public String responseField16;
    public String responseField17;
    public String responseField18;
    public String responseField19;
    public String responseField20;
    public String responseField21;
    public String responseField22;
    public String responseField23;

    // Named reads for the order screen; besides the echoed mode the reply names no column, so these go by order and width.
    /** 委托方式: the request's 4-character mode, echoed back */
    public String getEntrustMode() {
        return requestField3;
    }

    /** 证券名称 */
    public String getSecurityName() {
        return responseField2;
    }

    /** 席位代码 */
    public String getSeatCode() {
        return responseField3;
    }

    /** 合约乘数 */
    public String getContractMultiplier() {
        return responseField8;
    }

    /** 保证金比例 */
    public String getMarginRatio() {
        return responseField9;
    }
}
