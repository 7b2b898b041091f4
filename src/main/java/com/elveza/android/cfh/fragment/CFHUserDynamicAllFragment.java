/*
 * Shows a user's mixed activity feed in a RecyclerView whose data list holds posts followed by
 * string marker entries. The marker strings "loadingMore", "hasLoadingAll" and "userHomeDynamic"
 * are placed in the same list the adapter receives, so the adapter can draw a footer or an
 * empty-state row. loadPage advances page and sends a PostBaseListRequest, and responseCallback
 * merges the result. On failure, page rolls back to loadedPage, the last page that succeeded.
 * loginGuard is handed to the adapter through its context map, so list actions can first require
 * login and then go through the phone-binding flow.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.adapter.dynamic.DynamicTypeAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.request.PostBaseListRequest;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostBaseList;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.EMToast;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用户首页全部动态
 *
 */
public class CFHUserDynamicAllFragment extends ContentBaseFragment implements RefreshChild {

    private List<Object> items = new ArrayList<>();//数据源
    private LoadingView loadingView;
    private DynamicTypeAdapter adapter;//适配器
    private String uid;//个人Uid
    /**
     * Incremented by loadPage before each request, so it holds the page currently being fetched.
     */
    private int page;//页码
    private int loadedPage;//最后加载成功的页码
    private boolean loading;//是否在加载
    private boolean noMoreData;//是否没有更多数据
    private boolean refreshing;//是否正在刷新
    private LinearLayoutManager layoutManager;//布局管理器
    private PostBaseListRequest requestModel;

    private RefreshParent refreshParent;

    /**
     * 布局
     */
    private View rootView;

    /**
     * Handles both refresh and page-down responses; the refreshing flag decides whether items are
     * replaced or extended.
     */
    private RequestCallback<PostBaseList> responseCallback = new RequestCallback<PostBaseList>() {
        @Override
        public void onSuccess(PostBaseList postBaseList) {
            handleSuccess(postBaseList);
        }

        public void handleSuccess(PostBaseList postSimpleList) {
            loadingView.hide();
            loading = false;
            // Recorded on every success, including an empty page, so a later failure can roll page
            // back to it.
            loadedPage = page;
            List<?> postSimplePage = postSimpleList.getRe();
            if (postSimplePage != null && !postSimplePage.isEmpty()) {
                if (refreshing) {
                    items.clear();
                }
                // Drops the trailing "loadingMore" marker before appending, so the list keeps
                // exactly one marker at its end.
                if(!items.isEmpty()) {
                    if ("loadingMore".equals(items.get(items.size() - 1))) {
                        items.remove(items.size() - 1);
                    }
                }

                items.addAll(postSimplePage);
                items.add("loadingMore");
                // Only a refresh judges the end by page size. For example, a refresh returning 6
                // posts stops paging, but page 3 returning 6 keeps paging on. Paging then ends
                // only when a page comes back empty.
                if(refreshing) {
                    noMoreData = postSimplePage.size() < 10;
                }else{
                    noMoreData = false;
                }
            } else {
                noMoreData = true;
            }

            if (items != null && !items.isEmpty()) {
                // When paging ends, the "loadingMore" marker is swapped for "hasLoadingAll", which
                // is added only if not already last.
                if(noMoreData) {
                    if ("loadingMore".equals(items.get(items.size() - 1))) {
                        items.remove(items.size() - 1);
                    }
                    if (!"hasLoadingAll".equals(items.get(items.size() - 1))) {
                        items.add("hasLoadingAll");
                    }
                }
                adapter.setData(items);
            }else{
                List<Object> list = new ArrayList<>();
                list.add("userHomeDynamic");
                adapter.setData(list);
            }
            adapter.notifyDataSetChanged();

            if (refreshing) {
                refreshing = false;
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(CFHUserDynamicAllFragment.this, true);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            // A request is in flight when this runs, so loading is true here and this sets it back
            // to false.
            loading = !loading;
            // For example, with loadedPage 2 a failed page 3 sets page back to 2, so the next
            // loadPage asks for page 3 again.
            page = loadedPage;
            EMToast.show(errMsg);
            // On a failed refresh or an empty list, the loading view shows the error, and tapping
            // it retries from page 1 via the hint listener.
            if (refreshing || items.isEmpty()) {
                refreshing = false;
                loadingView.hint(errMsg);
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(CFHUserDynamicAllFragment.this, false);
                }

            }
        }
    };
    /**
     * Returns true only when the user is logged in and startRealNameFlow returns false. When the
     * user is not logged in, it opens the account login route and returns false.
     */
    private com.elveza.android.cfh.adapter.listener.RealNameAuthListener loginGuard = new com.elveza.android.cfh.adapter.listener.RealNameAuthListener() {
        @Override
        public boolean checkRealNameAuth() {
            if (!BaseActivity.isLogin()) {//判断是否已经登录
                Router.newBuilder("account", "login").open(CFHUserDynamicAllFragment.this.getActivity());
                return false;
            }
            // A true result from startRealNameFlow blocks the action, which is why the return
            // value is inverted below.
            boolean isBindPhone = BindPhoneHelper.startRealNameFlow(CFHUserDynamicAllFragment.this.getActivity(),
                    GubaConfig.isBindPhoneTipType.get(),
                    AppConfigManager.getInstance().getReportPhone(), bindPhoneListener);
            return !isBindPhone;
        }
    };

