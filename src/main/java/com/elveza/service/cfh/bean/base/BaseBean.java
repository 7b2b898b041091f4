/*
 * Maps the common response fields code, message, requestId, costTime and reserve; a missing code
 * or costTime stays 0.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

public class BaseBean {
  @SerializedName("code")
  public int code;
  @SerializedName("message")
  public String message;
  @SerializedName("requestId")
  public String requestId;
  @SerializedName("costTime")
  public int costTime;
  @SerializedName("reserve")
  public String reserve;
}
