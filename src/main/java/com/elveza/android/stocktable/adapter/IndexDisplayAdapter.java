/*
 * Shows the full list of market indexes as text cells, marking checked ones as selected in a
 * highlight colour. setIndexes replaces the whole list and updateChecked flips the checked flag on
 * entries whose market code matches; both then redraw through notifyDataSetChanged.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.home.bean.index.ConfigIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示全部行情指数数据item的适配器
 *
 */
public class IndexDisplayAdapter extends BaseAdapter {

  protected LayoutInflater inflater;

  protected ArrayList<ConfigIndex> indexes;

  /**
   * Held only around the clear-and-copy in setIndexes; other methods read the list without it.
   */
  private final Object lock = new Object();

  /**
   * Public field updated as a side effect of each getCount call.
   */
  public int count;

  public IndexDisplayAdapter(Context context) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    indexes = new ArrayList<>();
  }

  @Override
  public int getCount() {
    count = indexes != null ? indexes.size() : 0;
    return count;
  }

  @Override
  public Object getItem(int position) {
    return getIndex(position);
  }

  public ConfigIndex getIndex(int position) {
    return indexes.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_display_index, parent, false);
    }

    // The lookup goes through ViewFinder's per-view cache, so the recycled row isn't searched
    // again on each bind.
    TextView tv_name = (TextView) ViewFinder.findViewCached(convertView, R.id.item_tv);
    ConfigIndex index = indexes.get(position);

    tv_name.setText(index.getName());
    // Both branches set the selected state and colour because a recycled row may carry the other
    // state.
    if (index.isChecked()) {
      tv_name.setSelected(true);
      tv_name.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
    } else {
      tv_name.setSelected(false);
      tv_name.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
    }
    return convertView;
  }

  public void setIndexes(List<ConfigIndex> indexes) {
    // A null list is ignored, keeping the current contents without a redraw; an empty list clears
    // the adapter.
    if (indexes == null) {
      return;
    }
    synchronized (lock) {
      this.indexes.clear();
      this.indexes.addAll(indexes);
    }
    notifyDataSetChanged();
  }

  /**
   * 更新指数被选中状态
   *
   * @param checkIndexCode 增加的指数代码
   * @param uncheckIndexCode 取消选中的指数代码
   */
  public void updateChecked(String checkIndexCode, String uncheckIndexCode) {
    // Each entry's market code is compared with both arguments, and a blank argument is skipped,
    // so passing only one code checks or unchecks alone. If both codes match the same entry, the
    // uncheck runs second and wins.
    int count = this.indexes.size();
    for (int i = 0; i < count; i++) {
      ConfigIndex index = this.indexes.get(i);
      if (index != null && index.getCodeWithMarket() != null) {
        if (StringUtil.isNotBlank(checkIndexCode) && index.getCodeWithMarket()
            .equals(checkIndexCode)) {
          index.setChecked(true);
        }

        if (StringUtil.isNotBlank(uncheckIndexCode) && index.getCodeWithMarket()
            .equals(uncheckIndexCode)) {
          index.setChecked(false);
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Returns the internal list itself, so changes made through it affect what the adapter shows.
   */
  public ArrayList<ConfigIndex> getIndexes() {
    return indexes;
  }
}
