package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 股友（通讯录、微博好友匹配结果）
 */
public class GubaFriendList implements Serializable {

    public String userId;
    public String userNickname;
    public String userV;
    public String tauserId;
    public String soUserPic;
    public boolean userIsFollowing;
    public boolean userIsFollowing_each;
    /**
     * 用于区分好友来源，1 为股吧好友
     */
    public int soType;
}
