/*
 * Shows the replies nested under one main reply, paged by a CommentMoreListReqModel built from the
 * mainReplyId extra. The model is registered with the request manager and its data list is given
 * to CommentOfCommentAdapter. The recycler view shows that adapter through PtlWrapperAdapter,
 * which adds the load-more footer. Pull-to-refresh and the initial load call request() and the
 * footer calls requestMore(). Every result comes back through listIReqModelCallback, which ends
 * the refresh and sets the footer state.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.CommentOfCommentAdapter;
import com.elveza.android.gubainfo.model.CommentMoreListReqModel;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

/**
 * 楼中楼页面
 */
public class GubaInfoCommentOfCommentActivity extends HttpListenerActivity {

    private GTitleBar mTitleBar;

    private CommentMoreListReqModel mListReqModel;
    private EMPtrLayout mPtrLayout;
    private RecyclerView mRecyclerView;
    private CommentOfCommentAdapter mAdapter;
    private PtlWrapperAdapter mWrapperAdapter;
    private String mainReplyId;
    /**
     * Defaults to true and reaches the item adapter through its context map under $IsReferVisble.
     */
    private boolean mIsReferVisble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_comment_of_comment);

        getIntentData();

        mListReqModel = new CommentMoreListReqModel(mainReplyId, true, listIReqModelCallback);
        getReqModelManager().add(mListReqModel);

        initTitleBar();
        mPtrLayout = (EMPtrLayout) findViewById(R.id.fl_ptr);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads from the first page through the same model and callback
                // as the initial load.
                mListReqModel.request();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new CommentOfCommentAdapter();
        mAdapter.setData(mListReqModel.getDataList());
        mAdapter.getContextMap().put(CommentOfCommentAdapter.CommentItemViewAdapter.$IsReferVisble, mIsReferVisble);
        mRecyclerView.setAdapter(mAdapter);
        mWrapperAdapter = new PtlWrapperAdapter(mAdapter);
        mWrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mListReqModel.requestMore();
            }
        });
        // The recycler view ends up showing the wrapper, which adds the footer and the load-more
        // trigger around mAdapter.
        mRecyclerView.setAdapter(mWrapperAdapter);
        // The first load runs only after mPtrLayout and mWrapperAdapter exist, since the callback
        // uses both.
        mListReqModel.request();
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing mainReplyId stays null and is passed to the request model as is.
            mainReplyId = intent.getStringExtra("mainReplyId");
            mIsReferVisble = intent.getBooleanExtra("is_refer_visble", true);
        }
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setTitleName(getString(R.string.gubainfo_postreply_tv_open_talk));
        mTitleBar.setActivity(this);
    }

    private ModelCallback listIReqModelCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isPreList, boolean hasMore, boolean hasNoMore) {
            // The refresh indicator is stopped unless hasNoMore is true. The loading footer stays
            // enabled only while hasMore is true. When hasMore is false, the footer shows getMe()
            // from the last ReplyList, or the default text when that is empty.
            if (!hasNoMore) {
                mPtrLayout.refreshComplete();
            }

            mWrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                String message = null;
                ReplyList obj = mListReqModel.getLastData();
                if (obj != null) {
                    message = obj.getMe();
                }
                if (TextUtils.isEmpty(message)) {
                    message = "到底啦";
                }
                mWrapperAdapter.showFooterMessage(message);
            }
        }

        @Override
        public void onError(int tipId, String Message, boolean isPreList) {
            // Ends the refresh as unsuccessful and shows the error text as a footer hint.
            mPtrLayout.refreshComplete(false);
            mWrapperAdapter.showFooterHint(Message);
        }

        @Override
        public void onNoData(String message) {
            mPtrLayout.refreshComplete();
            // When a last ReplyList exists, its getMe() replaces the passed message even if empty;
            // an empty result then falls back to the default text.
            ReplyList obj = mListReqModel.getLastData();
            if (obj != null) {
                message = obj.getMe();
            }
            if (TextUtils.isEmpty(message)) {
                message = "没有更多数据了";
            }
            mWrapperAdapter.showFooterMessage(message);
        }
    };

}
