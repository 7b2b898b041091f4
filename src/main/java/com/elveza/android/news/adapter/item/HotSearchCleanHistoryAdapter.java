/*
 * Renders the row that offers to clear the search history. It does this by wiring a tap on that
 * row to the shared hot-search item listener. On each bind, the row object is cast to
 * HotSearchBean. The listener is read from the holder's context map under
 * HotSearchNewsFragment.itemClickKey and receives the holder, bean and index when the row is
 * tapped.
 */
package com.elveza.android.news.adapter.item;

import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.fragment.HotSearchNewsFragment;
import com.elveza.android.news.interfaces.HotSearchItemListener;
import com.elveza.service.news.bean.HotSearchBean;

/**
 * Description:清除搜索历史
 */
public class HotSearchCleanHistoryAdapter extends ItemViewAdapter {

    public HotSearchCleanHistoryAdapter() {
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_hot_search_clean_history;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindCleanHistory(itemViewHolder, (HotSearchBean) o, index);
    }

    public void bindCleanHistory(final ItemViewHolder holder, final HotSearchBean bean, final int index) {
        final LinearLayout cleanHistoryLayout = (LinearLayout) holder.findViewById(R.id.layout_clean_history);
        // The listener is read at bind time. The fragment is expected to have stored it in the
        // context map before any row is bound, because the click handler calls it directly.
        final HotSearchItemListener listener = holder.getContextMap().get(HotSearchNewsFragment.itemClickKey);
        cleanHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHotSearchShow(holder, bean, index);
            }
        });
    }
}
