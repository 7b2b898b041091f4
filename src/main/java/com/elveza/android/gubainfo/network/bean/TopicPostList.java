package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题下的帖子，一页
 */
public class TopicPostList implements Serializable, IPageListBean {

    public ArrayList<PostArticle> re;

    /**
     * 本页有帖子时可以继续加载
     */
    @Override
    public boolean hasMore() {
        return re != null && !re.isEmpty();
    }
}
