/*
 * Adapter for an AdapterView that keeps its own copy of IndexData2 blocks and binds each one into
 * an HSIndexBlockView row drawn in the light theme.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.stock.R;
import com.elveza.android.ui.HSIndexBlockView;
import com.elveza.android.ui.HSIndexBlockView.IndexData2;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数板块Adapter
 */
public class IndexBlockAdapter extends BaseAdapter{
    private final List<IndexData2> blocks = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getBlock(position);
    }

    public void setBlocks(List<IndexData2> blockList){
        // A null list is ignored and the old blocks stay; this method does not notify, so callers
        // refresh the view themselves.
        if(blockList == null) return;
        blocks.clear();
        blocks.addAll(blockList);
    }

    public List<IndexData2> getBlocks() {
        // Returns the adapter's live list, so changes to it change what the adapter reports.
        return blocks;
    }

    @Override
    public int getCount() {
        return blocks.size();
    }

    public IndexData2 getBlock(int position){
        // Out-of-range positions give null instead of throwing, which getItem and getView rely on.
        if(position < 0 || position >= blocks.size()) return null;
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if(convertView != null){
            result = convertView;
        }else {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            result = inflater.inflate(R.layout.list_item_index_block_view, parent, false);
        }

        IndexData2 data = getBlock(position);
        if(data != null){
            // The layout's root view must be an HSIndexBlockView for this cast to succeed.
            HSIndexBlockView blockView = (HSIndexBlockView) result;
            // 设置亮色主题
            blockView.setLightTheme(true);
            blockView.setIndexData(data);
        }
        return result;
    }

}
