/*
 * Shows one stock's trade breakdown by order size (super, big, middle, small) for the buy and sell
 * sides, a ring chart of money flowing in and out, and a child fragment that switches between
 * price and volume distribution. Activation draws a ring from the current fields, then sends one
 * capital-flow socket request for 24 fields. The success callback copies the reply into the long
 * fields and posts refresh, which formats them into the text views and builds a new PieChartLayer.
 * The radio buttons swap the child fragment, and onBindStock forwards later stocks to whichever
 * child is current.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.capitalflow.CapitalFlowProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

/**
 * 分时交易成交信息
 * 
 */
public class TradeInfoFragment extends ScrollChartFragment implements
		View.OnClickListener {
	/**
	 * Volume texts per order size and side; the two totals also show an average volume per order.
	 */
	private TextView totalSellVolumeView, totalBuyVolumeView, superSellVolumeView,
			superBuyVolumeView, bigSellVolumeView,
			bigBuyVolumeView, middleSellVolumeView, middleBuyVolumeView,
			smallSellVolumeView, smallBuyVolumeView;
	/**
	 * Per-bucket texts show each bucket's share of its own side's money; totalMoneyView shows the
	 * super-plus-big net flow.
	 */
	private TextView totalMoneyView, superSellMoneyView, superBuyMoneyView,
			bigSellMoneyView, bigBuyMoneyView, middleSellMoneyView,
			middleBuyMoneyView, smallSellMoneyView, smallBuyMoneyView;
	/**
	 * Switches between the inflow and outflow wording, following the sign of the net flow computed
	 * in refresh.
	 */
	private TextView totalMoneyLabel;
	private RadioButton priceRadio, volumeRadio;

	/**
	 * The child fragment currently shown in R.id.container; onBindStock, onActivate and onClick
	 * all act on it.
	 */
	private StockItemBaseFragment currentFragment;
	private PieChartLayer pieLayer;

	/**
	 * Volumes parsed from the last reply; each side's total is the sum of its four buckets.
	 */
	private long totalSellVolume, totalBuyVolume;
	private long superSellVolume, superBuyVolume, bigSellVolume, bigBuyVolume,
			middleSellVolume, middleBuyVolume, smallSellVolume,
			smallBuyVolume;
	/**
	 * Despite its name, totalMoney holds the sum of the four buy-side order counts and is the
	 * divisor for the buy average in refresh. totalSellMoney and totalBuyMoney are the side sums
	 * that the percentages use.
	 */
	private long totalMoney, netMoney, totalSellMoney, totalBuyMoney;
	private long superSellMoney, superBuyMoney, bigSellMoney, bigBuyMoney,
	middleSellMoney, middleBuyMoney, smallSellMoney,
	smallBuyMoney;
	/**
	 * Despite its name, totalVolume holds the sum of the four sell-side order counts and is the
	 * divisor for the sell average in refresh.
	 */
	private long totalVolume;
	/**
	 * Kept across onCreateView calls, so inflation, view lookups, the first child fragment and
	 * adding chartView happen only once.
	 */
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// On a second call the cached hierarchy is returned as is; only initScrollAnimator runs
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_tradeinfo, container,
					false);
			totalSellVolumeView = (TextView) rootView
					.findViewById(R.id.totalsell_volume);
			totalBuyVolumeView = (TextView) rootView
					.findViewById(R.id.totalbuy_volume);
			superSellVolumeView = (TextView) rootView
					.findViewById(R.id.super_sell_volume);
			superBuyVolumeView = (TextView) rootView
					.findViewById(R.id.super_buy_volume);
			bigSellVolumeView = (TextView) rootView
					.findViewById(R.id.big_sell_volume);
			bigBuyVolumeView = (TextView) rootView
					.findViewById(R.id.big_buy_volume);
			middleSellVolumeView = (TextView) rootView
					.findViewById(R.id.middle_sell_volume);
			middleBuyVolumeView = (TextView) rootView
					.findViewById(R.id.middle_buy_volume);
			smallSellVolumeView = (TextView) rootView
					.findViewById(R.id.small_sell_volume);
			smallBuyVolumeView = (TextView) rootView
					.findViewById(R.id.small_buy_volume);
			totalMoneyLabel = (TextView) rootView.findViewById(R.id.total_money_id);
			totalMoneyView = (TextView) rootView.findViewById(R.id.total_money);
			superSellMoneyView = (TextView) rootView
					.findViewById(R.id.super_sell_money);
			superBuyMoneyView = (TextView) rootView
					.findViewById(R.id.super_buy_money);
			bigSellMoneyView = (TextView) rootView
					.findViewById(R.id.big_sell_money);
			bigBuyMoneyView = (TextView) rootView
					.findViewById(R.id.big_buy_money);
			middleSellMoneyView = (TextView) rootView
					.findViewById(R.id.middle_sell_money);
			middleBuyMoneyView = (TextView) rootView
					.findViewById(R.id.middle_buy_money);
			smallSellMoneyView = (TextView) rootView
					.findViewById(R.id.small_sell_money);
			smallBuyMoneyView = (TextView) rootView
					.findViewById(R.id.small_buy_money);

			priceRadio = (RadioButton) rootView.findViewById(R.id.rb_price);
			volumeRadio = (RadioButton) rootView.findViewById(R.id.rb_volume);
			priceRadio.setOnClickListener(this);
			volumeRadio.setOnClickListener(this);
			// The price distribution is the initial child.
			currentFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container,
					DealDistributionPriceFragment.class,
					"DealDistributionPriceFragment");

			// 添加饼图
			RelativeLayout chartviewRl = (RelativeLayout) rootView.findViewById(R.id.chartview_rl);
			// -1 equals ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the
			// chart fills the RelativeLayout.
			chartviewRl.addView(chartView, -1, -1);
		}
		initScrollAnimator();
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// Only the two radio buttons register this listener, so every click that is not rb_price
		// comes from rb_volume.
		if (v.getId() == R.id.rb_price) {
			Tracking.newEvent("l2sp.fjtx", (View) null).send();
			currentFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container,
					DealDistributionPriceFragment.class,
					"DealDistributionPriceFragment");
		} else {
			Tracking.newEvent("l2sp.fltj", (View) null).send();
			currentFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container,
					DealDistributionVolumeFragment.class,
					"DealDistributionVolumeFragment");
		}
		// The child just shown may not hold the current stock yet, so it is bound and activated on
		// every switch.
		currentFragment.bindStock(getStock());
		currentFragment.activate();
	}

	@Override
	protected void onBindStock(Stock stock) {
		super.onBindStock(stock);
		if (currentFragment != null) {
			currentFragment.bindStock(stock);
		}
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		// On first activation all money fields are still zero, so this layer draws only its
		// background. Later activations show the last parsed values until the new reply is
		// handled.
		pieLayer = new PieChartLayer(new long[]{superBuyMoney, bigBuyMoney, middleBuyMoney, smallBuyMoney, 
				smallSellMoney, middleSellMoney, bigSellMoney, superSellMoney});
		chartView.drawLayer(Pie_Layer_Id, new ChartView.Layer[]{pieLayer});
		// requestTradeInfo dereferences getStock(), so no request is sent without a stock.
		if (getStock() != null) {
			requestTradeInfo();
		}
		if (currentFragment != null) {
			currentFragment.activate();
		}
	}

	private void requestTradeInfo() {
		TypedDataMap tdm = new TypedDataMap();
		tdm.put(CapitalFlowProtocol.code, getStock().getStockCodeWithMarket());
		tdm.put(CapitalFlowProtocol.requestId, 1);
		tdm.put(CapitalFlowProtocol.ext, 1);
		// The 24 fields form six groups of four (sell and buy volume, money out and in, sell and
		// buy order count). parseTradeInfo calls longValue on every one of them, so this list and
		// the parser must stay in step.
		tdm.put(CapitalFlowProtocol.fieldIdList, new SocketField[] {

		CapitalFlowProtocol.smallVolumeSell,
				CapitalFlowProtocol.middleVolumeSell,
				CapitalFlowProtocol.bigVolumeSell,
				CapitalFlowProtocol.superVolumeSell,

				CapitalFlowProtocol.smallVolumeBuy,
				CapitalFlowProtocol.middleVolumeBuy,
				CapitalFlowProtocol.bigVolumeBuy,
				CapitalFlowProtocol.superVolumeBuy,

				CapitalFlowProtocol.smallMoneyOut,
				CapitalFlowProtocol.middleMoneyOut,
				CapitalFlowProtocol.bigMoneyOut,
				CapitalFlowProtocol.superMoneyOut,
				
				CapitalFlowProtocol.smallMoneyIn,
				CapitalFlowProtocol.middleMoneyIn,
				CapitalFlowProtocol.bigMoneyIn,
				CapitalFlowProtocol.superMoneyIn,				

				CapitalFlowProtocol.smallCountSell,
				CapitalFlowProtocol.middleCountSell,
				CapitalFlowProtocol.bigCountSell,
				CapitalFlowProtocol.superCountSell,
				
				CapitalFlowProtocol.smallCountBuy,
				CapitalFlowProtocol.middleCountBuy,
				CapitalFlowProtocol.bigCountBuy,
				CapitalFlowProtocol.superCountBuy,

		});
		// On success the job's result map goes to parseTradeInfo. The builder chain ties the
		// request to this fragment and to MarketSessionLife.DEFAULT before starting it.
		SocketRequestBuilder.create(new CapitalFlowProtocol(), "TradeInfoFragment_P5074").withRequest(tdm).onSuccess(new JobCallback2() {

			@Override
			public void run(Job job) {
					TypedDataMap data = job.getResult();
					parseTradeInfo(data);

			}
		}).build().attachTo(this).lifecycle(MarketSessionLife.DEFAULT).prepare().start();
	}

	private void parseTradeInfo(final TypedDataMap data) {
		// A null result keeps the previous values and skips refresh.
		if (data == null) {
			return;
		}
		// Each value comes from the nested fieldValues map and is narrowed with longValue; the
		// sell side is read first, then the buy side.
		superSellVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.superVolumeSell).longValue();
		bigSellVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.bigVolumeSell).longValue();
		middleSellVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.middleVolumeSell).longValue();
		smallSellVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.smallVolumeSell).longValue();
		
		superBuyVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.superVolumeBuy).longValue();
		bigBuyVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.bigVolumeBuy).longValue();
		middleBuyVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.middleVolumeBuy).longValue();
		smallBuyVolume = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.smallVolumeBuy).longValue();
		// Side totals feed the "共" texts and the average volume per order in refresh.
		totalSellVolume = superSellVolume + bigSellVolume + middleSellVolume
				+ smallSellVolume;
		totalBuyVolume = superBuyVolume + bigBuyVolume + middleBuyVolume
				+ smallBuyVolume;

		// 流出金额
		superSellMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.superMoneyOut).longValue();
		bigSellMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.bigMoneyOut).longValue();
		middleSellMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.middleMoneyOut).longValue();
		smallSellMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.smallMoneyOut).longValue();

		// 流入金额
		superBuyMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.superMoneyIn).longValue();
		bigBuyMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.bigMoneyIn).longValue();
		middleBuyMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.middleMoneyIn).longValue();
		smallBuyMoney = data
				.get(CapitalFlowProtocol.fieldValues)
				.get(CapitalFlowProtocol.smallMoneyIn).longValue();
		
		// 总买卖金额
		totalSellMoney = superSellMoney + bigSellMoney + middleSellMoney
				+ smallSellMoney;
		totalBuyMoney = superBuyMoney + bigBuyMoney + middleBuyMoney
				+ smallBuyMoney;

		netMoney = totalBuyMoney - totalSellMoney;
		
		// 卖出总单数
		totalVolume = 
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.superCountSell).longValue() +
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.bigCountSell).longValue() +
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.middleCountSell).longValue() +
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.smallCountSell).longValue();
		// 买入总单数
		totalMoney = 
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.superCountBuy).longValue() +
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.bigCountBuy).longValue() +
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.middleCountBuy).longValue() +
				data.get(CapitalFlowProtocol.fieldValues).get(CapitalFlowProtocol.smallCountBuy).longValue();		

		
		// refresh writes to views, so it is posted to fragmentHandler rather than run inside the
		// job callback.
		fragmentHandler.post(new Runnable() {

			@Override
			public void run() {
					refresh();

			}
		});
	}

	/**
	 * Re-renders every text and the ring from the fields; it reads no new data, so calling it
	 * before a reply shows zeros.
	 */
	@Override
	public void refresh() {
		
		
		// 成交信息
		superSellVolumeView.setText(formatAmount(superSellVolume, 2));
		bigSellVolumeView.setText(formatAmount(bigSellVolume, 2));
		middleSellVolumeView.setText(formatAmount(middleSellVolume, 2));
		smallSellVolumeView.setText(formatAmount(smallSellVolume, 2));

		superBuyVolumeView.setText(formatAmount(superBuyVolume, 2));
		bigBuyVolumeView.setText(formatAmount(bigBuyVolume, 2));
		middleBuyVolumeView.setText(formatAmount(middleBuyVolume, 2));
		smallBuyVolumeView.setText(formatAmount(smallBuyVolume, 2));
		
		// Example, not an index: a totalSellVolume of 50000 over 200 sell orders gives "共5.0万手
		// 250.0手/单".
		String totalSellString = "共"+formatAmount(totalSellVolume, 1);

		// totalVolume is the sell order count; when it is zero, a fixed zero average replaces the
		// division.
		if(totalVolume!=0)
		{
			totalSellString +=" "+formatUnitPrice(totalSellVolume/((double)totalVolume));
		}
		else
		{
			totalSellString += " "+"0.0"+lotUnit()+"/单";
		}
		

		String totalBuyString = "共"+formatAmount(totalBuyVolume,1);
		// totalMoney is the buy order count and is used the same way for the buy average.
		if(totalMoney!=0)
		{
			totalBuyString +=" "+formatUnitPrice(totalBuyVolume/((double)totalMoney));
		}
		else
		{
			totalBuyString += " "+"0.0"+lotUnit()+"/单";
		}
		
		totalSellVolumeView.setText(totalSellString);
		totalBuyVolumeView.setText(totalBuyString);
		
		// 资金流向
		superSellMoneyView.setText(formatPercent(superSellMoney, totalSellMoney));
		// Shares are taken within one side: for example, 25 out of a sell total of 200 gives
		// "12.50%". An empty side shows "0.00%".
		bigSellMoneyView.setText(formatPercent(bigSellMoney, totalSellMoney));
		middleSellMoneyView.setText(formatPercent(middleSellMoney, totalSellMoney));
		smallSellMoneyView.setText(formatPercent(smallSellMoney, totalSellMoney));

		superBuyMoneyView.setText(formatPercent(superBuyMoney, totalBuyMoney));
		bigBuyMoneyView.setText(formatPercent(bigBuyMoney, totalBuyMoney));
		middleBuyMoneyView.setText(formatPercent(middleBuyMoney, totalBuyMoney));
		smallBuyMoneyView.setText(formatPercent(smallBuyMoney, totalBuyMoney));		
		
		//主力（超大单+大单）资金流入/流出金额
		long mainForceInFlowMoney=superBuyMoney+bigBuyMoney-(superSellMoney + bigSellMoney);
		// Net flow counts only super and big orders. For example, buys of 300 + 200 against sells
		// of 100 + 600 give -200, so the label reads outflow and the text shows "200元".
		if(mainForceInFlowMoney>=0)
		{
		  totalMoneyLabel.setText("资金流入");
		  totalMoneyView.setText(formatMoney(Math.abs(mainForceInFlowMoney)));
		}
		else
		{
		  totalMoneyLabel.setText("资金流出");
		  totalMoneyView.setText(formatMoney(Math.abs(mainForceInFlowMoney)));
		}
		
		// Buy buckets run from super to small, then sell buckets from small to super. This lines
		// up with the four red then four green entries in colors, so the ring goes clockwise from
		// the top through buys and then sells.
		pieLayer = new PieChartLayer(new long[]{superBuyMoney, bigBuyMoney, middleBuyMoney, smallBuyMoney, 
				smallSellMoney, middleSellMoney, bigSellMoney, superSellMoney});
		chartView.drawLayer(Pie_Layer_Id, new ChartView.Layer[]{pieLayer});
	}
	
	/**
	 * 格式化成交量数据
	 * 
	 * @param amount
	 *            成交量
	 * @return 格式化后字符串
	 */
	private String formatAmount(long amount, int p) {
		// For an index the value is divided by 100 and shifted by 0.5 away from zero, so the cast
		// below rounds half away from zero. For example, 12345 becomes 123.95 and then 123.
		double total = amount;
		if (isStockIndex)
			total = amount / 100.0 + (amount < 0 ? -0.5 : 0.5);

		// The cast truncates toward zero.
		long formatedAmount = (long) total;

		String string = "";
		// Thresholds are strict, so exactly 10000 stays a plain integer and exactly 100000000
		// shows in 万. A negative amount always takes the plain-integer branch.
		if (formatedAmount > 100000000) {
			double tempAmount = formatedAmount / 100000000.0;
			// new BigDecimal(double) keeps the exact binary value before the HALF_UP rounding to p
			// places. For example, 123456 gives 12.3456 and then "12.35万" at p = 2.
			BigDecimal bigDecimal = new BigDecimal(tempAmount);
			BigDecimal setScale = bigDecimal.setScale(p,
					BigDecimal.ROUND_HALF_UP);
			String value = setScale.toString();
			string = value + "亿";
		} else if (formatedAmount > 10000 && formatedAmount <= 100000000) {
			double tempAmount = formatedAmount / 10000.0;
			BigDecimal bigDecimal = new BigDecimal(tempAmount);
			BigDecimal setScale = bigDecimal.setScale(p,
					BigDecimal.ROUND_HALF_UP);
			String value = setScale.toString();
			string = value + "万";
		} else {
			string = "" + formatedAmount;
		}
		return string + lotUnit();
	}
	
	/**
	 * Formats an average volume per order with one decimal and the "手/单" suffix, using the same 万
	 * and 亿 scaling as formatAmount.
	 */
	private String formatUnitPrice(double value)
	{
		// For an index the value is divided by 100 without the rounding shift that formatAmount
		// applies.
		if (isStockIndex)
			value = value / 100.0;
		
		String string = "";
		if (value > 100000000) {
			double tempAmount = value / 100000000.0;
			BigDecimal bigDecimal = new BigDecimal(tempAmount);
			BigDecimal setScale = bigDecimal.setScale(1,
					BigDecimal.ROUND_HALF_UP);
			String value1 = setScale.toString();
			string = value1 + "亿";
		} else if (value > 10000 && value <= 100000000) {
			double tempAmount = value / 10000.0;
			BigDecimal bigDecimal = new BigDecimal(tempAmount);
			BigDecimal setScale = bigDecimal.setScale(1,
					BigDecimal.ROUND_HALF_UP);
			String value1 = setScale.toString();
			string = value1 + "万";
		} else {

			// Values up to 10000 are still rounded to one decimal, so 250 prints as "250.0".
			BigDecimal bigDecimal = new BigDecimal(value);
			BigDecimal setScale = bigDecimal.setScale(1,
					BigDecimal.ROUND_HALF_UP);
			string = setScale.toString();
		}		
		return string+lotUnit()+"/单";
	}

	private String formatPercent(long number, long sumNumber) {

		// A zero side total returns a fixed string instead of dividing by zero.
		if (sumNumber == 0)
			return "0.00%";

		double num = number;
		double sum = sumNumber;
		// The value is scaled to a percent before rounding to two places; 25 out of 200 gives 12.5
		// and prints as "12.50".
		BigDecimal bigDecimal = new BigDecimal(num * 100 / sum);
		BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		String value = setScale.toString();
		return value + "%";
	}

	private String formatMoney(long number) {
		String string = "";
		// Thresholds compare magnitudes, so negative inputs also scale, while the sign stays in
		// the divided value.
		if (Math.abs(number) > 100000000) {
			double tempAmount = number / 100000000.0;
			BigDecimal bigDecimal = new BigDecimal(tempAmount);
			BigDecimal setScale = bigDecimal.setScale(2,
					BigDecimal.ROUND_HALF_UP);
			String value = setScale.toString();
			string = value + "亿元";
		} else if (Math.abs(number) > 10000 && Math.abs(number) <= 100000000) {
			// The 万 branch rounds to whole units: 123456 gives 12.3456 and then "12万元". The 亿
			// branch keeps two decimals.
			double tempAmount = number / 10000.0;
			BigDecimal bigDecimal = new BigDecimal(tempAmount);
			BigDecimal setScale = bigDecimal.setScale(0,
					BigDecimal.ROUND_HALF_UP);
			String value = setScale.toString();
			string = value + "万元";
		} else {
			// Magnitudes up to 10000 print as the raw integer.
			string = number + "元";
		}
		return string;
	}
	
	/**
	 * The lot unit appended to every volume and to the per-order averages.
	 */
	public static String lotUnit()
	{
		return  "手";
	}

	/**
	 * The id passed to chartView.drawLayer in both onActivate and refresh.
	 */
	private static final int Pie_Layer_Id = 1;
	/**
	 * Index-aligned with the eight values given to PieChartLayer, so a layer with more than eight
	 * values would overrun this array.
	 */
	private int[] colors = new int[]{
			R.color.color_d53330, /*深红色*/
			R.color.color_f0413e, /*大红色*/
			R.color.color_fd8c7c, /*大红粉色*/
			R.color.color_ffb6a5, /*浅红色*/
			
			R.color.color_61e87f,
			R.color.color_55d157,
			R.color.color_53b230,
			R.color.color_248c01
			};
	/**
	 * Draws a ring of stroked arcs, one per value, over a filled background. Each arc's sweep is
	 * that value's share of 360 degrees, starting at the top.
	 */
	private class PieChartLayer extends ChartView.Layer { // 绘制饼图的Layer
		private long[] values;

		public PieChartLayer(long[] values) {
			this.values = values;
		}

		@Override
		public void draw(Canvas canvas) {
			// 绘制背景
			paint.reset();
			paint.setAntiAlias(true);
			// The background is filled first, so even an empty or all-zero layer repaints the
			// whole chart area.
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);
			long sum = 0;
			for (int i = 0; i < values.length; i++) {
				sum += values[i];
			}

			// With no positive total there are no arcs, only the background.
			if (sum <= 0) {
				return;
			}

			// 计算每一块比例和夹角
			float[] ratios = new float[values.length];
			float[] sweeps = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				// The ratio is a percent and 3.6 degrees per percent maps the total onto 360. For
				// example, 250 out of 1000 gives 25 and a 90-degree sweep.
				ratios[i] = values[i] * 100.0f / sum;
				sweeps[i] = 3.6f * ratios[i];
			}
			paint.setAntiAlias(true);
			// The 14dp text size is used only to measure a line height, which is taken off the
			// radius below.
			float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, TradeInfoFragment.this.getResources().getDisplayMetrics());
			paint.setTextSize(dimension);

			int height2 = getHeight();
			Paint.FontMetrics fm = paint.getFontMetrics();
			int textHeight = (int) (fm.descent - fm.ascent);
			// The radius is half the layer height minus one text line; the arcs are centred in the
			// layer's own bounds.
			int r = height2 / 2 - textHeight;
			int centerY = height2 / 2;
			int centerX = getWidth() / 2;
			RectF rectF = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
			// -90 degrees is twelve o'clock, and Canvas arcs sweep clockwise.
			float start = -90;
			for (int i = 0; i < values.length; i++) {
				paint.setStyle(Paint.Style.STROKE);
				// Arcs are stroked 20dp wide rather than filled, which gives a ring instead of
				// solid wedges.
				paint.setStrokeWidth(ScreenUtils.dpToPx(TradeInfoFragment.this.getContext(), 20));
				
				paint.setColor(SkinColors.getSkinColor(colors[i]));
				// Zero sweeps are skipped. A negative value also gives a negative sweep that is
				// skipped, yet it still moves start backwards below.
				if (sweeps[i] > 0) {
					canvas.drawArc(rectF, start, sweeps[i], false, paint);
				}
				start = start + sweeps[i];
			}
		}
	}
	

}
