package com.elveza.server.kaihu.bean;

/**
 * 开户协议
 */
public class ProtocolInfo {
    private String ProtocolID;
    private String ProtocolName;
    private String ProtocolContent;

    public String getProtocolID() {
        return ProtocolID;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public String getProtocolContent() {
        return ProtocolContent;
    }
}
