/*
 * Renders a PostFakeData row as a nested, non-scrolling vertical RecyclerView inside the outer
 * post list. bindData flattens the fake list and then the checked list into one render list, each
 * either unfolded in full or folded to its first entry marked to show "more". On the first bind it
 * builds a GubaPostListAdapter that shares a recycled view pool and copies context entries from
 * the outer list; on later binds it refreshes that adapter. The inner "more" listener asks the
 * outer adapter to rebind this position, and the inner reply-delete listener forwards to the outer
 * one with the outer position.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.adapter.GubaPostListAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.GbPostMoreFakeItemViewSlice;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.PostFakeData;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostFakeDataItemViewAdapter extends ItemViewAdapter<PostFakeData> {
    /**
     * Key under which the shared pool is kept in the holder's context map, so nested lists that
     * read the same map reuse one pool.
     */
    private static DataKey<RecyclerView.RecycledViewPool> $recyclerViewPool = DataKey.of("$recyclerViewPool");

    @Override
    protected int onGetLayoutId() {
        // The view comes from onCreateView below, which builds it in code instead of from a
        // layout.
        return 0;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // This RecyclerView is the holder's itemView; bindData casts itemView back to
        // RecyclerView.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        // 阻止子View获取焦点
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 初始化LayoutParams
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);

        return recyclerView;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, PostFakeData data, final int position) {
        /*先处理是否折叠*/
        //初始化adapter数据
        List<Object> data2Render = new ArrayList<>();
        // Order matters: fake-list rows always come before checked-list rows.
        foldOrUnfoldList(data2Render, data.getFakeList(), data.isFakeListUnfold());
        foldOrUnfoldList(data2Render, data.getCheckedList(), data.isCheckedListUnfold());

        RecyclerView recycler = (RecyclerView) viewHolder.itemView;
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // With nested scrolling off, scroll gestures belong to the outer list.
        recycler.setNestedScrollingEnabled(false);
        // A missing adapter marks the first bind of this view; a recycled view keeps its adapter
        // and only needs new data.
        if (adapter == null) {
            // 设置RecyclerViewPool 复用粒度提高
            RecyclerView.RecycledViewPool recycledViewPool = viewHolder.getContextMap().get($recyclerViewPool);
            if (recycledViewPool == null) {
                recycledViewPool = new RecyclerView.RecycledViewPool();
                viewHolder.getContextMap().put($recyclerViewPool, recycledViewPool);
            }
            recycler.setRecycledViewPool(recycledViewPool); // 设置复用池
            // Vertical scrolling is refused so the inner list lays out all its rows inline and the
            // outer list does the scrolling.
            recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    // 不允许纵向滚动
                    return false;
                }
            });
            final GubaPostListAdapter gubaPostListAdapter = new GubaPostListAdapter();
            //初始化adapter
            initAdapter(gubaPostListAdapter, viewHolder);
            //更新数据
            changeAdapterData(gubaPostListAdapter, viewHolder, data, position, data2Render);

            recycler.setAdapter(gubaPostListAdapter);
        } else {
            GubaPostListAdapter gubaPostListAdapter = (GubaPostListAdapter) adapter;
            //更新数据
            changeAdapterData(gubaPostListAdapter, viewHolder, data, position, data2Render);
            //更新adapter中的数据list
            gubaPostListAdapter.setDataList(data2Render);
            // Full refresh, since unfolding or folding changes the row count.
            gubaPostListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs only when the adapter is created, so values put into the outer map for these keys later
     * are not seen by the inner adapter.
     */
    private void initAdapter(GubaPostListAdapter gubaPostListAdapter, ItemViewHolder viewHolder) {
        List<DataKey> keys = new ArrayList<>();
        keys.add(GubaListener.$Activity);
        keys.add(GubaListener.$IsNewReply);
        keys.add(GubaListener.$SegmentManager);
        keys.add(GubaListener.$StockCode);
        keys.add(GubaListener.$StockName);
        keys.add(GubaListener.$RealNameAuthListener);
        keys.add(GubaListener.$ReplyPostListener);
        keys.add(GubaListener.$ReplyLikeListener);
        keys.add(GubaListener.$GbPostReplyCommentListener);
        keys.add(GubaPostHeaderViewSlice.$onItemHeadClickListener);
        keys.add(GubaListener.$NORMALREPLYCOUNT);
        keys.add(GubaListener.$HOTREPLYCOUNT);
        keys.add(GubaListener.$DeletePostListener);
        keys.add(PostItemBindHelper.$thisFragment); //外层列表的Fragment
        // 将外层列表的上下文数据传递给内层adapter
        for (DataKey key : keys) {
            gubaPostListAdapter.getContextMap().put(key, viewHolder.getContextMap().get(key));
        }
    }

    private void changeAdapterData(final GubaPostListAdapter gubaPostListAdapter, final ItemViewHolder viewHolder, PostFakeData data, final int position, List<Object> data2Render) {
        //设置数据
        gubaPostListAdapter.setDataList(data2Render);
        //设置折叠数据及展开更多点击事件处理
        gubaPostListAdapter.getContextMap().put(GbPostMoreFakeItemViewSlice.$postFakeData, data);

        // Rebinding this outer item makes bindData rebuild the render list from the current fold
        // flags.
        gubaPostListAdapter.getContextMap().put(GbPostMoreFakeItemViewSlice.$moreClickListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) { //刷新外层列表中的该条目
                View itemView = viewHolder.itemView;
                // Either guard makes the click do nothing when the item is not attached to a
                // RecyclerView.
                if (itemView == null) {
                    return;
                }
                ViewParent parent = itemView.getParent();
                if (!(parent instanceof RecyclerView)) {
                    return;
                }
                RecyclerView.Adapter adapter = ((RecyclerView) parent).getAdapter();
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }

            }
        });

        //回复列表中，删除回复监听
        gubaPostListAdapter.getContextMap().put(GubaListener.$PostReplyDeleteListener, new GubaListener.PostReplyDeleteListener() {
            @Override
            public void onDeleteClicked(View v, String replyId, String hot_reply_id, int replycount) {
                // The outer listener is looked up at click time, and the outer list position is
                // passed in place of the reply count.
                GubaListener.PostReplyDeleteListener listener = viewHolder.getContextMap().get(GubaListener.$PostReplyDeleteListener);
                if (listener == null) {
                    return;
                }
                //修改index
                listener.onDeleteClicked(v, replyId, hot_reply_id, position);
            }
        });
    }

    /**
     * A null or empty list adds nothing. An unfolded list, or one with a single entry, adds every
     * entry with "more" cleared. A folded list adds only its first entry with "more" set, so 3
     * folded entries give 1 row; a null first entry adds nothing.
     */
    private void foldOrUnfoldList(List<Object> option, List<PostArticleVo> fakeList, boolean isUnFolded) {
        if (fakeList == null || fakeList.isEmpty()) {
            return;
        }
        if (isUnFolded || fakeList.size() == 1) {
            for (PostArticleVo vo : fakeList) {
                vo.setShowFakeMore(false);
            }
            option.addAll(fakeList);
        } else {
            //折叠时只显示第一条，并显示更多
            PostArticleVo postArticleVo = fakeList.get(0);
            if (postArticleVo != null) {
                postArticleVo.setShowFakeMore(true);
                option.add(postArticleVo);
            }

        }
    }
}
