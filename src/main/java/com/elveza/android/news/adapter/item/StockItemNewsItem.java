/*
 * Binds a stock-related news row: title, formatted update time, and a title color chosen by the
 * host. The host listener, taken from the holder's context map under
 * StockItemBaseFragment.ITEM_CLICK_KEY, both decides that color and receives clicks on the row
 * layout, so it must be registered before any bind.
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

public class StockItemNewsItem extends ItemViewAdapter {
    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        bindItem(holder, (StockItemListItem) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_news_list;
    }

    public void bindItem(final ItemViewHolder holder, final StockItemListItem item, final int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.item_title);
        TextView tvTime = (TextView) holder.getView(R.id.item_time);
        TextView tvCommentCount = (TextView) holder.getView(R.id.item_comment_count);
        RelativeLayout layoutItem = (RelativeLayout) holder.getView(R.id.item_layout);
        String time = com.elveza.android.util.DateUtil.formatDate(item.getUpdateTime());

        tvTitle.setText(item.getTitle());
        tvTime.setText(time);
        String itemCode = item.getCode();
        // Called without a null check below, so a missing entry under this key fails the bind.
        final StockItemListener listener = holder.getContextMap().get(StockItemBaseFragment.ITEM_CLICK_KEY);
        // When shouldShowStock is true for the item's code the title uses the fixed color_aaaaaa
        // resource, otherwise skin color 14; both branches set a color because recycled rows keep
        // the previous one.
        if (listener.shouldShowStock(itemCode)) {
            tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_aaaaaa));
        } else {
            tvTitle.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_14));
        }

        // Forwards holder, item and the bind-time position; that captured position can differ from
        // the current adapter position if the list changed after binding.
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStockItemClick(holder, item, position);
            }
        });
    }
}
