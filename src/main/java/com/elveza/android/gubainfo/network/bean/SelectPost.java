package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 精选帖子：插入帖子列表，带相关的吧
 */
public class SelectPost extends PostArticle {

    private List<RelateGuba> selected_relate_guba;
    private transient SelectPost selectPost;

    public String getSelectedPostCode() {
        return selected_post_code;
    }

    public String getSelectedPostName() {
        return selected_post_name;
    }

    public List<RelateGuba> getSelectedRelateGuba() {
        return selected_relate_guba;
    }

    public void setSelectPost(SelectPost selectPost) {
        this.selectPost = selectPost;
    }

    public static class RelateGuba implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
