/*
 * Binds a data-table title row whose fixed column joins the first two fields as "second/first".
 * Fields from index 2 onward become header cells in the row's TableItemContainer, using the skin
 * colour em_skin_color_17. Old cells are cleared and rebuilt on each bind because holders are
 * reused.
 */
package com.elveza.android.news.adapter.item;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.table.TableItemContainer;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.SearchDataBean;
import skin.lib.SkinManager;

/**
 * Description: 数据表格标题，首列以斜杠拼接前两个字段
 */
public class SearchTitleSlashAdapter extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_tab_title;
    }

    public SearchTitleSlashAdapter() {
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindTitleSlash(itemViewHolder, (SearchDataBean) o, index);
    }

    public void bindTitleSlash(ItemViewHolder itemViewHolder, SearchDataBean itemBean, int index) {
        TextView titleTV = (TextView) itemViewHolder.findViewById(R.id.tv_1);
        TableItemContainer container = (TableItemContainer) itemViewHolder.findViewById(R.id.ll_scrollable_title_container);
        // When the container is missing or fields is null, nothing is bound and a recycled view
        // keeps its earlier content.
        if (container != null && itemBean.getFields() != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // The title is set only when there are at least two fields. For example, ["X","Y","Z"]
            // gives "Y/X". With fewer fields, tv_1 keeps its earlier text.
            if (itemBean.getFields().size() > 1)
            titleTV.setText(itemBean.getFields().get(1) + "/" + itemBean.getFields().get(0));
            // Cells start at index 2 because fields 0 and 1 are already used in the fixed title.
            // For example, ["X","Y","Z"] adds one cell, "Z".
            for (int i = 2; i < itemBean.getFields().size(); i++) {
                LinearLayout layout = new LinearLayout(itemViewHolder.itemView.getContext());
                TextView tv = new TextView(itemViewHolder.itemView.getContext());
                tv.setText(itemBean.getFields().get(i));
                tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setMinHeight(ScreenUtils.dpToPx(48));
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ScreenUtils.dpToPx(150), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the first header cell gets a 15dp left margin. The cells after it sit
                // flush.
                if (i == 2) {
                    layoutParams.leftMargin = ScreenUtils.dpToPx(15);
                } else {
                    layoutParams.leftMargin = 0;
                }

                tv.setWidth(ScreenUtils.dpToPx(150));
                tv.setGravity(Gravity.CENTER);
                layout.setLayoutParams(layoutParams);
                layout.addView(tv);
                container.addView(layout);
            }
        }
    }
}
