/*
 * Shows a paged list of one user's fans (type 0) or followed users (type 1), with the type and uid
 * taken from the Intent. A pull to refresh resets page_index to 1 and asks for the first 20 users;
 * a load-more raises page_index and asks for 20 more after the id of the last user shown. Replies
 * come back through onHandleGubaEvent, where only the one whose id matches mReqId is used; it is
 * parsed, merged into datalist, which the adapter also reads, and stored in the session cache
 * under KEY_RECOMMEND. The first refresh is posted to the handler, so it runs after onCreate has
 * found the list views.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.FollowingAndFollowerAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.request.GubaRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：关注的人和粉丝
 */
public class GubaPersonListActivity extends HttpListenerActivity {


    /**
     * 1 means the first page; each load-more adds one, and initListView uses it to decide between
     * replacing and appending.
     */
    private int page_index = 1;
    /**
     * The adapter is built on this same list object, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UserInfo> datalist = new ArrayList<UserInfo>();
    private FollowingAndFollowerAdapter adapter;
    private int current_type = 0;
    private String uid;

    /**
     * Id of the most recent request; a reply carrying any other id is ignored.
     */
    private int mReqId;
    private EMPtrLayout mPtrLayout;
    private ListView mPullableListView;
    private GTitleBar titleBar;
    protected ErrorLayout mErrorView;
    /**
     * Built from the runtime class's simple name, so the cache key here is
     * "GubaPersonListActivity_recommend".
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_RECOMMEND = KEY_HEAD + "_recommend";
    private GubaSessionManager sessionManager;
    private GubaRecommendFriendList resultList = null;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_followlist);
        try {
            sessionManager = new GubaSessionManager(this);
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
            // datalist is still the new empty list at this point, so the condition holds and the
            // first refresh is always scheduled.
            if (resultList != null || datalist == null || datalist.size() <= 0) {
                initList();
            }
            // The DAO is closed right after the read; insert and close happen again when each
            // reply is handled.
            sessionManager.close(sessionManager.getGubaDao());

        } catch (Exception e) {
            e.printStackTrace();
        }
        initBundle();
        intitTitleBar();
        initPullableListView();
        initTip();
    }

    private void initList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after onCreate returns, once initPullableListView has set mPullableListView
                // and mPtrLayout.
                mPullableListView.setSelection(0);
                mPtrLayout.autoRefresh(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh animation that is still running, so it is not left spinning while the
        // page is paused.
        mPtrLayout.refreshComplete();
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
        int mActionId = event.type;
        boolean success = event.success;

        switch (mActionId) {

            // All four event types go through the same parsing; mReqId decides which reply is
            // used.
            case 51:
            case 52:
            case 53:
            case 54: {
                if (mReqId == event.requestId) {
                    // A failed reply or a non-string body is passed on with an empty message,
                    // which handleException treats as a network failure.
                    if (!success || !(event.data instanceof String)) {
                        handleException("");
                        break;
                    }
                    String data = (String) event.data;
                    resultList = GubaRecommendFriendList.parseData(data);
                    if (resultList == null || resultList.getDatalist() == null) {
                        handleException("");
                        return;
                    }
                    // Each reply's list is copied before display, and only a non-empty reply is
                    // stored in the cache.
                    if (resultList.getDatalist().size() > 0) {
                        List<UserInfo> t = new ArrayList<UserInfo>();
                        t.addAll(resultList.getDatalist());
                        handleData(t);
                        sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                        sessionManager.close(sessionManager.getGubaDao());
                    } else {
                        // An empty list shows the server's message, or the default hint when it
                        // has none, as a no-data state.
                        String message = resultList.getMe();
                        handleException(getHint(message));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理数据
     *
     * @param result
     */
    private void handleData(List<UserInfo> result) {
        mErrorView.setVisibility(View.GONE);
        initListView(result);
        // Makes the window visible again if it was hidden, so the new rows can be seen.
        if (getWindow().getDecorView().getVisibility() == View.GONE) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求异常处理
     */
    private void handleException(String msg) {
        // An empty msg means the request failed, and a non-empty one means the list ended. On the
        // first page this only stops the refresh; on later pages the footer shows either a
        // tap-to-retry text or msg.
        if (page_index == 1) {
            if (TextUtils.isEmpty(msg)) {
                mPtrLayout.refreshComplete(false);
            } else {
                mPtrLayout.refreshComplete();
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                mPtrLayout.loadMoreFailed("加载失败，点击重试");
            } else {
                mPtrLayout.showNoMoreFooter(msg);
            }
        }

        // The full-page error view appears only when no rows are shown; rows already loaded stay
        // visible after a failed load-more.
        if ((datalist != null && datalist.size() > 0)) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(msg)) {
                mErrorView.showNetError();
                // Replaces the listener set in initTip; this retry hides the error view and
                // requests the first page.
                mErrorView.setOnBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mErrorView.setVisibility(View.GONE);
                        sendRequest();
                    }
                });
            } else {
                mErrorView.showNoData(msg, "");
            }
        }
    }


    /**
     * 初始化tip
     */
    private void initTip() {
        mErrorView = (ErrorLayout) findViewById(R.id.view_error_follow);
        mErrorView.setOnBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // sendRequest() without arguments always asks for page 1 and leaves page_index as
                // it is.
                sendRequest();
                mPullableListView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化bundle
     */
    private void initBundle() {
        Intent intent = getIntent();
        current_type = intent.getIntExtra("type", 0);
        uid = intent.getStringExtra("uid");
    }

    /**
     * 初始化title
     */
    private void intitTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        // Comparing the signed-in UID with uid picks the "my" or "his" title; a type other than 0
        // or 1 leaves the title unset.
        if (AccountManager.UserSession.getUID().equals(uid)) {

            if (current_type == 0) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_my_fans));
            } else if (current_type == 1) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_my_concern));
            }
        } else {
            if (current_type == 0) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_his_fans));
            } else if (current_type == 1) {
                titleBar.setTitleName(getString(R.string.ac_follow_to_follow_his_concern));
            }
        }

        titleBar.setActivity(this);
        titleBar.hideQueryStock();
    }

    /**
     * 初始化listview
     */
    private void initPullableListView() {
        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout_guba_fans);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPullableListView = (ListView) findViewById(R.id.lv_following);
        adapter = new FollowingAndFollowerAdapter(this, datalist);
        mPullableListView.setAdapter(adapter);
        mPullableListView.setFastScrollEnabled(true);
        mPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // page_index goes back to 1 before the request, so initListView clears the old
                // rows when the reply arrives.
                page_index = 1;
                sendRequest();
            }
        });

        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                // Paging uses the last shown user's id as a cursor rather than the page number;
                // with no rows shown, no request is sent.
                page_index++;
                if (datalist.size() > 0) {
                    UserInfo userInfo = datalist.get(datalist
                            .size() - 1);
                    if (userInfo != null)
                        sendRequest(uid, userInfo.getUser_id());
                }
            }
        });

        mPullableListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Header rows are counted in position; with one header, position 3 maps to
                        // datalist index 2. Positions outside the list, such as a footer, are
                        // ignored.
                        int newPosition = position - mPullableListView.getHeaderViewsCount();
                        if (newPosition >= datalist.size() || newPosition < 0) {
                            return;
                        }
                        StartActivityUtils.startUserHome(GubaPersonListActivity.this, datalist.get(newPosition)
                                .getUser_id());
                    }
                });
        mPtrLayout.initList();
    }

    private void sendRequest() {
        if (current_type == 1) {
            // The first page is asked for as 20 users, page 1.
            mReqId = GubaRequestManager.getInstance().requestFollowingList(20, 1, uid).requestId;
        } else if (current_type == 0) {
            mReqId = GubaRequestManager.getInstance().requestFansList(20, 1, uid).requestId;
        }
    }

    private void sendRequest(String uid, String last_uid) {
        if (current_type == 1) {
            // Asks for 20 users after last_uid; the page number is not sent.
            mReqId = GubaRequestManager.getInstance().requestMoreFollowingList(20, uid, last_uid).requestId;
        } else if (current_type == 0) {
            mReqId = GubaRequestManager.getInstance().requestMoreFansList(20, uid, last_uid).requestId;
        }
    }

    private String getHint(String message) {
        if (TextUtils.isEmpty(message)) {
            return "当前列表为空";
        }
        return message;
    }

    private void initListView(List<UserInfo> result) {

        // A first-page reply replaces the rows, and a later-page reply is appended to them.
        if (page_index <= 1) {
            datalist.clear();
        }
        if (result != null) {
            datalist.addAll(result);
            adapter.notifyDataSetChanged();
        }

        // lastPage is true for any page after the first, that is, for a load-more reply; in that
        // case load-more is enabled instead of the refresh being completed.
        boolean lastPage = page_index > 1;
        if (!lastPage)
            mPtrLayout.refreshComplete();
        else
            mPtrLayout.setLoadMoreEnabled(true);
        // A full page of 20 keeps load-more on. For example, if a refresh returns 20 and the next
        // load-more returns 7, load-more is turned off and "no more data" is shown.
        if (result != null && result.size() >= 20) {
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            mPtrLayout.setLoadMoreEnabled(false);
            if (lastPage) {
                mPtrLayout.showNoMoreFooter("没有更多数据了");
            }
        }
    }
}
