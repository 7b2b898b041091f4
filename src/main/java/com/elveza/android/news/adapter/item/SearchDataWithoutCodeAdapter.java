/*
 * Binds one table row that has no stock code. The first field goes into the fixed tv_1 column, and
 * each later field becomes a new cell in the row's TableItemContainer. Cells are built in code on
 * every bind because the number of fields can differ from row to row.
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
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.SearchDataBean;
import skin.lib.SkinManager;

/**
 * Description:不带代码的表格
 */
public class SearchDataWithoutCodeAdapter extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_tab_data_without_code;
    }

    public SearchDataWithoutCodeAdapter() {
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindItemWithoutCode(itemViewHolder, (SearchDataBean) o, index);
    }

    public void bindItemWithoutCode(ItemViewHolder itemViewHolder, SearchDataBean itemBean, int index) {
        AutofitTextView contentTV = (AutofitTextView) itemViewHolder.findViewById(R.id.tv_1);
        TableItemContainer container = (TableItemContainer) itemViewHolder.findViewById(R.id.ll_scrollable_title_container);
        // When the container is missing or fields is null, the row is left untouched, so a
        // recycled view keeps whatever cells it showed before.
        if (container != null && itemBean.getFields() != null) {
            // Old cells must be removed first. The holder is reused for other rows, and without
            // this the cells from earlier binds would pile up.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // An empty field list blanks the fixed column, so no stale text remains from a
            // previous row.
            if (itemBean.getFields().size() > 0) {
                contentTV.setText(itemBean.getFields().get(0));
            } else {
                contentTV.setText("");
            }
            // Fields from index 1 on become cells, left to right. For example, fields
            // ["A","B","C"] put "A" in tv_1 and add cells "B" and "C".
            for (int i = 1; i < itemBean.getFields().size(); i++) {
                LinearLayout layout = new LinearLayout(itemViewHolder.itemView.getContext());
                TextView tv = new TextView(itemViewHolder.itemView.getContext());
                tv.setText(itemBean.getFields().get(i));
                tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setMinHeight(ScreenUtils.dpToPx(48));
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ScreenUtils.dpToPx(130), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the first cell gets a 15dp left margin, leaving a gap after the fixed
                // column. Later cells sit flush against each other.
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
