/*
 * Shows a pull-to-refresh list of recommended users that is requested with a count of 20 and
 * cached in a session store. onCreateView builds the views and sends the first request.
 * onHandleGubaEvent receives both the list response (type matched by isRecommendList) and
 * follow/unfollow responses (types 87 and 88), and accepts a list response only if its request id
 * is the saved one. Successful list data flows through handleRecommendList into initListView,
 * which replaces or appends to mList, the list the adapter also holds; failures go to
 * handleException, which shows an error view only while mList is empty. Subclasses can change the
 * request, the response type, the tracking names and the title visibility through the overridable
 * hooks.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.adapter.home.GubaFriendsAdapter;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.bean.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class RecommendFriendsListFragment extends ParentFragment implements View.OnClickListener, GubaFriendsAdapter.IHomeGubaListener {

    private static final int REQUESTCOUNT = 20;
    private ErrorLayout mErrorLayout;
    private View mView;
    private GubaFriendsAdapter mAdapter;
    private List<UserInfo> mList = new ArrayList<UserInfo>();
    /**
     * Set in send() and cleared in the finally block of the list-response branch; while it is
     * true, refresh() does nothing, so a pull or load-more during a request is dropped.
     */
    private boolean mIsRequesting = false;
    private EMPtrLayout mPtrLayout;
    private GListView mListView;
    private LinearLayout mlistTitleLayout;
    /**
     * A value of 1 or less means first page: initListView clears mList before adding. Load-more
     * increments it and pull-to-refresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Request id of the latest list request; list responses carrying any other id are ignored, so
     * an older reply cannot overwrite newer data.
     */
    private int mRecommendListReqId;
    /**
     * Compared with a follow response's request id to decide whether a failure toast is shown.
     */
    private int mFollowReqId;
    private final String KEY_HEAD = getClass().getSimpleName();
    /**
     * The key is derived from the runtime class's simple name, so each subclass reads and writes
     * its own cache entry.
     */
    private final String KEY_RECOMMEND = KEY_HEAD + "_recommend";
    private GubaSessionManager sessionManager;
    /**
     * Filled by getHint with the middle field of a three-part server message.
     */
    private String mResultHint = "";
    private GubaRecommendFriendList resultList = null;
    private GTitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.recommend_friend_list, null, false);
        initView();
        // The list request is sent as soon as the view is built, before the fragment is attached
        // to its activity's creation step.
        refresh();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            sessionManager = new GubaSessionManager(getActivity());
            // The cached object is only kept in resultList here; it is not copied into mList.
            // initList runs when a cache entry exists or nothing has been loaded yet.
            resultList = sessionManager.select(KEY_RECOMMEND, GubaRecommendFriendList.class);
            if (resultList != null || mList == null || mList.size() <= 0) {
                mPtrLayout.initList();
            }
            // The DAO is closed right after the read. Any exception from the session store is
            // printed and swallowed, so the fragment still shows.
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
        // Stops any running refresh indicator when the fragment is paused.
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
    public void onClick(View v) {

    }

    /**
     * 网络请求结果
     */
    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        int rid = task.type;
        boolean ret = task.success;
        // List responses are checked first, through isRecommendList, which subclasses may override
        // to use another response type.
        if (isRecommendList(rid)) // 推荐用户列表
        {
            // This return comes before the try, so mIsRequesting stays set for the newer request
            // that is still outstanding.
            if (mRecommendListReqId != task.requestId)
                return;
            try {
                // Only a successful String payload is parsed. Anything else goes to
                // handleException with an empty message, which shows the network-error view when
                // the list is empty.
                if ((task.data instanceof String) && ret) {
                    resultList = GubaRecommendFriendList.parseData((String) task.data);
                    // getHint stores the middle field in mResultHint when the server message has
                    // exactly three '|'-separated parts.
                    getHint(resultList.getMe());
                    if (resultList != null && resultList.getDatalist() != null) {
                        // 保存数据
                        List<UserInfo> list = new ArrayList<UserInfo>();
                        list.addAll(resultList.getDatalist());
                        handleRecommendList(list);
                        // The parsed response is cached under KEY_RECOMMEND, and the DAO is closed
                        // afterwards.
                        sessionManager.insert(KEY_RECOMMEND, resultList, 7);
                        sessionManager.close(sessionManager.getGubaDao());
                    } else {
                        // A response without a data list passes the server message on, and it is
                        // shown as no-data text when nothing is loaded.
                        handleException(resultList.getMe());
                    }
                } else {
                    handleException("");
                }
            } finally {
                // The flag is cleared even if parsing throws, so the next refresh can send.
                mIsRequesting = false;
            }
            return;
        }
        switch (rid) {
            case 87: // 加关注/取消关注
            case 88: { // 加关注/取消关注
                // Type 88 is treated as follow and 87 as unfollow; ifAdd also picks the failure
                // text.
                boolean ifAdd = rid == 88;
                String uid = (String) task.ext;
                UserInfo userInfo = mAdapter.getUserInfoById(uid);
                SimpleResponse response = (SimpleResponse) task.data;
                // An rc of 1 counts as success and updates the user's follow flag in place. A
                // failure toast appears only for the request id held in mFollowReqId.
                if (response == null || response.rc != 1) {
                    if (mFollowReqId == task.requestId) {
                        if (response != null && response.me != null) {
                            EMToast.show(response.me);
                        } else {
                            EMToast.show(ifAdd ? "关注失败" : "取消关注失败");
                        }
                    }
                } else {
                    if (userInfo != null) {
                        userInfo.setIs_following(ifAdd);
                    }
                }
                // An empty uid clears every loading marker; otherwise only that user's marker is
                // removed. The adapter is then redrawn.
                if (TextUtils.isEmpty(uid)) {
                    mAdapter.clearLoadingList();
                } else {
                    mAdapter.removeLoadingId(uid);
                }
                mAdapter.notifyDataSetChanged();
            }
            break;

            default:
                break;
        }
    }

    /**
     * 处理数据
     *
     * @param list
     */
    private void handleRecommendList(List<UserInfo> list) {
        DialogUtil.closeToastDialog(mActivity);
        mErrorLayout.setVisibility(View.GONE);
        initListView(list);
        if (mView.getVisibility() == View.GONE)
            mView.setVisibility(View.VISIBLE);
    }

    private void handleException(final String message) {
        DialogUtil.closeToastDialog(mActivity);
        // Any existing rows stay on screen when a later page fails; the error layout appears only
        // when nothing has been loaded.
        mPtrLayout.refreshComplete(false);
        if (mList != null && mList.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(message)) {
                mErrorLayout.showNetError();
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Retry resets to page 1 only when the network is connected; otherwise it
                        // shows a toast and keeps the error layout visible.
                        if (NetworkUtil.isConnectedWithAppContext()) {
                            mPage = 1;
                            refresh();
                            mErrorLayout.setVisibility(View.GONE);
                        } else {
                            EMToast.show("当前无可用网络");
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // A non-empty server message is shown as no-data text instead of the network
                // error.
                mErrorLayout.showNoData(message, "");
            }
        }
    }

    @Override
    public void setFollowing(FollowStateManager.FollowBuilder builder) {
        // The tracking event name depends on isBlogTag; the follow request itself is sent by
        // FollowStateManager.
        if (isBlogTag()) {
            Tracking.newEvent("rmbz.gzan", mView).send();
        } else {
            Tracking.newEvent("gytj.gz", mView).send();
        }
        FollowStateManager.getInstance().sendRequest(builder);
    }

    private void initView() {
        // The adapter holds mList itself, so changes made by initListView appear after
        // notifyDataSetChanged.
        mAdapter = new GubaFriendsAdapter(getActivity(), mList, this, isShowRankDescription());
        mlistTitleLayout = (LinearLayout) mView.findViewById(R.id.recommed_title);
        mPtrLayout = (EMPtrLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) mView.findViewById(R.id.listview);
        mListView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_listview_divider));
        mErrorLayout = (ErrorLayout) mView.findViewById(R.id.view_error);
        if (isRecommendTitleLayoutVisible()) {
            mlistTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mlistTitleLayout.setVisibility(View.GONE);
        }
        mErrorLayout.setVisibility(View.GONE);

        mTitleBar = (GTitleBar) mView.findViewById(R.id.gtitle_bar);
        mTitleBar.setVisibility(View.GONE);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPage = 1;
                refresh();
            }
        });
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMoreBegin() {
                // mPage is incremented even when refresh() skips because a request is already
                // running.
                mPage++;
                refresh();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                if (isBlogTag()) {
                    Tracking.newEvent("rbdj.rmbzlb", mView).send();
                } else {
                    Tracking.newEvent("gytj.gyxq", mView).send();
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserHomePageActivity.class);
                // The click position counts header rows, so the header count is subtracted to
                // index mList. With one header, position 1 opens mList.get(0).
                intent.putExtra("uid", mList.get(idx - mListView.getHeaderViewsCount()).getUser_id());
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        mPtrLayout.initList();
    }


    /**
     * 初始化列表
     */
    private void initListView(List<UserInfo> list) {
        // A first page clears mList, appends and ends the refresh; later pages append and enable
        // load-more.
        boolean haveMore = (mPage > 1 ? true : false);
        if (mPage <= 1) {
            mList.clear();
        }

        if (list != null) {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        if (!haveMore) {
            mPtrLayout.refreshComplete();
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
        // This last check decides load-more: it is enabled only when the batch had items and the
        // title layout is hidden. With the default isRecommendTitleLayoutVisible returning true,
        // it ends disabled.
        if (list != null && list.size() > 0 && !isRecommendTitleLayoutVisible()) {
            mPtrLayout.setLoadMoreEnabled(true);
        } else {
            mPtrLayout.setLoadMoreEnabled(false);
        }
    }

    private void refresh() {
        if (mIsRequesting) {
            return;
        }
        send();
    }

    /**
     * 自动刷新
     */
    public void ptrRefresh() {
        mPtrLayout.autoRefresh();
    }


    private void send() {
        mIsRequesting = true;
        EMRequest request = sendRequest(REQUESTCOUNT, mPage);
        // The id is kept so onHandleGubaEvent can match the response to this request.
        mRecommendListReqId = request.requestId;
    }

    /**
     * Overridable hook; the default passes only count to requestByIntOne.
     */
    public EMRequest sendRequest(int count, int page) {
        return GubaApiImpl.getInstance().requestByIntOne(count);
    }

    /**
     * 是否是推荐列表
     *
     * @param rid
     * @return
     */
    protected boolean isRecommendList(int rid) {
        // Default response type that marks a recommended-list reply.
        return rid == 99;
    }


    private String getHint(String actId) {
        // The split is on a literal pipe: "a|b|c" stores and returns "b". Any other number of
        // parts returns the empty-list text and leaves mResultHint unchanged.
        String[] vals = actId.split("\\|");
        if (vals.length == 3) {
            mResultHint = vals[1];
            return mResultHint;
        } else {
            return "当前列表为空";
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The divider is fetched again from the skin manager so it matches the new theme.
        mListView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_listview_divider));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hook for subclasses that selects the blog tracking event names.
     */
    protected boolean isBlogTag() {
        return false;
    }

    /**
     * 是否显示列表的头布局
     *
     * @return
     */

    public boolean isRecommendTitleLayoutVisible() {
        return true;
    }

    /**
     * 是否显示位次说明布局
     *
     * @return
     */

    protected boolean isShowRankDescription() {
        // Passed to the adapter's constructor in initView.
        return false;
    }

}
