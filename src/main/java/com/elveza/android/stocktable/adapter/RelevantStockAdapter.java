/*
 * Lists related stocks with their name and change ratio, colouring the ratio by its text. Tapping
 * a row fills a NearStockManager with every stock in list order, points it at the tapped position
 * and starts the stock detail activity by class name, passing the chosen stock and that manager as
 * extras.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.model.StockItem2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.List;

public class RelevantStockAdapter extends BaseAdapter {

  /**
   * Kept by reference; setStocks doesn't notify, so callers must call notifyDataSetChanged
   * themselves.
   */
  private List<StockItem2> stocks;

  public RelevantStockAdapter() {

  }

  public void setStocks(List<StockItem2> stocks) {
    this.stocks = stocks;
  }

  @Override
  public int getCount() {
    return stocks == null ? 0 : stocks.size();
  }

  @Override
  public Object getItem(int position) {
    return getStock(position);
  }

  public StockItem2 getStock(int position) {
    // Positions outside the list give null instead of throwing; stocks must already be set.
    if (position >= 0 && position < stocks.size()) {
      return stocks.get(position);
    } else {
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final Context context = parent.getContext();
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.item_fluc_relevant_stock, parent, false);
    }
    // Set on every bind so a recycled row opens the stock at its current position.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getStock(position) == null) {
          return;
        }
        NearStockManager stockManager = NearStockManager.newInstance();
        // Every non-null stock is added in list order, so the manager holds the whole list, not
        // just the tapped stock.
        for (int i = 0; i < getCount(); i++) {
          StockItem2 stock = getStock(i);
          if (stock != null) {
            stockManager.add(stock.getCode(), stock.getName());
          }
        }
        stockManager.setCurrentPosition(position);
        final Stock targetStock = stockManager.getStockAt(position);
        if (targetStock == null) {
          return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; the target stock is
        // passed as a Serializable extra.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setClassName(context, "com.elveza.android.activity.StockActivity")
            .putExtra("stock", (Serializable) targetStock)
            .putExtra("KEY_NEAR_STOCK_MANAGER", stockManager);
        context.startActivity(intent);
      }
    });
    TextView tv_name = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_name);
    TextView tv_ratio = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_ratio);
    StockItem2 stock = getStock(position);
    // With no stock at this position, the row's texts keep whatever they held before.
    if (stock == null) {
      return convertView;
    }
    tv_name.setText(stock.getName());
    String ratio = stock.getRatio();
    tv_ratio.setText(ratio);
    // A ratio starting with "0.00" or equal to the dash placeholder is drawn in colour 12, one
    // starting with "-" such as "-1.25%" in colour 19, and any other such as "2.10%" in colour 20.
    // ratio must be non-null here.
    if (ratio.startsWith("0.00") || ratio.equals(DataFormatter.SYMBOL_DASH)) {
      tv_ratio.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
    } else if (ratio.startsWith("-")) {
      tv_ratio.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
    } else {
      tv_ratio.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
    }
    return convertView;
  }
}
