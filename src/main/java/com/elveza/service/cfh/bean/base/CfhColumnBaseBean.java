/*
 * Maps columnCode, condition and count; columnCode is an int, matching the int columnCode argument
 * of CfhApi.getColumn.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

public class CfhColumnBaseBean {

  @SerializedName("columnCode")
  public int columnCode;

  @SerializedName("condition")
  public String condition;

  @SerializedName("count")
  public int count;
}
