/*
 * Shows a paged list of users matching a search keyword, with pull-to-refresh, loading of later
 * pages while scrolling, a retry hint, and follow toggling on each row. The initial load,
 * search(), the hint click and the refresh handler each set page to 0, set refreshing and call
 * loadNextPage, which bumps page and sends searchRequest. searchCallback then either replaces or
 * extends the shared users list and notifies the adapter. The loading flag stops page requests
 * from overlapping, and noMore halts scroll loading after an empty page. A follow click stores the
 * row's state and position, and followCallback reads them back to flip and redraw that row.
 */
package com.elveza.android.cfh.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.request.CfhSearchUserRequest;
import com.elveza.android.cfh.request.GubaFollowRequest;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.service.cfh.bean.CFHSearchUser;
import com.elveza.service.guba.bean.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

public class CFHSearchResultFragment extends ContentBaseFragment implements
        SearchResultAdapter.OnFollowClickListener {
    /**
     * Both requests are built and registered once in onCreate; later calls only change their
     * params and send them again.
     */
    private CfhSearchUserRequest searchRequest;
    private GubaFollowRequest followRequest;

    private View rootView;
    private LoadingView loadingView;
    private EMPtrLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchResultAdapter resultAdapter;
    /**
     * The one list behind the adapter: setUsers is handed this same reference, so rows appended
     * here are the ones notifyItemRangeInserted reports.
     */
    private List<CFHSearchUser.SearchUserInfo.SearchUserDetail> users = new ArrayList<>();
    /**
     * The last page requested. loadNextPage increments it before sending, so resetting it to 0
     * makes the next request page 1.
     */
    private int page;
    private String keyword;
    /**
     * True while a first-page load is pending; it tells handleSearchResult to clear users and
     * redraw everything instead of appending.
     */
    private boolean refreshing;
    private boolean noMore;
    private boolean loading;
    /**
     * The follow state before the click and the adapter position of the last clicked row, shared
     * between onFollowClicked and followCallback; a second click before the reply overwrites them.
     */
    private boolean following;
    private int position;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchRequest = new CfhSearchUserRequest(searchCallback);
        getReqModelManager().add(searchRequest);
        followRequest = new GubaFollowRequest(followCallback);
        getReqModelManager().add(followRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up once per fragment instance and then reused. It is
        // detached from any earlier parent first, because a View that already has a parent cannot
        // be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cfh_search, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        // The hint appears after an empty result or after an error with no rows; tapping it
        // reloads from page 1 as a refresh.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                page = 0;
                refreshing = true;
                loadNextPage();
            }
        });
        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout parent) {
                refreshing = true;
                page = 0;
                loadNextPage();
            }
        });
        TextView titleView = (TextView) rootView.findViewById(R.id.search_type);
        titleView.setText("搜索结果");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultAdapter(getActivity());
        resultAdapter.setFollowListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(resultAdapter);
        // The first load uses whatever keyword is stored at this point.
        refreshing = true;
        loadingView.load();
        page = 0;
        loadNextPage();
    }

    private RequestCallback<CFHSearchUser> searchCallback = new RequestCallback() {

        @Override
        public void onSuccess(Object object) {
            handleSearchResult((CFHSearchUser) object);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            showError(errorMessage);
        }

        // loading is cleared first so the scroll listener may request the next page. On a refresh
        // the old rows are dropped before the new page is merged in.
        public void handleSearchResult(CFHSearchUser user) {
            loadingView.hide();
            loading = false;
            List<CFHSearchUser.SearchUserInfo.SearchUserDetail> items = user.data.items;
            if (refreshing) {
                users.clear();
            }

            // An empty or null page ends paging. A later non-empty page sets noMore back to false.
            if (items == null || items.isEmpty()) {
                noMore = true;
            } else {
                users.addAll(items);
                noMore = false;
            }

            // users is never null here. When it is empty, the adapter is still redrawn so stale
            // rows vanish, and the server message appears with the empty icon.
            if (users == null || users.isEmpty()) {
                resultAdapter.setUsers(users);
                resultAdapter.notifyDataSetChanged();
                loadingView.hint(R.drawable.con_ic_empty, user.message);
            } else {
                resultAdapter.setUsers(users);
                if (refreshing) {
                    resultAdapter.notifyDataSetChanged();
                } else {
                    // For example, with 20 rows shown and a page of 10 that is not a refresh,
                    // users.size() is 30 and rows 20 to 29 are reported as inserted.
                    int count = items == null || items.isEmpty() ? 0 : items.size();
                    resultAdapter.notifyItemRangeInserted(users.size() - count, count);
                }
            }
            if (refreshing) {
                refreshing = false;
                refreshLayout.refreshComplete();
            }
        }
    };

    /**
     * The error goes into the loading view when no rows exist, and into a toast otherwise so the
     * current rows stay visible. page is decremented so the next load asks for the failed page
     * again: if page 3 fails, page drops to 2 and the next scroll requests page 3.
     */
    private void showError(String error) {
        loadingView.hide();
        loading = false;
        refreshLayout.refreshComplete();
        if (users.isEmpty()) {
            loadingView.hint(error);
        } else {
            EMToast.show(error);
        }
        if (refreshing) {
            refreshing = false;
        }
        page--;
    }

    /**
     * Stores the keyword and restarts at page 1, scrolled to the top. Before onCreate has built
     * searchRequest, only the keyword and page are stored.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 0;
        if (searchRequest != null) {
            loadingView.load();
            recyclerView.scrollToPosition(0);
            refreshing = true;
            page = 0;
            loadNextPage();
        }
    }

    /**
     * Returns at once while a request is pending, so page is never advanced twice for one
     * response.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        page++;
        searchRequest.setParams(keyword, page);
        searchRequest.request();
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // Fires on a downward scroll once the last visible row is within five of the end. For
            // example, with 20 rows, index 15 qualifies because 15 >= 20 - 5.
            if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                if (!noMore) {
                    if (!loading) {
                        loadNextPage();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Pull-to-refresh is enabled only when the list cannot scroll further up. This
                    // is checked when a drag starts and when scrolling stops.
                    refreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
                    break;
            }
        }
    };

    @Override
    public void onFollowClicked(CFHSearchUser.SearchUserInfo.SearchUserDetail user,
                                String uid, int position) {
        // A user who is not logged in gets the login dialog instead, and no request is sent.
        if (!BaseActivity.isLogin()){
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null){
                BaseActivity.openLoginDialog(fragmentActivity);
            }
            return;
        }
        // The state before the click is stored and sent with the request; a successful reply flips
        // it.
        this.following = user.itemData.following == 1;
        this.position = position;
        followRequest.setParams(user.itemData.userId, following);
        followRequest.request();
    }

    RequestCallback<SimpleResponse> followCallback =
            new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    handleFollowResult((SimpleResponse) object);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    EMToast.show(errorMessage);
                }

                public void handleFollowResult(SimpleResponse response) {
                    //rc = 1说明操作成功，进行关注、取关的UI刷新，否则只Toast网络提示语
                    if (response.rc == 1) {
                        following = !following;
                        updateFollowState();
                    }
                    // The server message is toasted whether or not rc is 1.
                    EMToast.fastShow(response.me);
                }
            };

    /**
     * Writes the flipped flag into the row at the position captured at click time, then redraws
     * only that row.
     */
    private void updateFollowState() {
        users.get(position).itemData.following = following ? 1 : 0;
        resultAdapter.setUsers(users);
        resultAdapter.notifyItemChanged(position);
    }
}
