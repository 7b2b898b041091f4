/*
 * Shows the follow list of a user, either the current account or the one named by the "uid" extra,
 * with paging, pull-to-refresh and load-more on scroll. For the own list it first fetches the
 * user's info into FollowInfoCache, then requests page 1; for another user it requests page 1
 * directly. Page responses reach callback, which either replaces or appends to dataList, shared
 * with the adapter. On the own list, manage mode lets the user save changes. Saving sends the
 * unfollow batch first, then the follow batch, then leaves manage mode and auto-refreshes.
 * isClickSave records changes so that back returns RESULT_OK.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.request.CfhUidRequest;
import com.elveza.android.cfh.home.follow.FollowInfoCache;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.FollowListAdapter;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.gubainfo.model.GubaBatchFollowUnStarModel;
import com.elveza.android.gubainfo.model.GubaMyFollowModel;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.bean.GbFollowList;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 我的关注
 */
public class GubaMyFollowingActivity extends ContentBaseActivity implements View.OnClickListener {
    private TextView mTvSave;
    private FrameLayout mManagerLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private FollowListAdapter mAdapter;


    private GubaMyFollowModel model;
    private EMPtrLayout mPtrLayout;
    private EMTitleBar mTitleBar;
    //数据源
    private List<UserInfo> dataList = new ArrayList<UserInfo>();
    //当前页码
    private int pageNumber = 1;
    //是否是强制刷新
    private boolean isStartRefresh;
    private LoadingView mLoadingView;

    /**
     * Manage mode: controls the adapter's manage state, the right title text and the bottom save
     * bar.
     */
    private boolean isInManager;

