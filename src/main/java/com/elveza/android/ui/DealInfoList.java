/*
 * Renders a stock's tick-by-tick trades in a pull-to-refresh list. The list holds the current
 * Stock and a level-2 flag. Its inner adapter is a non-static inner class, so it reads both while
 * binding each TradeRecord row. The adapter picks one of two row layouts when it is built. The
 * option layout adds an index column and a remark column. The standard layout decides from the
 * stock's market whether an order column and an off-book icon appear.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.sdk.net.socket.protocol.p5503.dto.TradeTypeFlag;
import com.elveza.android.stock.R;
import com.elveza.android.ui.flow.TradeRecords;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

/**
 * 逐笔成交列表
 */
public class DealInfoList extends NewsPullToRefreshListView_circle{

	private Context context;
	/**
	 * Read by the adapter at bind time; when true, the standard layout hides the order column
	 * whatever the stock.
	 */
	private boolean level2Mode = false;
	/**
	 * Must be set through setStock before any standard-layout row binds, because binding
	 * dereferences it to test the market.
	 */
	private Stock stock;
	public DealInfoList(Context context) {
		super(context);
		this.context=context;
	}

	public DealInfoList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public void setIsLevel2(boolean isLevel2Mode) {
		this.level2Mode = isLevel2Mode;
	}

	/**
	 * Non-static so bindView can read level2Mode and stock of the enclosing list; it must be
	 * created through a DealInfoList instance.
	 */
	public class DealInfoAdapter extends BaseAdapter {

		/** 数据源对象 */
		private ArrayList<TradeRecords.TradeRecord> items;
		private LayoutInflater inflater;

		/**
		 * Fixed for the adapter's life, so recycled rows it receives were inflated from the layout
		 * it expects.
		 */
		private boolean optionLayout = false;

		public DealInfoAdapter(LayoutInflater inflater, ArrayList<TradeRecords.TradeRecord> items) {
			super();
			this.items = items;
			this.inflater = inflater;
		}

		public DealInfoAdapter(LayoutInflater inflater, ArrayList<TradeRecords.TradeRecord> items, boolean option) {
			super();
			this.items = items;
			this.inflater = inflater;
			this.optionLayout = option;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView, parent);
		}

		/**
		 * Fills one row from the TradeRecord at position, reusing the recycled view when one is
		 * given and otherwise inflating the layout chosen by optionLayout. Text, colours, sizes
		 * and visibilities are set on every call because a recycled row still carries the previous
		 * trade's values.
		 */
		public View bindView(int position, View view, ViewGroup parent) {
			TradeRecords.TradeRecord trade;
			trade = (TradeRecords.TradeRecord) getItem(position);
			View v;
			if (view != null) {
				v = view;
			} else {
				if (this.optionLayout) {
					v = inflater.inflate(R.layout.minutedealrow_option, parent, false);
				} else {
					v = inflater.inflate(R.layout.minutedealrow, parent, false);
				}
			}
			TextView timeTextView = (TextView) ViewFinder.findViewCached(v, R.id.time);
			timeTextView.setText(trade.getTimeText());
			TextView priceTextView = (TextView) ViewFinder.findViewCached(v, R.id.price);
			String priceText = trade.getPriceText();
			priceTextView.setTextColor(trade.getTrendColor());
			priceTextView.setText(priceText);
			TextView volumeTextView = (TextView) ViewFinder.findViewCached(v, R.id.volume_text);
			DataFormatter.DecimalTextDrawer.setDecimalText(volumeTextView, trade.getVolumeText());
			volumeTextView.setTextColor(trade.getSecondaryColor());
			// getTextSize returns 14, and TextView.setTextSize(float) reads it in
			// scale-independent pixels.
			timeTextView.setTextSize(getTextSize());
			priceTextView.setTextSize(getTextSize());
			volumeTextView.setTextSize(getTextSize());

			if (optionLayout) {
				ImageView iv = (ImageView) ViewFinder.findViewCached(v, R.id.arrow);
				iv.setImageResource(trade.getArrowImage());
				// INVISIBLE rather than GONE keeps the arrow's space, so an unchanged trade does
				// not shift the row's other columns.
				if (trade.isUnchanged()) {
					iv.setVisibility(View.INVISIBLE);
				} else {
					iv.setVisibility(View.VISIBLE);
				}

				TextView indexTextView = (TextView) ViewFinder.findViewCached(v, R.id.warehousebad);
				indexTextView.setText(trade.getIndexText());
				indexTextView.setTextColor(trade.getTertiaryColor());
				indexTextView.setTextSize(getTextSize());

				TextView propertyTextView = (TextView) ViewFinder.findViewCached(v, R.id.property);
				propertyTextView.setText(trade.getRemark());
				propertyTextView.setTextColor(trade.getQuaternaryColor());
				propertyTextView.setTextSize(getTextSize());
			} else {
				ImageView iv = (ImageView) ViewFinder.findViewCached(v, R.id.arrow);
				iv.setImageResource(trade.getArrowImage());
				if (trade.isUnchanged()) {
					iv.setVisibility(View.INVISIBLE);
				} else {
					iv.setVisibility(View.VISIBLE);
				}
				
				TextView orderTextView = (TextView) ViewFinder.findViewCached(v, R.id.order);
				orderTextView.setTextSize(getTextSize());
				// The order column is hidden when level-2 mode is on or the stock matches any of
				// these market checks: plain codes A, C or G, Hong Kong, US, LSE-or-prefix codes,
				// GJQH, spot or Bankuai. GONE also frees its space in the row.
				if ((level2Mode || StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())||StockMarketUtil.isPlainCodeC(stock.getStockCodeWithMarket())||KLineConfigData.isHKStock(stock.getStockCodeWithMarket()))
					||(stock.isUSA()||StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())||stock.isGJQH()||stock.isSpot())
					||(stock.isBankuai()||StockMarketUtil.isPlainCodeG(stock.getStockCodeWithMarket()))) {
					orderTextView.setVisibility(View.GONE);
				}else if(StockMarketUtil.isPlainCodeBType81(stock.getStockCodeWithMarket(), stock.getStockType())){
					orderTextView.setVisibility(View.VISIBLE);
					orderTextView.setText(trade.getRemark());
					orderTextView.setTextColor(trade.getQuaternaryColor());
				}else{
					orderTextView.setVisibility(View.VISIBLE);
					orderTextView.setText(trade.getOrderText());
				}
				
				// The off-book icon appears only for LSE-or-prefix codes whose trade extra equals
				// the UK_CHAR_O flag's short value. Every other row sets it GONE, so a recycled
				// row does not keep it.
				ImageView ivOffbook = (ImageView) ViewFinder.findViewCached(v, R.id.offbook);
				if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())&&trade.getExtra() == TradeTypeFlag.UK_CHAR_O.toValue().shortValue()) {
					ivOffbook.setVisibility(View.VISIBLE);
				}else{
					ivOffbook.setVisibility(View.GONE);
				}
			}

			return v;
		}

		/**
		 * One size for every text column in both layouts; overriding it changes all of them at
		 * once.
		 */
		public float getTextSize() {
			return 14f;
		}

	}
}
