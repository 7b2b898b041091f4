/*
 * Shows a three-column grid of recommended accounts inside the opinion list and lets the user
 * follow the selected ones in one request. loadData creates two request models.
 * HomeRecommendFollowLoader reports to followListCallback, which fills the adapter, keeps the next
 * paging condition and reports SUCCESS or FAILED to the bound INewsOpinionListParent. FollowModel
 * reports to followCallback. The isLoading flag is set in refreshList and cleared by both branches
 * of followListCallback; it stops list requests from overlapping and blocks following while a
 * refresh runs. bindListParent must be called before any list response arrives, because both
 * branches of followListCallback call listParent directly.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.follow.model.FollowModel;
import com.elveza.android.cfh.follow.HomeRecommendFollowLoader;
import com.elveza.android.cfh.home.adapter.RecommendFollowAdapter;
import com.elveza.android.cfh.home.decoration.GridSpacingDecoration;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.interfaces.INewsOpinionListParent;
import com.elveza.android.news.interfaces.ProgressListener;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.CFHConfig;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;
import com.google.gson.JsonObject;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 观点列表中的推荐关注人列表
 */
public class OpinionRecommendFollowFragment extends ContentBaseFragment implements View.OnClickListener, RecommendFollowAdapter.OnSelectCountListener, ProgressListener {
    private EMPtrLayout ptrLayout;
    private LinearLayout itemLayout;
    private RecyclerView recyclerView;
    private TextView moreButton;

    private TextView changeGroupButton;
    private TextView oneKeyFollowButton;
    private NestedScrollView scrollLayout;
    /**
     * Created in loadData and null before then, which refreshList checks before sending a request.
     */
    private HomeRecommendFollowLoader recommendModel;
    private FollowModel followModel;

    private RecommendFollowAdapter followAdapter;
    private GradientDrawable buttonBackground;

    private INewsOpinionListParent listParent;
    private View rootView;
    /**
     * Set in onActivityCreated so that the first onCustomResumed afterwards sends exactly one list
     * refresh.
     */
    private boolean pendingRefresh;
    /**
     * True from refreshList until either branch of followListCallback runs; while true, further
     * refreshes are skipped and one-key follow is refused with a toast.
     */
    private boolean isLoading;
    /**
     * Paging value from the last successful list response, sent back through setUserId on the next
     * request so that "change group" fetches a different batch; the first request sends the empty
     * string.
     */
    private String condition = "";

    /**
     * Latest selection count, taken from the response's itemCount or from the adapter listener;
     * reSkin reuses it to recolor the button.
     */
    private int followCount;

    /**
     * 切换分组用
     */
    private RequestCallback<HomeRecommendFollowBean> followListCallback = new RequestCallback<HomeRecommendFollowBean>() {
        @Override
        public void onSuccess(HomeRecommendFollowBean data) {
            handleFollowList(data);
        }

        // Only a non-empty itemData replaces the grid, count and condition. A missing or empty
        // list keeps the previous items, yet still reports SUCCESS and ends the pull-to-refresh.
        public void handleFollowList(HomeRecommendFollowBean data) {
            isLoading = false;
            if (data.followList != null && data.followList.itemData != null && !data.followList.itemData.isEmpty()) {
                followCount = data.followList.itemCount;
                updateButtonState(followCount);
                condition = data.followList.condition;
                followAdapter.setRecommends(data.followList.itemData);
                followAdapter.notifyDataSetChanged();
            }
            listParent.onOpinionStatus(OpinionRecommendFollowFragment.this, INewsOpinionListParent.Status.SUCCESS);
            ptrLayout.refreshComplete(true);
            // Pull-to-refresh is enabled only while a list request is shown as in progress (see
            // setProgressVisible).
            setRefreshEnabled(false);
        }

        @Override
        public void onError(int error, String message) {
            // Clearing the flag lets the next change-group tap retry.
            isLoading = false;
            listParent.onOpinionStatus(OpinionRecommendFollowFragment.this, INewsOpinionListParent.Status.FAILED);
            ptrLayout.refreshComplete(true);
            setRefreshEnabled(false);
        }
    };

