/*
 * Loads a user's post list page by page, filtered by the type field. When
 * GubaUtils.hasPostDouGuIn10mins returns true, refresh first runs a separate PostListRequest and
 * holds back the paged request until that one finishes. The side result is then handed to
 * UserHomeDouGuListFilterChain along with each page. The requestNum counter is shared between
 * refresh and the side request's callbacks, and it decides when request() fires.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.cfh.request.PostListRequest;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.UserHomeDouGuListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 用户中心动固列表请求.
 * 
 */
public class GubaUserHomeDouGuModel extends AbsPageListModel<PostList> {
    private String uid;
    private int type;
    /**
     * This is the side request's result. It is null after refresh until that request succeeds, and
     * it stays null if the request fails or is not sent.
     */
    private PostList fakePostList; // 模拟的动固

    private PostListRequest fakePostModel;
    /**
     * refresh sets this to 0 and adds 1 when it starts the side request. Each callback then
     * subtracts 1 before checking whether to send the paged request.
     */
    private int requestNum;// 大于0表示有正在执行的请求

    public GubaUserHomeDouGuModel(RequestManager requestManager, boolean refresh, ModelCallback callback, String uid, int type) {
        super(refresh, callback);
        this.uid = uid;
        this.type = type;
        requestNum = 0;
        // 模拟的动固请求
        fakePostModel = new PostListRequest(new RequestCallback<PostList>() {

            @Override
            public void onSuccess(PostList data) {
                fakePostList = data;
                requestNum--;
                checkToSendRequest();
            }

            @Override
            public void onError(int code, String msg) {
                requestNum--;
                checkToSendRequest();
            }
        });

        // The side request always asks for page index 3, and it is added to the given
        // RequestManager through addListener.
        fakePostModel.setPageIndex(3);
        requestManager.addListener(fakePostModel);
    }

    /**
     * The new type takes effect the next time getRequest builds a request, because getRequest
     * reads the field each time.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    protected PostList onGetCache() {
        return null;
    }

    @Override
    protected EMRequest getRequest(int pageSize, int pageIndex) {
        return GubaApiImpl.getInstance().requestByStringIntIntInt(uid, type, pageIndex, pageSize);
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList postList, boolean isFirstPage) {
        // fakePostList is null here when the side request was not sent, failed, or has not yet
        // succeeded.
        return new UserHomeDouGuListFilterChain(postList, isFirstPage, dataList, fakePostList);
    }

    /**
     * Example: if hasPostDouGuIn10mins is true, requestNum becomes 1 and checkToSendRequest
     * returns; the side request's success or error brings it back to 0, and only then does
     * request() run. Otherwise requestNum stays 0 and request() runs at once.
     */
    public void refresh() {
        requestNum = 0;

        fakePostList = null;
        if (GubaUtils.hasPostDouGuIn10mins()) {
            fakePostModel.request();
            requestNum++;
        }
        checkToSendRequest();
    }

    /**
     * requestNum不大于0时才发送请求
     */
    private void checkToSendRequest() {
        if (requestNum > 0) {
            return;
        }

        request();
    }

    @Override
    protected void saveCache(PostList data) {
    }

}
