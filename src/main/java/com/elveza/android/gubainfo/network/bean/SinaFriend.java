package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 微博好友
 */
public class SinaFriend implements Serializable {

    public String uId;
    public String nickName;
    public String userPic;
}