    private BindPhoneHelper.SelfEventListener bindPhoneListener = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
       }
    };

    public static CFHUserDynamicAllFragment newInstance(String uid) {
        CFHUserDynamicAllFragment fragment = new CFHUserDynamicAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments uid stays null and is passed as-is to the request and the adapter's
        // context map.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("uid");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Inflated and initialized only once; later calls detach the kept view from any old parent
        // before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_dynamic_list, parent, false);
            initViews(rootView);
        }
        parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        // Retry from the error hint restarts as a refresh from page 1 and shows the loading state.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                refreshing = true;
                page = 0;
                loadPage();
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DynamicTypeAdapter();
        // The adapter reads the activity, the login guard and the uid from its context map under
        // these keys, so they must be in place before it binds rows.
        adapter.getContextMap().put(ListenerKeys.activityKey,getActivity());
        adapter.getContextMap().put(ListenerKeys.realNameAuthKey,loginGuard);
        adapter.getContextMap().put(ListenerKeys.defaultKey,uid);
        recyclerView.setAdapter(adapter);
        requestModel = new PostBaseListRequest(responseCallback);
        getReqModelManager().register(requestModel);
        // The first load is treated as a refresh, so its success clears items and notifies
        // refreshParent.
        refreshing = true;
        loadingView.load();
        loadPage();
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        // Ignores calls while a request is in flight, so only one request runs at a time;
        // onRefresh clears the flag first so that it is not blocked.
        if (loading) {
            return;
        }
        loading = true;
        page++;
        requestModel.setParams(uid, page);
        requestModel.request();
    }

    @Override
    public void onRefresh() {
        // A page-down still in flight is replaced: the new request takes over the request id.
        loading = false;
        refreshing = true;
        // Reset to 0 so that loadPage's increment requests page 1.
        page = 0;
        loadPage();
    }

    @Override
    public void onSetRefreshParent(final RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    /**
     * Description: 滚动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Page-down triggers when the last visible position is within 5 of the item count,
            // which includes marker rows.
            int totalItemCount = layoutManager.getItemCount();
            //最后可见条目接近末尾时翻页
            if (layoutManager.findLastVisibleItemPosition() >= (totalItemCount - 5) && !loading && !noMoreData) {
                //翻页加载数据
                Tracking.newEvent("wdzy.quanbu.list.pagedown", rootView)
                        .addParam("eventContent", String.valueOf(page)).report();
                // The tracking event above reports page before loadPage increments it, so it
                // carries the number of the last page requested.
                loadPage();
            }
        }
    };

    @Override
    public Fragment getFragment() {
        return this;
    }
}
