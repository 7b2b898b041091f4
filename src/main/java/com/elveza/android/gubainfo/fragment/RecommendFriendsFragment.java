/*
 * Lists recommended users, each row with an avatar, name, description, influence rating, age and a
 * follow button, under pull-to-refresh and a loading view. onCreateView only inflates.
 * onViewCreated wires the loading view, the RecyclerView with its adapter, and the pull-to-refresh
 * layout. onActivityCreated then builds and registers the model and sends the first request, so
 * the callback can count on those views. Pull-to-refresh and the hint click both go through
 * onRefresh, which shows loading and re-requests. The inner adapter binds each user and ties the
 * follow button to FollowStateManager, which keeps the button's text and background in step with
 * the follow state.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.model.RecommendFriendsModel;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.service.guba.bean.RecommendFriends;

import java.util.List;

import skin.lib.SkinManager;

public class RecommendFriendsFragment extends ContentBaseFragment {
    private RecommendFriendsModel mRecommendFriendsModel;
    private RecommendAdapter mRecommendAdapter;
    private LoadingView mLoadView;
    private EMPtrLayout mPtrLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_friends, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created after initView has run, because both callbacks touch mPtrLayout, mLoadView and
        // mRecommendAdapter.
        mRecommendFriendsModel = new RecommendFriendsModel(new RequestCallback<RecommendFriends>() {
            @Override
            public void onSuccess(RecommendFriends data) {
                // Drops a result that arrives after the activity is gone or finishing, or before
                // the views exist.
                if (getActivity() == null || getActivity().isFinishing() || mPtrLayout == null) {
                    return;
                }
                mPtrLayout.refreshComplete();
                mLoadView.hide();
                // Only a response with rc equal to 1 and a non-empty list replaces the adapter
                // data. Any other response leaves the previous rows, with the loading view already
                // hidden.
                if (data != null && data.getRc() == 1) {
                    List<RecommendFriends.RecommendUser> list = data.getRe();
                    if (CollectionUtils.isEmpty(list)) {
                        return;
                    }
                    mRecommendAdapter.setDataList(list);
                    mRecommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                if (getActivity() == null || getActivity().isFinishing() || mPtrLayout == null) {
                    return;
                }
                mPtrLayout.refreshComplete();
                // The error text goes into the loading view's hint, and tapping it retries through
                // onRefresh.
                mLoadView.hint(error);
            }
        });
        getReqModelManager().register(mRecommendFriendsModel);
        mRecommendFriendsModel.request();
    }

    private void initView(View rootView) {
        mLoadView = (LoadingView) rootView.findViewById(R.id.v_loading);
        mLoadView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                onRefresh();
            }
        });

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        rv.addItemDecoration(new ListDividerDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        mRecommendAdapter = new RecommendAdapter();
        rv.setAdapter(mRecommendAdapter);

        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    /**
     * The loading view is shown on every refresh, whether it starts from a pull or a hint tap, and
     * hidden again in onSuccess.
     */
    private void onRefresh() {
        mLoadView.load();
        mRecommendFriendsModel.request();
    }

    /**
     * Lets a caller start a refresh programmatically. The null check covers calls made before
     * onViewCreated has set mPtrLayout.
     */
    public void ptrRefresh() {
        if (mPtrLayout != null) {
            mPtrLayout.autoRefresh();
        }
    }

    private class RecommendAdapter extends LayoutItemAdapter<RecommendFriends.RecommendUser> {
        /**
         * A single builder, reused only as a lookup key, so a state query while binding a row does
         * not allocate. setId rewrites its id for each row.
         */
        private FollowStateManager.FollowBuilder followBuilderCache = new FollowStateManager.FollowBuilder(null, null);

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_home_guba;
        }

        @Override
        public void onFillItemView(CachedViewHolder viewHolder, final RecommendFriends.RecommendUser userInfo, int position) {
            // Leaves the row unbound if the holder or the user item is null.
            if (viewHolder == null || userInfo == null) {
                return;
            }
            final Button follow = viewHolder.findViewCached(R.id.follow);
            ProgressBar progressBar = viewHolder.findViewCached(R.id.item_loading);
            progressBar.setVisibility(View.GONE);
            // When the user is not logged in and the button's context is an Activity, a tap opens
            // the login screen.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AccountManager.isLogin() && v.getContext() instanceof Activity) {
                        StartActivityUtils.openLoginActvity((Activity) v.getContext());
                    }
                }
            });
            // Tapping anywhere on the row logs a tracking event and opens that user's home page.
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gytj.gyxq", v).commit();
                    StartActivityUtils.startUserHomePage(v.getContext(), userInfo.getUser_id(), 0);
                }
            });

            follow.setTag(position);
            // The button's background is first taken from the follow state FollowStateManager
            // already holds for this user id. The builder below then registers the button so that
            // later state changes update both its text and its background.
            boolean isFollowed = FollowStateManager.getInstance().getStateByKey(
                    (FollowStateManager.FollowBuilder) followBuilderCache.setId(userInfo.getUser_id()));
            int followBg = isFollowed ? R.drawable.gubainfo_detail_uncollect_bg : R.drawable.gubainfo_detail_collect_bg;
            follow.setBackgroundResource(SkinManager.getInstance().getId(followBg));
            new FollowStateManager.FollowBuilder(follow, userInfo.getUser_id())
                    .setActivity(getActivity())
                    .setIsNeedOnClick(true)
                    .setStateViewUpdateCallback(new StateViewUpdater() {
                        @Override
                        public void updateStateView(Object isFollowed) {
                            follow.setText((Boolean) isFollowed ? "已关注" : "关注");
                            follow.setBackgroundResource(SkinManager.getInstance().getId((Boolean) isFollowed ? R.drawable.gubainfo_detail_uncollect_bg : R.drawable.gubainfo_detail_collect_bg));
                        }
                    })
                    .build(FollowStateManager.getInstance());
            ImageView hImage = viewHolder.findViewCached(R.id.user_icon);
            hImage.setTag(position);

            // The avatar is requested only for a non-empty user id. user_v is turned into a string
            // by concatenation before the level lookup.
            if (!TextUtils.isEmpty(userInfo.getUser_id())) {
                UserAvatar.loadAvatar(hImage, 141, R.drawable.guba_icon_default_head, userInfo.getUser_id(), GubaUtils.getVLevel(userInfo.getUser_v() + ""), 0);
            }

            TextView username = viewHolder.findViewCached(R.id.user_name);
            username.setText(userInfo.getUser_nickname());

            TextView follow_desc = viewHolder.findViewCached(R.id.common_follow);
            String description = userInfo.getUser_description();

            // A row with no description hides that line entirely instead of leaving a blank gap.
            if (!TextUtils.isEmpty(description)) {
                follow_desc.setVisibility(View.VISIBLE);
                follow_desc.setText(description);
            } else {
                follow_desc.setVisibility(View.GONE);
            }

            RatingBar ratingBar = viewHolder.findViewCached(R.id.user_rating);
            // The influence level is halved as a float for the rating bar, so a level of 7 becomes
            // 3.5 stars.
            ratingBar.setRating(userInfo.getUser_influ_level() / 2.0f);

            TextView tv_userAge = viewHolder.findViewCached(R.id.user_age);

            // The text is reset to empty when there is no age, so a recycled row does not keep a
            // previous user's age.
            if (!TextUtils.isEmpty(userInfo.getUser_age())) {
                tv_userAge.setText(userInfo.getUser_age());
            } else {
                tv_userAge.setText("");
            }
        }
    }
}
