/*
 * Shows ConfigIndex entries as a grid of text cells. Any entry whose market-qualified code also
 * appears in a separate disabled list is greyed out and disabled. RecyclerView's create and bind
 * calls go to createItemHolder and bindItem, and both read entries through getItemAt, so a bad
 * position yields null instead of an exception. Taps go to an optional CategoryClickListener with
 * the position and the entry. The setters only store references, so the caller must trigger a
 * refresh after changing either list.
 */
package com.elveza.android.stocktable.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.stock.R;
import com.elveza.home.bean.index.ConfigIndex;

import java.util.List;

import skin.lib.SkinManager;

public class CategoryGridAdapter extends RecyclerView.Adapter {
    private List<ConfigIndex> items;//全部条目列表
    /**
     * Entries are matched against the full list by getCodeWithMarket, not by identity, so a
     * disabled entry may be a different object with the same code.
     */
    private List<ConfigIndex> disabledItems;//不可用条目列表
    private CategoryClickListener clickListener;//条目点击事件回调

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(@Nullable List<ConfigIndex> items) {
        this.items = items;
    }

    public void setDisabledItems(@Nullable List<ConfigIndex> items) {
        this.disabledItems = items;
    }

    public void setClickListener(CategoryClickListener listener) {
        this.clickListener = listener;
    }

    @Nullable
    public ConfigIndex getItemAt(int position) {
        // Returns null for a missing list or for any position outside 0..size-1, which covers the
        // -1 that RecyclerView reports for a holder no longer bound to a row.
        if (items == null) {
            return null;
        }
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    public CachedViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview_category, parent, false);
        final CachedViewHolder holder = new CachedViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                // The position is read at click time rather than captured at creation, because the
                // holder is reused for other rows. When the holder is detached the position is -1,
                // and the listener then receives -1 with a null entry.
                int pos = holder.getAdapterPosition();
                clickListener.onCategoryClick(pos, getItemAt(pos));
            }
        });
        return holder;
    }

    public void bindItem(@NonNull CachedViewHolder holder, int position) {
        final ConfigIndex item = getItemAt(position);
        if (item == null) {
            return;
        }
        // The inflated layout root is itself the TextView; there is no child lookup.
        final TextView nameTv = (TextView) holder.itemView;
        nameTv.setText(item.getName());
        final boolean enabled = !isDisabled(item);
        // Both branches set the enabled state and the colour because a recycled cell keeps the
        // previous row's look.
        if (!enabled) {
            nameTv.setEnabled(false);
            nameTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17_5));
        } else {
            nameTv.setEnabled(true);
            nameTv.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15));
        }
    }

    /**
     * Scans the disabled list linearly. A null list means nothing is disabled.
     */
    private boolean isDisabled(ConfigIndex item) {
        final String curCode = item.getCodeWithMarket();
        if (disabledItems == null) {
            return false;
        }
        for (ConfigIndex index : disabledItems) {
            if (curCode.equals(index.getCodeWithMarket())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CachedViewHolder) holder, position);
    }

    /**
     * 条目点击事件回调
     */
    public interface CategoryClickListener {
        void onCategoryClick(int position, @Nullable ConfigIndex category);
    }

}
