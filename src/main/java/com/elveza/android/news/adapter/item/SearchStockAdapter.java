/*
 * Binds one table row whose first field is a stock code. Field 1 is shown as the name, field 0 as
 * the display code, and fields 2 onward as cells added in code to the row's TableItemContainer. A
 * lookup code is derived from field 0 while binding and kept for the click handler. Tapping the
 * stock area looks the code up in the local stock database and opens the stock screen, or shows a
 * toast when the code is not found.
 */
package com.elveza.android.news.adapter.item;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.table.TableItemContainer;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.SearchDataBean;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.io.Serializable;

/**
 * Description: 带股票代码的数据表格
 */
public class SearchStockAdapter extends ItemViewAdapter {

    public SearchStockAdapter() {
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_tab_data;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindStockItem(itemViewHolder, (SearchDataBean) o, index);
    }

    public void bindStockItem(ItemViewHolder itemViewHolder, final SearchDataBean itemBean, int index) {
        LinearLayout stockLayout = (LinearLayout) itemViewHolder.findViewById(R.id.layout_stock);
        AutofitTextView contentTV = (AutofitTextView) itemViewHolder.findViewById(R.id.tv_stock_name);
        TextView stockCodeTV = (TextView) itemViewHolder.findViewById(R.id.tv_stock_code);
        TableItemContainer container = (TableItemContainer) itemViewHolder.findViewById(R.id.ll_scrollable_title_container);
        // When the container is missing or fields is null, nothing is bound. That includes the
        // click handler, so a recycled view keeps its previous one.
        if (container != null && itemBean.getFields() != null) {
            // Old cells are removed because the holder is reused, and new ones are appended below.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // The name needs at least two fields. With fewer, it is blanked so a recycled view
            // shows no stale name.
            if (itemBean.getFields().size() > 1) {
                contentTV.setText(itemBean.getFields().get(1));
            } else {
                contentTV.setText("");
            }
            String stockCode = itemBean.getFields().size() > 0 ? itemBean.getFields().get(0) : "";
            if (itemBean.getFields().size() > 0) {
                // A code with a dot is split into the part before the dot, which is shown, and the
                // suffix after it, which is moved to the front for the lookup. For example,
                // "123.AB" shows "123" and looks up "AB123". For "123." the suffix is empty, so
                // the lookup uses "123".
                if (StringUtil.isNotBlank(stockCode) && stockCode.contains(".")) {
                    int dotIndex = stockCode.indexOf(".");
                    String marketType = "";
                    if (stockCode.length() > dotIndex + 1) {
                        marketType = stockCode.substring(dotIndex + 1, stockCode.length());
                    }
                    stockCode = stockCode.substring(0, dotIndex);
                    stockCodeTV.setText(stockCode);
                    if (StringUtil.isNotBlank(marketType)) {
                        stockCode = marketType.concat(stockCode);
                    }
                } else {
                    // 转换成显示用的代码
                    stockCodeTV.setText(StockMarketUtil.getDisplayCode(stockCode));
                }
            } else {
                stockCodeTV.setText("");
            }
            // Fields from index 2 on become 150dp cells. Only the first one gets a 15dp left
            // margin.
            for (int i = 2; i < itemBean.getFields().size(); i++) {
                LinearLayout layout = new LinearLayout(itemViewHolder.itemView.getContext());
                TextView tv = new TextView(itemViewHolder.itemView.getContext());
                tv.setText(itemBean.getFields().get(i));
                tv.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setMinHeight(ScreenUtils.dpToPx(48));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(150), ViewGroup.LayoutParams.WRAP_CONTENT);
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
            // A final copy is needed so the anonymous click handler can capture the lookup code
            // computed above.
            final String finalStockCode = stockCode;
            stockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup runs at tap time, not at bind time. A found stock is passed as a
                    // Serializable extra along with fromGuba=true, and the activity is started by
                    // class name.
                    Stock stock = StockDataBaseHelper.getInstance().getStockByCode(finalStockCode);
                    if (stock != null) {
                        Intent intent = new Intent();
                        intent.setClassName(v.getContext(), "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", (Serializable)stock);
                        intent.putExtra("fromGuba", true);
                        v.getContext().startActivity(intent);
                    } else {
                        EMToast.show(R.string.unable_check_stock);
                    }
                }
            });
        }
    }
}
