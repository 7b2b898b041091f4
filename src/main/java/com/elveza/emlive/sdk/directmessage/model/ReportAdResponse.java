/*
 * Response to an ad report, adding a boolean data flag to SendMessageResponse.
 */
package com.elveza.emlive.sdk.directmessage.model;

public class ReportAdResponse extends SendMessageResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
