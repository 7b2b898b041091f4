/*
 * Shows a three-column grid of recommended accounts that the user can pick from and follow all at
 * once. The root view is inflated once and reused across onCreateView calls, and the first
 * recommendation load starts from initViews. Each load sends the condition returned by the
 * previous response, so "change group" asks for the next batch. The loading flag keeps loads from
 * overlapping and blocks following while one is in flight. Finished loads are reported to the
 * RefreshParent, and a successful follow, or a return from the recommendation page, makes the
 * parent HomeFollowWrapperFragment refresh.
 */
package com.elveza.android.cfh.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.elveza.android.cfh.home.adapter.RecommendFollowAdapter;
import com.elveza.android.cfh.home.decoration.GridSpacingDecoration;
import com.elveza.android.cfh.follow.model.FollowModel;
import com.elveza.android.cfh.follow.HomeRecommendFollowLoader;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.CFHConfig;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;
import com.google.gson.JsonObject;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomeRecommendFollowFragment extends ContentBaseFragment
        implements View.OnClickListener, RecommendFollowAdapter.OnSelectCountListener, RefreshChild {

    private View rootView;
    private LinearLayout itemLayout;
    private RecyclerView recyclerView;
    private TextView moreView;
    private TextView changeGroupView;
    private TextView oneKeyFollowView;
    private RecommendFollowAdapter adapter;

    private NestedScrollView scrollLayout;
    private RefreshParent refreshParent;
    private HomeRecommendFollowLoader recommendRequest;
    private FollowModel followRequest;
    private String condition = "";
    private boolean loading;
    private GradientDrawable buttonBackground;
    private int count;
    /**
     * Acts only when the scroll position reaches the top. It then enables the parent's
     * pull-to-refresh layout when the view cannot scroll further up.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollY == 0) {
                Fragment fragment = getParentFragment();

                // Pull-to-refresh of the parent is only allowed while the list is scrolled to the top
                if (fragment != null && fragment instanceof HomeFollowWrapperFragment) {
                    ((HomeFollowWrapperFragment) fragment).ptrLayout.setEnabled(!v.canScrollVertically(-1));
                }
            }
        }
    };
    /**
     * Runs after the login dialog launched from onClick. It retries the one-key follow only while
     * the fragment is still attached to an activity.
     */
    private RouteCallback loginCallback = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            if (HomeRecommendFollowFragment.this == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            requestOneKeyFollow();
        }

    };

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initViews, and with it the first recommendation request, runs only for the first view
        // creation; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_recommend_follow, container, false);
            initViews();
        }

        // The cached root view is reused, so detach it from its previous parent first
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        itemLayout = (LinearLayout) rootView.findViewById(R.id.item_layout);
        itemLayout.setBackgroundDrawable(DrawableUtils
                .createRoundRect(2.0F, SkinManager.getInstance().getColor(R.color.em_skin_color_6_2)));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        moreView = (TextView) rootView.findViewById(R.id.more);
        moreView.setOnClickListener(this);
        changeGroupView = (TextView) rootView.findViewById(R.id.change_group);
        changeGroupView.setOnClickListener(this);
        oneKeyFollowView = (TextView) rootView.findViewById(R.id.one_key_follow);
        oneKeyFollowView.setOnClickListener(this);
        adapter = new RecommendFollowAdapter();
        adapter.setOnSelectCountListener(this);
        // With nested scrolling off, the RecyclerView lays out all its rows and the surrounding
        // NestedScrollView does the scrolling, which is what scrollListener watches.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        // Both the layout manager and the spacing decoration use 3 spans, so changing the column
        // count means changing both numbers.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(16.0F)));
        recyclerView.setAdapter(adapter);
        // This one drawable is kept in a field so that updateFollowButton can recolor it in place
        // instead of building a new one.
        buttonBackground = DrawableUtils.createRoundRect(4.0F, SkinColors.getSkinColor(R.color.em_skin_color_3));
        oneKeyFollowView.setBackgroundDrawable(buttonBackground);
        scrollLayout = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_layout);
        scrollLayout.setOnScrollChangeListener(scrollListener);
        recommendRequest = new HomeRecommendFollowLoader(recommendCallback);
        getReqModelManager().add(recommendRequest);
        followRequest = new FollowModel(followCallback);
        getReqModelManager().add(followRequest);
        requestRecommend();
    }

    /**
     * The adapter reports its selection count here, and the button state follows it. reSkin reuses
     * the same count, so after a theme change the button keeps matching the selection.
     */
    @Override
    public void onSelectCountChanged(int selectedCount) {
        count = selectedCount;
        updateFollowButton(count);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        updateFollowButton(count);
        itemLayout.setBackgroundDrawable(DrawableUtils
                .createRoundRect(2.0F, SkinManager.getInstance().getColor(R.color.em_skin_color_6_2)));
    }

    /**
     * A count above zero enables the button with the theme's accent color. Zero or less disables
     * it and picks a color depending on whether the WHITE theme is active.
     */
    private void updateFollowButton(int count) {
        if (count > 0) {
            oneKeyFollowView.setEnabled(true);
            buttonBackground.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
            oneKeyFollowView.setBackgroundDrawable(buttonBackground);
        } else {
            oneKeyFollowView.setEnabled(false);
            if (TextUtils.equals(SkinManager.getInstance().getThemeName(), SkinTheme.WHITE.getThemeName())) {
                buttonBackground.setColor(Color.parseColor(""));
            } else {
                buttonBackground.setColor(Color.parseColor(""));
            }
            oneKeyFollowView.setBackgroundDrawable(buttonBackground);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request code 291 is not checked on return: onActivityResult refreshes the parent for any
        // result.
        if (id == R.id.more) {
            Router.newBuilder("", "").with("url", CFHConfig.getCFHNewRecommendH5Url())
                    .startForResult(getFragment(), 291);
            Tracking.newEvent("", v).send();
        } else if (id == R.id.change_group) {
            requestRecommend();
        } else if (id == R.id.one_key_follow) {
            // A logged-out user first gets the login dialog, and loginCallback sends the follow
            // once it completes. The host activity is cast to BaseActivity, so this fragment needs
            // one as its host.
            if (BaseActivity.isLogin()) {
                requestOneKeyFollow();
            } else {
                Activity activity = (Activity) v.getContext();
                if (activity != null) {
                    ((BaseActivity) activity).openLoginDialog(loginCallback);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, makes the parent wrapper
        // refresh.
        if (getParentFragment() instanceof HomeFollowWrapperFragment) {
            ((HomeFollowWrapperFragment) getParentFragment()).onChildRefresh(true);
        }
    }

    /**
     * Both paths clear loading and report to refreshParent. refreshParent is used without a null
     * check, so onSetRefreshParent must run before the first response comes back.
     */
    private RequestCallback<HomeRecommendFollowBean> recommendCallback =
            new RequestCallback<HomeRecommendFollowBean>() {

                @Override
                public void onSuccess(HomeRecommendFollowBean data) {
                    onRecommendLoaded(data);
                }

                @Override
                public void onError(int code, String msg) {

                    loading = false;
                    refreshParent.onRefreshCompleted(HomeRecommendFollowFragment.this, false);
                }

                // The grid, the count and the condition are replaced only when the response has a
                // non-empty item list. Otherwise the previous batch stays, yet the refresh is
                // still reported as successful. The count comes from the server's itemCount, not
                // from the adapter, until the user changes the selection.
                public void onRecommendLoaded(HomeRecommendFollowBean data) {
                    loading = false;
                    if (data.followList != null && data.followList.itemData != null && !data.followList.itemData
                            .isEmpty()) {
                        count = data.followList.itemCount;
                        updateFollowButton(count);
                        condition = data.followList.condition;
                        adapter.setRecommends(data.followList.itemData);
                        adapter.notifyDataSetChanged();
                    }
                    refreshParent.onRefreshCompleted(HomeRecommendFollowFragment.this, true);
                }
            };

    /**
     * The tracking event is sent even when an in-flight load makes this return early. setUserId
     * receives the stored condition, so the first load sends the initial value of that field.
     */
    private void requestRecommend() {
        Tracking.newEvent("", changeGroupView).send();
        if (loading) {
            return;
        }
        loading = true;
        recommendRequest.setUserId(condition);
        recommendRequest.request();
    }

    /**
     * While a load is running the follow is refused with a toast, because the selection may belong
     * to a batch that is about to be replaced. An empty or missing selection is also refused with
     * a toast.
     */
    private void requestOneKeyFollow() {
        Tracking.newEvent("", oneKeyFollowView).send();
        // Following is not allowed while a new recommendation group is loading
        if (loading) {
            EMToast.show("");
            return;
        }
        List<String> uids = adapter.getSelectedUids();
        if (uids != null && !uids.isEmpty()) {
            followRequest.setSelectedUids(uids);
            followRequest.request();
        } else {
            EMToast.show("");
        }
    }

    private RequestCallback<JsonObject> followCallback = new RequestCallback<JsonObject>() {

        @Override
        public void onSuccess(JsonObject data) {
            onFollowResult(data);
        }

        // A failed follow request shows nothing and triggers no refresh.
        @Override
        public void onError(int code, String msg) {

        }

        // The server message is toasted whatever the outcome. Only a success value of 1 makes the
        // parent refresh, keyed by the selected uids joined into one string.
        public void onFollowResult(JsonObject data) {
            int success = data.get("").getAsInt();
            EMToast.show(data.get("").getAsString());
            if (success == 1) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof HomeFollowWrapperFragment) {
                    ((HomeFollowWrapperFragment) parent).refreshWithKey(joinStrings(adapter.getSelectedUids()));
                }
            }
        }
    };

    /**
     * Scrolling back to the top first means the reloaded grid is shown from its first row.
     */
    @Override
    public void onRefresh() {
        scrollLayout.scrollTo(0, 0);
        requestRecommend();
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        refreshParent = parent;
    }

    /**
     * A null or empty list gives an empty string. Otherwise each entry is appended with the
     * separator and the final character is then removed.
     */
    public String joinStrings(List<String> list) {

        if (list != null && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String string : list) {
                builder.append(string).append("");
            }
            // Drop the trailing separator
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return "";

    }

    /**
     * Used as the target of startForResult in onClick, so that the result comes back to this
     * fragment's onActivityResult.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }
}