    /**
     * 一键关注用
     */
    private RequestCallback<JsonObject> followCallback = new RequestCallback<JsonObject>() {
        @Override
        public void onSuccess(JsonObject data) {
            handleFollowResult(data);
        }

        // Shows the returned message as a toast; only a status of 1 makes the parent
        // OpinionListWrapperFragment switch its content.
        public void handleFollowResult(JsonObject jsonObject) {
            int result = jsonObject.get("").getAsInt();
            EMToast.show(jsonObject.get("").getAsString());
            if (result == 1) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment instanceof OpinionListWrapperFragment) {
                    ((OpinionListWrapperFragment) getParentFragment()).switchContent(true);
                }
            }
        }

        @Override
        public void onError(int error, String message) {

        }
    };

    /**
     * Invoked when the login dialog returns; the follow resumes only if the fragment is still
     * attached to an activity.
     */
    private RouteCallback loginCallback = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            if (OpinionRecommendFollowFragment.this == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }

            followSelected();
        }
    };

    /**
     * Fires the deferred first refresh once and then clears the flag, so later resumes do not
     * refetch.
     */
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (pendingRefresh) {
            refreshList();
            pendingRefresh = false;
        }
    }

    /**
     * Returns the fragment itself so that binding can be chained with creation.
     */
    public Fragment bindListParent(INewsOpinionListParent listParent) {
        this.listParent = listParent;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so inflation, view lookup and listener setup happen only once,
        // even if the view is recreated; it is detached from any previous parent because a view
        // can only have one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_opinion_recommend_follow, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request models must exist before onCustomResumed runs refreshList, so they are
        // created before the refresh is deferred.
        loadData();
        pendingRefresh = true;
    }

    private void initViews() {
        ptrLayout = rootView.findViewById(R.id.child_ptr_layout);
        itemLayout = rootView.findViewById(R.id.item_layout);
        itemLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, SkinManager.getInstance().getColor(R.color.em_skin_color_6_2)));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        moreButton = rootView.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        changeGroupButton = rootView.findViewById(R.id.change_group);
        changeGroupButton.setOnClickListener(this);
        oneKeyFollowButton = rootView.findViewById(R.id.one_key_follow);
        oneKeyFollowButton.setOnClickListener(this);

        followAdapter = new RecommendFollowAdapter();
        followAdapter.setOnSelectCountListener(this);

        //设置嵌套NestedScrollView中RecyclerView的滚动问题
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The span count of 3 here must match the 3 given to GridSpacingDecoration so that the
        // spacing lines up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new GridSpacingDecoration(3,
                ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(16f)));
        recyclerView.setAdapter(followAdapter);

        // The same drawable instance is later recolored in place by updateButtonState.
        buttonBackground = DrawableUtils.createRoundRect(4f, SkinColors.getSkinColor(R.color.em_skin_color_3));
        oneKeyFollowButton.setBackgroundDrawable(buttonBackground);

        scrollLayout = rootView.findViewById(R.id.nested_scroll_layout);
    }

    /**
     * Only creates and registers the models with the request manager; request() is called later,
     * from refreshList and followSelected.
     */
    public void loadData() {
        recommendModel = new HomeRecommendFollowLoader(followListCallback);
        getReqModelManager().addRequest(recommendModel);
        followModel = new FollowModel(followCallback);
        getReqModelManager().addRequest(followModel);
    }

    /**
     * Called by the adapter when the selection changes; a count of 0 disables one-key follow.
     */
    @Override
    public void onSelectCountChanged(int count) {
        followCount = count;
        updateButtonState(followCount);
    }

    /**
     * Both the card background and the button color come from skin colors, so both are rebuilt for
     * the new theme.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        updateButtonState(followCount);
        itemLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, SkinManager.getInstance().getColor(R.color.em_skin_color_6_2)));
    }

    /**
     * A positive count enables the button and uses the theme's color. A count of 0 or less
     * disables it and uses one of two fixed colors, depending on whether the WHITE theme is
     * active.
     */
    private void updateButtonState(int followCount) {
        if (followCount > 0) {
            oneKeyFollowButton.setEnabled(true);
            buttonBackground.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
            oneKeyFollowButton.setBackgroundDrawable(buttonBackground);
        } else {
            oneKeyFollowButton.setEnabled(false);
            if (TextUtils.equals(SkinManager.getInstance().getThemeName(), SkinTheme.WHITE.getThemeName())) {
                buttonBackground.setColor(0xB2EA5504);
            } else {
                buttonBackground.setColor(0x023074C2);
            }
            oneKeyFollowButton.setBackgroundDrawable(buttonBackground);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id across the more, change-group and one-key-follow views.
        int id = view.getId();
        if (id == R.id.more) {
            // Opens the recommendation H5 page with request code 291; whatever it returns,
            // onActivityResult then switches the parent's content.
            Router.newBuilder("", "")
                    .putParam("url", CFHConfig.getCFHNewRecommendH5Url())
                    .navigate(this, 291);
            Tracking.newEvent("", view).send();
        } else if (id == R.id.change_group) {
            refreshList();
        } else if (id == R.id.one_key_follow) {
            // When the user is not logged in, the follow resumes from loginCallback after login
            // instead of running now.
            if (BaseActivity.isLogin()) {
                followSelected();
            } else {
                // Casts the clicked view's context to BaseActivity, so this button must live in a
                // BaseActivity.
                Activity activity = (Activity) view.getContext();
                if (activity != null) {
                    ((BaseActivity) activity).openLoginDialog(loginCallback);
                }
            }
        }
    }

    /**
     * The request and result codes are ignored; any returned result switches the parent wrapper
     * when the parent is OpinionListWrapperFragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getParentFragment() instanceof OpinionListWrapperFragment) {
            ((OpinionListWrapperFragment) getParentFragment()).switchContent(true);
        }
    }

    /**
     * The tracking event is sent before the isLoading check, so it is recorded even when the
     * request is skipped.
     */
    private void refreshList() {
        Tracking.newEvent("", changeGroupButton).send();
        if (isLoading) {
            return;
        }

        isLoading = true;
        if (recommendModel != null) {
            recommendModel.setUserId(condition);
            recommendModel.request();
        }
    }

    /**
     * Refuses to follow while a list refresh is running or when nothing is selected; otherwise it
     * sends the adapter's selected uids.
     */
    private void followSelected() {
        Tracking.newEvent("", oneKeyFollowButton).send();
        if (isLoading) {
            EMToast.show("正在刷新，请稍等");
            return;
        }
        List<String> selectedUids = followAdapter.getSelectedUids();
        if (selectedUids == null || selectedUids.isEmpty()) {
            EMToast.show("没有选择关注的人");
        } else {
            followModel.setSelectedUids(selectedUids);
            followModel.request();
        }
    }

    /**
     * When visible is true, the pull-to-refresh spinner is enabled and started. In both cases the
     * page scrolls to the top and a refresh is requested; the list callbacks disable
     * pull-to-refresh again when the request finishes.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            setRefreshEnabled(true);
            ptrLayout.autoRefresh();
        }

        scrollLayout.scrollTo(0, 0);
        refreshList();
    }

    /**
     * Enabling or disabling the pull-to-refresh layout is paired with telling its parents whether
     * they may intercept touch events.
     */
    private void setRefreshEnabled(final boolean enabled) {
        ptrLayout.setEnabled(enabled);
        ptrLayout.requestDisallowInterceptTouchEvent(!enabled);
    }
}
