package com.elveza.android.module.pay.bean;

/**
 * What a red packet sends to the pay counter and then to the red packet server.
 */
public class RedPkReqInfo {

    private RedPKType redPKType;
    private double amount;
    private int redPKCount;
    private String redPKContent;
    private String redPKTag;
    private String gubaCode;
    private String stockExchangeCode;
    private String subject;
    private int packetContentFlag;

    /**
     * 普通红包, 拼手气红包, 缘分红包
     */
    public enum RedPKType {
        ORDINARY, LUCKTIPICK, FATE
    }

    public RedPKType getRedPKType() {
        return redPKType;
    }

    public void setRedPKType(RedPKType redPKType) {
        this.redPKType = redPKType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getRedPKCount() {
        return redPKCount;
    }

    public void setRedPKCount(int redPKCount) {
        this.redPKCount = redPKCount;
    }

    public String getRedPKContent() {
        return redPKContent;
    }

    public void setRedPKContent(String redPKContent) {
        this.redPKContent = redPKContent;
    }

    public String getRedPKTag() {
        return redPKTag;
    }

    public void setRedPKTag(String redPKTag) {
        this.redPKTag = redPKTag;
    }

    public String getGubaCode() {
        return gubaCode;
    }

    public void setGubaCode(String gubaCode) {
        this.gubaCode = gubaCode;
    }

    public String getStockExchangeCode() {
        return stockExchangeCode;
    }

    public void setStockExchangeCode(String stockExchangeCode) {
        this.stockExchangeCode = stockExchangeCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getPacketContentFlag() {
        return packetContentFlag;
    }

    public void setPacketContentFlag(int packetContentFlag) {
        this.packetContentFlag = packetContentFlag;
    }
}
