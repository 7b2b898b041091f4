package com.elveza.android.gubainfo.list.vo;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;

/**
 * 插入帖子列表的基金产品展示对象
 */
public class PostRetFundAdVo extends BaseVo<PostRetFundAd> {

    private PostArticleVo postArticleVo;

    public PostArticleVo getPostArticleVo() {
        return postArticleVo;
    }

    public void setPostArticleVo(PostArticleVo postArticleVo) {
        this.postArticleVo = postArticleVo;
    }
}
