/*
 * Binds a list of quote maps to rows showing name, code, price and change rate. Price and rate
 * take a color index from the sign of CHANGE, and halted stocks show "停牌" and fall back to the
 * previous close. After binding, flashPriceChange compares the row's PRICE with the last value
 * seen for its market-qualified code. A change sets an up or down gradient background, which is
 * re-applied while the price holds for up to 2000 ms and cleared on the first bind after that.
 * Text sizes are read at construction and updated by a preference listener, so rows already on
 * screen change size only at their next getView.
 */
package com.elveza.android.stocktable.adapter2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.TableTextSizeUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 榜单股票列表adapter，价格变化时闪烁行背景
 */

public class StockListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TypedDataMap> items;
	private float nameTextSize;
	private float numberTextSize;
	/**
	 * Last price and the time of its last change or clear, per CODE_WITH_MARKET. The code here
	 * only adds and updates entries. The synchronized wrapper guards single calls only, not the
	 * get-then-update sequence in flashPriceChange.
	 */
	private Map<String, PriceRecord> recordMap = Collections.synchronizedMap(new HashMap<String, PriceRecord>());
	/**
	 * Last flash background per market-qualified code, so a recycled row shows its own stock's flash.
	 */
	private Map<String, Integer> flashBgMap = Collections.synchronizedMap(new HashMap<String, Integer>());
	/**
	 * Indexed by the color indices in getView: 0 for no change or fallback, 1 for a positive
	 * change, 2 for a negative one. getView never picks index 3.
	 */
	private int[] colorIds = new int[]{
			R.color.em_skin_color_12,
			R.color.em_skin_color_20,
			R.color.em_skin_color_19,
			R.color.em_skin_color_28};
	/**
	 * Only the "hq_table_text_size" key matters here. Nothing is notified, so new sizes reach rows
	 * only as they are rebound.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key != null && key.equals("hq_table_text_size")) {
				nameTextSize = TableTextSizeUtil.getTableTextSize();
				numberTextSize = TableTextSizeUtil.getTableTitleTextSize();
			}
		}
	};

	public StockListAdapter(Context context, List<TypedDataMap> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nameTextSize = TableTextSizeUtil.getTableTextSize();
		numberTextSize = TableTextSizeUtil.getTableTitleTextSize();
		TableTextSizeUtil.registerTextSizeListener(prefListener);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_top_stock, null, false);
		}
		TypedDataMap item = items.get(position);
		TextView name = (TextView) ViewFinder.findViewCached(convertView, R.id.name);
		TextView code = (TextView) ViewFinder.findViewCached(convertView, R.id.code);
		TextView price = (TextView) ViewFinder.findViewCached(convertView, R.id.price);
		TextView rate = (TextView) ViewFinder.findViewCached(convertView, R.id.rate);
		name.setText(item.get(Protocol5501Keys.NAME));
		code.setText(item.get(Protocol5501Keys.CODE));
		StockTradeStatus tradeStatus = item
				.getOrDefault(Protocol5501Keys.TRADE_STATUS, null);
		// Sidecar and Suspension are both shown as halted; a null status counts as trading.
		boolean stopTrade = tradeStatus == StockTradeStatus.Sidecar || tradeStatus == StockTradeStatus.Suspension;
		String priceText = DataFormatter.SYMBOL_DASH;
		String rateText = DataFormatter.SYMBOL_DASH;
		int priceColorIdx = 0;
		int rateColorIdx = 0;
		try {
			Long lastClosePri = item.getOrDefault(Protocol5501Keys.PRE_CLOSE, null);

			Long priceAb = item.getOrDefault(Protocol5501Keys.PRICE, null);
			// If CHANGE is absent, the zdf == 0 comparisons below unbox null and throw. The catch
			// then shows dashes in the flat color.
			Integer zdf = item.get(Protocol5501Keys.CHANGE);
			if (!stopTrade) {
				// A rate is shown only with a positive price; otherwise it stays a dash while its
				// color still follows zdf.
				if (priceAb != null && priceAb > 0)
					rateText = DataFormatter.formatData(item.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2, 2) + "%";
				if (zdf == 0) {
					rateColorIdx = 0;
				} else {
					rateColorIdx = zdf > 0 ? 1 : 2;
				}
			} else {
				rateText = "停牌";
				// A halted stock with no usable price shows the previous close instead, so its row
				// is not a dash.
				if (priceAb == null || priceAb <= 0) { // 停牌股无现价时，使用昨收价
					priceAb = lastClosePri;
				}
				rateColorIdx = 0;
			}
			if (priceAb != null && priceAb > 0) {
				priceText = DataFormatter.formatData(priceAb,
						item.get(Protocol5501Keys.PRICE_DECIMAL).shortValue(),
						item.get(Protocol5501Keys.DISPLAY_DECIMAL).shortValue());

			}
			// Price color follows the sign of CHANGE even for halted rows; for example, zdf = -15
			// gives index 2.
			if (zdf == 0) {
				priceColorIdx = 0;
			} else {
				priceColorIdx = zdf > 0 ? 1 : 2;
			}
		} catch (Exception e) {
			// Any failure while reading or formatting, such as a missing decimal key, resets both
			// texts to dashes and both colors to index 0.
			Logger3.error(e);
			priceText = DataFormatter.SYMBOL_DASH;
			rateText = DataFormatter.SYMBOL_DASH;
			rateColorIdx = 0;
			priceColorIdx = 0;
		}

		price.setText(priceText);
		rate.setText(rateText);
		price.setTextColor(SkinManager.getSkinResources().getColor(colorIds[priceColorIdx]));
		rate.setTextColor(SkinManager.getSkinResources().getColor(colorIds[rateColorIdx]));
		// The name is enabled only when the code is in the self-stock list.
		name.setEnabled(SelfStockManager.getInstance().hasStock(item.get(Protocol5501Keys.CODE_WITH_MARKET), true));
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
		price.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
		rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);

		// PRICE is read again, so the flash compares the raw price and not the previous-close
		// fallback. A null PRICE makes the comparisons in flashPriceChange throw, and its catch
		// clears the background.
		Long priceAb = item.get(Protocol5501Keys.PRICE);
		flashPriceChange(convertView, item.get(Protocol5501Keys.CODE_WITH_MARKET), priceAb);
		return convertView;
	}

	/**
	 * Called on every bind. The first bind of a code only records it; later binds flash on a
	 * change, or keep or clear an earlier flash by the 2000 ms rule.
	 */
	private void flashPriceChange(View convertView, String code, Long priceAb) {
		try {
			PriceRecord record = recordMap.get(code);
			if (record != null) {
				// For example, a record of 1000 and a new price of 1010 stores 1010 and the
				// current time, and sets the up gradient.
				if (priceAb > record.price) {
					record.price = priceAb;
					record.timestamp = System.currentTimeMillis();
					flashBgMap.put(code, R.drawable.price_up_gradient_bg);
					convertView.setBackgroundResource(R.drawable.price_up_gradient_bg);
				} else if (priceAb < record.price) {
					record.price = priceAb;
					record.timestamp = System.currentTimeMillis();
					flashBgMap.put(code, R.drawable.price_down_gradient_bg);
					convertView.setBackgroundResource(R.drawable.price_down_gradient_bg);
				} else {
					record.price = priceAb;
					// With the same price, 2000 ms after the last change the flash is cleared and
					// the clock restarts, so the next window runs from this clear.
					if (System.currentTimeMillis() - record.timestamp >= 2000) {
						record.timestamp = System.currentTimeMillis();
						flashBgMap.remove(code);
						convertView.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
					} else {
						// Inside the window the stored drawable is applied again, because
						// convertView may have been recycled from a row showing another stock.
						Integer flashBg = flashBgMap.get(code);
						if (flashBg != null) {
							convertView.setBackgroundResource(flashBg);
						} else {
							convertView.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
						}
					}
				}
			} else {
				// The first sighting of a code has nothing to compare with, so it is recorded with
				// no flash.
				recordMap.put(code, new PriceRecord(priceAb, System.currentTimeMillis()));
				convertView.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
			}

		} catch (Exception e) {
			e.printStackTrace();
			convertView.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
		}
	}
}
