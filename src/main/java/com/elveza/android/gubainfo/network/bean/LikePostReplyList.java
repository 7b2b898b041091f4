package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赞过我的帖子和回复，一页
 */
public class LikePostReplyList implements Serializable, IPageListBean {

    private ArrayList<LikePostReply> re;

    public ArrayList<LikePostReply> getRe() {
        return re;
    }

    /**
     * 本页有数据时可以继续加载
     */
    @Override
    public boolean hasMore() {
        return re != null && !re.isEmpty();
    }
}
