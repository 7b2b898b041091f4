/*
 * Same shape as the read response but carrying a BullishBearishWrite payload; isSuccess accepts
 * Status 1 or -1, and any other value, including the unset default 0, counts as failure.
 */
package com.elveza.service.bean;

public class BullishBearishWriteResp {
    private int Status;
    private String Message;
    private BullishBearishWrite Data;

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

    public BullishBearishWrite getData() {
        return Data;
    }

    public void setData(BullishBearishWrite data) {
        this.Data = data;
    }
}
