/*
 * Feeds a grid with one text cell per stock category followed by a single trailing "add" cell, so
 * the grid has at least one cell even with no categories. getCount, getItemViewType and
 * getCategory all treat the last position as the add cell, and getView picks the layout and click
 * callback from that type. Clicks go to the listener given to setListener and are dropped while
 * none is set.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter2 extends BaseAdapter
{
    /**
     * View type ids returned by getItemViewType; they must stay between 0 and getViewTypeCount()
     * minus one for the grid's view recycling.
     */
    private final int categoryType = 0;
    private final int addType = 1;

    /**
     * Adapter-owned copy of the caller's list, created in the constructor and only cleared or
     * refilled after that.
     */
    private List<StockCategory> categories;
    private CategoryGridListener listener;

    public interface CategoryGridListener {
        void onCategoryClick(View view, StockCategory category);

        void onAddClick(View view);
    }

    public CategoryGridAdapter2(List<StockCategory> categories) {
        this.categories = new ArrayList<>();
        setCategories(categories);
    }

    public void setListener(CategoryGridListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the contents instead of keeping the caller's list, so later edits to that list don't
     * show up; a null argument just empties the grid down to the add cell. It doesn't call
     * notifyDataSetChanged, so a grid already showing this adapter needs that call afterwards.
     */
    public void setCategories(List<StockCategory> categories) {
        this.categories.clear();
        if(categories != null) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the add cell: with 3 categories getCount is 4 and position 3 gets
        // the add type.
        if(position == getCount() - 1) {
            return addType;
        } else {
            return categoryType;
        }
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public StockCategory getCategory(final int position) {
        if(categories == null) {
            return null;
        }
        // Returns null for the add cell, e.g. position 3 when getCount is 4.
        return position == getCount() - 1 ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final int type = getItemViewType(position);
        if(type == categoryType) {
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview_category, parent, false);
            }
            // The category layout's root is cast straight to TextView, so item_gridview_category
            // must have a TextView at its root.
            TextView tv = (TextView) convertView;
            tv.setText(categories.get(position).getName());
            // A new listener is set on each bind because a recycled view still holds the one from
            // its previous position; position is captured so the click reports this cell's
            // category.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(v, getCategory(position));
                    }
                }
            });
        } else {
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_add, parent, false);
            }
            // Reset on every bind as well, so a recycled add cell always reports an add click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick(v);
                    }
                }
            });
        }
        return convertView;
    }
}