    private String uid;
    private GubaBatchFollowStarModel batchFollowStarModel;
    private GubaBatchFollowUnStarModel batchFollowUnStarModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_my_following);
        uid = getIntent().getStringExtra("uid");
        // With no "uid" extra, the list shown is the current account's own.
        if (TextUtils.isEmpty(uid)) {
            uid = AccountManager.currentAccount.getUID();
        }
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mTitleBar = (EMTitleBar) findViewById(R.id.titlebar);

        mTitleBar.getTitleCtv().setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));

        //如果是查看自己的，则可以管理
        if (UserHomeHelper.isMe(uid)) {
            mTitleBar.setTitleText("我的关注");
            mTitleBar.setRightText("管理");
        } else {
            mTitleBar.setTitleText("他的关注");
        }

        mTitleBar.getRightCtv().setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        mTitleBar.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        mTitleBar.setLeftCtvOnClickListener(this);
        mTitleBar.setRightCtvOnClickListener(this);
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.v_loading);
        // Tapping the hint after an error or empty result shows loading and reloads from page 1.
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                mLoadingView.load();
                onRefresh();
            }
        });

        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_layout);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });

        mManagerLayout = (FrameLayout) findViewById(R.id.manager);
        mTvSave = (TextView) findViewById(R.id.save);
        mTvSave.setBackgroundDrawable(DrawableUtils.createRoundRect(2.0F, SkinColors.getSkinColor(R.color.em_skin_color_23)));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new FollowListAdapter();
        mAdapter.setOnItemClickListener(onItemClickListener);
        // Initially the same empty list is passed for both arguments.
        mAdapter.setDataList(dataList, dataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(listener);

        mTvSave.setOnClickListener(this);
        model = new GubaMyFollowModel(callback);
        getReqModelManager().register(model);

        batchFollowStarModel = new GubaBatchFollowStarModel(batchStarCallBack);
        getReqModelManager().register(batchFollowStarModel);
        batchFollowUnStarModel = new GubaBatchFollowUnStarModel(batchUnStarCallBack);
        getReqModelManager().register(batchFollowUnStarModel);

        mGubaUserInfoModel = new CfhUidRequest(getUserInfoCallback);
        getReqModelManager().register(mGubaUserInfoModel);

        mLoadingView.load();
        // Set so the first response replaces the list rather than appending.
        isStartRefresh = true;

        // For the own list the user-info request goes first; its callback calls sendRequest on
        // both success and error, so the follow list always loads.
        if (UserHomeHelper.isMe(uid)) {
            mGubaUserInfoModel.request();
        } else {
            sendRequest();
        }

    }

    private CfhUidRequest mGubaUserInfoModel;
    private RequestCallback<String> getUserInfoCallback = new RequestCallback<String>() {

        @Override
        public void onSuccess(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    UserInfo userInfo = UserInfo.parse(new JSONObject(s));
                    // Only a response with rc 1 is cached.
                    if (userInfo.getRc() == 1) {
                        FollowInfoCache.saveUserInfo(uid, userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendRequest();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            sendRequest();
        }

    };

    private void sendRequest() {
        // Set before the request and cleared in both callback branches; the scroll listener checks
        // it so that only one page request runs at a time.
        isLoadingMore = true;
        model.setParam(uid, pageNumber);
        model.request();
    }

    private void onRefresh() {
        // hasNoMore is not reset here; the response recomputes it.
        pageNumber = 1;
        isStartRefresh = true;
        sendRequest();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ctv_em_titlebar_left) {
            // The left title button first leaves manage mode; only outside it does it act as back.
            if (isInManager) {
                isInManager = false;
                mTitleBar.setRightText("管理");
                mAdapter.setStartManager(isInManager);
                hideBottomView();
            } else {
                onBackPressed();
            }

        } else if (id == R.id.ctv_em_titlebar_right) {
            if (isInManager == false) {
                //tracker
                Tracking.newEvent("myfollow.manage", v).send();
                isInManager = true;
                mTitleBar.setRightText("管理中");
                mAdapter.setStartManager(isInManager);
                showBottomView();
            }
        } else if (id == R.id.save) {
            mRecyclerView.scrollToPosition(0);

            //tracker
            Tracking.newEvent("Mgmyfollow.save", v).send();

            // Unfollow goes first; its callback then sends the follow batch through
            // requestStarFollowList, so both batches run in sequence with one request at a time.
            // The return stops the follow batch being sent here.
            List<String> starList = mAdapter.getCancelStarList();
            if (starList != null && starList.isEmpty() == false) {
                isClickSave = true;
                batchFollowUnStarModel.setParams(starList);
                batchFollowUnStarModel.request();
                return;
            }

            starList = mAdapter.getReadyStarList();
            if (starList != null && starList.isEmpty() == false) {
                isClickSave = true;
                batchFollowStarModel.setParams(starList);
                batchFollowStarModel.request();
                return;
            }

            //不过取消关注还是关注都没有，则直接返回
            backToNormal();

        }
    }

    private void backToNormal() {
        isInManager = false;
        mTitleBar.setRightText("管理");
        mAdapter.setStartManager(isInManager);
        hideBottomView();
    }

    private RequestCallback<JsonObject> batchUnStarCallBack = new RequestCallback<JsonObject>() {

        @Override
        public void onSuccess(JsonObject jsonObject) {
            // rc 1 is silent; any other rc shows the "me" message. Either way the follow batch
            // comes next.
            int rc = jsonObject.get("rc").getAsInt();
            if (rc == 1) {
                // 取消关注成功
            } else {
                String me = jsonObject.get("me").getAsString();
                EMToast.show(me);
            }
            requestStarFollowList();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            EMToast.show(errMsg);
            requestStarFollowList();
        }
    };

    /**
     * With pending follows it sends them; otherwise it leaves manage mode and calls autoRefresh,
     * which runs the pull-to-refresh handler and so onRefresh, reloading page 1.
     */
    private void requestStarFollowList() {
        List<String> starList = mAdapter.getReadyStarList();
        if (starList != null && starList.isEmpty() == false) {
            batchFollowStarModel.setParams(starList);
            batchFollowStarModel.request();
        } else {
            backToNormal();
            mPtrLayout.autoRefresh();
        }
    }

    private RequestCallback<JsonObject> batchStarCallBack = new RequestCallback<JsonObject>() {

        @Override
        public void onSuccess(JsonObject jsonObject) {

            // The rc value is read but not checked; the "me" message is shown and the list
            // refreshed in every success.
            jsonObject.get("rc").getAsInt();
            String me = jsonObject.get("me").getAsString();
            EMToast.show(me);
            backToNormal();
            mPtrLayout.autoRefresh();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // On error manage mode is left without refreshing the list.
            EMToast.show(errMsg);
            backToNormal();
        }
    };
    //关注列表是否有改动
    private boolean isClickSave;

    @Override
    public void onBackPressed() {
        // In manage mode, back only leaves manage mode; the activity finishes only outside it.
        if (isInManager == false) {
            if (isClickSave) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            isInManager = false;
            mTitleBar.setRightText("管理");
            mAdapter.setStartManager(isInManager);
            hideBottomView();
        }
    }

    private void showBottomView() {
        mManagerLayout.setVisibility(View.VISIBLE);
    }

    private void hideBottomView() {
        mManagerLayout.setVisibility(View.GONE);
    }

    private RequestCallback<GbFollowList> callback = new RequestCallback<GbFollowList>() {

        @Override
        public void onSuccess(GbFollowList followList) {
            mLoadingView.hide();
            mPtrLayout.refreshComplete();
            isLoadingMore = false;

            // A refresh empties both dataList and the adapter's own list before this page is
            // added.
            if (isStartRefresh) {
                dataList.clear();
                mAdapter.clearList();
            }

            List<UserInfo> userInfoList = followList.followList;
            if (userInfoList == null || userInfoList.isEmpty()) {
                hasNoMore = true;
            } else {
                dataList.addAll(userInfoList);
                // More pages are assumed only when a page has over 10 items: 20 keeps paging,
                // while exactly 10 or an empty page stops it.
                if (userInfoList.size() > 10) {
                    hasNoMore = false;
                } else {
                    hasNoMore = true;
                }
            }

            //是否有数据
            if (dataList.isEmpty()) {
                String msg = UserHomeHelper.isMe(uid) ? "您还没有关注人" : "TA还没有关注人";
                mLoadingView.hint(R.drawable.con_ic_empty, msg);
            } else {
                // The adapter gets the whole list plus this page; on a refresh of the own list
                // addMe is also called.
                mAdapter.setDataList(dataList, userInfoList);
                if (isStartRefresh && UserHomeHelper.isMe(uid)) {
                    mAdapter.addMe();
                }
            }
            if (isStartRefresh) {
                isStartRefresh = false;
                mAdapter.notifyDataSetChanged();
            } else {
                // For an appended page only the new range is notified, counted back from the end:
                // with 25 items after 15 arrive, positions 10 to 24 are inserted.
                int size = 0;
                if (userInfoList != null) {
                    size = userInfoList.size();
                }
                if (size > 0) {
                    mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - size, size);
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            EMToast.show(errMsg);
            mPtrLayout.refreshComplete();
            isLoadingMore = false;
            mLoadingView.hint(errMsg);
            // A failed first load just clears the refresh flag; a failed load-more steps the page
            // back, so the next scroll asks for the same page again.
            if (isStartRefresh) {
                isStartRefresh = false;
            } else if (pageNumber > 1) {
                pageNumber--;
            }
        }
    };
    private FollowListAdapter.OnItemClickListener onItemClickListener
            = new FollowListAdapter.OnItemClickListener() {
        @Override
        public void onClickItem() {
            isClickSave = true;
        }
    };

    private boolean isLoadingMore;
    private boolean hasNoMore;
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
            int itemCount = mLayoutManager.getItemCount();
            // Load-more starts when the last visible item is within 5 of the end, e.g. position 25
            // of 30 items, while scrolling down with more pages expected and no request in flight.
            if (lastItemPosition >= itemCount - 5) {
                if (dy > 0) {
                    if (hasNoMore == false) {
                        if (isLoadingMore == false) {
                            pageNumber++;
                            sendRequest();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onSetStatusBar(Activity statusBar) {
        StatusBarUtil.applyStatusBarSkin(statusBar);
    }
}
