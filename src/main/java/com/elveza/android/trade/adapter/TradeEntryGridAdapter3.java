/*
 * Fills a grid of trade menu cells, each with an icon, a title and optional highlight text. The
 * layout is given by the caller or chosen from two by showImportText; the two-argument constructor
 * picks the first. getView uses a drawable found by menu name as placeholder while the icon URL
 * loads, and each click briefly disables the cell, sends a tracking event and passes the item to
 * the listener set through setOnItemClickListener. A null entry renders as a blank, unclickable
 * cell 75dp high.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.my.TradeEntryGridItem;

import java.util.List;

/**
 * 交易菜单的适配器 Table Style
 *
 */
public class TradeEntryGridAdapter3 extends BaseAdapter {

    /**
     * The caller's list, held by reference; null yields zero cells.
     */
    private List<TradeEntryGridItem> items;
    private Context                  context;
    private int                      layoutRes;

    public TradeEntryGridAdapter3(Context context, List<TradeEntryGridItem> data, @LayoutRes int layoutRes) {
        this.items = data;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * true selects the ggt layout, false the layout without skin support.
     */
    public TradeEntryGridAdapter3(Context context, List<TradeEntryGridItem> items, boolean showImportText) {
        this.items = items;
        this.context = context;
        this.layoutRes = showImportText ? R.layout.adapter_trade_entry_gridview_ggt :
                R.layout.adapter_trade_entry_no_skin_support_gridview;
    }

    public TradeEntryGridAdapter3(Context context, List<TradeEntryGridItem> items) {
        this(context, items, true);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem and getItemId carry no data, so items reach callers only through
        // OnGridItemClickListener.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);

            holder = new GridItemHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.descView = (TextView) convertView.findViewById(R.id.imageDesc);
            holder.extraView = (MessageIconView) convertView.findViewById(R.id.text_extra);
            holder.titleView = (TextView) convertView.findViewById(R.id.imageTitle);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // Throws for a position outside the list; null entries are allowed and take the blank
        // branch below.
        final TradeEntryGridItem item = getItemAt(position);
        if (item != null) {

            int resId = getIconResId(item);
            // The local drawable serves as both placeholder and error image for the 27 by 27 icon
            // load.
            ImageUtil.loadImageSized(item.getmIconUrl(), holder.iconView, 27, 27, resId, resId);

            holder.titleView.setText(item.getmText());
            if (!TextUtils.isEmpty(item.getmImportText())) {
                holder.descView.setText(item.getmImportText());
                holder.descView.setVisibility(View.VISIBLE);
                holder.extraView.setVisibility(View.GONE);
            } else {
                // 隐藏描述文字, 但保留其占位
                holder.descView.setVisibility(View.INVISIBLE);
                holder.extraView.setVisibility(View.GONE);
            }

            final View itemView = convertView;
            // The listener is reset on every bind and captures this item, so a recycled cell
            // dispatches its current entry; the cell is disabled for 1000 ms before tracking and
            // dispatch.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(itemView, 1000);
                    Tracking.newEvent(item.getLogevent(), v).send();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        } else {
            // Full width (-1 is MATCH_PARENT) and a fixed 75dp height keep an empty cell the size
            // of a filled one; clearing the icon, title and click listener stops a recycled cell
            // from showing or firing its previous item.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtil.dpToPx(context, 75f)));
            holder.iconView.setImageDrawable(null);
            holder.titleView.setText("");
            holder.descView.setVisibility(View.INVISIBLE);
            holder.extraView.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }

        TradeUtils.bindPressFilter(convertView, holder.iconView);
        return convertView;
    }

    /**
     * The switch has only a default, so every menu name is looked up as a drawable named "trade_"
     * plus the name, e.g. "buy" gives trade_buy; getIdentifier returns 0 when none exists. A null
     * menu name throws NullPointerException at the switch, outside the try.
     */
    private int getIconResId(TradeEntryGridItem item) {
        int resId = android.R.color.transparent;
        switch (item.getmMenuName()) {
            default: {
                try {
                    resId = context.getResources().getIdentifier("trade_" + item.getmMenuName(), "drawable", context.getPackageName());
                } catch (Exception e) {
                }

                break;
            }
        }

        return resId;
    }

    /**
     * Optional; with none set, a click still disables the cell and sends the tracking event.
     */
    private OnGridItemClickListener itemClickListener;

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnGridItemClickListener {
        void onItemClick(TradeEntryGridItem item);
    }

    private TradeEntryGridItem getItemAt(int pos) {
        return items.get(pos);
    }

    private static class GridItemHolder {
        ImageView          iconView;
        TextView           descView;
        TextView           titleView;
        MessageIconView    extraView;
    }

    private final String tag = getClass().getSimpleName();
}
