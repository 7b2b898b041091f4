/*
 * Maps one permission item with code, name and unit strings and two integer counts; a count
 * missing from the JSON stays 0.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserPermissionData implements Serializable {

  @SerializedName("code")
  public String code;
  @SerializedName("count")
  public int count;
  @SerializedName("dayCount")
  public int dayCount;
  @SerializedName("name")
  public String name;
  @SerializedName("unit")
  public String unit;
}
