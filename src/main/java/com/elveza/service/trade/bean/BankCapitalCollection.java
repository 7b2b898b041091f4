package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 资金归集记录（BankTransferResponse 的一行）
 */
public class BankCapitalCollection implements Serializable {
    private String gjje;
    private String fhbs;

    public String getGjje() {
        return gjje;
    }

    public void setGjje(String gjje) {
        this.gjje = gjje;
    }

    public String getFhbs() {
        return fhbs;
    }

    public void setFhbs(String fhbs) {
        this.fhbs = fhbs;
    }
}
