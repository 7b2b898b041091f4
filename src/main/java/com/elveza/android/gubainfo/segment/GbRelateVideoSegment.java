/*
 * Shows a post's related videos as a list that has a title row first and a "more" row last.
 * onCreate builds a RelateVideoListModel from postId, registers it with the request manager,
 * attaches the adapter to mList and starts the request. The model reports back through onSuccess,
 * onNoData and onError. onSuccess rebuilds the rows, while the other two show a hint in the
 * loading view. setPostId has to be called before onCreate.
 */
package com.elveza.android.gubainfo.segment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.videolist.RelateVideoListAdapter;
import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoMore;
import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoTitle;
import com.elveza.android.gubainfo.adapter.videolist.model.RelateVideoListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：gb post relate videos
 */

public class GbRelateVideoSegment extends SegmentSliceView implements ModelCallback{

    private RecyclerView recyclerView;
    private LoadingView loadingView;


    private RelateVideoListModel model;
    private RelateVideoListAdapter adapter;

    /**
     * Handed to the adapter in onCreate. onSuccess clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private List<Object> mList = new ArrayList<>();

    private String postId;

    /**
     * The model reads postId only when onCreate constructs it, so a later call has no effect on
     * requests.
     */
    public void setPostId(String postId){
        this.postId = postId;
    }

    /** constructors */
    public GbRelateVideoSegment(Context context) {
        this(context, null);
    }

    public GbRelateVideoSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbRelateVideoSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** life cycle */
    @Override
    public void onCreate() {
        super.onCreate();
        model = new RelateVideoListModel(postId,false,this);
        // Registered here and unregistered in onDestroy.
        getReqModelManager().register(model);
        View view = inflate();
        initView(view);

        // The adapter is attached after initView, because recyclerView is assigned there.
        adapter = new RelateVideoListAdapter();
        adapter.setData(mList);
        recyclerView.setAdapter(adapter);
        sendRequest();
    }

    private void sendRequest(){

        model.request();

    }

    private void initView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        listDividerDecoration.setDividerColorRes(R.color.em_skin_color_10);
        listDividerDecoration.setDrawFirstTop(false);
        listDividerDecoration.setDrawLast(true);
        listDividerDecoration.setPadding(ScreenUtils.dpToPx(40.0F),0);
        recyclerView.addItemDecoration(listDividerDecoration);
        recyclerView.setNestedScrollingEnabled(false);
    }



    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_gb_relate_video;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getReqModelManager().unregister(model);
    }

    @Override
    public void onNoData(String msg) {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hint("暂无相关数据");
    }

    @Override
    public void onSuccess(boolean cacheData, boolean holdData, boolean isPullDown) {
        // Clearing first keeps repeated success callbacks from duplicating rows. For example,
        // three videos give five rows: the title, the three videos, then "more".
        mList.clear();
        GbVideoTitle videoTitle = new GbVideoTitle("相关视频");
        GbVideoMore videoMore = new GbVideoMore("查看更多");
        mList.add(videoTitle);
        mList.addAll(model.getDataList());
        mList.add(videoMore);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    @Override
    public void onError(int errCode, String errMsg, boolean isPullDown) {
        // An error with rows already present leaves the current list as it is. Otherwise the
        // model's getMe() text is used as the hint, with "网络错误" when that text is empty.
        if(model.getDataList().size() <= 0 ) {
            recyclerView.setVisibility(View.GONE);
            errMsg = model.getGbVideoData().getMe();
            loadingView.hint(TextUtils.isEmpty(errMsg)?"网络错误":errMsg);
        }

    }
}
