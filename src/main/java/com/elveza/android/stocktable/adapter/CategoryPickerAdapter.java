package com.elveza.android.stocktable.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;

/**
 * Picks categories to follow. Position 0 is the given header; list index i sits at position i + 1.
 * A StockCategoryGroup shows as a title row, every other category as a cell; tapping a cell that
 * is not selected yet adds it (see {@link #onCategoryAdded}) and redraws it as selected.
 */
public abstract class CategoryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CATEGORY = 2;

    private final View header;
    private final List<StockCategory> categories;

    public CategoryPickerAdapter(View header, List<StockCategory> categories) {
        this.header = header;
        this.categories = categories;
    }

    /** Whether the category is already followed. */
    public abstract boolean isCategorySelected(StockCategory category);

    /** A category not yet followed was tapped. */
    public abstract void onCategoryAdded(StockCategory category);

    @Override
    public int getItemCount() {
        return (categories == null ? 0 : categories.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return categories.get(position - 1) instanceof StockCategoryGroup ? TYPE_GROUP : TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        TextView textView = new TextView(parent.getContext());
        int padding = ScreenUtils.dpToPx(10.0F);
        textView.setPadding(padding, padding, padding, padding);
        if (viewType == TYPE_GROUP) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
        }
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        final StockCategory category = categories.get(position - 1);
        TextView textView = (TextView) holder.itemView;
        textView.setText(category.getName());
        if (category instanceof StockCategoryGroup) {
            textView.setOnClickListener(null);
            return;
        }
        final boolean selected = isCategorySelected(category);
        textView.setSelected(selected);
        textView.setTextColor(SkinColors.getSkinColor(selected ? R.color.em_skin_color_16_1 : R.color.em_skin_color_12));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCategorySelected(category)) {
                    return;
                }
                onCategoryAdded(category);
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(adapterPosition);
                }
            }
        });
    }
}
