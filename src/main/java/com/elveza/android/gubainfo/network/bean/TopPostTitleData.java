package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 热帖标题
 */
public class TopPostTitleData implements Serializable {

    public String postId;
    public String postTitle;
    public String postClickCount;
    public String stockBarName;
}
