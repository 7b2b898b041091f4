/*
 * Shows a post's reply preview as a nested, non-scrolling RecyclerView that onCreateView builds in
 * code. Each bind rebuilds a flat list of up to N reply rows, where N comes from the holder's
 * context map, and adds a "view all" row when the post has more comments than that. On the first
 * bind it sets up a shared RecycledViewPool, a layout manager and a LocalAdapter. Later binds only
 * swap the list and notify. LocalAdapter picks the item adapter from each element's runtime type,
 * and both row kinds open the post detail through NewsNavigator.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostReplyVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GbReplyItemViewSlice extends ItemViewSlice<PostArticleVo> {

    private final static String TAG = "GbReplyItemViewSlice";

    /**
     * Converted once at class load and used as both top and bottom padding of the inner list.
     */
    private static int paddingTopBottom = ScreenUtils.dpToPx(10);

    /**
     * Key under which the shared inner-row pool is cached in the outer holder's context map.
     */
    private static DataKey<RecyclerView.RecycledViewPool> $recyclerViewPool = DataKey.of("$recyclerViewPool");

    /**
     * Computed once at class load from the screen width minus 42dp and 14sp, so it does not follow
     * later changes in screen width.
     */
    private static int textWidth = (int) (DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext()) - ScreenUtils.dpToPx(14 + 28) - ScreenUtils.spToPx(14));


    public GbReplyItemViewSlice(Context context) {
        this(context, null);
    }

    public GbReplyItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbReplyItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        // No layout resource is used here; the view comes from onCreateView below.
        return 0;
    }

    @Override
    protected View onCreateView(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        // With nested scrolling off, the inner list does not take part in scroll gestures handled
        // by the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
        // Blocking descendant focus keeps the inner rows from taking focus.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setBackgroundResource(SkinColors.getSkinId(R.color.em_skin_color_6_1));
        return recyclerView;
    }


    @SuppressLint("NewApi")
    @Override
    protected void onBindData(ItemViewHolder itemViewHolder, PostArticleVo data, int position) {
        realBindData(itemViewHolder, data, position);
    }

    /**
     * Hides the whole slice when the post has no source data or no replies. For example, with a
     * context count of 3, five replies and a comment count of 12, min is 3, so the list holds
     * three reply rows and one "view all 12" row. The capacity min + 1 covers that extra row.
     */
    protected void realBindData(ItemViewHolder itemViewHolder, PostArticleVo data, int position) {
        PostArticle postArticle = data.getSourceData();
        if (postArticle == null) {
            setVisibility(GONE);
            return;
        }
        List<PostReplyVo> replyVoList = data.getReplyVoList();
        if (replyVoList == null || replyVoList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        Integer count = itemViewHolder.getContextMap().get(GubaListener.$NORMALREPLYCOUNT);
        Fragment fragment = itemViewHolder.getContextMap().get(PostItemBindHelper.$thisFragment);
        // A missing count gives 0, so no reply rows are shown; the "more" row can still appear if
        // the post has comments.
        int limit = count == null ? 0 : count;
        int min = Math.min(replyVoList.size(), limit);
        List<Object> list = new ArrayList<>(min + 1);
        for (int i = 0; i < min; i++) {
            list.add(new LocalReplyItem(itemViewHolder, data, position, replyVoList.get(i)));
        }
        int comCount = PostArticleUtils.getCommentCount(postArticle);
        // The "more" row is added only when there are more comments than shown rows. For example,
        // 2 rows shown with a comment count of 2 adds no row.
        if (min < comCount) {
            list.add(new LocalMoreData(itemViewHolder, data, position, comCount));
        }
        RecyclerView recyclerView = (RecyclerView) getView();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // First bind of this RecyclerView: wire the pool, layout manager and adapter once. Later
        // binds take the else branch.
        if (adapter == null) {
            RecyclerView.RecycledViewPool recycledViewPool = itemViewHolder.getContextMap().get($recyclerViewPool);
            // The pool is created lazily and stored in the context map, so later binds that see
            // the same map reuse one pool of inner row views.
            if (recycledViewPool == null) {
                recycledViewPool = new RecyclerView.RecycledViewPool();
                itemViewHolder.getContextMap().put($recyclerViewPool, recycledViewPool);
            }
            recyclerView.setRecycledViewPool(recycledViewPool);
            // Vertical scrolling is disabled, so the inner list never scrolls by itself and only
            // the outer list moves.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            LocalAdapter adapter1 = new LocalAdapter();
            // LocalMoreItemViewAdapter reads the fragment from the inner holder's context map, so
            // it must be copied onto the inner adapter here.
            if (fragment != null) {
                adapter1.getContextMap().put(PostItemBindHelper.$thisFragment, fragment);
            }
            adapter1.setDataList(list);
            recyclerView.setAdapter(adapter1);
        } else {
            // The cast holds because the only adapter this method ever sets is a LocalAdapter.
            LocalAdapter adapter1 = (LocalAdapter) adapter;
            adapter1.setDataList(list);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Returns early when ViewClickUtil intercepts a repeat tap within 500 ms. Otherwise it logs
     * the comment-cell event, adds a second event for post type 11, and opens the post with the
     * fragment taken from the outer holder. It relies on the source data that realBindData already
     * found to be non-null.
     */
    private static void itemClick(View view, PostArticleVo data, ItemViewHolder itemViewHolder) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        PostArticle postArticle = data.getSourceData();
        Tracking.newEvent("gb.cell.pinglun", view)
                .put("infoCode", postArticle.getPost_id())
                .put("infoCodeType", "0")
                .put("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).send();
        if (PostArticleUtils.getPostTypeFormat(postArticle) == 11) {
            Tracking.newEvent("gblb.wdm.pl", view).send();
        }
        NewsNavigator.openPostArticleVo(view, itemViewHolder.getContextMap().get(PostItemBindHelper.$thisFragment), data, true);
    }


    /**
     * A reply row's data. It carries the outer holder and post so that a tap inside the inner list
     * can reach the outer item's context.
     */
    private static class LocalReplyItem {

        ItemViewHolder outViewHolder;
        PostArticleVo postArticleVo;
        int outPosition;
        PostReplyVo postReplyVo;

        public LocalReplyItem(ItemViewHolder viewHolder, PostArticleVo postArticleVo, int outPosition, PostReplyVo postReplyVo) {
            this.outViewHolder = viewHolder;
            this.postArticleVo = postArticleVo;
            this.outPosition = outPosition;
            this.postReplyVo = postReplyVo;
        }
    }

    /**
     * The "more" row's data, holding the total comment count shown in its label.
     */
    private static class LocalMoreData {
        ItemViewHolder outViewHolder;
        PostArticleVo postArticleVo;
        int outPosition;
        int comCount;

        LocalMoreData(ItemViewHolder viewHolder, PostArticleVo postArticleVo, int outPosition, int comCount) {
            this.outViewHolder = viewHolder;
            this.postArticleVo = postArticleVo;
            this.outPosition = outPosition;
            this.comCount = comCount;
        }
    }

    private static class LocalReplyItemViewAdapter extends ItemViewAdapter<LocalReplyItem> {

        @Override
        protected int onGetLayoutId() {
            Logger2.log(TAG, "onGetLayoutId");
            return R.layout.item_reply_text;
        }

        @Override
        public void bindData(ItemViewHolder itemViewHolder, final LocalReplyItem data, int i) {
            PostReplyVo postReplyVo = data.postReplyVo;
            TextView replyContent = itemViewHolder.getView(R.id.tv_reply);
            // Each reply preview is capped at five lines.
            replyContent.setMaxLines(5);
            replyContent.setText(postReplyVo.getReplyText());
            replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the outer holder, because the fragment key sits in the outer item's
                    // context map.
                    itemClick(v, data.postArticleVo, data.outViewHolder);
                }
            });
        }
    }

    private static class LocalMoreItemViewAdapter extends ItemViewAdapter<LocalMoreData> {

        @Override
        protected int onGetLayoutId() {
            // Shares the reply row's layout; only the text, colour and click action differ.
            return R.layout.item_reply_text;
        }

        @Override
        public void bindData(final ItemViewHolder viewHolder, final LocalMoreData data, int i) {
            TextView moreReply = viewHolder.getView(R.id.tv_reply);
            moreReply.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));
            // The label reads "view all N comments >", with N formatted by NumberFormatter.
            moreReply.setText(String.format("查看全部%s条评论 >", NumberFormatter.formatCount(data.comCount)));
            moreReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a missing post or source before tracking and navigating.
                    if (data.postArticleVo == null) {
                        return;
                    }
                    PostArticle postArticle = data.postArticleVo.getSourceData();
                    if (postArticle == null) {
                        return;
                    }
                    Tracking.newEvent("fx.btn.guba.pl.viewmore", v).send();
                    // Reads the fragment from the inner holder's map, which realBindData filled on
                    // the LocalAdapter.
                    NewsNavigator.openPostArticleVo(v, viewHolder.getContextMap().get(PostItemBindHelper.$thisFragment), data.postArticleVo, true);
                }
            });
        }
    }

    private static class LocalAdapter extends MultiRecyclerViewAdapter<Object> {

        static final int TYPE_REPLY = 0;
        static final int TYPE_MORE = 1;

        @Override
        public int getViewType(Object data, int position) {
            // Any element that is not LocalMoreData is treated as a reply row.
            if (data instanceof LocalMoreData) {
                return TYPE_MORE;
            } else {
                return TYPE_REPLY;
            }
        }

        @Override
        public ItemViewAdapter<?> onCreateItemViewAdapter(int viewType) {
            Logger2.log(TAG, "onCreateItemViewAdapter viewType=" + viewType);
            switch (viewType) {
                case TYPE_REPLY:
                    return new LocalReplyItemViewAdapter();
                case TYPE_MORE:
                    return new LocalMoreItemViewAdapter();
            }
            // Unknown view types fall back to the reply adapter.
            return new LocalReplyItemViewAdapter();
        }
    }
}
