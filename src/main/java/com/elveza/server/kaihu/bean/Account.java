package com.elveza.server.kaihu.bean;

/**
 * 开户帐号的进度
 */
public class Account {
    private int StepStatus;
    private String UserID;

    public int getStepStatus() {
        return StepStatus;
    }

    public String getUserID() {
        return UserID;
    }
}
