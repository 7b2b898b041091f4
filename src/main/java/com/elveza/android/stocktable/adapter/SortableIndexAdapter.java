/*
 * Shows a list of indexes that can be reordered by long-press drag and tapped. setIndexes keeps
 * the caller's list for display plus a snapshot copy in items, and hasChanges compares the two
 * position by position, so a reorder of the shown list is detected. View holders get their touch
 * and click listeners once, at creation, and look up their current position when tapped.
 */
package com.elveza.android.stocktable.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.home.bean.index.ConfigIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序行情指数的适配器
 *
 */
public class SortableIndexAdapter extends RecyclerView.Adapter {

    public interface IndexClickListener {

        void onIndexClick(int position, @Nullable ConfigIndex index);
    }

    /**
     * Displayed list, kept by reference; items keeps the order it had when set.
     */
    private List<ConfigIndex> indexes;
    /**
     * Snapshot of the order at setIndexes time, used only by hasChanges.
     */
    private final List<ConfigIndex> items = new ArrayList<>();
    private IndexClickListener listener;
    private ItemTouchHelper touchHelper;

    /**
     * Doesn't notify; callers must redraw after setting.
     */
    public void setIndexes(@Nullable List<ConfigIndex> indexes) {
        this.indexes = indexes;
        items.clear();
        if (indexes != null) {
            items.addAll(indexes);
        }
    }

    @Nullable public List<ConfigIndex> getIndexes() {
        return indexes;
    }

    /**
     * 检测是否修改了指数分类
     */
    public boolean hasChanges() {
        // Example: items [A, B, C] against indexes [B, A, C] differ at position 0, so it returns
        // true; with no list set it returns false. Elements are compared with equals.
        if (indexes != null) {
            if (items.size() != indexes.size()) {
                return true;
            }
            for (int i = 0; i < indexes.size(); i++) {
                if (!items.get(i).equals(indexes.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(IndexClickListener listener) {
        this.listener = listener;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Returns null with no list or for a position outside it, including -1 from a holder that is
     * no longer attached.
     */
    @Nullable public ConfigIndex getIndex(int position) {
        if (indexes == null) {
            return null;
        }
        if(position >= 0 && position < indexes.size()) {
            return indexes.get(position);
        } else {
            return null;
        }
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindIndex((CachedViewHolder) holder, position);
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createIndexViewHolder(parent, viewType);
    }

    @NonNull
    public CachedViewHolder createIndexViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_category, parent, false);
        final CachedViewHolder holder = new CachedViewHolder(v);
        // touchHelper must be set before holders are created; holders made earlier get no drag
        // handler.
        if(touchHelper != null) {
            v.setOnTouchListener(new View.OnTouchListener() {

                private GestureDetector detector = new GestureDetector(AppContextHolder.getContext(), new GestureDetector.SimpleOnGestureListener(){

                    @Override public void onLongPress(MotionEvent e) {
                        touchHelper.startDrag(holder);
                    }
                });

                // Returning false leaves the event to the view, so a short tap still reaches the
                // click listener.
                @Override public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return false;
                }
            });
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time instead of capturing it at creation, so it stays
                // right after rows move.
                int position = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onIndexClick(position, getIndex(position));
                }
            }
        });
        return holder;
    }

    public void bindIndex(@NonNull CachedViewHolder holder, int position) {
        ConfigIndex index = getIndex(position);
        // A position without an index leaves the row as it was.
        if (index == null) {
            return;
        }
        TextView textView = (TextView) holder.findViewCached(R.id.text);
        textView.setText(index.getName());
        // The colour is reapplied on each bind.
        textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
    }

    @Override public int getItemCount() {
        return indexes == null ? 0 : indexes.size();
    }
}
