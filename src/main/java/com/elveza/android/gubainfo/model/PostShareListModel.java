/*
 * Pages through the posts for a given post id and type with ListRequest. The first load starts at
 * position 1, and each further load starts after the posts already held.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostShareListResp;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;

public class PostShareListModel extends ListRequest<PostShareListResp, PostArticle> {

    private String mPostId;
    private String mPostType;
    /**
     * This is a 1-based position; for example, with 10 posts held, buildMoreRequest sends start
     * 11.
     */
    private int start = 1;

    public PostShareListModel(boolean autoRequest, ModelCallback callback) {
        super(autoRequest, callback);
    }

    /**
     * Set these before the first request; otherwise both values are null when buildRequest reads
     * them.
     */
    public void setArguments(String postId, String postType) {
        this.mPostId = postId;
        this.mPostType = postType;
    }

    @Override
    protected EMRequest buildRequest() {
        start = 1;
        return GubaApiImpl.getInstance().requestPostList(start, mPostId, mPostType);
    }


    @Override
    protected EMRequest buildMoreRequest() {
        start = getDataList().size() + 1;
        return GubaApiImpl.getInstance().requestPostList(start, mPostId, mPostType);
    }

    /**
     * A first page clears old posts first. An empty page returns false. Otherwise more is reported
     * while fewer posts are held than the response's count; for example, 30 held of 30 returns
     * false.
     */
    @Override
    protected boolean fillListData(PostShareListResp postShareList, boolean isFirstPage) {
        if (isFirstPage) {
            dataList.clear();
        }
        if (CollectionUtils.isEmpty(postShareList.getPostArticleList())) {
            return false;
        }
        dataList.addAll(postShareList.getPostArticleList());
        return dataList.size() < postShareList.getCount();
    }
}
