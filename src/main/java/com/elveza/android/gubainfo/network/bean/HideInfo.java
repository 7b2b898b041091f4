package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 帖子的可见范围（权限 id）
 */
public class HideInfo implements Serializable {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
