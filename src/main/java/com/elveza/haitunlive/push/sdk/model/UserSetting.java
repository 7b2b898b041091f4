/*
 * Pairs a UserInfo with an int state. Gson reads the state from the JSON key user_state and
 * matches User by its field name.
 */
package com.elveza.haitunlive.push.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSetting implements Serializable {
  private UserInfo User;
  @SerializedName("user_state")
  private int UserState;

  public UserInfo getUser() {
    return User;
  }

  public void setUser(UserInfo user) {
    User = user;
  }

  public int getUserState() {
    return UserState;
  }

  public void setUserState(int userState) {
    UserState = userState;
  }
}
