package com.elveza.home.bean;

import java.util.List;

/**
 * 功能入口的一个分组：组名、组图标与组内功能的 id 列表（id 对应 allicon 里的入口）
 */
public class FunctionGroup {
    private String name;
    private String imgurl;
    private List<String> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
