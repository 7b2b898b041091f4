/*
 * Shows the user's collected posts as a paged list on BaseListFragment, with reply and
 * avatar-click handlers added to the adapter. A DouguHQReqHelper asks for quote data for the
 * visible rows. It is started after a successful load, when scrolling stops and on resume, and it
 * is cancelled while scrolling and on pause. The helper is built in initView from the model field
 * set in createModel, and onSuccess, scroll and lifecycle callbacks all call it, so it must exist
 * before any of them runs.
 */
package com.elveza.android.gubainfo.pages;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.UserHomeDouGuAdapter;
import com.elveza.android.gubainfo.fragment.util.DouguHQReqHelper;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.GubaMyCollectDouGuListModel;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

import java.util.List;

/**
 * Description: 我收藏的股评 列表
 */
public class MyCollectDouGuListFragment extends BaseListFragment{

    /**
     * Set in createModel and handed to the helper when initView builds it.
     */
    private GubaMyCollectDouGuListModel model;
    ////回复帖子
    private int REQ_POST_REPLY_CODE = 1001;

    private DouguHQReqHelper douguHQReqHelper;

    @Override
    protected AbsPageListModel createModel(ModelCallback callback) {
        model = new GubaMyCollectDouGuListModel(true,callback);
        return model;
    }

    @Override
    protected MultiRecyclerViewAdapter<Object> createMultiRecyclerViewAdapter() {
        UserHomeDouGuAdapter adapter = new UserHomeDouGuAdapter();
        adapter.getContextMap().put(GubaListener.$Activity, getBaseActivity());
        //回复
        adapter.getContextMap().put(GubaListener.$ReplyPostListener, new GubaListener.ReplyPostListener() {
            @Override
            public void onReplyClicked(PostArticle post, DraftsData draftsData) {
                // A null post gives an empty id and canReply false. Otherwise a reply is allowed
                // only when repost_state is not 1 and post_type is not the string "35".
                String guide_id = "";
                String postName = PostArticleUtils.getNameFormat(post);
                boolean canReply = false;
                if (post != null) {
                    guide_id = post.getPost_id();
                    canReply = 1 != post.getRepost_state();
                    if (TextUtils.equals(String.valueOf(35), post.getPost_type())) {
                        canReply = false;
                    }
                }

                Intent intent = StartActivityUtils.getStartPostReplyDialogIntent(getBaseActivity(), guide_id, "", postName, draftsData, canReply, true, 0, 1);
                startActivityForResult(intent, REQ_POST_REPLY_CODE);
            }
        });
        //点击头像
        adapter.getContextMap().put(GubaPostHeaderViewSlice .$onItemHeadClickListener, new GubaPostHeaderViewSlice.OnItemHeadClickListener() {
            @Override
            public void onClickImageHead(View view, PostArticleVo postArticleVo, int position) {
                HeaderViewSlice.defaultImageProfileClick(view,postArticleVo,position,false,false);
            }
        });
        return adapter;
    }

    @Override
    public void onSuccess(boolean succeed, boolean isRefresh, boolean showLoadMore) {
        super.onSuccess(succeed, isRefresh, showLoadMore);
        if(succeed){
            douguHQReqHelper.startRequestJob();
        }
    }

    @Override
    public void initView() {
        super.initView();
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                super.onScrollStateChanged(recyclerView,newState);
                // Quote requests run only while the list is at rest; any drag or fling cancels
                // them.
                if(newState ==  RecyclerView.SCROLL_STATE_IDLE){
                    douguHQReqHelper.startRequestJob();
                }else{
                    douguHQReqHelper.cancelRequest();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ////开始请求行情数据
        douguHQReqHelper =  new DouguHQReqHelper(MyCollectDouGuListFragment.this, getRecyclerView(), model, "dougu", new DouguHQReqHelper.UpdateRange() {
            @Override
            public int getStartPosition(int s) {
                // Moves the start back by one, never below 0: s=4 gives 3, and s=0 gives 0.
                int start = s -1;
                if(start < 0){
                    start = 0;
                }
                return start;
            }

            @Override
            public int getEndPosition(List<Object> data, int e) {
                // e of -1 gives 10, otherwise e-1, and the result is capped at the last index.
                // With 25 items, e=-1 gives 10; with 5 items it gives 4; an empty list gives -1.
                int end;
                if(e == -1){
                    end = 10;
                }else{
                    end = e -1;
                }

                if(end > data.size() -1){
                    end = data.size() -1;
                }
                return end;
            }
        });
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Resuming restarts quote requests, and pausing stops them.
        douguHQReqHelper.startRequestJob();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        ////停止行情请求
        douguHQReqHelper.cancelRequest();
    }
}
