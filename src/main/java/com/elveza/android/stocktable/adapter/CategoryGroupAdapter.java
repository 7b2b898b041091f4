/*
 * Backs an expandable list where each group is a category group headed by a divider bar, and each
 * group has exactly one child row holding a grid of that group's categories. getChildView builds a
 * new CategoryGridAdapter2 for the group's category list on every bind and forwards grid item
 * clicks to the CategoryClickListener given at construction. Group and child rows are recycled
 * through small view holders kept in the view tags.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.stocktable.listener.CategoryClickListener;
import com.elveza.android.ui.DividerBar;

import java.util.List;

public class CategoryGroupAdapter  extends BaseExpandableListAdapter
{
    /**
     * Array kept as given, not copied; its length is the group count, so it must be non-null.
     */
    private StockCategoryGroup[] groups;
    private CategoryClickListener clickListener; // 点击回调

    public CategoryGroupAdapter(StockCategoryGroup[] groups, CategoryClickListener clickListener) {
        this.groups = groups;
        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCategoryGroup(groupPosition);
    }

    public StockCategoryGroup getCategoryGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, so they stay stable only while the groups array isn't
        // reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_category_group, parent, false);
            holder = new GroupViewHolder();
            // The group layout's root is cast to DividerBar, so item_stock_category_group must
            // have a DividerBar at its root.
            holder.dividerBar = (DividerBar) convertView;
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.dividerBar.getTitleTV().setText(groups[groupPosition].getGroupName());
        // The arrow points up when expanded and down when collapsed; it is set on each bind since
        // a recycled header may come from a group in the other state.
        int riteResId = isExpanded ? R.drawable.ic_more_arrow_up : R.drawable.ic_more_arrow_down;
        holder.dividerBar.setRightDrawableId(riteResId);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child: the whole grid of its categories.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCategoriesAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 0 gives 2000; ids stay distinct
        // while child positions are below 1000, which holds with one child per group.
        return groupPosition * 1000 + childPosition;
    }

    /**
     * childPosition is ignored, since a group's single child stands for its whole category list.
     */
    public List<StockCategory> getCategoriesAt(int groupPosition, int childPosition) {
        return groups[groupPosition].getCategories();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final List<StockCategory> categories = getCategoriesAt(groupPosition, childPosition);
        GridViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_category_child, parent, false);
            holder = new GridViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.grid_view);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // A new grid adapter on each bind so a recycled child row shows the categories of the
        // group now bound; no listener is set on that grid adapter here.
        holder.gridView.setAdapter(new CategoryGridAdapter2(categories));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(clickListener != null) {
                    // The grid position indexes the group's category list directly.
                    StockCategory category = categories.get(position);
                    clickListener.onCategoryClick(category);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself is not selectable; interaction happens through the grid's cells.
        return false;
    }

    private static class GroupViewHolder {
        DividerBar dividerBar;
    }

    private static class GridViewHolder {
        GridView gridView;
    }
}
