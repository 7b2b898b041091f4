package com.elveza.android.gubainfo.list.vo;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.PostRetAd;

/**
 * 插入帖子列表的广告展示对象
 */
public class PostRetAdVo extends BaseVo<PostRetAd> {

    private PostArticleVo postArticleVo;

    public PostArticleVo getPostArticleVo() {
        return postArticleVo;
    }

    public void setPostArticleVo(PostArticleVo postArticleVo) {
        this.postArticleVo = postArticleVo;
    }
}
