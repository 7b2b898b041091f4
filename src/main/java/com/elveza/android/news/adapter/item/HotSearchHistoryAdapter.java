/*
 * Binds one search-history row. It shows the bean's show-result text, sets the divider indent from
 * the view type of the following row, and forwards taps to the listener kept in the holder's
 * context map under HotSearchNewsFragment.itemClickKey. The 15dp margin and the skinned icon are
 * prepared once per adapter instance and reused for every row it binds.
 */
package com.elveza.android.news.adapter.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.fragment.HotSearchNewsFragment;
import com.elveza.android.news.interfaces.HotSearchItemListener;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.HotSearchBean;
import skin.lib.SkinManager;

/**
 * Description:历史搜索记录
 */
public class HotSearchHistoryAdapter extends ItemViewAdapter {
    /**
     * Divider indent, converted from 15dp to pixels once when the adapter is created.
     */
    private int margin = ScreenUtils.dpToPx(15);
    private Drawable historyIcon = SkinManager.getInstance().getDrawable(R.drawable.news_hot_search_history);

    public HotSearchHistoryAdapter() {
        // Gives the icon a 15dp square bounding box, because a drawable's bounds start empty until
        // they are set.
        historyIcon.setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_hot_search_history;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindHistory(itemViewHolder, (HotSearchBean) o, index);
    }

    public void bindHistory(final ItemViewHolder holder, final HotSearchBean bean, final int index) {
        TextView historyTV = (TextView) holder.findViewById(R.id.tv_search_history);
        final LinearLayout searchHistoryLayout = (LinearLayout) holder.findViewById(R.id.layout_search_history);
        historyTV.setText(bean.getShowResult());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.findViewById(R.id.v_line).getLayoutParams();
        // The divider runs full width when the next row has a different view type, which marks the
        // last history row of its run. Otherwise it is indented by 15dp. For example, with
        // history, history, header at 0, 1, 2, row 0 gets 15dp and row 1 gets 0.
        if (holder.getAdapter().getItemViewType(index + 1) != holder.getAdapter().getItemViewType(index)) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = margin;
        }
        // Taps are reported through onHotSearchClick with the bound holder, bean and index.
        final HotSearchItemListener listener = holder.getContextMap().get(HotSearchNewsFragment.itemClickKey);
        searchHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHotSearchClick(holder, bean, index);
            }
        });
    }

}
