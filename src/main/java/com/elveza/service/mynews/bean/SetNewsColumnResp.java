package com.elveza.service.mynews.bean;

import java.io.Serializable;

/**
 * 保存用户资讯栏目设置的返回：status 为 0 表示成功
 */
public class SetNewsColumnResp implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
