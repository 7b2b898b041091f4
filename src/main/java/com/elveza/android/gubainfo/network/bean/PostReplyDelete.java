package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 删除帖子/回复的结果：rc 为 1 时成功，me 为提示
 */
public class PostReplyDelete implements Serializable {

    private int rc;
    private String me;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }
}
