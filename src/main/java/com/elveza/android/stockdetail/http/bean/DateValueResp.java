/*
 * Gson-mapped reply wrapping one date's values: two digit counts, an integer value, open and close
 * strings, a count and a list of minute strings. getData returns null when the Data object is
 * absent, so check isSuccess and null before reading it.
 */
package com.elveza.android.stockdetail.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DateValueResp {
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private DateValueData data;

    /**
     * Status 1 is the only success value; a missing Status stays 0 and fails.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public DateValueData getData() {
        return data;
    }

    public static class DateValueData {
        @SerializedName("Date")
        private String date;
        @SerializedName("DataDigit")
        private int dataDigit;
        @SerializedName("ShowDigit")
        private int showDigit;
        @SerializedName("Value")
        private int value;
        @SerializedName("Open")
        private String open;
        @SerializedName("Close")
        private String close;
        @SerializedName("Count")
        private int count;
        @SerializedName("Minutes")
        private List<String> minutes;

        public String getDate() {
            return date;
        }

        public int getValue() {
            return value;
        }

        public String getOpen() {
            return open;
        }

        public String getClose() {
            return close;
        }

        public int getCount() {
            return count;
        }

        /**
         * Returns the deserialized list itself, or null when Minutes is missing; no empty-list
         * default is applied.
         */
        public List<String> getMinutes() {
            return minutes;
        }

        public int getShowDigit() {
            return showDigit;
        }

        public int getDataDigit() {
            return dataDigit;
        }
    }
}
