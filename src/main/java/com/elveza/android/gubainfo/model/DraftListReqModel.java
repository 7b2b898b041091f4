/*
 * Loads the signed-in user's draft posts in one request and keeps them in the inherited data list.
 * It has no next-page request. After each response it reports whether the list still holds fewer
 * drafts than the count the server returned.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.model.callback.ModelParams;
import com.elveza.android.lib.content.model.ContentModel;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.ListUtil;
import com.elveza.service.guba.api.GubaApi;

public class DraftListReqModel extends ContentModel<PostList,PostArticle> {

    public DraftListReqModel(boolean cacheEnable, ModelParams callback) {
        super(cacheEnable, callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return GubaApi.getInstance().getDraftList();
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Returns no request, so this model builds nothing for a next page.
        return null;
    }

    @Override
    protected boolean fillListData(PostList postArticleList, boolean isRefresh) {
        // The list is cleared before the null check, so a refresh that returns no body leaves the
        // list empty and returns false.
        if (isRefresh) {
            dataList.clear();
        }
        if (postArticleList == null) return false;
        if (!ListUtil.isEmpty(postArticleList.getRe())) {
            dataList.addAll(postArticleList.getRe());
        }
        // If the count string fails to parse, count stays 0 and the method returns false. For
        // example, with 20 drafts held and a count of "35", it returns true.
        int count = 0;
        try {
            count = Integer.parseInt(postArticleList.getCount());
        } catch (NumberFormatException e) {
        }
        return dataList.size() < count;
    }
}
