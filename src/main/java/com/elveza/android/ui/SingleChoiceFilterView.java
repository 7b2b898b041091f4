/*
 * A selectable list of filter items shown as an overlay panel, which reports a tapped item or a
 * tap on its background to a listener. Callers set the items with setFilterItems, then call show
 * with the current filter data to pick the highlighted row and make the panel visible, and dismiss
 * to hide it. The inner adapter reads filterItems and selectedIndex straight from the enclosing
 * view, so both are shared state that the adapter redraws on each notify. setDataChangeListener
 * has to be called before any tap, because both click paths call the listener directly.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.Collections;

public class SingleChoiceFilterView extends LinearLayout implements View.OnClickListener {
    private ArrayList<DealinfoFilterView.FilterItem> filterItems = new ArrayList<>();
    /**
     * -1 means no row is highlighted; show falls back to it when no item's key is in the filter
     * map.
     */
    private int selectedIndex = -1;

    public SingleChoiceFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout has to be inflated first, because setupRecyclerView finds recyclerview and
        // background by id among the inflated children.
        inflate(getContext(), R.layout.layout_singlechoice_filter_view, this);
        setupRecyclerView();
    }

    private RecyclerView recyclerView;

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        ListDividerDecoration decoration = new ListDividerDecoration(1);
        // Transparent dividers, also drawn above the first and below the last row, act as spacing
        // between rows rather than as visible lines.
        decoration.setColorRes(R.color.transparent);
        decoration.setDrawFirstTop(true);
        decoration.setDrawLast(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new FilterAdapter());
        findViewById(R.id.background).setOnClickListener(this);
    }

    /**
     * Returns the live list, so changes made through it appear only after the adapter is notified.
     */
    public ArrayList<DealinfoFilterView.FilterItem> getFilterItems() {
        return filterItems;
    }

    /**
     * A null array keeps the current items; otherwise the list is replaced in the given order and
     * every row is rebound.
     */
    public void setFilterItems(DealinfoFilterView.FilterItem... items) {
        if (items != null) {
            filterItems.clear();
            Collections.addAll(filterItems, items);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    public void show(DealListFilterData dealListFilterData) {
        // Preselect the first item whose key is present in the filter map
        selectedIndex = -1;
        for (int i = 0; i < filterItems.size(); i++) {
            // A key that maps to null counts as absent, because only non-null values match.
            if (dealListFilterData.getFilterMap().get(filterItems.get(i).getKey()) != null) {
                selectedIndex = i;
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the background view registers this listener, so the panel does not hide itself and
        // leaves that to the listener.
        if (v.getId() == R.id.background) {
            listener.onBackgroundClick();
        }
    }

    public interface OnFilterChangeListener {
        void onFilterSelected(DealinfoFilterView.FilterItem selectedfilter);

        void onBackgroundClick();
    }

    /**
     * The cast in onBindViewHolder holds because createItemViewHolder returns only
     * CachedViewHolder instances.
     */
    class FilterAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((CachedViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public CachedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new CachedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singlechoice_filter_view, parent, false));
        }

        public void bindItemViewHolder(CachedViewHolder holder, final int position) {
            final DealinfoFilterView.FilterItem item = filterItems.get(position);
            final AppCompatCheckedTextView textView = (AppCompatCheckedTextView) holder.findViewCached(R.id.item_text);
            final ImageView checkIcon = (ImageView) holder.findViewCached(R.id.item_duihao);
            textView.setText(item.getLabel());
            // Recycled rows keep their old state, so both branches set the text color and the
            // check icon.
            if (position == selectedIndex) {
                textView.setTextColor(SkinColors.getColor(R.color.em_skin_color_3));
                checkIcon.setSelected(true);
            } else {
                textView.setTextColor(SkinColors.getColor(R.color.em_skin_color_15));
                checkIcon.setSelected(false);
            }
            holder.getItemView().setTag(position);
            holder.getItemView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is recorded and highlighted in place, without rebinding the
                    // list.
                    selectedIndex = position;
                    textView.setTextColor(SkinColors.getColor(R.color.em_skin_color_3));
                    checkIcon.setSelected(true);

                    // The tracking event is sent only for items that have a non-empty event id.
                    if (!TextUtils.isEmpty(item.getTrackEventId())) {
                        Tracking.newEvent(item.getTrackEventId(), null).commit();
                    }
                    listener.onFilterSelected(filterItems.get(selectedIndex));
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }
    }

    /**
     * One listener serves both the background tap and row selection.
     */
    private OnFilterChangeListener listener;

    public void setDataChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }
}
