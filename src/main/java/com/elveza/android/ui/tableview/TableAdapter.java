/*
 * Feeds rows to a TableView. Subclasses build each row from the shared TableData through buildRow,
 * and getRow substitutes a row of dash placeholders when buildRow returns null or throws. For a
 * built row with a sort key, getRow stores the row's last value in priceCache and sets an up or
 * down gradient background when the new value differs numerically. refresh does nothing until
 * setTableView has been called. It rebuilds the default style after a skin change, redraws,
 * schedules a second redraw two seconds later on the main thread, and trims the cache.
 */
package com.elveza.android.ui.tableview;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;

import java.util.HashMap;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 适配器
 * 
 */
public abstract class TableAdapter extends RowPreparer {
	private final TableData data;
	private TableView tableView;
	private CellStyle style;
	private int cachedColumnCount;
	/**
	 * refresh compares this by reference to detect a skin switch.
	 */
	private SkinTheme skinTheme = SkinManager.getCurrentTheme();

	/**
	 * Bound to the main looper, so the delayed redraw runs on the UI thread whichever thread
	 * called refresh.
	 */
	private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
	/**
	 * Last seen value per row, keyed by the row's sortKey value, or by that value plus the key
	 * name when sortKeys are set. trimCache drops entries of rows no longer present; a missing old
	 * value only means no highlight.
	 */
	private HashMap<Object, String> priceCache = new HashMap<Object, String>();
	/**
	 * trimCache does any work only once the cache holds more than this many entries.
	 */
	private final int MAX_CACHE_SIZE = 100;

	protected TableAdapter() {
		style = createDefaultStyle();
		data = new TableData();
	}

	/**
	 * 设置当前数据集
	 * 
	 * @param newData
	 */
	public void setData(TableData newData) {
		// Copies into the existing object instead of replacing it, so getRow and trimCache keep
		// reading the same final field.
		this.data.copyFrom(newData);
	}

	/**
	 * 获取当前数据集的副本
	 * 
	 * @return
	 */
	public TableData getData() {
		// Callers get a shallow copy; changes to it reach the table only when passed back through
		// setData.
		return (TableData) data.clone();
	}

	public TableData getTableData() {
		return getData();
	}

	final void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	public final CellRow getRow(int sequence, CellRow row) {
		CellRow result = null;
		try {
			result = buildRow(sequence, row);
		} catch (Exception e) {
			Logger3.error(e);
		}
		// Errors from buildRow are logged and handled like a null result, which yields a
		// placeholder row with no highlight.
		if (result == null) {//this is a placeholder
			return prepareRow(row);
		}

		//update cache and color of the row
		DataKey<?> sortKey = data.getSortKey();
		if (sortKey != null) {
			try {
				TypedDataMap dataMap = data.getCell(sequence);
				Object mapKey = dataMap.get(sortKey);
				final DataKey<?>[] sortKeys = data.getSortKeys();
				int len = sortKeys != null ? sortKeys.length : 0;
				// With several sortKeys, each non-null value is cached under the row key joined
				// with the key name. The drawable from the last key that had a value wins. For
				// example, if key A rose and a later key B is unchanged, the row gets no
				// background.
				if (len > 0) {
					Drawable drawable = null;
					for (int i = 0; i < len; i++) {
						DataKey<?> key = sortKeys[i];
						if (key != null) {
							Object raw = dataMap.get(key);
							String value = raw != null ? raw.toString() : null;
							if (value != null) {
								String ck = mapKey + key.getName();
								String oldValue = priceCache.get(ck);
								priceCache.put(ck, value);
								drawable = getPriceBackground(result, oldValue, value);
							}
						}
					}
					result.background = drawable;
				} else {
					// Without sortKeys, the compared value is the text of the cell at index
					// result.span, and only when that cell is a TextCell2. Otherwise nothing is
					// cached and the background is cleared.
					String oldValue = priceCache.get(mapKey);
					String value = null;
					Cell c = result.getCells().get(result.span);
					if (c instanceof TextCell2) {
						value = ((TextCell2) c).onPreLongClick();
					}
					if (value != null) {
						priceCache.put(mapKey, value);
					}

					result.background = getPriceBackground(result, oldValue, value);
				}
			} catch (Exception e) {
				result.background = null;
			}
		}
		return result;
	}

