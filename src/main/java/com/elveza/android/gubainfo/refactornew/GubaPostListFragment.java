/*
 * Shows one stock bar's post list in a RecyclerView, fed by a GubaPostListModel that is built and
 * registered with a ModelManager in onAttach and destroyed in onDetach. onActivityCreated sends
 * the first request, shows the loading view and loads cached data. The ListCallback then copies
 * the model's data list into mList, which the inner adapter renders, and refreshes the
 * LoadMoreWrapperAdapter. A local broadcast receiver inserts a newly published article into the
 * same list when its stock bar code matches this fragment's code. Errors and empty results replace
 * the list contents with a single GbError item.
 */
package com.elveza.android.gubainfo.refactornew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.LoadMoreWrapperAdapter;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.model.callback.ListCallback;
import com.elveza.android.display.model.ModelManager;
import com.elveza.android.display.ui.DsyLoadingView;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.PostDataAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.refactornew.model.GubaPostListModel;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @title : 帖子列表
 */

public class GubaPostListFragment extends BaseFragment {

    /**
     * Key prefix for preferences: the closed H5 ad's id is appended and the close time in
     * milliseconds is stored under it.
     */
    public static final String GB_DELETED_AD_TIME = "GB_DELETED_AD_TIME_";
    /**
     * DataKeys under which the fragment puts its context and close-ad callbacks into the adapter's
     * context map, so item views can reach them.
     */
    public static final DataKey<Context> $CONTEXT = DataKey.of("$CONTEXT");
    public static final DataKey<CloseAdListener> $CloseAdListener = DataKey.of("$CloseAdListener");
    public static final DataKey<CloseH5AdListener> $CloseH5AdListener = DataKey.of("$CloseH5AdListener");
    public static final String TAG_CODE = "code";
    public static final String TAG_SORTTYPE = "sorttype";
    /**
     * Converts PostArticle objects to GInfoData; it is shared with the model and also used by the
     * broadcast receiver.
     */
    private PostDataAdapter postDataAdapter;
    private GubaPostListModel model;
    private RecyclerView recyclerView;
    private ModelManager modelManager;
    private LinearLayoutManager layoutManager;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private DsyLoadingView dsyLoadingView;
    private GubaPostListAdapter adapter;
    private View rootView;
    private int sorttype;
    private String mCode;
    /**
     * Rows handed to the adapter with setData; the code mutates it in place rather than
     * reassigning it, and follows each change with notifyDataSetChanged on the wrapper.
     */
    private List<Object> mList = new ArrayList<>();
    private OnGetCountListener mOnGetCountListener;

