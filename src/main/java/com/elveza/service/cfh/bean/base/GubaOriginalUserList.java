/*
 * Despite the name, holds a single author name and uid pair, not a list.
 */
package com.elveza.service.cfh.bean.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GubaOriginalUserList implements Serializable {

  @SerializedName("author")
  public String author;
  @SerializedName("uid")
  public String uid;
}
