/*
 * Renders filter tab labels from the inherited dataList. The row at selectedIndex gets a highlight
 * colour and a visible check icon; the others get the normal colour and no icon. Each bound row
 * stores its position as a view tag and sends clicks to the adapter's own onClick, which passes
 * that position to the ItemClickListener. setSelectedIndex only stores the index, so the highlight
 * moves only after a rebind.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.util.SkinColors;

/**
 * 筛选Tab选项卡
 */
public class FilterTabAdapter extends DataListAdapter implements View.OnClickListener {

    /**
     * Starts at 0, so the first tab is highlighted until another index is set.
     */
    private int selectedIndex = 0;
	private ItemClickListener itemListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CachedViewHolder) holder, position);
    }

    public CachedViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new FilterTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warrants_filter_tab_options,parent,false));
    }

    public void bindItem(CachedViewHolder holder, int position) {
        AppCompatCheckedTextView itemText = (AppCompatCheckedTextView) holder.findViewCached(R.id.item_text);
        ImageView duihao = (ImageView) holder.findViewCached(R.id.item_duihao);
        // Entries in dataList must be WarrantsFilterTabItemData; any other type fails this cast.
        itemText.setText(((WarrantsFilterTabItemData) dataList.get(position)).getLabel());
        if(position == selectedIndex){
            itemText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            duihao.setVisibility(View.VISIBLE);
        }else{
            itemText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            duihao.setVisibility(View.GONE);
        }
		// The tag holds this row's position so one shared click listener can tell rows apart.
		holder.getItemView().setTag(position);
		holder.getItemView().setOnClickListener(this);
    }

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onClick(View v) {
		// instanceof is already false for null, so only an Integer tag reaches the listener.
		if (itemListener != null && v.getTag() != null && v.getTag() instanceof Integer) {
			itemListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemListener = itemClickListener;
	}

	private static class FilterTabViewHolder extends CachedViewHolder {

        /**
         * Looks up both child views once at creation, so later bindItem calls can fetch them
         * through findViewCached.
         */
        FilterTabViewHolder(View itemView) {
            super(itemView);
            findViewCached(R.id.item_text);
            findViewCached(R.id.item_duihao);
        }
    }
}
