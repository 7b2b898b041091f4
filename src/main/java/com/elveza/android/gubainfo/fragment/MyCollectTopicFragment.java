/*
 * Shows a vertically scrolling, paged list of collected topics, with a loading view that covers
 * the list until a result arrives. onViewCreated builds a MyCollectTopicListModel, registers it
 * with the request-model manager and asks for the first page, then initView wires the views. The
 * model's callback then switches between the loading view's hint, the visible list and the wrapper
 * adapter's footer. Further pages come from the wrapper adapter's load-more listener calling
 * requestMore(), and tapping the loading hint calls request() again.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.MyCollectTopicAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.model.MyCollectTopicListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.StringUtil;

public class MyCollectTopicFragment extends BaseFragment {

    /**
     * Holds the topic list data; the inner adapter is given the list returned by its
     * getDataList().
     */
    private MyCollectTopicListModel mMyCollectTopicListModel;
    /**
     * Wraps MyCollectTopicAdapter; the callback drives its footer through setLoading and
     * showFooterMessage, and it fires the load-more listener.
     */
    private PtlWrapperAdapter mPtlWrapperAdapter;
    private LoadingView mLoadingView;
    private RecyclerView mCollectTopicRv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_collect_topic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before initView runs, because initView reads getDataList() from it and its
        // listeners call it.
        mMyCollectTopicListModel = new MyCollectTopicListModel(20, true, mListReqModelCallback);
        getReqModelManager().register(mMyCollectTopicListModel);
        mMyCollectTopicListModel.request();
        initView(view);
    }

    private void initView(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // Starts in the loading state; the callback later calls hide() on success, or hint(...) on
        // no data or an error.
        mLoadingView.load();
        // Tapping the hint re-requests the first page, which is how the default "tap to retry"
        // error text is acted on.
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                mMyCollectTopicListModel.request();
            }
        });

        mCollectTopicRv = (RecyclerView) view.findViewById(R.id.recyclerView_collect_topic);
        mCollectTopicRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        ListDividerDecoration listDividerDecoration = new ListDividerDecoration();
        listDividerDecoration.setDrawLast(false);
        mCollectTopicRv.addItemDecoration(listDividerDecoration);

        MyCollectTopicAdapter myCollectTopicAdapter = new MyCollectTopicAdapter();
        // The adapter gets the model's list object once, at setup; no later call here hands it new
        // data.
        myCollectTopicAdapter.setDataList(mMyCollectTopicListModel.getDataList());
        mPtlWrapperAdapter = new PtlWrapperAdapter(myCollectTopicAdapter);
        mCollectTopicRv.setAdapter(mPtlWrapperAdapter);
        // Scrolling to the end asks the model for the next page, and the result comes back through
        // mListReqModelCallback.
        mPtlWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mMyCollectTopicListModel.requestMore();
            }
        });
    }

    /**
     * Receives the results of both request() and requestMore(); every branch uses views that
     * initView assigns.
     */
    private ModelCallback mListReqModelCallback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            // A blank or null message falls back to a default "no data for now" text, and the list
            // is hidden so only the hint shows.
            mLoadingView.hint(StringUtil.isBlank(msg) ? "暂时没有数据" : msg);
            if (mCollectTopicRv.getVisibility() == View.VISIBLE) {
                mCollectTopicRv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(boolean hasFirstPageRequestSuccess, boolean isHeadRequest, boolean hasMore) {
            mLoadingView.hide();

            if (mCollectTopicRv.getVisibility() == View.GONE) {
                mCollectTopicRv.setVisibility(View.VISIBLE);
            }

            // A head request leaves the footer in its loading state; any other successful request
            // shows the "reached the bottom" text in the footer.
            if (isHeadRequest) {
                mPtlWrapperAdapter.setLoading(true);
            } else {
                mPtlWrapperAdapter.showFooterMessage("到底了");
            }
        }

        @Override
        public void onError(int errorCode, String msg, boolean hasFirstPageRequestSuccess) {
            if (StringUtil.isBlank(msg)) {
                msg = "网络出错了,点击重试";
            }
            // The error replaces the whole list with the hint only when the first page has
            // succeeded and the model is still empty. In every other case, such as a failed
            // requestMore() with rows on screen, the message goes in the footer and the rows stay.
            if (hasFirstPageRequestSuccess && mMyCollectTopicListModel.isEmpty()) {
                mLoadingView.hint(msg);
                if (mCollectTopicRv.getVisibility() == View.VISIBLE) {
                    mCollectTopicRv.setVisibility(View.GONE);
                }
            } else {
                mPtlWrapperAdapter.showFooterMessage(msg);
            }
        }
    };
}
