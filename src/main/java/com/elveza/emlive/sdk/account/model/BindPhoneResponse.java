/*
 * Response for the phone-binding call: the fields inherited from SimpleAccountResponse, plus a
 * "Data" object whose only field carries the phone number under the "UMobphone" JSON key.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class BindPhoneResponse extends SimpleAccountResponse {
    @SerializedName(value = "Data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        @SerializedName(value = "UMobphone")
        private String uMobphone;

        public String getuMobphone() {
            return uMobphone;
        }

        public void setuMobphone(String uMobphone) {
            this.uMobphone = uMobphone;
        }
    }
}
