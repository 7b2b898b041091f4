/*
 * Base for a tab that shows a single list. It inflates one root view and keeps it for reuse. It
 * builds a ListController with itself as the host callbacks, and it configures the RecyclerView
 * that the controller hands back through onCustomizeRecyclerView. Subclasses supply the request
 * model and the adapter. On resume, skin change and configuration change the adapter is refreshed,
 * and a failed request can show a short top hint.
 */
package com.elveza.android.news.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.news.adapter.SkinAwareItemAdapter;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinTheme;

public abstract class TabBaseFragment<M extends ListRequest, A extends DataListAdapter>
    extends ContentBaseFragment
    implements ListHostCallbacks<M, A> {

    /**
     * Inflated once and kept when the view is recreated, so the list and its state survive the
     * fragment being detached and reattached.
     */
    private View rootView;

    /**
     * Created in setupViews and null until the first onCreateView, which is why the resume and
     * configuration handlers check it.
     */
    protected ListController<M, A> listPresenter;

    private TopToast hintView;

    /**
     * 复用已创建的根视图，返回前先将其从原父视图中移除
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_base, container, false);
            setupViews(rootView);
        }
        // A view can have only one parent; without detaching it here, adding the kept root to a
        // new container would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void setupViews(View view) {
        // Set before the controller starts loading; the error handler skips the hint while this is
        // null.
        hintView = TopToast.create(view);

        initPresenter(view);
    }

    private void initPresenter(View view) {
        listPresenter = new ListController<>(this);
        listPresenter.initialize(view);

        // Starts the loading view right after initialize, each time a new root is built.
        listPresenter.getLoadingView().load();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (listPresenter != null) {
            //更新已读，刷新列表数据
            NewsReadStatus.loadReadNewsIds();
            listPresenter.notifyAdapter();
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rv) {
        // The divider is inset 12dp on both sides, is not drawn above the first item and is drawn
        // below the last.
        final ListDividerDecoration lpdItemDivide = new ListDividerDecoration(1);
        lpdItemDivide.setDividerColorRes(R.color.em_skin_color_10);
        lpdItemDivide.setDrawFirstTop(false);
        lpdItemDivide.setDrawLast(true);
        int paddingLeft = ScreenUtils.dpToPx(12);
        lpdItemDivide.setPadding(paddingLeft, paddingLeft);
        rv.addItemDecoration(lpdItemDivide);

        rv.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getContext()));
        // With nested scrolling off, the list does not pass its scroll to an enclosing scrolling
        // parent.
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean hasMore, boolean fromCache) {

    }

    @Override
    public void onListRequestNoData() {

    }

    @Override
    public void onListRequestError(int requestType, String message, boolean showMessage) {

        // The text depends only on connectivity: a load-failure text when connected and a
        // check-network text otherwise. It is shown only when the caller passes showMessage as
        // true.
        String msg = NetworkUtil.isConnectedWithAppContext() ? "数据加载失败" : "网络丢失了,请检查网络设置";
        if (hintView != null && showMessage) {
            hintView.showMessage(msg);
        }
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
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listPresenter != null){
            // A skin-aware adapter resets its state before the whole list is redrawn.
            if (listPresenter.getInnerAdapter() instanceof SkinAwareItemAdapter) {
                ((SkinAwareItemAdapter) listPresenter.getInnerAdapter()).onReset();
            }
            listPresenter.notifyAdapter();
        }
    }
}
