package com.elveza.server.kaihu.bean;

/**
 * 开户步骤状态
 */
public class StatusModel {
    private boolean StepStaus;
    private String Name;
    private String FundNum;

    public boolean isStepStaus() {
        return StepStaus;
    }

    public String getName() {
        return Name;
    }

    public String getFundNum() {
        return FundNum;
    }
}
