package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.adapter.FollowingAndFollowerAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 他的关注和他的粉丝列表
 */
public class FollowingAndFollowerListFragment extends ParentFragment {
    /**
     * These are compared against the "type" extra in sendRequest. Any other value makes both
     * sendRequest overloads send nothing and leaves mRequestId unchanged.
     */
    public static final int FOLLOWING = 100;
    public static final int FOLLOWER = 101;

    protected ErrorLayout mErrorView;

    private View mView;
    private GTitleBar titleBar;
    private EMPtrLayout mPtrLayout;
    private ListView mPullableListView;
    private FollowingAndFollowerAdapter adapter;
    private ArrayList<UserInfo> datalist;
    /**
     * Set only by the first-page sendRequest and cleared in the finally block of
     * onHandleGubaEvent. refresh() does nothing while it is true, whereas load-more requests never
     * set it.
     */
    private boolean isRefresh = false;
    private int current_type = FOLLOWING;
    private String uid;
    /**
     * Page counter of this instance, whether it shows a following list or a follower list.
     */
    private int page_index = 1;
    private boolean mHasLoadedOnce;
    private GubaSessionManager sessionManager;
    /**
     * Built from the runtime class, so each subclass gets its own cache key.
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_RECOMMEND = KEY_HEAD + "_recommend";
    private GubaRecommendFriendList resultList = null;
    // 网络请求id 用于过滤不属于本页面的返回数据
    private int mRequestId = -1;
    OnMoreDataLoadListener mListener; // 加载更多触发时监听器

    public FollowingAndFollowerListFragment() {
        super();
        // The adapter built in initPullableListView holds this same list object, so clear or
        // addAll followed by notifyDataSetChanged is how the rows on screen change.
        datalist = new ArrayList<UserInfo>();
    }

    /**
     * The type and uid are read from the activity's intent in initBundle, not from these
     * arguments.
     */
    public static FollowingAndFollowerListFragment newInstance(Bundle args) {
        FollowingAndFollowerListFragment fragment = new FollowingAndFollowerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated first because the init methods below all look up views in mView.
        mView = inflater.inflate(R.layout.activity_gubainfo_followlist, container, false);
        initBundle();
        intitTitleBar();
        initPullableListView();
        initTip();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            sessionManager = new GubaSessionManager(getActivity());
            // The cached list is kept in resultList, which handleError reads later, but it is not
            // put into datalist, so nothing from the cache is shown here.
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
            if (resultList != null || datalist == null || datalist.size() <= 0) {
                toDoInitAndRequest();
            }
            sessionManager.close(sessionManager.getGubaDao());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Ends any refresh animation that is running when the fragment pauses.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            toDoInitAndRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    @Override
    public void onHandleGubaEvent(GubaEvent event) {
        int reqType = event.type;
        boolean isSuccess = event.success;

        switch (reqType) {
            // 粉丝列表和关注列表
            case 51:
            case 52:
            case 53:
            case 54:

                // Responses to other requests are dropped before isRefresh is touched.
                if (mRequestId != event.requestId) {
                    return;
                }
                // The finally block resets isRefresh on every path out of this try, including the
                // breaks and any exception, so refresh() is not blocked afterwards.
                try {

                    // Data that is not a String is handled like a network failure: the first page
                    // ends as failed, and with no rows a net-error view with a retry button
                    // appears.
                    if (!(event.data instanceof String)) {
                        handleError(false, "");
                        break;
                    }

                    String resultStr = (String) event.data;

                    if (isSuccess) {
                        resultList = GubaRecommendFriendList.parseData(resultStr);
                        // A reply that cannot be parsed ends the refresh as successful but, if
                        // nothing is listed yet, still shows the net-error view, because the
                        // message is empty.
                        if (resultList == null || resultList.getDatalist() == null) {
                            handleError(true, "");
                            break;
                        }
                        if (resultList.getDatalist().size() > 0) {
                            // Only non-empty pages are listed and stored, and every page, later
                            // ones included, goes under the same KEY_RECOMMEND key.
                            List<UserInfo> temp = new ArrayList<UserInfo>();
                            temp.addAll(resultList.getDatalist());
                            handleContent(temp);
                            sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                            sessionManager.close(sessionManager.getGubaDao());
                        } else {
                            // An empty list passes a non-empty hint, which is the server's "me"
                            // value or "当前列表为空", so handleError shows the no-data view or the
                            // no-more footer instead of a network error.
                            handleError(true, getHint(resultList.getMe()));
                        }
                    } else {
                        handleError(false, "");
                    }

                } finally {
                    isRefresh = false;
                }
                break;
        }
    }

    private void handleContent(List<UserInfo> temp) {
        mErrorView.setVisibility(View.GONE);
        initListView(temp);

        if (mView.getVisibility() == View.GONE) {
            mView.setVisibility(View.VISIBLE);
        }

    }

    private void handleError(boolean result, String me) {

        // On page 1 the refresh is ended as succeeded or failed. On later pages an empty message
        // gives a tap-to-retry footer and a non-empty one gives a no-more footer.
        if (page_index == 1) {
            if (result) {
                mPtrLayout.refreshComplete();
            } else {
                mPtrLayout.refreshComplete(false);
            }
        } else {
            if (TextUtils.isEmpty(me)) {
                mPtrLayout.loadMoreFailed("加载失败，点击重试");
            } else {
                mPtrLayout.showNoMoreFooter(me);
            }
        }

        // Rows already loaded stay visible on error. The list is cleared and the error view shown
        // only when a page-1 result held an empty list.
        if (datalist != null && datalist.size() > 0) {

            // For example, with 15 rows shown: if page 1 returns an empty list, the rows are
            // cleared and the no-data view appears below; if page 2 fails, the error view is
            // hidden and the 15 rows stay.
            List<UserInfo> tempList = resultList != null ? resultList.getDatalist() : null;
            if (page_index == 1 && tempList != null && tempList.size() == 0) {
                datalist.clear();
                adapter.notifyDataSetChanged();
            } else {
                mErrorView.setVisibility(View.GONE);
                return;
            }
        }

        mErrorView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(me)) {
            mErrorView.showNetError();
            // This replaces the listener set in initTip. After that, the button goes through
            // refresh(), which is skipped while a first-page request is pending.
            mErrorView.setOnBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mErrorView.setVisibility(View.GONE);
                    refresh();
                }
            });
        } else {
            mErrorView.showNoData(me, "");
        }
    }

    private void initTip() {
        mErrorView = (ErrorLayout) mView.findViewById(R.id.view_error_follow);
        mErrorView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
                mPullableListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
            }
        });
    }

    private void initBundle() {
        Intent intent = mActivity.getIntent();
        // Defaults to FOLLOWING when the extra is missing, and uid may be null if the "uid" extra
        // is absent.
        current_type = intent.getIntExtra("type", FOLLOWING);
        uid = intent.getStringExtra("uid");
    }

    /**
     * 初始化控件
     */
    private void intitTitleBar() {
        titleBar = (GTitleBar) mView.findViewById(R.id.gtitle_bar);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 当页面可见且View存在时进行一次初始化和请求操作
     */
    private void toDoInitAndRequest() {
        // Needs all three of: not loaded yet, visible to the user, and the view created.
        if (mHasLoadedOnce || (!getUserVisibleHint()) || getView() == null) {
            return;
        }
        lazyLoadData();
        mHasLoadedOnce = true;
    }

    /**
     * 初始化数据 第一次请求
     */
    private void lazyLoadData() {
        initList();
    }

    private void initList() {
        // The refresh handler set in initPullableListView resets page_index to 1 and sends the
        // first-page request when a refresh begins.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPullableListView.setSelection(0);
                mPtrLayout.autoRefresh(true);
            }
        });
    }

    private void initPullableListView() {
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout_guba_fans);
        mPullableListView = (ListView) (mView.findViewById(R.id.lv_following));
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        adapter = new FollowingAndFollowerAdapter(getActivity(), datalist);
        mPullableListView.setAdapter(adapter);
        mPullableListView.setFastScrollEnabled(true);
        mPtrLayout.setRefreshHandler(new RefreshHandler() {
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting here makes initListView replace the rows instead of appending to them.
                page_index = 1;
                sendRequest();
            }
        });
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            
            @Override
            public void onLoadMoreBegin() {
                // page_index is raised before the request, so the reply is handled as a later
                // page. This uses the last row's user id as the cursor, so datalist must not be
                // empty; initListView turns load-more on only after a page that brings 20 or more
                // rows.
                page_index++;
                sendRequest(uid, datalist.get(datalist.size()-1).getUser_id());
            }
        });
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts list headers so position indexes datalist, and the bound check ignores
                // taps on footer rows.
                position = position - mPullableListView.getHeaderViewsCount();
                if(position < datalist.size()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserHomePageActivity.class);
                    intent.putExtra("uid", datalist.get(position).getUser_id());
                    startActivity(intent);
                }
            }
        });
    }

    public void refresh() {
        if (isRefresh == false) {
            sendRequest();
        }
    }

    private void sendRequest() {
        // Always asks for page 1 with 20 rows, whatever page_index holds.
        isRefresh = true;
        if (current_type == FOLLOWING) {
            mRequestId = GubaRequestManager.getInstance().requestFollowingList(20, 1, uid).requestId;
        } else if (current_type == FOLLOWER) {
            mRequestId = GubaRequestManager.getInstance().requestFollowerList(20, 1, uid).requestId;
        }
    }
    /**
     * Cursor request for the next 20 rows after uuid. Overwriting mRequestId makes replies to any
     * earlier request be dropped, and isRefresh is left untouched.
     */
    private void sendRequest(String uid,String uuid) {
        if (current_type == FOLLOWING) {
            mRequestId = GubaRequestManager.getInstance().requestFollowingListAfter(20,uid, uuid).requestId;
        } else if (current_type == FOLLOWER) {
            mRequestId = GubaRequestManager.getInstance().requestFollowerListAfter(20,uid, uuid).requestId;
        }
    }

    private String getHint(String me) {
        if (TextUtils.isEmpty(me)) {
            return "当前列表为空";
        }
        return me;
    }

   

    private void initListView(List<UserInfo> list) {
        // Page 1 or lower replaces the rows, while later pages append to them.
        if (page_index <= 1) {
            datalist.clear();
        }
        if(list != null){
            datalist.addAll(list);
            adapter.notifyDataSetChanged();
        }

        if (page_index > 1) {
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            mPtrLayout.refreshComplete();
        }

        // For example, if page 2 returns 12 rows, load-more is turned off and "没有更多数据了" is shown.
        // If page 1 returns 12 rows, load-more is turned off with no footer. A page of 20 keeps
        // load-more on.
        if (list == null || list.size() < 20) {// 没有更多数据
            mPtrLayout.setLoadMoreEnabled(false);
            if (page_index != 1) {
                mPtrLayout.showNoMoreFooter("没有更多数据了");
            }
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
    }
}
