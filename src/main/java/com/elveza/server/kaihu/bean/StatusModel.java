package com.elveza.server.kaihu.bean;

/**
 * 开户步骤状态
 */
public class StatusModel {
    private boolean StepStaus;

    public boolean isStepStaus() {
        return StepStaus;
    }
}
