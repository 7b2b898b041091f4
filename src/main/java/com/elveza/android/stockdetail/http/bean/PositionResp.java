/*
 * Gson-mapped reply holding a status, a message and a dated list of position strings.
 */
package com.elveza.android.stockdetail.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PositionResp {
    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private PositionData data;

    /**
     * Only Status 1 succeeds; getMessage returns the Message field as given, null if absent.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public String getMessage() {
        return message;
    }

    public PositionData getData() {
        return data;
    }

    public static class PositionData {
        @SerializedName("Date")
        private String date;
        @SerializedName("Positions")
        private List<String> positions;

        public String getDate() {
            return date;
        }

        /**
         * Returns the deserialized list directly, null when Positions is missing.
         */
        public List<String> getPositions() {
            return positions;
        }
    }
}
