/*
 * Shows theme search results in a paged list and lets the user follow or unfollow a theme from any
 * row. WrapperListPresenter is given this segment as its ListHostCallbacks, which supply the
 * adapter, the list model and the RecyclerView setup. search stores the key on the list model and
 * requests it, and a resume repeats that request while results are shown. Each follow tap starts
 * its own SetFocusedThemesModel, registered with the request manager. Its ThemeFollowCallback
 * patches the matching row, reports success to ThemeSearchListener and unregisters the request
 * once it ends.
 */
package com.elveza.android.stockpick.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.ThemeSearchActivity;
import com.elveza.android.stockpick.adapter.ThemeSearchAdapter;
import com.elveza.android.stockpick.list.SetFocusedThemesModel;
import com.elveza.android.stockpick.list.ThemeSearchList;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

/**
 * 主题搜索
 */
public class ThemeSearchSegment extends Segment implements ListHostCallbacks {

    /**
     * Built with this segment as host; every other method reaches the adapter, list model and
     * RecyclerView only through it.
     */
    private WrapperListPresenter<ThemeSearchList, ThemeSearchAdapter> helper = new WrapperListPresenter<>(this);

    /**
     * May stay null; both uses check for null before calling it.
     */
    private ThemeSearchListener listener;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createSearchAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createSearchModel(callback);
    }

    /**
     * initialize runs first; the footer background and the manual "show more" footer that follow
     * act on the adapter and paging that the presenter holds.
     */
    public ThemeSearchSegment(Fragment fragment, @NonNull View root, RequestManager requestManager) {
        super(fragment, root, requestManager);
        helper.initialize(root);
        helper.getAdapter().setFooterBackground(R.color.em_skin_color_5_1);
        helper.setToManualGetMore("显示更多");
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean isHasMore, boolean isFromCache) {
        // Only a refresh jumps back to the first row; a "show more" page leaves the scroll
        // position where the user left it.
        if (isRefresh) {
            helper.getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void onListRequestError(int errorType, String error, boolean isFromCache) {

    }

    @Override
    public void onListRequestNoData() {

    }

    @Override
    public String onGetNoDateHint() {
        return "没有找到相关主题";
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Dividers are drawn only between rows, never above the first or below the last, inset by
        // 10dp.
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10_1);//主题搜索 分割线颜色设置
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        decoration.setPadding(ScreenUtils.dpToPx(10.0F), 0);//主题搜索 item内边距
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a host of type ThemeSearchActivity is told when the user starts dragging
                // the results; any other context ignores the gesture.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && getContext() instanceof ThemeSearchActivity) {
                    ((ThemeSearchActivity) getContext()).onResultListDragged();
                }
            }
        });
    }

    /**
     * Theme clicks go to the listener if one is set. Each follow click builds a new request. The
     * callback gets its request before request() is called, so a result or error can always read
     * the code and flag back. The request is added to the manager before it starts and is removed
     * in notifyFinished.
     */
    public ThemeSearchAdapter createSearchAdapter() {
        ThemeSearchAdapter mAdapter = new ThemeSearchAdapter();
        mAdapter.setOnSearchActionListener(new ThemeSearchAdapter.OnSearchActionListener() {
            @Override
            public void onThemeClick(RptThemeSearch rptThemeSearch) {
                if (listener != null) {
                    listener.onThemeClick(rptThemeSearch);
                }
            }

            @Override
            public void onFollowClick(boolean follow, String code) {
                ThemeFollowCallback callback = new ThemeFollowCallback();
                SetFocusedThemesModel followModel = new SetFocusedThemesModel(callback);
                callback.setRequest(followModel);
                getReqModelManager().addListener(followModel);
                followModel.setParams(code, follow);
                followModel.request();
            }
        });

        return mAdapter;
    }

    /**
     * Called back by the presenter; the model is registered with this segment's request manager
     * before being returned.
     */
    public ThemeSearchList createSearchModel(ModelCallback callback) {
        ThemeSearchList listRequestModel = new ThemeSearchList(true, callback);
        getReqModelManager().addListener(listRequestModel);
        return listRequestModel;
    }

    public void hideList() {
        helper.hideListView();
    }

    public void showList() {
        helper.showListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on resume only while the list is visible and already holds data, so an empty or
        // hidden result list is not re-requested.
        if (helper.getRecyclerView().getVisibility() == View.VISIBLE && !helper.getListRequestModel().isEmpty()) {
            helper.getListRequestModel().request();
        }
    }

    /**
     * The search key is stored as the model's theme code, then a new request is made.
     */
    public void search(String key) {
        helper.getListRequestModel().setThemeCode(key);
        helper.getListRequestModel().request();
    }

    /**
     * Linear scan for the first row whose category code equals code; later duplicates are left
     * alone. The changed follow flag is passed as the notifyItemChanged payload. If no row
     * matches, nothing changes.
     */
    private void updateFollowState(String code, boolean follow) {
        List<RptThemeSearch> list = helper.getListRequestModel().getDataList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            RptThemeSearch rptThemeSearch = list.get(i);
            if (rptThemeSearch.getCategoryCode().equals(code)) {
                rptThemeSearch.setIsFollowed(follow);
                helper.getAdapter().notifyItemChanged(i, rptThemeSearch.isFollowed());
                break;
            }
        }
    }

    public void setListener(ThemeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 主题搜索回调
     */
    public interface ThemeSearchListener {
        void onThemeClick(RptThemeSearch rptThemeSearch);

        void onFollowChanged(String code, boolean follow);
    }

    /**
     * One instance per follow tap; it keeps its request so it can roll the row back and unregister
     * the request.
     */
    private class ThemeFollowCallback implements RequestCallback {
        private SetFocusedThemesModel request;

        @Override
        public void onSuccess(Object o) {
            handleResult((List<SetFocusedThemes>) o);
        }

        public void setRequest(SetFocusedThemesModel request) {
            this.request = request;
        }

        /**
         * Result 0 applies the follow state the server returned and tells the listener. Any other
         * result shows BindAlertDialog and sets the row to the opposite of
         * request.isIncludeSystem(); for example, true there leaves the row unfollowed. An empty
         * list does the same rollback, using request.getKeyword() as the code.
         */
        public void handleResult(List<SetFocusedThemes> list) {
            if (!list.isEmpty()) {
                SetFocusedThemes data = list.get(0);
                int result = data.getResult();

                if (result == 0) {
                    String code = data.getCategoryCode();
                    boolean follow = data.isFollow();
                    updateFollowState(code, follow);
                    if (listener != null) {
                        listener.onFollowChanged(code, follow);
                    }
                } else {
                    boolean follow = request.isIncludeSystem();
                    BindAlertDialog.show(getContext(), result, follow);
                    updateFollowState(data.getCategoryCode(), !follow);
                }
            } else {
                updateFollowState(request.getKeyword(), !request.isIncludeSystem());
            }

            notifyFinished();
        }

        /**
         * On failure the message is toasted and the row is rolled back as in the empty-result
         * case.
         */
        @Override
        public void onError(int code, String msg) {
            EMToast.show(msg);
            updateFollowState(request.getKeyword(), !request.isIncludeSystem());
            notifyFinished();
        }

        /**
         * Reached at the end of every success and error path, so each follow request leaves the
         * manager once it ends.
         */
        private void notifyFinished() {
            getReqModelManager().removeListener(request);
        }
    }
}
