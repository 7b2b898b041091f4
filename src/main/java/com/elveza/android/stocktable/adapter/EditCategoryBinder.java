package com.elveza.android.stocktable.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.listener.StockCategoryListener;

/**
 * Binds a stock category into the item_edit_category layout: onFillItemView casts the item to
 * StockCategory, shows its name and reports taps, with the bound position, to the listener given
 * to setListener, if one is set.
 */
public class EditCategoryBinder extends LayoutItemAdapter {

  private StockCategoryListener listener;

  @Override public int onGetItemLayoutId() {
    return R.layout.item_edit_category;
  }

  @Override
  public void onFillItemView(CachedViewHolder viewHolder, Object data, int position) {
    // The data object must be a StockCategory, or the cast throws.
    bindCategory(viewHolder, (StockCategory) data, position);
  }

  public void bindCategory(CachedViewHolder viewHolder, final StockCategory category,
      final int position) {
    TextView textView = (TextView) viewHolder.findViewCached(R.id.text);
    textView.setText(category.getName());
    // Replaced on each bind so a reused view reports the category and position it now shows.
    textView.setOnClickListener(new android.view.View.OnClickListener() {

      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onCategorySelected(position, category);
        }
      }
    });
  }

  public void setListener(StockCategoryListener listener) {
    this.listener = listener;
  }
}
