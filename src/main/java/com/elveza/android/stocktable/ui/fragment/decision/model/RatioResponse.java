/*
 * Gson envelope for the BreakRatio reply, shaped like BreakResponse but carrying ratio data.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import com.google.gson.annotations.SerializedName;

public class RatioResponse {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private RatioData data;

    public boolean isSuccess() {
        // Success only for status 1; a missing status parses as 0.
        return status == 1;
    }

    public String getMessage() {
        return message;
    }

    public RatioData getData() {
        return data;
    }
}
