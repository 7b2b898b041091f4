/*
 * Wraps another RecyclerView adapter and surrounds its items with extra views, in this order: an
 * optional fixed header, the added headers, the wrapped items, an optional fixed footer, then the
 * added footers. The count methods define that layout. Each position query subtracts the header
 * count before it delegates to the wrapped adapter. Added views get view types that count down
 * from two negative bases, so onCreateViewHolder can recover their list index from the type.
 * Lifecycle callbacks are passed on to the wrapped adapter, and grid and staggered-grid layouts
 * are made to give headers and footers the full row.
 */
package com.elveza.android.ui.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter whose items sit between the headers and footers; when null, the wrapper shows only
     * headers and footers.
     */
    private RecyclerView.Adapter wrappedAdapter;

    /**
     * When enabled, fixedHeader takes position 0, ahead of every added header, and is counted by
     * getHeaderCount.
     */
    private boolean fixedHeaderEnabled = false;
    private View fixedHeader;

    /**
     * Added header views in display order; a view's index in this list is encoded into its view
     * type.
     */
    private ArrayList<View> headerViews = new ArrayList<>();

    /**
     * When enabled, fixedFooter takes the first footer slot, directly after the wrapped items.
     */
    private boolean fixedFooterEnabled = false;
    private View fixedFooter;

    private ArrayList<View> footerViews = new ArrayList<>();

    /**
     * Reserved view types for the fixed header slot and the fixed footer slot.
     */
    static final int VIEW_TYPE_FIXED_HEADER = -100000;
    static final int VIEW_TYPE_FIXED_FOOTER = -200000;

    // header and footer view types count down from these bases
    static final int VIEW_TYPE_HEADER_BASE = VIEW_TYPE_FIXED_HEADER - 1;
    /**
     * For example, header index 2 gets type -100003 and footer index 0 gets type -200001.
     */
    static final int VIEW_TYPE_FOOTER_BASE = VIEW_TYPE_FIXED_FOOTER - 1;

    /**
     * Holder for the fixed header or fixed footer view; it is left recyclable.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {

        FixedViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(true);
        }
    }

    /**
     * Holder for an added header or footer view; marking it non-recyclable keeps RecyclerView from
     * putting it in the recycled pool for reuse.
     */
    static class ExtraViewHolder extends RecyclerView.ViewHolder {

        ExtraViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    /**
     * Besides forwarding the call, installs a span lookup if a GridLayoutManager is already set
     * when this adapter attaches; a layout manager set later does not get the lookup.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers take every span, so each one fills a whole row; other
                    // positions keep the previous lookup's answer, or 1 if there was none.
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
        int position = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so full span is set on the layout params of each
        // header or footer holder as it attaches.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                lp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Maps a view type back to a view. The two fixed types return the stored views. Types in the
     * header or footer range recover the list index as the distance from the base. All other types
     * go to the wrapped adapter.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FIXED_HEADER) {
            return new FixedViewHolder(fixedHeader);
        }
        if (viewType == VIEW_TYPE_FIXED_FOOTER) {
            return new FixedViewHolder(fixedFooter);
        }
        if (isHeaderType(viewType)) {
            // For example, type -100003 minus the base -100001 gives -2, so headerViews index 2.
            int index = Math.abs(viewType - VIEW_TYPE_HEADER_BASE);
            return new ExtraViewHolder(headerViews.get(index));
        }
        if (isFooterType(viewType)) {
            int index = Math.abs(viewType - VIEW_TYPE_FOOTER_BASE);
            return new ExtraViewHolder(footerViews.get(index));
        }
        if (wrappedAdapter != null) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return new ExtraViewHolder(new View(parent.getContext()));  // can not return null
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // For example, with two headers, position 5 binds wrapped item 3.
        int wrappedPosition = position - getHeaderCount();
        if (wrappedAdapter != null && wrappedPosition < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, wrappedPosition);
        }
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        int wrappedPosition = position - getHeaderCount();
        if (wrappedAdapter != null && wrappedPosition < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, wrappedPosition, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getWrappedItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Only positions inside the wrapped range delegate; headers and footers fall back to the
        // base Adapter's default id.
        int headerCount = getHeaderCount();
        if (wrappedAdapter != null && position >= headerCount && position < (wrappedAdapter.getItemCount() + headerCount)) {
            return wrappedAdapter.getItemId(position - headerCount);
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The fixed header is checked first because position 0 would also pass isHeaderPosition.
        if (isFixedHeaderPosition(position)) {
            return VIEW_TYPE_FIXED_HEADER;
        }
        if (isHeaderPosition(position)) {
            return getHeaderViewType(position);
        }
        // The fixed footer is checked before isFooterPosition because it occupies the first footer
        // position.
        if (isFixedFooterPosition(position)) {
            return VIEW_TYPE_FIXED_FOOTER;
        }
        if (isFooterPosition(position)) {
            return getFooterViewType(position);
        }
        if (wrappedAdapter != null) {
            return wrappedAdapter.getItemViewType(position - getHeaderCount());
        }
        return super.getItemViewType(position);
    }

    private boolean isHeaderType(int viewType) {
        // Accepts exactly one type per added header; for example, with 3 headers it accepts
        // -100001, -100002 and -100003.
        return viewType <= VIEW_TYPE_HEADER_BASE && (viewType > VIEW_TYPE_HEADER_BASE - headerViews.size());
    }

    private boolean isFooterType(int viewType) {
        return viewType <= VIEW_TYPE_FOOTER_BASE && (viewType > VIEW_TYPE_FOOTER_BASE - footerViews.size());
    }

    private int getFooterViewType(int position) {
        // For example, with 1 header, 10 wrapped items and the fixed footer on, position 12 gives
        // 12 - 1 - 10 = 1, then 0 after skipping the fixed footer, so the type is -200001.
        int footerPosition = position - getHeaderCount() - getWrappedItemCount();
        if (fixedFooterEnabled) {
            footerPosition -= 1;
        }
        return VIEW_TYPE_FOOTER_BASE - footerPosition;
    }

    private int getWrappedItemCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }

    private boolean isFixedFooterPosition(int position) {
        return fixedFooterEnabled && (position == getHeaderCount() + getWrappedItemCount());
    }

    private boolean isFooterPosition(int position) {
        // True for every position at or after the first footer slot, the fixed footer included.
        return position >= getHeaderCount() + getWrappedItemCount();
    }

    private int getHeaderViewType(int position) {
        // Position 0 is the fixed header when it is enabled, so added headers start one slot
        // later.
        int headerPosition = position;
        if (fixedHeaderEnabled) {
            headerPosition -= 1;
        }
        return VIEW_TYPE_HEADER_BASE - headerPosition;
    }

    void addHeaderView(View headerView, boolean animate) {
        // Adding a view that is already present does nothing.
        if (headerViews.contains(headerView)) {
            return;
        }
        headerViews.add(headerView);
        if (animate) {
            // After the add, the new header is the last header slot; for example, a fixed header
            // plus one old header gives a count of 3, so the insert is at position 2.
            notifyItemInserted(getHeaderCount() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    boolean removeHeaderView(View headerView) {
        boolean result = headerViews.remove(headerView);
        if (result) {
            // Removal always triggers a full refresh, even though only one position changed.
            notifyDataSetChanged();
        }
        return result;
    }

    void addFooterView(View footerView, boolean animate) {
        if (footerViews.contains(footerView)) {
            return;
        }
        footerViews.add(footerView);
        if (animate) {
            // The new footer is the final item, at position getItemCount() - 1.
            notifyItemInserted(getHeaderCount() + getWrappedItemCount() + getFooterCount() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    boolean removeFooterView(View footerView) {
        boolean result = footerViews.remove(footerView);
        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * No change notification is sent here; positions of all footers move with the new item count.
     */
    void setWrappedAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
    }

    int getFooterCount() {
        return footerViews.size() + (fixedFooterEnabled ? 1 : 0);
    }

    int getHeaderCount() {
        return headerViews.size() + (fixedHeaderEnabled ? 1 : 0);
    }

    /**
     * Toggling this shifts every later position by one, and no notification is sent here.
     */
    void setFixedHeaderEnabled(boolean fixedHeaderEnabled) {
        this.fixedHeaderEnabled = fixedHeaderEnabled;
    }

    void setFixedFooterEnabled(boolean fixedFooterEnabled) {
        this.fixedFooterEnabled = fixedFooterEnabled;
    }

    /**
     * The given view becomes the holder's itemView directly when the fixed header type is created.
     */
    void setFixedHeader(View fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    void setFixedFooter(View fixedFooter) {
        this.fixedFooter = fixedFooter;
    }

    boolean isFixedHeaderEnabled() {
        return fixedHeaderEnabled;
    }

    boolean isFixedFooterEnabled() {
        return fixedFooterEnabled;
    }

    private boolean isFixedHeaderPosition(int position) {
        return fixedHeaderEnabled && position == 0;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

}
