/*
 * Holds a status code and message; isOk is true only when Status is 1.
 */
package com.elveza.android.msg.sdk.bean;

public class ClearHotEventsResp {
    int Status;
    String Message;

    public boolean isOk() {
        return Status == 1;
    }
}
