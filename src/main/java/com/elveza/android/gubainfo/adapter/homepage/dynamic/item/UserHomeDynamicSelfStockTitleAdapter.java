/*
 * Binds a watch-list section title row with main, middle and more texts from a
 * DynamicSelfStockTitle, spacing it 10dp from the row above unless it is the list's first item.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicSelfStockTitle;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil;

//自选股标题

public class UserHomeDynamicSelfStockTitleAdapter extends ItemViewAdapter<DynamicSelfStockTitle> {
    /**
     * Converted from 10dp once when the class loads and shared by every instance.
     */
    private static int marginTop = DensityUtil.dip2px(10.0F);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_self_stock_title;
    }

    @Override
    public void bindData(ItemViewHolder holder, DynamicSelfStockTitle data, int position) {
        //设置间隔
        LinearLayout titleLayout = (LinearLayout) holder.getView(R.id.ll_dynamic_title);
        // Both branches reset the top margin because a recycled title can move between position 0
        // and a later one. The cast throws unless the layout's params are
        // RecyclerView.LayoutParams, which means it must be the row's root view.
        if (position == 0) {
            RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) titleLayout.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
            titleLayout.setLayoutParams(params1);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) titleLayout.getLayoutParams();
            params.setMargins(0, marginTop, 0, 0);//4个参数按顺序分别是左上右下
            titleLayout.setLayoutParams(params);
        }


        //设置属性
        String title = data.getTitle();
        String titleMiddle = data.getTitleMiddle();
        String titleMore = data.getTitleMore();
        TextView titleView = (TextView) holder.getView(R.id.text_dynamic_title);
        TextView titleMiddleView = (TextView) holder.getView(R.id.text_dynamic_title_middle);
        TextView titleMoreView = (TextView) holder.getView(R.id.text_dynamic_title_more);
        // Titles are set as given, with no fallback for null or empty text.
        titleView.setText(title);
        titleMiddleView.setText(titleMiddle);
        titleMoreView.setText(titleMore);
    }
}
