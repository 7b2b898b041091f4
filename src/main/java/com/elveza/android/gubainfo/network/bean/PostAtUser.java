package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 帖子中 @ 的用户
 */
public class PostAtUser implements Serializable {

    private String user_id;
    private String user_nickname;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