	private static Drawable getPriceBackground(CellRow result, String oldValue, String value) {
		if (result == null) {
			return null;
		}

		Drawable drawable = null;
		// Highlights only when both values are non-empty and differ as strings. "10.5" to "10.8"
		// gives the up background and "10.8" to "10.5" the down one, while "10.50" to "10.5"
		// parses as equal and gives none.
		if (!TextUtils.isEmpty(oldValue)
				&& !TextUtils.isEmpty(value) && !TextUtils.equals(oldValue, value)) {
			try {
				Double oldP = Double.parseDouble(oldValue);
				Double newP = Double.parseDouble(value);
				if (oldP > newP) {
					drawable = SkinColors.getSkinDrawable(R.drawable.price_down_gradient_bg);
				} else if (oldP < newP) {
					drawable = SkinColors.getSkinDrawable(R.drawable.price_up_gradient_bg);
				}
			} catch (Exception e) {
				// 非数值时不显示涨跌背景
			}
		}
		return drawable;
	}

	public void refresh() {
		if (tableView != null) {
			if (skinTheme != SkinManager.getCurrentTheme()) {
				skinTheme = SkinManager.getCurrentTheme();
				style = createDefaultStyle();
			}

			tableView.notifyDataChanged();
			// Removing the pending task first keeps a single delayed redraw in flight however
			// often refresh is called.
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, 2000);

			trimCache();
		}
	}

	public void notifyDataChanged() {
		refresh();
	}

	public void notifyDataSetChanged() {
		refresh();
	}
	
	private void trimCache() {
		final int size = priceCache.size();
		// Example: 150 entries and 40 rows rebuild the map with only the keys of those 40 rows. At
		// 90 entries nothing is dropped, even for rows that are gone.
		if (size > MAX_CACHE_SIZE) {
			int count = data.getCount();
			if (size > count) {
				Set<Object> keys = priceCache.keySet();
				HashMap<Object, String> temp = new HashMap<Object, String>();
				for (int i = 0; i < count; i++) {
					Object mapKey = data.getCell(i).get(data.getSortKey());
					final DataKey<?>[] sortKeys = data.getSortKeys();
					int len = sortKeys != null ? sortKeys.length : 0;
					if (len > 0) {
						for (int j = 0; j < len; j++) {
							DataKey<?> key = sortKeys[j];
							if (key != null) {
								String ck = mapKey + key.getName();
								if (keys.contains(ck)) {
									temp.put(ck, priceCache.get(ck));
								}
							}
						}
					} else {
						if (keys.contains(mapKey)) {
							temp.put(mapKey, priceCache.get(mapKey));
						}
					}
				}
				priceCache.clear();
				priceCache.putAll(temp);
			}
		}
	}

	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			if (tableView != null)
				tableView.notifyDataChanged();
		}
	};

	/**
	 * 获取数据集的第一列数据项位置id
	 * 
	 * @return
	 */
	public int getFirstColumn() {
		return data.getFirstColumn();
	}

	/**
	 * 获取数据集的第一行数据项位置id
	 * 
	 * @return
	 */
	public int getFirstRow() {
		return data.getFirstRow();
	}

	/**
	 * 获取数据集的总行数
	 * 
	 * @return
	 */
	public int getCount() {
		return data.getCount();
	}

	/**
	 * 构造一个默认样式
	 * 
	 * @return
	 */
	protected CellStyle createDefaultStyle() {
		return new CellStyle(16, SkinColors.getSkinColor(R.color.tableview_listitem_textcolor1),
				SkinColors.getSkinColor(R.color.unitarytableview_bg));
	}

	
	///////////////////
	// abstract region
	///////////////////
	
	/**
	 * @return 返回表头
	 */
	public abstract CellRow getHeader();

	/**
	 * 构造一条数据
	 * 
	 * @param sequence 位置id
	 * @param row {@link CellRow}的对象池，可以为无数据填充
	 * @return
	 */
	public abstract CellRow buildRow(int sequence, CellRow row);

	@Override
	protected CellRow prepareRow(CellRow row) {
		if (row == null) {
			row = new CellRow();
		}

		//prepare all cells as a place-holder
		row.clearCells();
		// The column count is read from getHeader once and then reused. A header with no cells is
		// queried again on every call.
		if (cachedColumnCount <= 0) {
			cachedColumnCount = getHeader().getCells().size();
		}
		final int count = cachedColumnCount;
			
		for (int i = 0; i < count; i++) {
			// The first column is centred and the rest are right-aligned; every cell shows a dash
			// in the adapter's default style.
			Cell.Gravity gravity = Cell.Gravity.RIGHT;//default is right
			if(i == 0){//first column is center
				gravity = Cell.Gravity.CENTER;
			}
			row.addCell(new TextCell2(DataFormatter.SYMBOL_DASH, style, gravity));
		}
		row.background = null;

		return row;
	}

}