    /**
     * Receives the success broadcast registered in onAttach and reads the posted article from the
     * "ARTICLE" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostArticle postArticle = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (postArticle != null) {
                Guba guba = postArticle.getPost_guba();
                // Only articles whose stock bar code equals mCode are inserted; a null mCode skips
                // every article.
                if (guba != null && mCode != null && mCode.equals(guba.getStockbar_external_code())) {
                    final GInfoData newData = postDataAdapter.changeDataType(postArticle);
                    // Nothing is inserted into an empty list, for example before the first load
                    // has returned.
                    if (mList != null && mList.size() > 0) {
                        // A lone GbError is the empty or error page from showErrorView, so it is
                        // replaced outright by the new post.
                        if (mList.size() == 1 && mList.get(0) instanceof GbError) {
                            mList.clear();
                            mList.add(newData);
                            wrapperAdapter.notifyDataSetChanged();
                        } else {
                            // Finds the first GInfoData whose source is not a topic, so the new
                            // post goes below the leading topic rows. For [topic, topic, post,
                            // post] the index is 2 and the new post becomes the third row; if no
                            // such row exists, index stays 0 and the post goes to the top.
                            int index = 0;
                            for (int i = 0; i < mList.size(); ++i) {
                                if (mList.get(i) instanceof GInfoData) {
                                    GInfoData gInfoData = (GInfoData) mList.get(i);
                                    if (gInfoData != null && !gInfoData.getSourceData().isTopic()) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                            mList.add(index, newData);
                            wrapperAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 注册刷新数据回调广播
        final IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, filter);

        // Arguments must be read here because the model built below takes the code and sort type;
        // the sort type defaults to 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCode = arguments.getString(TAG_CODE);
            sorttype = arguments.getInt(TAG_SORTTYPE, 0);
        }

        modelManager = new ModelManager();
        postDataAdapter = new PostDataAdapter();
        postDataAdapter.setListType(4);
        postDataAdapter.setStyleType(1);
        // callback is a field initialised when the fragment is constructed, so it is already set
        // when the model receives it here.
        model = new GubaPostListModel(mCode, sorttype, true, postDataAdapter, callback);
        modelManager.registerModel(model);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters with the same activity and receiver objects used for registration in
        // onAttach.
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);

        modelManager.destroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is recreated. It is removed from
        // any old parent before being returned, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_post_list, container, false);
            initView();
        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        initEmLayout();
        initRecyclerView();

        adapter = new GubaPostListAdapter();
        adapter.setData(mList);
        adapter.getContextMap().put($CONTEXT, mActivity);
        // Removes the row at the reported position straight from mList.
        adapter.getContextMap().put($CloseAdListener, new CloseAdListener() {
            @Override
            public void onCloseAd(int position) {
                mList.remove(position);
                wrapperAdapter.notifyDataSetChanged();
            }
        });
        adapter.getContextMap().put($CloseH5AdListener, new CloseH5AdListener() {
            @Override
            public void onCloseH5Ad(int position, GInfoData gInfoData) {
                mList.remove(position);
                wrapperAdapter.notifyDataSetChanged();
                // 保存本地删除广告的时间
                String id = gInfoData.getPostRetAd().getAdvertiseResp().getAdId();
                if (StringUtil.isNotEmpty(id)) {
                    PreferenceUtil.putLong(GB_DELETED_AD_TIME + id, System.currentTimeMillis());
                }
            }
        });

        wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        // Load-more stays off until onSuccess reports canLoadMore.
        wrapperAdapter.setHasMore(false);
        wrapperAdapter.setLoadMoreListener(new LoadMoreWrapperAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More is requested only when the list's height is at most the screen height. The
                // list then stops scrolling and jumps to the last position the layout manager
                // counts.
                if (recyclerView == null || recyclerView.getHeight() <= ScreenUtil.getScreenHeight()) {
                    sendMoreRequest();
                    recyclerView.stopScroll();
                    final int itemCount = recyclerView.getLayoutManager().getItemCount();
                    recyclerView.scrollToPosition(itemCount - 1);
                }
            }
        });

        recyclerView.setAdapter(wrapperAdapter);

        // Avatar clicks use HeaderViewSlice's default handling with the flags true and false, and
        // the method returns true.
        this.adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View view, GInfoData gInfoData, int position) {
                HeaderViewSlice.defaultImageProfileClick(view, gInfoData, position, true, false);
                return true;
            }
        });
    }

    private void initRecyclerView() {
        dsyLoadingView = (DsyLoadingView) rootView.findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // 开启嵌套滑动
        recyclerView.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
    }

    private void initEmLayout() {
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    /**
     * Order: request first, then show the loading view and scroll to the top on the UI thread,
     * then load the cache. Whichever result reaches the callback hides the loading view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendRequest();
        autoRefresh();
        model.loadCache();
    }

    private ListCallback callback = new ListCallback() {

        @Override
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean hasMore) {
            // The count listener is told the post count only on a refresh success or on no data,
            // not after load-more.
            if (isRefresh) {
                setGetPostCountListener();
            }
            hideLoadingView();
            // The model's full list replaces mList each time, so after load-more the model's list
            // holds all pages, not just the new one.
            List dataList = model.getDataList();
            mList.clear();
            mList.addAll(dataList);
            wrapperAdapter.notifyDataSetChanged();
            if (canLoadMore) {
                wrapperAdapter.setHasMore(true);
            } else {
                // With no more pages, the footer shows the last page's getMe text, falling back to
                // "到底了" when there is no last page or the text is empty.
                final PostList lastData = model.getLastData();
                String text = lastData != null ? lastData.getMe() : "";
                if (StringUtil.isEmpty(text)) {
                    text = "到底了";
                }
                wrapperAdapter.setFooterText(text);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isRefresh) {
            hideLoadingView();
            if (StringUtil.isEmpty(errorMsg)) {
                errorMsg = "网络出错了,点击重试";
            }
            // A full-page error replaces the list only when a refresh fails and the model has no
            // data. Otherwise, for example when load-more fails with posts already shown, the
            // message appears in the footer and the posts stay.
            if (isRefresh && model.isEmpty()) {
                showErrorView(1, errorMsg);
            } else {
                wrapperAdapter.setErrorText(errorMsg);
            }
        }

        @Override
        public void onNoData(String msg) {
            setGetPostCountListener();
            hideLoadingView();
            if (StringUtil.isEmpty(msg)) {
                msg = "暂时没有数据";
            }
            // Type 0 marks no data, while onError uses type 1.
            showErrorView(0, msg);
        }
    };

    public interface CloseAdListener {
        void onCloseAd(int position);
    }

    public interface CloseH5AdListener {
        void onCloseH5Ad(int position, GInfoData gInfoData);
    }

    private void setGetPostCountListener() {
        if (mOnGetCountListener != null) {
            mOnGetCountListener.onGetCount(model.getPostCount());
        }
    }

    /**
     * Posts the loading state to the UI thread; load() is called on the loading view after it is
     * made visible.
     */
    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                dsyLoadingView.load();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        dsyLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        dsyLoadingView.setVisibility(View.GONE);
    }

    /**
     * Leaves the GbError as the only row, which is the state the receiver tests for, and turns
     * load-more off.
     */
    private void showErrorView(int type, String msg) {
        mList.clear();
        final GbError gbError = new GbError(type, msg);
        mList.add(gbError);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setHasMore(false);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    public void setOnGetCountListener(OnGetCountListener onGetCountListener) {
        this.mOnGetCountListener = onGetCountListener;
    }

    public interface OnGetCountListener {

        void onGetCount(int count);
    }

}
