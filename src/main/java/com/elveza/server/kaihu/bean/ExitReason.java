package com.elveza.server.kaihu.bean;

/**
 * 退出开户的原因，Status 为是否勾选
 */
public class ExitReason {
    private String Sno;
    private String ExitReason;
    private String Version;
    private boolean Status;

    public String getSno() {
        return Sno;
    }

    public String getExitReason() {
        return ExitReason;
    }

    public String getVersion() {
        return Version;
    }

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }
}
