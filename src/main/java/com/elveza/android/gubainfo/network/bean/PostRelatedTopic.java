package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 帖子关联的话题: 话题id、名称与引导语
 */
public class PostRelatedTopic implements Serializable {

    private String id;
    private String name;
    private String guide;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }
}
