/*
 * Shows a list of users for the uid and type passed in the fragment arguments, driven by a
 * ListController subclass. onCreate reads the arguments, and onCreateView then builds the
 * controller, sets the request parameters (type, uid, page size 20) and starts the first request.
 * A pull to refresh sets the same parameters again and requests again. The controller calls back
 * into this fragment to set up the RecyclerView, the adapter and the model. The inner class takes
 * over the no-data and error display, while the host's success, error and no-data callbacks are
 * empty.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.GubaFollowingAndFollowerListAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.model.GubaFollowingAndFollowerListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.errors.ErrorMessages;

public class GubaFollowingAndFollowerListFragment extends BaseFragment
        implements ListHostCallbacks<GubaFollowingAndFollowerListModel, GubaFollowingAndFollowerListAdapter> {

    /**
     * Argument key for the user id passed to setModelParams.
     */
    public static final String                             UID                                   = "uid";

    /**
     * Argument key for the int type passed to setModelParams.
     */
    public static final String                             TYPE                                  = "type";

    /**
     * Set in onCreateAndRegisterModel; the inner controller reads it to get the empty-list hint.
     */
    private GubaFollowingAndFollowerListModel              model;
    private MyDsyPtrListPresenter                          mPresenter;
    /**
     * Stays null, and type stays 0, when there are no arguments; with a bundle that lacks a key,
     * getString gives null and getInt gives 0.
     */
    private String                                         uid                                   = null;
    private int                                            type                                  = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(TYPE);
            uid = args.getString(UID);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guba_following_and_follower_list, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        initPresenter(root);
    }

    private void initPresenter(View root) {
        mPresenter = new MyDsyPtrListPresenter();
        // The host must be set before initialize, because the controller builds its views through
        // the host callbacks.
        mPresenter.setListHost(this);
        mPresenter.initialize(root);

        // 20 is the page size; the pull listener below sets the same three values each time, so
        // every pull requests with this fragment's fixed type and uid.
        mPresenter.getListRequestModel().setModelParams(type, uid, 20);
        mPresenter.showLoadingViewAndLoadData();

        mPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override public void onPullToRefresh(EMPtrLayout ptrLayout) {
                mPresenter.getListRequestModel().setModelParams(type, uid, 20);
                mPresenter.showLoadingViewAndLoadData();
            }
        });
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onListRequestSuccess(boolean isCacheData, boolean hasMore, boolean isManualRefresh) {

    }

    @Override public void onListRequestError(int errCode, String message, boolean isManualRefresh) {

    }

    @Override public void onListRequestNoData() {

    }

    @Override public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list does not start nested scrolls with an
        // enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColorRes(R.color.em_skin_color_10);
        // Dividers are drawn only between rows, with none above the first row or below the last.
        itemDecoration.setDrawFirstTop(false);
        itemDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override public GubaFollowingAndFollowerListAdapter onCreateAdapter() {
        return new GubaFollowingAndFollowerListAdapter();
    }

    @Override
    public GubaFollowingAndFollowerListModel onCreateAndRegisterModel(ModelCallback oncacheCallback) {
        // The model is registered with the fragment's request manager and is also kept in the
        // field read by handleListRequestNoData.
        model = new GubaFollowingAndFollowerListModel(true, oncacheCallback);
        getReqModelManager().registerModel(model);
        return model;
    }

    /**
     * No fallback hint is given here; the empty-state text comes from model.getHintMsg in
     * handleListRequestNoData.
     */
    @Override public String onGetNoDateHint() {
        return null;
    }

    private class MyDsyPtrListPresenter extends ListController<GubaFollowingAndFollowerListModel, GubaFollowingAndFollowerListAdapter> {

        /**
         * Only fires the request and shows no loading view, so both the first load and each pull
         * just call request.
         */
        @Override public void showLoadingViewAndLoadData() {
            mListRequestModel.request();
        }

        /**
         * Ends the pull header, stops load-more, and shows the empty icon with the model's hint.
         */
        @Override protected void handleListRequestNoData() {
            mPtrLayout.refreshComplete();
            mPtlWrapperAdapter.setLoadMoreEnabled(false);
            mLoadingView.hint(R.drawable.con_ic_empty, model.getHintMsg());
        }

        @Override protected void handleListRequestError(int code, String message, boolean isManualRefresh) {
            // A manual refresh ends the header as failed and shows an error hint only when the
            // adapter has no rows; otherwise the rows stay visible. A failed load-more instead
            // shows the server message in the footer, or the default load-more-failed string when
            // the message is blank.
            if (isManualRefresh) {
                mPtrLayout.refreshComplete(false);
                if (mAdapter.isEmpty()) {
                    mLoadingView.hint(R.drawable.con_ic_empty, getErrorHint(code, message));
                } else {
                    mLoadingView.hide();
                }
            } else {
                String hint3 = StringResUtil.getString(R.string.con_tip_load_more_failed);
                hint3 = StringUtil.isNotBlank(message) ? message : hint3;
                mPtlWrapperAdapter.showLoadMoreError(hint3);
            }
        }

        /**
         * Turns the code and message into display text through ErrorMessages.describeError.
         */
        @Override protected String getErrorHint(int errCode, String errMsg) {
            return ErrorMessages.describeError(errCode, errMsg);
        }
    }
}
