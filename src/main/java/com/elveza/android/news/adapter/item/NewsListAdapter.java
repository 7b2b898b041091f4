/*
 * Binds one news headline row: the item is cast to NewsListItemBean, its title and its show time
 * (formatted with DateUtils.DATE_FORMAT) fill two text views, and the title colour comes from the
 * StockItemListener stored in the holder's context map under ITEM_CLICK_KEY. Tapping the row opens
 * the news detail for the item's code through NewsNavigator.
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
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.service.news.bean.NewsListItemBean;

import skin.lib.SkinManager;

public class NewsListAdapter extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        this.bindNews(holder, (NewsListItemBean) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_news_list;
    }

    public void bindNews(final ItemViewHolder holder, final NewsListItemBean news, int position) {
        final TextView tvTitle = (TextView) holder.findViewCached(R.id.item_title);
        TextView tvTime = (TextView) holder.findViewCached(R.id.item_time);
        TextView tvCommentCount = (TextView) holder.findViewCached(R.id.item_comment_count);
        final RelativeLayout layout = (RelativeLayout) holder.findViewCached(R.id.item_layout);


        String time = DateUtils.format2(news.getShowDateTime(), DateUtils.DATE_FORMAT);

        tvTitle.setText(news.getTitle());
        tvTime.setText(time);

        String code = news.getCode();

        // The listener has to be in the context map before any bind. Its shouldShowStock answer
        // for this code picks the title colour: the fixed color_aaaaaa when true and the skin
        // colour otherwise. Both branches set a colour, so a recycled row never keeps the previous
        // row's title colour.
        StockItemListener listener = holder.getContextMap().get(StockItemBaseFragment.ITEM_CLICK_KEY);
        if (listener.shouldShowStock(code)) {
            tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_aaaaaa));
        } else {
            tvTitle.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_14));
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the code from the bean captured at bind time, so it opens the
                // item this view showed when it was last bound.
                NewsNavigator.openNewsDetail(holder.itemView.getContext(), holder.itemView, news.getCode(),
                        "1", false);
            }
        });
    }
}
