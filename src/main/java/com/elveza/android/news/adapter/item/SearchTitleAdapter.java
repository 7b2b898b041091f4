/*
 * Binds the title row of a search data table. The first field goes into the fixed tv_1 column, and
 * each later field becomes a header cell in the row's TableItemContainer, using the skin colour
 * em_skin_color_17. Cells are rebuilt on every bind, so the column count follows the bean's field
 * list.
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
 * Description:数据表格标题
 */
public class SearchTitleAdapter extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_tab_title;
    }

    public SearchTitleAdapter() {
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindTitle(itemViewHolder, (SearchDataBean) o, index);
    }

    public void bindTitle(ItemViewHolder itemViewHolder, SearchDataBean itemBean, int index) {
        TextView titleTV = (TextView) itemViewHolder.findViewById(R.id.tv_1);
        TableItemContainer container = (TableItemContainer) itemViewHolder.findViewById(R.id.ll_scrollable_title_container);
        // When the container is missing or fields is null, the row keeps whatever a recycled view
        // showed before.
        if (container != null && itemBean.getFields() != null) {
            // Clearing first stops header cells from earlier binds of this recycled holder from
            // piling up.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // An empty field list blanks the fixed title, so it cannot show stale text.
            if (itemBean.getFields().size() > 0) {
                titleTV.setText(itemBean.getFields().get(0));
            } else {
                titleTV.setText("");
            }
            // Fields from index 1 on become header cells. For example, fields
            // ["Name","Price","Change"] give tv_1 "Name" and cells "Price" and "Change".
            for (int i = 1; i < itemBean.getFields().size(); i++) {
                LinearLayout layout = new LinearLayout(itemViewHolder.itemView.getContext());
                TextView tv = new TextView(itemViewHolder.itemView.getContext());
                tv.setText(itemBean.getFields().get(i));
                tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setMinHeight(ScreenUtils.dpToPx(48));
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ScreenUtils.dpToPx(130), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the first header cell gets a 15dp left margin, leaving a gap after the
                // fixed column.
                if (i == 1) {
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
