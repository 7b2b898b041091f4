/*
 * Fills the home post list with posts by followed users, keeping the inherited paging and
 * replacing only the network request.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.model.GubaHomePostListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.service.guba.api3.GubaApi;

// 动态关注用户的发帖查询
public class GubaDynamicFollowReleaseFragment extends GubaHomePostListFragment {

    @Override
    protected GubaHomePostListModel onCreateListModel(boolean create, ModelCallback callback) {
        // Each page request binds GubaApi's followed-user post list for that page and page size,
        // with a callback tied to the request's id.
        return new GubaHomePostListModel(create, callback){
            @Override
            protected EMRequest getRequest(int page, int pageSize) {
                EMRequest request = new EMRequest();
                request.bindTarget(GubaApi.getFollowUserPostList(page, pageSize, GubaBatchFollowStarModel.<PostList>createCallback(request.requestId)));
                return request;
            }
        };
    }
}
