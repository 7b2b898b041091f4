/*
 * Gives GubaBase a uid and isFollow; isFollow reads true when the JSON omits it, because of its
 * initializer.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoBase implements Serializable {

  /**
   * 发布者uid
   */
  @SerializedName("uid")
  public String uid;

  @SerializedName("isFollow")
  public boolean isFollow = true;
}
