/*
 * Maps a "condition" string, the same key name CfhApi sends as a request argument, and a numeric
 * itemCount.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

public class CfhBaseBean {
  @SerializedName("condition")
  public String condition;

  @SerializedName("itemCount")
  public int itemCount;

}
