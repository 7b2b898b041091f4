package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 发帖结果：rc、提示 me、错误码和发出的帖子
 */
public class ReturnPost implements Serializable {

    public int rc;
    public String me;
    public int error_code;
    public PostArticle main_post;
}
