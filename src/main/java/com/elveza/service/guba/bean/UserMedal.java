/*
 * Holds one medal id, a long that Gson maps from the mi_id key and leaves at 0 when absent.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMedal implements Serializable {
    @SerializedName("mi_id")
    private long miId;

    public long getMiId() {
        return miId;
    }

    public void setMiId(long miId) {
        this.miId = miId;
    }
}
