/*
 * Builds the list of people to pick from when @-mentioning. Users cached in SearchAtFollowCache
 * for the current UID come first under a "MyContact" marker. Followed users follow under a
 * "MyFollow" marker and are fetched page by page. mData is the one list handed to the adapter, and
 * loadCache fills it before the first request. Scrolling down to within five rows of the end asks
 * for the next page. isLoadingMore stops overlapping requests and is cleared in both callbacks.
 * mFollowPageNumber goes up before a page request and back down when that request fails.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.GubaInfoSearchAtFollowAdapter;
import com.elveza.android.gubainfo.adapter.atfollow.SearchAtFollowCache;
import com.elveza.android.gubainfo.model.GubaMyFollowModel;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.bean.GbFollowList;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：发帖搜索页选择 @ 好友列表 关注Fragment
 */
public class GubaPostSearchAtFollowFragment extends ContentBaseFragment{

    private View mView;

    private RecyclerView mRecyclerView;

    private LoadingView mLoadingView;

    private GubaInfoSearchAtFollowAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    private GubaMyFollowModel myFollowModel;

    /**
     * Holds String section markers mixed with user entries, in display order.
     */
    private List<Object> mData = new ArrayList<>();

    /**
     * Page index of the follow list, starting at 1.
     */
    private int mFollowPageNumber = 1;

    private boolean isLoadingMore;

    /**
     * Set just before the first request and cleared by the first non-empty page, so the "MyFollow"
     * marker is added once.
     */
    private boolean isFirstLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is created in onCreate so it exists before initView sends the first request.
        myFollowModel = new GubaMyFollowModel(callback);
        getReqModelManager().add(myFollowModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.item_guba_post_search_list_view,container,false);
            initView();
        }

        ViewGroup parent = (ViewGroup) mView.getParent();

        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void initView() {
        loadCache();

        mLoadingView = (LoadingView) mView.findViewById(R.id.v_loading);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GubaInfoSearchAtFollowAdapter();
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 30 items, a last visible position of 25 meets 25 >= 30 - 5. dy > 0
                // limits this to downward scrolls.
                if (mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 5 && dy > 0) { //判断是否滑动到最后5个item以内，且是向下滑动
                    if (!isLoadingMore) { // 防止重复加载
                        mFollowPageNumber++;
                        requestData();
                    }
                }
            }
        });

        mLoadingView.load();
        isFirstLoad = true;
        requestData();

        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                mLoadingView.load();
                // A retry from the hint sends the current page number again.
                requestData();
            }
        });
    }

    private void loadCache() {
        List<UserInfo> cacheList = SearchAtFollowCache.getClickAtPersonList(AccountManager.currentUser.getUID());
        if(!CollectionUtils.isEmpty(cacheList)) {
            mData.add("MyContact");
            mData.addAll(cacheList);
        }
    }

    private void requestData() {
        if(isLoadingMore) {
            return;
        }

        isLoadingMore = true;

        myFollowModel.setParam(AccountManager.currentUser.getUID(), mFollowPageNumber);
        myFollowModel.request();
    }

    private RequestCallback<GbFollowList> callback = new RequestCallback<GbFollowList>() {

        @Override
        public void onSuccess(GbFollowList data) {
            // Cleared before anything else so that the next scroll can request again whatever this
            // page held.
            isLoadingMore = false;
            if (data != null && !CollectionUtils.isEmpty(data.followList)) {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    mData.add("MyFollow");
                }
                mData.addAll(data.followList);
                mAdapter.notifyDataSetChanged();
                mLoadingView.hide();
            } else {
                // The empty hint appears only when no page has loaded yet and nothing was cached.
                // isFirstLoad stays true after an empty first page, so a later non-empty page
                // still adds "MyFollow".
                if(isFirstLoad && CollectionUtils.isEmpty(mData)) {
                    mLoadingView.hint(R.drawable.con_ic_empty, "没有关注的人");
                } else {
                    mLoadingView.hide();
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            isLoadingMore = false;
            // With nothing on screen, the default hint is shown, and clicking it retries.
            if (CollectionUtils.isEmpty(mData)) {
                mLoadingView.hint();
            } else {
                // Step back so the next scroll requests the failed page again.
                mFollowPageNumber--;
                mLoadingView.hide();
            }
        }
    };
}
