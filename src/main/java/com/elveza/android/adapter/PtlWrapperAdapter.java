/*
 * Wraps another RecyclerView adapter and adds one footer row that drives "load more" paging.
 * Positions before the wrapped count go to the wrapped adapter unchanged; the position equal to
 * that count is the footer, with view type Integer.MIN_VALUE, and it exists only while footerShown
 * is set. The footer is one shared PtlFooterView built on first need, optionally stacked above a
 * custom view. A scroll listener added on attach calls OnLoadMoreListener when the footer becomes
 * the last visible item, and the setLoading and showFooter methods switch the footer between its
 * load-more, message and view-all states.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger3;

import skin.lib.SkinManager;

import java.util.List;

public class PtlWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView recyclerView;
    private PtlFooterView footerView;
    private Context context;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Gate for the extra footer row; getItemCount and getItemViewType both read it.
     */
    private boolean footerShown = false;
    /**
     * Whether a tap on the footer text or scrolling to the footer may start a load; the message
     * and error states turn it off.
     */
    private boolean loadMoreEnabled = true;
    private boolean autoLoadEnabled = true;

    /**
     * The last visible position seen by the scroll listener; a load is tried only when this
     * changes, so a run of scroll events at the bottom fires one load, not many.
     */
    private int lastPosition;
    private String loadMoreText = "点击加载更多";
    private int footerBackgroundId = 0;
    /**
     * These styling values are read only in PtlFooterView.initViews, so they must be set before
     * the footer is first built; a zero value keeps the layout's own value.
     */
    private int textColorRes = R.color.gray99;
    private float textSize = 13f;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private View customFooterView;

    /**
     * 构造方法
     *
     * @param wrappedAdapter 需要依附的原始适配器
     */
    public PtlWrapperAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * 构造方法
     *
     * @param wrappedAdapter 需要依附的原始适配器
     * @param footerView     自定义的尾巴
     */
    public PtlWrapperAdapter(@NonNull RecyclerView.Adapter wrappedAdapter, View footerView) {
        this.wrappedAdapter = wrappedAdapter;
        this.customFooterView = footerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        context = recyclerView.getContext();
        // The scroll listener is added here and removed again in onDetachedFromRecyclerView.
        recyclerView.addOnScrollListener(scrollListener);
        this.recyclerView = recyclerView;
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);

        // 让footer在GridLayoutManager中占满整行
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The footer gets the full span count, so it sits alone on its own row; other positions
        // keep the span sizes of the lookup the grid had before, or 1 when it had none. For
        // example, with 3 spans and 10 wrapped items, position 10 spans 3.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup originalLookup = glm.getSpanSizeLookup();
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooterPosition(position)) {
                        return glm.getSpanCount();
                    }
                    return (originalLookup != null) ? originalLookup.getSpanSize(position)
                            : 1;
                }
            });
            glm.setSpanCount(glm.getSpanCount());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer.MIN_VALUE is reserved for the footer, so the wrapped adapter must not return it
        // as a view type.
        if (viewType == Integer.MIN_VALUE) {
            ensureFooterView();
            if (customFooterView != null) {
                // The shared footer view and the custom view are first removed from any earlier
                // parent, because a View can have only one parent and adding a child that is still
                // attached elsewhere throws. Each footer holder then gets a new container with the
                // load footer above the custom view.
                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (footerView != null && footerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                if (customFooterView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customFooterView.getParent()).removeView(customFooterView);
                }
                container.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(customFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new CachedViewHolder(container);
            } else {
                return new CachedViewHolder(footerView);
            }
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer has nothing to bind; its content is set by the setLoading and showFooter
        // methods.
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        if (isFooterShown()) {
            // The footer adds exactly one row after the wrapped items.
            return wrappedAdapter.getItemCount() + 1;
        } else {
            return wrappedAdapter.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterShown() && (isFooterPosition(position))) {
            return Integer.MIN_VALUE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // For a StaggeredGridLayoutManager the footer is made full-span so it stretches across all
        // columns. The wrapped adapter also receives this call for the footer holder.
        int position = holder.getLayoutPosition();

        if (isFooterPosition(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch. For a
     * staggered grid the largest last-visible position over all spans is used, so [7, 9] gives 9.
     * Any other manager gives -1, which never equals the footer position, so auto-load does not
     * fire there.
     */
    private int getLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
            int last = 0;
            for (int position : lastVisiblePositions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    /**
     * The footer index equals the wrapped item count, so 20 items put the footer at position 20.
     */
    private boolean isFooterPosition(int position) {
        return position == wrappedAdapter.getItemCount();
    }

    /**
     * 绑定加载更多监听事件
     *
     * @param listener 加载更多的监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * 设置提示文字
     */
    public void setLoadMoreText(String str) {
        this.loadMoreText = str;
    }

    /**
     * 设置footer的背景
     */
    public void setFooterBackground(int resId) {
        this.footerBackgroundId = resId;
    }

    /**
     * 设置是否使用滑动到底部自动调用loadMore
     */
    public void setAutoLoadEnabled(boolean enable) {
        this.autoLoadEnabled = enable;
    }

    /**
     * Falls back to the application context when no RecyclerView has attached yet, which happens
     * if a footer method is called before attach. The footer is created once and reused for the
     * life of the adapter.
     */
    private void ensureFooterView() {
        if (footerView == null) {
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            footerView = new PtlFooterView(context);
        }
    }

    /**
     * Passing true shows the footer in its load-more state with loading allowed; passing false
     * hides it and blocks loading. While attached, the posted runnable clears lastPosition and
     * replays a scroll, so if the footer is already on screen because the list is short, the next
     * page is requested at once without waiting for the user to scroll.
     */
    public void setLoading(boolean enable) {
        footerShown = enable;
        notifyDataSetChanged();
        loadMoreEnabled = enable;
        if (footerShown) {
            ensureFooterView();
            footerView.resetState();
            if (recyclerView != null) {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        lastPosition = -1;
                        scrollListener.onScrolled(recyclerView, 0, 0);
                    }
                });
            }
        }
    }

    /**
     * Error state: shows the view-all area with the text, turns off both scroll and tap loading,
     * and sends taps on the footer view to the OnFooterClickListener instead of the load-more
     * listener.
     */
    public void showFooterError(String text) {
        footerShown = true;
        loadMoreEnabled = false;
        ensureFooterView();
        footerView.showViewAll(text);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerClickListener != null) {
                    footerClickListener.onFooterClick(v);
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * The footer with load more on, or no footer: what {@link #setLoading} does.
     */
    public void setLoadMoreEnabled(boolean enable) {
        setLoading(enable);
    }

    public void setFooterEnabled(boolean enable) {
        setLoading(enable);
    }

    public void setHasMore(boolean hasMore) {
        setLoading(hasMore);
    }

    public void showLoadMoreError(String text) {
        showFooterError(text);
    }

    public void setLoadErrorText(String text) {
        showFooterError(text);
    }

    /**
     * A footer message with load more off (the end of the list).
     */
    public void setFooterText(String text) {
        showFooterMessage(text);
    }

    public void setLoadEndText(String text) {
        showFooterMessage(text);
    }

    public void showNoMoreFooter(String text) {
        showFooterMessage(text);
    }

    public void setNoMoreDataText(String text) {
        showFooterMessage(text);
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        this.footerClickListener = listener;
    }

    OnFooterClickListener footerClickListener;

    /**
     * End-of-list state: the text is shown, the spinner is hidden and loading is off, so neither
     * scrolling nor tapping the text loads more.
     */
    public void showFooterMessage(String text) {
        footerShown = true;
        loadMoreEnabled = false;
        ensureFooterView();
        footerView.setMessage(text);
        notifyDataSetChanged();
    }

    /**
     * Shows the text the same way as showFooterMessage but leaves loading on, so tapping the hint
     * or scrolling to it still loads the next page.
     */
    public void showFooterHint(String text) {
        footerShown = true;
        ensureFooterView();
        footerView.setMessage(text);
        loadMoreEnabled = true;
        notifyDataSetChanged();
    }

    private boolean isFooterShown() {
        return footerShown;
    }

    public void setTextColorRes(int textColor) {
        this.textColorRes = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setPadding(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    private class PtlFooterView extends FrameLayout {

        private TextView loadTextView;
        private ProgressBar progressBar;
        private ConstraintLayout viewAllContainer;
        private TextView viewAllText;

        public PtlFooterView(@NonNull Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            // Full-width RecyclerView.LayoutParams let this view serve directly as the item view
            // when there is no custom footer container.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater.from(context).inflate(R.layout.layout_ptl_footer, this, true);
            loadTextView = (TextView) findViewById(R.id.tv_load);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);
            viewAllContainer = (ConstraintLayout) findViewById(R.id.ll_view_all);
            viewAllText = (TextView) findViewById(R.id.tv_view_all);
            // Only the text is clickable here, and a tap loads only while loadMoreEnabled is set.
            loadTextView.setOnClickListener(clickListener);
            if (textColorRes != 0) {
                try {
                    loadTextView.setTextColor(SkinManager.getSkinResources().getColor(textColorRes));
                } catch (Resources.NotFoundException e) {
                    Logger3.logException(e);
                }
            }
            if (textSize != 0) {
                loadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            if (paddingLeft != 0 || paddingRight != 0) {
                int paddLeft = paddingLeft == 0 ? loadTextView.getPaddingLeft() : paddingLeft;
                int paddRight = paddingRight == 0 ? loadTextView.getPaddingRight() : paddingRight;
                loadTextView.setPadding(paddLeft, loadTextView.getPaddingTop(), paddRight, loadTextView.getPaddingBottom());
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreEnabled) {
                    loadMore();
                }
            }
        };

        /**
         * 调用load more方法
         */
        public void loadMore() {
            // With no listener set, nothing happens and the spinner is not shown, so the footer
            // does not switch to the busy look when nobody will load.
            if (loadMoreListener != null) {
                showLoading();
                loadMoreListener.onLoadMore();
            }
        }

        private void showLoading() {
            loadTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        public void showViewAll(String text) {
            viewAllText.setText(text);
            viewAllContainer.setVisibility(VISIBLE);
            loadTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        public void setMessage(String text) {
            loadTextView.setText(text);
            loadTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * The spinner's visibility doubles as the in-flight flag: scroll-triggered loads are
         * skipped while it shows, and it clears when resetState, setMessage or showViewAll hides
         * it.
         */
        private boolean isLoading() {
            return progressBar.getVisibility() == View.VISIBLE;
        }

        /**
         * 恢复状态
         */
        public void resetState() {
            // The background and the load text are applied again on every reset, so values from
            // setFooterBackground and setLoadMoreText take effect on the next setLoading(true).
            // The background id is mapped through the skin resources first.
            if (footerBackgroundId != 0) {
                int backgroundId = SkinManager.getSkinResources().getId(footerBackgroundId);
                setBackgroundResource(backgroundId);
            }
            loadTextView.setText(loadMoreText);
            loadTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // An automatic load needs all of these: auto-load on, the footer shown, a new last
            // visible position that is the footer, no spinner showing, and loading allowed.
            if (!autoLoadEnabled) {
                return;
            }
            if (!isFooterShown()) {
                return;
            }
            int lastVisiblePosition = getLastVisiblePosition(recyclerView.getLayoutManager());
            if (lastVisiblePosition == lastPosition) {
                return;
            }
            lastPosition = lastVisiblePosition;
            if (isFooterPosition(lastPosition)) {
                if (!footerView.isLoading() && loadMoreEnabled) {
                    footerView.loadMore();
                }
            }
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnFooterClickListener {
        void onFooterClick(View footer);
    }

}
