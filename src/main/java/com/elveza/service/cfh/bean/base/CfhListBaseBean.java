/*
 * Maps an item's infoCode and postId strings and its numeric infoType, which stays 0 when absent.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

public class CfhListBaseBean {

  @SerializedName("infoCode")
  public String infoCode;

  @SerializedName("infoType")
  public int infoType;

  @SerializedName("postId")
  public String postId;


}
