package com.elveza.android.gubainfo.fragment;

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
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.service.guba.api3.GubaApi;


import skin.lib.SkinManager;

/**
 * 热门博主列表：拉取热门博主（博客 HotBlogUser 接口）并逐行显示头像、昵称、简介和关注按钮，点击进入用户主页
 */
public class HotBlogUserFragment extends ContentBaseFragment {
    private static final int PAGE_SIZE = 20;

    private HotBlogUserRequest mRequest;
    private UserAdapter mAdapter;
    private LoadingView mLoadView;
    private EMPtrLayout mPtrLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mLoadView = (LoadingView) rootView.findViewById(R.id.v_loading);
        mLoadView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                onRefresh();
            }
        });
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        rv.addItemDecoration(new ListDividerDecoration());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UserAdapter();
        rv.setAdapter(mAdapter);
        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRequest = new HotBlogUserRequest(new RequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (getActivity() == null || getActivity().isFinishing() || mPtrLayout == null) {
                    return;
                }
                mPtrLayout.refreshComplete();
                BaseDTO dto = RespUserDataList.getRespData(json);
                if (dto == null || dto.gubaUserDataList == null || dto.gubaUserDataList.isEmpty()) {
                    mLoadView.hint(dto == null || TextUtils.isEmpty(dto.resultHint) ? "暂无数据" : dto.resultHint);
                    return;
                }
                mLoadView.hide();
                mAdapter.setDataList(dto.gubaUserDataList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String error) {
                if (getActivity() == null || getActivity().isFinishing() || mPtrLayout == null) {
                    return;
                }
                mPtrLayout.refreshComplete();
                mLoadView.hint(error);
            }
        });
        getReqModelManager().register(mRequest);
        onRefresh();
    }

    private void onRefresh() {
        mLoadView.load();
        mRequest.request();
    }

    private static class HotBlogUserRequest extends BaseRequest<String> {

        HotBlogUserRequest(RequestCallback<String> callback) {
            super(callback);
        }

        @Override
        protected EMRequest buildRequest() {
            EMRequest request = new EMRequest();
            request.bindTarget(GubaApi.getHotBlogUsers(PAGE_SIZE, 1, GubaBatchFollowStarModel.<String>createCallback(request.requestId)));
            return request;
        }
    }

    private class UserAdapter extends LayoutItemAdapter<GubaUserDataList> {

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_home_guba;
        }

        @Override
        public void onFillItemView(CachedViewHolder viewHolder, final GubaUserDataList user, int position) {
            if (viewHolder == null || user == null) {
                return;
            }
            viewHolder.findViewCached(R.id.item_loading).setVisibility(View.GONE);
            viewHolder.findViewCached(R.id.user_rating).setVisibility(View.GONE);
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.startUserHomePage(v.getContext(), user.uId, 0);
                }
            });
            ImageView avatar = viewHolder.findViewCached(R.id.user_icon);
            if (!TextUtils.isEmpty(user.uId)) {
                UserAvatar.loadAvatar(avatar, 141, R.drawable.guba_icon_default_head, user.uId, GubaUtils.getVLevel(user.uV), 0);
            }
            ((TextView) viewHolder.findViewCached(R.id.user_name)).setText(user.uNickName);
            TextView desc = viewHolder.findViewCached(R.id.common_follow);
            String description = TextUtils.isEmpty(user.uIntroduce) ? user.userDescription : user.uIntroduce;
            desc.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            desc.setText(description);
            TextView age = viewHolder.findViewCached(R.id.user_age);
            age.setText(TextUtils.isEmpty(user.uBarAge) ? "" : user.uBarAge);

            final Button follow = viewHolder.findViewCached(R.id.follow);
            new FollowStateManager.FollowBuilder(follow, user.uId)
                    .setActivity(getActivity())
                    .setIsNeedOnClick(true)
                    .setStateViewUpdateCallback(new StateViewUpdater() {
                        @Override
                        public void updateStateView(Object isFollowed) {
                            follow.setText((Boolean) isFollowed ? "已关注" : "关注");
                            follow.setBackgroundResource(SkinManager.getInstance().getId((Boolean) isFollowed
                                    ? R.drawable.gubainfo_detail_uncollect_bg : R.drawable.gubainfo_detail_collect_bg));
                        }
                    })
                    .build(FollowStateManager.getInstance());
        }
    }
}
