/*
 * Binds one notice row: the item's update time (formatted by DateUtil.formatDate) and its title
 * fill two text views. The title colour depends on the StockItemListener taken from the holder's
 * context map, and a tap on the row is handed back to that same listener.
 */
package com.elveza.android.news.adapter.item;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.fragment.StockItemBaseFragment;
import com.elveza.android.news.interfaces.StockItemListener;
import com.elveza.android.util.DateUtils;
import com.elveza.service.news.bean.StockItemListItem;

import skin.lib.SkinManager;

public class NoticeListAdapter extends ItemViewAdapter {

    /**
     * Skin colour for titles the listener does not flag, read once when the adapter is created.
     */
    private int textNormalColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_14);

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        this.bindNotice(holder, (StockItemListItem) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_notice;
    }

    public void bindNotice(final ItemViewHolder holder, final StockItemListItem item, int position) {
        TextView tvDate = (TextView) holder.findViewCached(R.id.tv_date);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_content);
        final RelativeLayout itemLayout = (RelativeLayout) holder.findViewCached(R.id.item_layout);

        tvDate.setText(com.elveza.android.util.DateUtil.formatDate(item.getUpdateTime()));
        tvTitle.setText(item.getTitle());

        final String code = item.getInfoCode();
        final StockItemListener listener = holder.getContextMap().get(StockItemBaseFragment.ITEM_CLICK_KEY);
        // Both branches set a colour, so a recycled view never keeps the previous row's title
        // colour; the listener must already be in the context map under ITEM_CLICK_KEY.
        if (listener.shouldShowStock(code)) {
            tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_aaaaaa));
        } else {
            tvTitle.setTextColor(textNormalColor);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder, the item and the position captured at bind time go to the listener,
                // which decides what a tap does.
                listener.onStockItemClick(holder, item, position);
            }
        });

    }
}
