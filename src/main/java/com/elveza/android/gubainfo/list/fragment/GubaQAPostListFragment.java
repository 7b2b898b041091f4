/*
 * Shows a paged list of Q&A posts for the code passed in the fragment arguments, with
 * pull-to-refresh and load-more. onAttach stores the code, onCreateView builds the root view,
 * model, adapter and item listeners once, and onActivityCreated starts an automatic refresh and
 * then loads the cache. The model owns the data list the adapter shows: the ModelCallback ends the
 * refresh and sets footer state, while the block and delete listeners remove rows from that same
 * list and notify the wrapper adapter. The model must exist before onActivityCreated runs, because
 * that method calls model.loadCache directly.
 */
package com.elveza.android.gubainfo.list.fragment;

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

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.GubaQAPostListAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.model.GubaQAPostListModel;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答帖子列表
 */

public class GubaQAPostListFragment extends BaseFragment {

    /**
     * Key under which initView puts the hosting activity into the adapter's context map.
     */
    public static final DataKey<Activity> $ACTIVITY = DataKey.of("$ACTIVITY");

    private View mRoot;
    private RecyclerView recyclerView;
    /**
     * Read from the "code" argument in onAttach, which runs before onCreateView, so it is set when
     * initView passes it to the model; it stays null if there are no arguments.
     */
    private String mCode;
    private PtlWrapperAdapter wrapperAdapter;
    private EMPtrLayout emPtrLayout;

    private GubaQAPostListModel model;

    /**
     * Results from the list model: no data and a failed first load replace the list with a single
     * error row, while other failures only change the footer.
     */
    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onNoData(String tip) {
            // Ends the pull-to-refresh header on every path, even when the result is an empty
            // list.
            emPtrLayout.refreshComplete();
            if (TextUtils.isEmpty(tip)) {
                tip = "没有更多数据了";
            }
            showErrorView(0, tip);
        }

        @Override
        public void onSuccess(boolean fromRefresh, boolean hasMore, boolean fromCache) {
            // A cache load reports fromCache true while the network refresh started in
            // onActivityCreated may still be running, so the refresh header is left open until
            // real data arrives.
            if (!fromCache) {
                emPtrLayout.refreshComplete();
            }
            // Load-more stays active only while the server reports more pages; the last page shows
            // the end-of-list footer instead.
            wrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                wrapperAdapter.showFooterMessage("到底了");
            }
        }

        @Override
        public void onError(int type, String msg, boolean fromRefresh) {
            emPtrLayout.refreshComplete(false);
            if (StringUtil.isBlank(msg)) {
                msg = "网络出错了,点击重试";
            }
            // The full error view is used only when a refresh failed and there is nothing to show;
            // otherwise existing rows are kept and the message goes into the footer.
            if (fromRefresh && model.isEmpty()) {
                showErrorView(1, msg);
            } else {
                wrapperAdapter.showFooterHint(msg);
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCode = bundle.getString("code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation, model creation and listener
        // setup happen only the first time.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_guba_qa_list, container, false);
            initView();
        }

        // A reused root may still be attached to its previous container; Android throws if a view
        // with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }

        return mRoot;
    }

    private void initView() {
        // The model is created with cache enabled and registered with the request manager before
        // the adapter is wired to its list.
        model = new GubaQAPostListModel(mCode, true, callback);
        getReqModelManager().register(model);
        initRecyclerView();

        GubaQAPostListAdapter adapter = new GubaQAPostListAdapter();
        // The adapter shares the model's list object, so rows changed by the model, showErrorView
        // or the listeners below show up without copying.
        adapter.setData(model.getDataList());
        adapter.getContextMap().put($ACTIVITY, mActivity);
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);

        // The wrapper adds the loading footer and calls sendMoreRequest when the user reaches the
        // end of the list.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);

        //头像点击使用默认处理
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {

            @Override
            public boolean onClickImageProfile(View view, PostArticleVo post, int type) {
                HeaderViewSlice.defaultImageProfileClick(view, post, type, true, false);
                return true;
            }

        });

        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int position, PostArticleVo postBar) {
                List list = model.getDataList();
                // The position is checked against the current list size; for example, with 3 rows
                // a position of 3 or -1 is ignored.
                if (position < list.size() && position >= 0) {
                    list.remove(position);
                    ToastUtil.showInCenter(mActivity, "屏蔽成功！");

                    // The blocked post is appended to the stored block list, and a new list is
                    // made when none is stored yet or its inner list is null.
                    BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
                    if (blackPostArticleVoList == null) {
                        blackPostArticleVoList = new BlackPostArticleVoList();
                    }

                    List<PostArticleVo> blackList = blackPostArticleVoList.getBlackPostList();
                    if (blackList == null) {
                        blackList = new ArrayList<>();
                    }

                    blackList.add(postBar);
                    blackPostArticleVoList.setBlackPostList(blackList);
                    GubaUtils.saveBlackPostList(blackPostArticleVoList);

                    // After removal the rows that follow shift up, so they are rebound; with 5
                    // rows and position 1, 4 remain and the range is (1, 3).
                    wrapperAdapter.notifyItemRemoved(position);
                    if (position < list.size()) {
                        wrapperAdapter.notifyItemRangeChanged(position, list.size() - position);
                    }
                }
            }
        });

        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {

            @Override
            public void onFollow(Object o, final int position) {
                // Only a String payload is treated as a post id; any other payload is ignored.
                if (o instanceof String) {
                    // Each delete gets its own request model, registered before the request and
                    // unregistered in both the success and the error callback.
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                        @Override
                        public void onSuccess(WriteRespData data) {
                            List list = model.getDataList();
                            // The position was captured at click time, so it is checked again
                            // because the list may have changed while the request was in flight.
                            if (position < list.size() && position >= 0) {
                                list.remove(position);
                                ToastUtil.showInCenter(mActivity, "删除成功！");
                                wrapperAdapter.notifyItemRemoved(position);
                                if (position < list.size()) {
                                    wrapperAdapter.notifyItemRangeChanged(position, list.size() - position);
                                }
                            }
                            getReqModelManager().unregister(deletePostModel);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showInCenter(mActivity, msg);
                            getReqModelManager().unregister(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String) o);
                    getReqModelManager().register(deletePostModel);
                    deletePostModel.request();
                }
            }
        });
    }

    private void initRecyclerView() {
        emPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pulling down runs sendRequest, which reloads from the first page.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_view);
        LinearLayoutManager layout = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The auto refresh is posted to the UI thread while loadCache runs at once, so cached rows
        // can appear before the network response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
        model.loadCache();
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    /**
     * Replaces every row with one GbError item, where type 0 is no data and type 1 is a refresh
     * error, and turns load-more off.
     */
    private void showErrorView(int type, String msg) {
        List list = model.getDataList();
        list.clear();
        list.add(new GbError(type, msg));
        wrapperAdapter.setLoading(false);
    }
}
