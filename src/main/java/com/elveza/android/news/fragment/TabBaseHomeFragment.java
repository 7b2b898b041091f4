/*
 * Base for a home-page tab list that a parent page drives through the ChildPtrHost interface. It
 * keeps one inflated root and builds a ListController with itself as the host callbacks. It binds
 * a PtrStatusController to the controller's pull layout and RecyclerView, so pull, load-more and
 * request outcomes become status changes on that helper (SUB_REFRESHING, LOADED, FAILED). A
 * request error also slides in a rounded tip that hides itself after a second.
 */
package com.elveza.android.news.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.OnLoadMoreListener;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.news.adapter.SkinAwareItemAdapter;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public abstract class TabBaseHomeFragment<M extends ListRequest, A extends DataListAdapter> extends ContentBaseFragment
        implements ChildPtrHost, ListHostCallbacks<M, A> {

    protected ListController<M, A> listPresenter;

    /**
     * Built in initPullRefresh; onCustomResumed and the request callbacks assume setupViews has
     * already run.
     */
    private PtrStatusController pullRefreshHelper;
    /**
     * Wall-clock milliseconds of the last successful refresh, 0 until one succeeds; the parent
     * host reads it through getLastRefreshedTime.
     */
    private long lastRefreshTime;
    private View rootView;
    private TextView messageTip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_base_home, container, false);
            setupViews(rootView);
        }
        // Detach the kept root from its old parent, since a view can be added to only one parent
        // at a time.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void setupViews(View view) {
        // Order matters: initPullRefresh binds to the controller's pull layout and list, so the
        // controller must exist first.
        initPresenter(view);
        initPullRefresh();
        initMessageTip(view);
    }

    private void initPullRefresh() {
        pullRefreshHelper = new PtrStatusController(this);
        pullRefreshHelper.bind(listPresenter.getPtrLayout(), listPresenter.getRecyclerView());
        listPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrHost) {
                // A pull from the user is reported as a child-level refresh in progress.
                pullRefreshHelper.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            }
        });
        listPresenter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView rv) {
                if (rv == null) {
                    return;
                }
                if (rv.getAdapter() != null) {
                    // The next page number assumes 20 items per page: 45 items give 45 / 20 + 1 =
                    // 3, and an empty list gives page 1.
                    int rvSize = rv.getAdapter().getItemCount();
                    int pageSize = 20;
                    int newPage = rvSize / pageSize + 1;
                    pullRefreshHelper.onLoadMorePage(newPage > 0 ? newPage : 1);
                }
                // Stops any fling and jumps to the last item, so the end of the list stays in
                // view.
                rv.stopScroll();
                rv.scrollToPosition(rv.getLayoutManager().getItemCount() - 1);
            }
        });
    }

    private void initMessageTip(View view) {
        messageTip = (TextView) view.findViewById(R.id.message_tip);
        // Stroke and fill use the same skin color, with no stroke width and 30dp corners; reSkin
        // repeats this with the new theme's color.
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_23_2);
        styleTipView(messageTip, color, color, 0, 30);
    }

    private void initPresenter(View view) {
        listPresenter = new ListController<>(this);
        listPresenter.initialize(view);

        // Starts the loading view only when the layout left it visible after initialize.
        if (((LoadingView) listPresenter.getLoadingView()).getVisibility() == View.VISIBLE) {
            listPresenter.getLoadingView().load();
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (listPresenter != null) {
            //更新已读，刷新列表数据
            NewsReadStatus.loadReadNewsIds();
            listPresenter.notifyAdapter();
        }

        pullRefreshHelper.onResume();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rv) {
        final ListDividerDecoration lpdItemDivide = new ListDividerDecoration(1);
        lpdItemDivide.setDividerColorRes(R.color.em_skin_color_10);
        int paddingLeft = ScreenUtils.dpToPx(12);
        lpdItemDivide.setPadding(paddingLeft, paddingLeft);
        lpdItemDivide.setDrawFirstTop(false);
        lpdItemDivide.setDrawLast(true);
        rv.addItemDecoration(lpdItemDivide);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean hasMore, boolean fromCache) {
        // Only a refresh, not a next-page load, updates the time that getLastRefreshedTime
        // reports.
        if (isRefresh) {
            lastRefreshTime = System.currentTimeMillis();
        }

        // Any successful load, cached or not, moves the helper to LOADED.
        pullRefreshHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void onListRequestNoData() {
        pullRefreshHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void onListRequestError(int requestType, String message, boolean showMessage) {
        // The text is chosen by connectivity alone. Unlike the plain tab base, this shows the tip
        // whatever showMessage is, and it moves the helper to FAILED.
        String msg = NetworkUtil.isConnectedWithAppContext() ? "数据加载失败" : "网络丢失了,请检查网络设置";
        showTip(msg);
        pullRefreshHelper.setStatus(IHomeParentFragment.Status.FAILED);
    }

    /**
     * 重写了父方法，重新配置数据
     *
     * @param skinTheme
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (listPresenter.getInnerAdapter() instanceof SkinAwareItemAdapter) {
            ((SkinAwareItemAdapter) listPresenter.getInnerAdapter()).reloadColors();
        }

        if (messageTip != null) {
            int color = SkinManager.getInstance().getColor(R.color.em_skin_color_23_2);
            styleTipView(messageTip, color, color, 0, 30);
        }
    }

    //=============================================ChildPtrHost=============================================================

    @Override
    public void onChildRefresh(boolean force) {

    }

    /**
     * Forwards the parent's enable flags for pull and load-more to the controller's pull layout.
     */
    @Override
    public void setChildPtrStatus(boolean refreshEnable, boolean loadingMoreEnable) {
        pullRefreshHelper.setPtrStatus(listPresenter.getPtrLayout(), refreshEnable, loadingMoreEnable);
    }

    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;

    }

    /**
     * True when the pull header is back at rest, as the controller's layout reports it.
     */
    @Override
    public boolean isChildPtrReset() {
        return listPresenter.getPtrLayout().isHeaderReset();
    }

    @Override
    public void onPermissionChanged() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A skin-aware adapter resets before the list is redrawn.
        if (listPresenter != null) {
            if (listPresenter.getInnerAdapter() instanceof SkinAwareItemAdapter) {
                ((SkinAwareItemAdapter) listPresenter.getInnerAdapter()).onReset();
            }
            listPresenter.notifyAdapter();
        }
    }

    //==========================================tip view==============================================
    public static void styleTipView(View view, int strokeColor, int fillColor, int strokeDp, int cornerDp) {
        // Builds a rounded background. The corner radius is converted from dp, while strokeDp goes
        // to setStroke as given; callers here pass 0, so no stroke is drawn.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(cornerDp));
        drawable.setStroke(strokeDp, strokeColor);
        drawable.setColor(fillColor);

        view.setBackgroundDrawable(drawable);
    }

    private void hideTip() {
        if (messageTip == null) {
            return;
        }
        // Animates a fraction from 0 to 1 over 300ms: alpha goes from 1 to 0 and the tip slides
        // from 50dp back to 0. At the end it is set to GONE, which lets showTip show it again.
        final ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        final int offset = ScreenUtils.dpToPx(50);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                messageTip.setAlpha(1 - value);
                messageTip.setTranslationY(offset - offset * value);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                messageTip.setVisibility(View.GONE);
            }
        });
        va.setDuration(300);
        va.start();
    }

    private void showTipText(String text) {
        if (messageTip == null) {
            return;
        }
        messageTip.setText(text);
        // Made visible before animating so the fade-in is seen from its first frame.
        messageTip.setVisibility(View.VISIBLE);
        // The reverse of hideTip: over 300ms with deceleration, alpha rises from 0 to 1 and the
        // tip slides down from 0 to 50dp.
        final ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        final int offset = ScreenUtils.dpToPx(50);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = valueAnimator.getAnimatedFraction();
                messageTip.setAlpha(f);
                messageTip.setTranslationY(offset * f);
            }
        });
        va.setDuration(300);
        va.setInterpolator(new DecelerateInterpolator());
        va.start();
    }

    public void showTip (String text) {
        if (messageTip == null) {
            return;
        }
        // A tip already on screen is not replaced; new text is dropped until the hide animation
        // sets GONE.
        if (messageTip.getVisibility() == View.GONE) {
            showTipText(text);
            // The hide is posted 1000ms after the show starts, so with the 300ms entry the text
            // stays fully visible for about 0.7s.
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTip();
                }
            }, 1000);
        }
    }
}
