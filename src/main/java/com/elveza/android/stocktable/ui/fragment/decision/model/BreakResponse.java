/*
 * Gson envelope for the BreakChange reply: a status code, a message, and one day's data holding a
 * date and its list of decision items.
 */
package com.elveza.android.stocktable.ui.fragment.decision.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BreakResponse {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private DayData data;

    public boolean isSuccess() {
        // Only status 1 counts as success; a missing "Status" leaves the int at 0, which reads as
        // failure.
        return status == 1;
    }

    public String getMessage() {
        return message;
    }

    /**
     * May be null when the reply has no "Data" object, and the list inside may also be null.
     */
    public DayData getData() {
        return data;
    }

    public static class DayData {
        @SerializedName("Date")
        private String date;

        @SerializedName("List")
        private List<DecisionItem> list;

        public String getDate() {
            return date;
        }

        public List<DecisionItem> getList() {
            return list;
        }
    }
}
