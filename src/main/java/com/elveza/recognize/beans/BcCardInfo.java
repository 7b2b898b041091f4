package com.elveza.recognize.beans;

import java.io.Serializable;

/**
 * 银行卡识别结果: 卡号、发卡行与识别码
 */
public class BcCardInfo implements Serializable {

    private String cardNumber;
    private String cardInsName;
    private int code;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardInsName() {
        return cardInsName;
    }

    public void setCardInsName(String cardInsName) {
        this.cardInsName = cardInsName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
