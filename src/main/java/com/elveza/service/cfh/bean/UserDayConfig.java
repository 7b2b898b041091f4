/*
 * Holds one entry keyed by dayNum, with a description, per-platform jump URLs, a picture URL, a
 * version list string and a list of UserPermissionData.
 */
package com.elveza.service.cfh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserDayConfig implements Serializable {
  @SerializedName("dayNum")
  public int dayNum;
  @SerializedName("description")
  public String description;
  @SerializedName("jumpUrlAndroid")
  public String jumpUrlAndroid;
  @SerializedName("jumpUrlIOS")
  public String jumpUrlIOS;
  @SerializedName("jumpUrlWeb")
  public String jumpUrlWeb;
  /**
   * The elements are UserPermissionData, which is also Serializable, so the whole entry can be
   * Java-serialized.
   */
  @SerializedName("permissionData")
  public List<UserPermissionData> permissionData;
  /**
   * The JSON key "pic" fills pictureUrl; the field can be renamed safely, but the annotation value
   * cannot.
   */
  @SerializedName("pic")
  public String pictureUrl;
  @SerializedName("versionList")
  public String versionList;

}
