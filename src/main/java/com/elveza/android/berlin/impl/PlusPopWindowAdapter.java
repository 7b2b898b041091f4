/*
 * Supplies the rows of the plus pop-up menu to a table layout. Each row shows a configured item's
 * title with that item's text gravity, plus an icon when the item has an image url. Rows carry
 * their position as a tag, so the adapter's single click handler can map a click back to its item
 * and hand it to the registered PopupItemCallback.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.BaseTableAdapter;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.launcher.spi.PopupItemCallback;

import java.util.ArrayList;
import java.util.List;

class PlusPopWindowAdapter extends BaseTableAdapter implements View.OnClickListener {
    /**
     * Optional; clicks are ignored until a listener is set.
     */
    private PopupItemCallback listener;

    private ArrayList<PlusPopWindowConfigItem> items;

    private Context context;

    public PlusPopWindowAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public float getItemWeight(int position) {
        return -1;
    }

    @Override

    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.plus_popwindow_listview_item, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(items.get(position).getTitle());
        text.setGravity(items.get(position).getTextViewGrivaty());
        ImageView image = (ImageView) view.findViewById(R.id.iv_pluspop_icon);
        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            image.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(items.get(position).getImageUrl(), image);//显示icon
        } else {
            image.setVisibility(View.GONE);
        }
        // onClick reads this position tag back, and the adapter itself is the row's click
        // listener.
        view.setTag(position);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Replaces the contents in place, keeping the list created in the constructor; a null argument
     * would throw from addAll.
     */
    public void setItems(List<PlusPopWindowConfigItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }


    public void setListener(PopupItemCallback listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        // Expects the integer tag set in getView and an items list that has not shrunk since the
        // row was built.
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onItemBound(v, items.get(position), position);
        }
    }
}
