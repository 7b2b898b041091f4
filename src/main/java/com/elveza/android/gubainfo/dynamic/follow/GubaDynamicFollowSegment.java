/*
 * A horizontal strip listing the accounts the current user follows, under a title whose "more"
 * action opens the full following list. On creation it builds a follow-list model for the current
 * account, registers it with the request manager, inflates and wires its views, and sends the
 * first request. Each response reaches the model callback, which reports to the parent
 * GubaDynamicFollowFragment and, on success, hands the model's list to the adapter. onRefresh
 * resends the same request.
 */
package com.elveza.android.gubainfo.dynamic.follow;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaMyFollowingActivity;
import com.elveza.android.gubainfo.model.GubaFollowingAndFollowerListModel;
import com.elveza.android.gubainfo.ui.GbTitleView;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;

public class GubaDynamicFollowSegment extends SegmentSliceView implements RefreshChild {
    private final int TYPE = 1;
    private RecyclerView mFollowRv;
    private GubaDynamicFollowAdapter mFollowAdapter;
    private GubaFollowingAndFollowerListModel mFollowModel;
    /**
     * Every callback casts getParentFragment() to GubaDynamicFollowFragment, so the segment
     * depends on that fragment having set itself as parent. Errors report needLogin as true, which
     * shows the hint, and no data reports false, which shows recommendations.
     */
    private ModelCallback followListIReqModelCallback = new ModelCallback() {
        //请求接口失败
        @Override
        public void onError(int errorCode, String message, boolean shouldAutoLogout) {
            ((GubaDynamicFollowFragment) getParentFragment()).onRefreshCompleted(false, message, true);
        }

        @Override
        public void onNoData(String message) {
            ((GubaDynamicFollowFragment) getParentFragment()).onRefreshCompleted(false, message, false);
        }

        @Override
        public void onSuccess(boolean firstEnter, boolean isEmpty, boolean noMore) {
            ((GubaDynamicFollowFragment) getParentFragment()).onRefreshCompleted(true, "", false);
            // The parent is told first, which hides its loader. The adapter then takes the model's
            // current list and redraws every item.
            mFollowAdapter.setDataList(mFollowModel.getDataList());
            mFollowAdapter.notifyDataSetChanged();
        }

    };

    public GubaDynamicFollowSegment(Context context) {
        super(context);
    }

    public GubaDynamicFollowSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GubaDynamicFollowSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.slice_guba_dynamic_follow;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFollowModel = new GubaFollowingAndFollowerListModel(false, followListIReqModelCallback);
        // The UID is read from the current account only here at creation and is passed with the
        // other fixed parameters.
        mFollowModel.setModelParams(1, AccountManager.currentAccount.getUID(), 10);
        getReqModelManager().addModel(mFollowModel);
        // initView runs before onRefresh, so mFollowAdapter already exists when onSuccess fills
        // it.
        initView(inflate());
        onRefresh();
    }

    private void initView(final View view) {
        GbTitleView gb_title_view = view.findViewById(R.id.gb_title_view);
        gb_title_view.setOnTitleMoreClickListener(new GbTitleView.TitleMoreClickListener() {
            @Override
            public void onTitleMoreClicked() {
                Tracking.newEvent("gbsy.dt.gzdr.gl", view).send();
                Intent intent = new Intent();
                intent.setClass(getContext(), GubaMyFollowingActivity.class);
                getContext().startActivity(intent);
            }
        });
        mFollowRv = view.findViewById(R.id.recyclerView_follow);
        LinearLayoutManager hLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mFollowRv.setLayoutManager(hLinearLayoutManager);
        // With nested scrolling disabled, the horizontal list does not dispatch nested scroll
        // events to the enclosing app-bar layout.
        mFollowRv.setNestedScrollingEnabled(false);
        mFollowAdapter = new GubaDynamicFollowAdapter();
        mFollowRv.setAdapter(mFollowAdapter);
    }

    @Override
    public void onRefresh() {
        mFollowModel.request();
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {

    }

    @Override
    public Fragment getFragment() {
        return null;
    }
}
