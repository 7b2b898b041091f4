/*
 * Shows one stock bar's hot posts in a RecyclerView, with a loading view in front until the first
 * result arrives. onAttach reads the bar code and sort type and builds a GubaHotPostListModel that
 * fills a PostDataAdapter and reports through the ListCallback. onActivityCreated then starts the
 * request and loads the cache. Success callbacks copy the model's data list into mList, which
 * GubaHotPostListAdapter renders inside a LoadMoreWrapperAdapter that supplies the load-more
 * footer. A receiver that lives from attach to detach inserts newly published posts from the same
 * bar.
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
import com.elveza.android.gubainfo.refactornew.model.GubaHotPostListModel;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GubaHotPostListFragment extends BaseFragment {

    /**
     * This key is used in initView to put the hosting activity into the adapter's context map.
     */
    public static final DataKey<Context> $CONTEXT = DataKey.of("$CONTEXT");
    private View rootView;
    private ModelManager modelManager;
    /**
     * These are the rows handed to the adapter in initView. The list holds GInfoData posts or a
     * single GbError placeholder, and each edit in this class is followed by
     * wrapperAdapter.notifyDataSetChanged().
     */
    private List<Object> mList = new ArrayList<>();
    private GubaHotPostListAdapter adapter;
    private RecyclerView recyclerView;
    private PostDataAdapter postDataAdapter;
    private GubaHotPostListModel model;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private DsyLoadingView dsyLoadingView;
    private LinearLayoutManager layoutManager;

    private String mCode;
    private int sorttype;

    public static final String TAG_CODE = "code";
    public static final String TAG_SORTTYPE = "sorttype";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is paired with the unregister call in onDetach, so the receiver is
        // active from attach to detach.
        IntentFilter pintentFilter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, pintentFilter);

        // The arguments must be read before the model is built, because mCode and sorttype go into
        // its constructor. Without arguments, mCode stays null and the receiver ignores every
        // broadcast.
        Bundle args = getArguments();
        if (args != null) {
            mCode = args.getString(TAG_CODE);
            sorttype = args.getInt(TAG_SORTTYPE,0);
        }

        modelManager = new ModelManager();
        postDataAdapter = new PostDataAdapter();
        postDataAdapter.setListType(1);
        postDataAdapter.setStyleType(1);
        model = new GubaHotPostListModel(mCode, sorttype,true, postDataAdapter, callback);
        modelManager.addModel(model);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastUtil.unregisterReceiver(this.mActivity, receiver);
        modelManager.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView runs once per fragment
        // instance. If the kept view still has an old parent, it is detached first, because a View
        // cannot be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_post_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(){
        initEmLayout();
        initRecyclerView();

        adapter = new GubaHotPostListAdapter();
        adapter.setData(mList);
        adapter.getContextMap().put($CONTEXT, mActivity);

        // The RecyclerView holds the wrapper, not adapter directly. That is why notify calls,
        // load-more state and footer text all go through wrapperAdapter.
        wrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        wrapperAdapter.setLoadMoreListener(new LoadMoreWrapperAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After asking the model for the next page, this stops any fling and jumps to the
                // last position the layout manager reports (size - 1).
                sendMoreRequest();
                recyclerView.stopScroll();
                int size = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(size - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        // This replaces the profile-image click handling by delegating to
        // HeaderViewSlice.defaultImageProfileClick with fixed flags. It returns true.
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View view, GInfoData item, int position) {
                HeaderViewSlice.defaultImageProfileClick(view, item, position, true, false);
                return true;
            }
        });
    }

    private void initRecyclerView(){
        dsyLoadingView = (DsyLoadingView) rootView.findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initEmLayout(){

    }

    private void sendMoreRequest(){
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order is: send the network request, then show the loading view through runOnUiThread
        // and scroll to the top, then load the cache. Any later callback hides the loading view
        // again.
        sendRequest();
        autoRefresh();
        model.loadCache();
    }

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

    private void showErrorView(int code,String errMsg) {
        // Replaces the whole list with one GbError row, drawn as TYPE_ERROR, and turns load-more
        // off. onSuccess turns load-more back on.
        mList.clear();
        GbError mGbError = new GbError(code, errMsg);
        mList.add(mGbError);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoadMoreEnabled(false);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (null != article) {
                Guba mGuba = article.getPost_guba();
                if (mGuba != null && mCode!=null && mCode.equals(mGuba.getStockbar_external_code())) {//只有来自当前吧的才处理
                    GInfoData data = postDataAdapter.changeDataType(article);
                    // Nothing is inserted while mList is empty, for example before the first load
                    // finishes. A list holding only the GbError placeholder is replaced by the new
                    // post.
                    if (mList != null && mList.size()>0) {
                        if(mList.size() == 1 && mList.get(0) instanceof GbError ){
                            mList.clear();
                            mList.add(data);
                            wrapperAdapter.notifyDataSetChanged();
                        }else{
                            // insert before the first non-topic post, or at the top if there is none
                            int index = 0;
                            // Example: with [topic, topic, post, post] the loop stops at i = 2, so
                            // the new post goes in at index 2 below the topics. Entries that are
                            // not GInfoData, such as a GbError, are skipped by the instanceof
                            // check.
                            for(int i=0;i<mList.size();i++){
                                if(mList.get(i) instanceof GInfoData && !((GInfoData)mList.get(i)).getSourceData().isTopic()){
                                    index = i;
                                    break;
                                }
                            }
                            mList.add(index,data);
                            wrapperAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    private ListCallback callback = new ListCallback() {

        @Override
        public void onSuccess(boolean isCache, boolean isRefresh, boolean existMore) {
            // Every success, cached or fresh, hides the loading view and re-enables load-more,
            // which undoes what showErrorView turned off.
            hideLoadingView();
            wrapperAdapter.setLoadMoreEnabled(true);
            if (isRefresh) {
                List mLists = model.getDataList();
                mList.clear();
                mList.addAll(mLists);
                wrapperAdapter.notifyDataSetChanged();
            } else {
                // A load-more result also replaces mList with the model's full data list and updates
                // the footer text. If the last page has no message, a fixed footer text is used.
                List mLists = model.getDataList();
                mList.clear();
                mList.addAll(mLists);
                wrapperAdapter.notifyDataSetChanged();
                PostList lastList = model.getLastData();
                String loadMore = "";
                if (lastList != null) {
                    loadMore = lastList.getMe();
                }
                if (StringUtil.isEmpty(loadMore)) {
                    loadMore = "\u5230\u5e95\u4e86";
                }
                wrapperAdapter.setFooterText(loadMore);
            }
        }

        @Override
        public void onNoData(String message) {
            hideLoadingView();
            // An empty message is replaced by a fixed default before the error row is built with
            // code 0.
            if (StringUtil.isEmpty(message)) {
                message = "\u6682\u65f6\u6ca1\u6709\u6570\u636e";
            }
            showErrorView(0,message);
        }

        @Override
        public void onError(int responseCode,String errMsg, boolean isRefresh) {
            hideLoadingView();
            if (StringUtil.isEmpty(errMsg)) {
                errMsg = "\u7f51\u7edc\u51fa\u9519\u4e86,\u70b9\u51fb\u91cd\u8bd5";
            }
            // A full-screen error row with code 1 replaces the list only when a refresh fails and
            // the model holds no data. A failed refresh with rows already shown, or a failed page
            // load, keeps the rows and puts the error in the footer instead.
            if (isRefresh && model.isEmpty()) {
                showErrorView(1,errMsg);
            } else {
                //显示加载更多失败,点击重新加载
                wrapperAdapter.showLoadError(errMsg);
            }
        }
    };

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }
}
