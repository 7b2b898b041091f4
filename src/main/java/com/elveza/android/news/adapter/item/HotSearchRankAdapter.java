/*
 * Binds one row of the hot-search ranking. It shows the bean's text and, through the divider
 * indent and a rank icon, marks the row's place within its run of rows of the same view type. The
 * rank is never stored. It is worked out on each bind by comparing the view types of neighbouring
 * positions in the holder's adapter. The five icons are loaded and sized once per adapter instance
 * and shared by all its rows. Taps go to the listener stored in the holder's context map.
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
 * Description:热点搜索前5名
 */
public class HotSearchRankAdapter extends ItemViewAdapter {
    /**
     * Icons for the first five positions of a run, in order. Each is a single instance shared by
     * every row this adapter binds.
     */
    private Drawable rankIcon1;
    private Drawable rankIcon2;
    private Drawable rankIcon3;
    private Drawable rankIcon4;
    private Drawable rankIcon5;

    public HotSearchRankAdapter() {
        rankIcon1 = SkinManager.getInstance().getDrawable(R.drawable.news_hot_search_1);
        rankIcon2 = SkinManager.getInstance().getDrawable(R.drawable.news_hot_search_2);
        rankIcon3 = SkinManager.getInstance().getDrawable(R.drawable.news_hot_search_3);
        rankIcon4 = SkinManager.getInstance().getDrawable(R.drawable.news_hot_search_4);
        rankIcon5 = SkinManager.getInstance().getDrawable(R.drawable.news_hot_search_5);
        // setCompoundDrawables draws a drawable using its existing bounds. Without these 15dp
        // squares the icons would have empty bounds.
        rankIcon1.setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
        rankIcon2.setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
        rankIcon3.setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
        rankIcon4.setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
        rankIcon5.setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_hot_search;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindRank(itemViewHolder, (HotSearchBean) o, index);
    }

    public void bindRank(final ItemViewHolder holder, final HotSearchBean bean, final int index) {
        View line = holder.findViewById(R.id.v_line);
        TextView rankTV = (TextView) holder.findViewById(R.id.tv_hot_search);
        final LinearLayout rankLayout = (LinearLayout) holder.findViewById(R.id.layout_hot_search);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        // The divider is flush (margin 0) under the last row of a run, where the next position has
        // another view type. It is indented 15dp under every other row.
        if (holder.getAdapter().getItemViewType(index + 1) != holder.getAdapter().getItemViewType(index)) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = ScreenUtils.dpToPx(15);
        }
        // The params object is changed in place. Setting it back makes the view lay out again with
        // the new margin.
        line.setLayoutParams(layoutParams);
        rankTV.setText(bean.getShowResult());
        // The branches find the row's offset from the start of its run by checking how far back
        // the same view type reaches. For example, with a run of ranked rows at 3..8 after a
        // header at 2, row 3 has a different type behind it and the same ahead, so it gets icon1.
        // Row 4 has row 3 the same and row 2 different, so it gets icon2, and so on up to row 7,
        // which gets icon5. Row 8 matches none of the branches.
        if (holder.getAdapter().getItemViewType(index - 1) != holder.getAdapter().getItemViewType(index)
                && holder.getAdapter().getItemViewType(index + 1) == holder.getAdapter().getItemViewType(index)
                ) {
            rankTV.setCompoundDrawables(rankIcon1, null, null, null);
        } else if (holder.getAdapter().getItemViewType(index - 1) == holder.getAdapter().getItemViewType(index)
                && holder.getAdapter().getItemViewType(index - 2) != holder.getAdapter().getItemViewType(index)
                ) {
            rankTV.setCompoundDrawables(rankIcon2, null, null, null);
        } else if (holder.getAdapter().getItemViewType(index - 2) == holder.getAdapter().getItemViewType(index)
                && holder.getAdapter().getItemViewType(index - 3) != holder.getAdapter().getItemViewType(index)
                ) {
            rankTV.setCompoundDrawables(rankIcon3, null, null, null);
        } else if (holder.getAdapter().getItemViewType(index - 3) == holder.getAdapter().getItemViewType(index)
                && holder.getAdapter().getItemViewType(index - 4) != holder.getAdapter().getItemViewType(index)
                ) {
            rankTV.setCompoundDrawables(rankIcon4, null, null, null);
        } else if (holder.getAdapter().getItemViewType(index - 4) == holder.getAdapter().getItemViewType(index)
                && holder.getAdapter().getItemViewType(index - 5) != holder.getAdapter().getItemViewType(index)
                ) {
            rankTV.setCompoundDrawables(rankIcon5, null, null, null);
        } else {
            // Rows past the fifth get no icon. The icon is cleared explicitly because recycled
            // views would otherwise keep one from an earlier bind.
            rankTV.setCompoundDrawables(null, null, null, null);
        }

        // Taps are reported through onHotSearchClick with the bound holder, bean and index.
        final HotSearchItemListener listener = holder.getContextMap().get(HotSearchNewsFragment.itemClickKey);
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHotSearchClick(holder, bean, index);
            }
        });

    }

}
