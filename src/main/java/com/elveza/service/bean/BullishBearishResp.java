/*
 * Holds a status code, message and BullishBearish payload for one response; isSuccess treats both
 * 1 and -1 as success, so the default 0 of an unset Status reads as failure.
 */
package com.elveza.service.bean;

public class BullishBearishResp {
    private int Status;
    private String Message;
    private BullishBearish Data;

    public boolean isSuccess() {
        return Status == 1 || Status == -1;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public BullishBearish getData() {
        return Data;
    }

    public void setData(BullishBearish data) {
        this.Data = data;
    }
}
