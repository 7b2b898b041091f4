/*
 * Gson-mapped reply carrying one button's text, jump value and status; success and the active
 * state are both read as an integer field equal to 1.
 */
package com.elveza.android.stockdetail.http.bean;

import com.google.gson.annotations.SerializedName;

public class ButtonResp {
    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private ButtonInfo data;

    /**
     * Any Status other than 1 counts as failure, including 0 when the field is missing from the
     * JSON and the int keeps its default.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public ButtonInfo getData() {
        return data;
    }

    public static class ButtonInfo {
        @SerializedName("ButtonText")
        private String buttonText;
        @SerializedName("ButtonJump")
        private int buttonJump;
        @SerializedName("ButtonStatus")
        private int buttonStatus;

        public String getButtonText() {
            return buttonText;
        }

        public int getButtonJump() {
            return buttonJump;
        }

        /**
         * Only ButtonStatus 1 means active; every other value, or a missing field, reads as
         * inactive.
         */
        public boolean isButtonActive() {
            return buttonStatus == 1;
        }
    }
}
