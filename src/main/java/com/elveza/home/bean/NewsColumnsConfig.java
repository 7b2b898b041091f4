package com.elveza.home.bean;

import java.io.Serializable;

/**
 * 资讯栏目配置：标题、客户端跳转地址和网页地址。
 */
public class NewsColumnsConfig implements Serializable {
    private String title;
    private String jumpappurl;
    private String jumpUrlWeb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpappurl() {
        return jumpappurl;
    }

    public void setJumpappurl(String jumpappurl) {
        this.jumpappurl = jumpappurl;
    }

    public String getJumpUrlWeb() {
        return jumpUrlWeb;
    }
}
