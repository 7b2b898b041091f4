/*
 * Java-serializable Gson record of a collection: collectTime as a long and a UserDayConfig under
 * dayConfig.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCollectRecords implements Serializable{

    @SerializedName(value = "collectTime")
    public long collectTime;
    @SerializedName(value = "dayConfig")
    public UserDayConfig dayConfig;
}
