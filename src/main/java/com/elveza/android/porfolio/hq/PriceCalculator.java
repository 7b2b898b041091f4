/*
 * Formats quote numbers stored as scaled longs and builds the intraday chart window.
 * updateOrderBook merges paged rows from a RowTable into the cached and display arrays of a
 * ChartConfig, then calls calcPriceRange or calcSimplePriceRange to set price and volume bounds
 * and axis labels. ChartConfig holds state between calls: isFirstLoad, cachedRows, rawCount and
 * mergeIndex carry the merge position, so the first-load call must allocate the arrays before
 * later calls can append. Row prices are compared against the ChartConfig lines and grid step
 * multiplied by 10.
 */
package com.elveza.android.porfolio.hq;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.porfolio.hq.model.ChartConfig;
import com.elveza.android.porfolio.hq.model.RowTable;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.Stock;

/**
 * 行情价格格式化及分时图坐标区间计算
 */
public class PriceCalculator {
	public static final String DASH_PLACEHOLDER = DataFormatter.SYMBOL_DASH;

	/**
	 * Writes the formatted change rate between turnover and lastPrice into the quote's code field;
	 * stock is only checked for null.
	 */
	public static void dealFivePriceData(StockQuote stockQuotes, Stock stock) {
		if (stockQuotes == null || stock == null)
			return;
		Logger2.debug("PfTrade", "dealFivePriceData currentPrice:" + stockQuotes.turnover + " ystdClosePrice:" + stockQuotes.lastPrice);
		stockQuotes.code = formatChangeRate(stockQuotes.turnover, stockQuotes.lastPrice);
	}

	/**
	 * 
	 * 计算并格式化得到涨跌幅
	 * 
	 */
	private static String formatChangeRate(long CurrentPrice, long ystdClosePrice) {
		// A zero price on either side gives the dash, so calcChangeRatio never divides by zero
		// here.
		if (CurrentPrice == 0 || ystdClosePrice == 0)
			return DASH_PLACEHOLDER;
		// The rate is in hundredths of a percent, so scale 2 turns 250 into "2.50%".
		long rate = calcChangeRatio(CurrentPrice, ystdClosePrice);
		return formatWithScale(rate, 2) + "%";
	}

	/**
	 * A name starting with "GC" or "Ｒ-" marks the stock as special. For such a stock,
	 * calcPriceRange and calcSimplePriceRange skip the column-2 low when lowering the minimum, and
	 * calcPriceRange does not cap the range to the edges.
	 */
	private static boolean isSpecialStock(Stock stock) {
		if (stock == null)
			return false;
		if (stock.getStockName().startsWith("GC") || stock.getStockName().startsWith("Ｒ-")) {
			return true;
		}
		return false;
	}

	/**
	 * 计算指定值
	 * 
	 * @param value
	 *            需要转换的值
	 * @param scale
	 *            保留的小数位数
	 */
	public static String formatWithScale(long value, int scale) {
		// The loop pads until there is at least one integer digit, e.g. value -5, scale 2: "5"
		// becomes "005", then "-005", then "-0.05".
		String s = String.valueOf(Math.abs(value));
		while (s.length() <= scale)
			s = "0" + s;
		if (value < 0)
			s = "-" + s;
		if (scale == 0)
			return s;
		return (s.substring(0, s.length() - scale) + "." + s.substring(s.length() - scale));
	}

	/**
	 * 计算涨跌率
	 * 
	 */
	private static long calcChangeRatio(long value, long closePrice) {
		long changeRatio;
		if (value == 0 || closePrice == 0) {
			changeRatio = 0;
		} else {
			// The ratio times 1,000,000 (percent ×10,000), rounded half away from zero and divided
			// to percent ×100. For 10250 against 10000: 250×1,000,000/10000 = 25000, +50 = 25050,
			// /100 = 250.
			changeRatio = (value - closePrice) * 1000000L / closePrice;
			changeRatio += changeRatio < 0 ? -50 : 50; // 特意加上大小为半位有效数字的小数值，比如下面的除以100还剩2位有效数字，就是加上50，这样才能四舍五入
			changeRatio /= 100L; // 值是2位有效数字，与万分号关联
		}
		return changeRatio;
	}

	/**
	 * 根据StockQuote中的小数位数进行格式化
	 * 
	 * @param value
	 * @param stockQuotes
	 */
	public static String formatPrice(long value, StockQuote stockQuotes) {
		// The status field supplies the number of decimal digits, e.g. 12345 with status 3 gives
		// "12.345"; zero gives the dash.
		if (value == 0)
			return DASH_PLACEHOLDER;
		String s = String.valueOf(Math.abs(value));
		while (s.length() <= stockQuotes.status)
			s = "0" + s;
		if (value < 0)
			s = "-" + s;
		if (stockQuotes.status == 0)
			return s;
		return (s.substring(0, s.length() - stockQuotes.status) + "." + s.substring(s.length() - stockQuotes.status));
	}

	/**
	 * Unlike formatPrice, zero shows as "0.00" whatever the decimal count.
	 */
	public static String formatPriceOrZero(long value, StockQuote stockQuotes) {
		if (value == 0)
			return "0.00";
		return formatPrice(value, stockQuotes);
	}

	/**
	 * 
	 * 更新实时翻线窗口数据到 ChartConfig 参数中
	 * 
	 * @param stockQuotes
	 *            行情数据对象
	 * @param rowTable
	 *            翻线数据源
	 */
	public static boolean updateOrderBook(StockQuote stockQuotes, RowTable rowTable, final Stock stock) {
		// detail is created on demand, so the quote always has a config even when the method
		// returns early.
		if (stockQuotes.detail == null) {
			stockQuotes.detail = new ChartConfig();
		}
		ChartConfig config = stockQuotes.detail;
		if (rowTable == null || rowTable.getRows() == null)
			return false;
		// rcbZ is the display array length: cached rows 0..page merge into display slot 0 and each
		// later row gets its own slot. With total 10 and page 3, there are 7 slots; rows 0–3 go to
		// slot 0 and rows 4–9 to slots 1–6.
		int rcbZ = rowTable.getTotal() - rowTable.getPage();
		// On first load with page ≥ total there is nothing to display, and it returns before
		// allocating.
		if (rcbZ <= 0 && config.isFirstLoad == true)
			return false;
		if (config.isFirstLoad == true) {
			// System.arraycopy on a long[][] copies the row array references, not their contents.
			config.cachedRows = new long[rowTable.getTotal()][5];
			config.dataRows = new long[rcbZ][5];
			System.arraycopy(rowTable.getRows(), 0, config.cachedRows, 0, rowTable.getCount());
			config.isFirstLoad = false;
			config.mergeIndex = rowTable.getPage();
			config.rawCount = rowTable.getCount();
		} else if (rowTable.getCount() > 0) {
			// Later pages overwrite from the last cached row whose time (column 0) equals the
			// first incoming time, or append at rawCount when none matches. With rawCount 5 and a
			// match at index 4, rows are written from 4 and rawCount becomes 4 + count.
			int pos = 0;
			long[][] data = rowTable.getRows();
			long rtime = data[0][0];
			pos = config.rawCount;
			for (int i = config.rawCount - 1; i >= 0; i--) {
				if (config.cachedRows[i][0] == rtime) {
					pos = i;
					break;
				}
			}
			System.arraycopy(data, 0, config.cachedRows, pos, rowTable.getCount());
			config.rawCount = pos + rowTable.getCount();
		}
		if (rowTable.getCount() > 0) {
			int otk = 0;
			// Slot 0 is reset because column 3 is summed across the merged rows, while the other
			// columns keep the last merged row's values; otk - otk is always 0.
			config.dataRows[0][3] = 0;
			config.dataRows[0][4] = 0;
			for (int i = 0; i < config.rawCount; i++) {
				if (i <= config.mergeIndex) {
					otk = 1;
					config.dataRows[otk - otk][3] += config.cachedRows[i][3];
					config.dataRows[otk - otk][4] = config.cachedRows[i][4];
					config.dataRows[otk - otk][1] = config.cachedRows[i][1];
					config.dataRows[otk - otk][2] = config.cachedRows[i][2];
					config.dataRows[otk - otk][0] = config.cachedRows[i][0];
				} else {
					config.dataRows[i - config.mergeIndex][3] = config.cachedRows[i][3];
					config.dataRows[i - config.mergeIndex][4] = config.cachedRows[i][4];
					config.dataRows[i - config.mergeIndex][1] = config.cachedRows[i][1];
					config.dataRows[i - config.mergeIndex][2] = config.cachedRows[i][2];
					config.dataRows[i - config.mergeIndex][0] = config.cachedRows[i][0];
					otk++;
				}
			}
			// otk ends as 1 plus the number of unmerged rows. With rawCount 6 and mergeIndex 3,
			// that is 3 bars.
			config.barCount = otk;

			// With a grid step of 0 no range is computed and false is returned even though rows
			// were merged.
			if (config.getGridStep() != 0) {
				if (config.fullRangeMode) {
					calcPriceRange(config, stock);
				} else {
					calcSimplePriceRange(config, stock);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 计算主窗口需要的相关参数
	 * 
	 * @param config
	 *            ChartConfig参数对象
	 */
	public static void calcPriceRange(ChartConfig config, final Stock stock) {
		if (stock == null)
			return;
		final boolean isSpecial = isSpecialStock(stock);
		// minH and maxH start at the int extremes so the first row replaces them. A zero price is
		// skipped for minima and for the column-2 maximum.
		int h = 0;
		long vk = 0;
		long minH = Integer.MAX_VALUE;
		long maxH = Integer.MIN_VALUE;
		for (int i = 0; i < config.barCount; i++) {
			if (config.dataRows[i][1] > maxH)
				maxH = config.dataRows[i][1];
			if (config.dataRows[i][1] < minH && config.dataRows[i][1] != vk)
				minH = config.dataRows[i][1];

			if (config.dataRows[i][2] > maxH && config.dataRows[i][2] != vk)
				maxH = config.dataRows[i][2];
			if (config.dataRows[i][2] < minH && !isSpecial && config.dataRows[i][2] != vk)
				minH = config.dataRows[i][2];

			if (config.dataRows[i][3] > config.maxVolume)
				config.maxVolume = config.dataRows[i][3];
			if (config.dataRows[i][3] < config.minVolume)
				config.minVolume = config.dataRows[i][3];
		}
		// Widening to the top line, bottom line and grid step (×10) keeps those reference prices
		// inside the range.
		if (maxH < config.getTopLine() * 10 && config.getTopLine() != 0)
			maxH = config.getTopLine() * 10;
		if (minH > config.getBottomLine() * 10 && config.getBottomLine() != 0)
			minH = config.getBottomLine() * 10;
		/********************************************/
		if (maxH < config.getGridStep() * 10)
			maxH = config.getGridStep() * 10;
		if (minH > config.getGridStep() * 10)
			minH = config.getGridStep() * 10;
		/********************************************/
		if (config.symmetricRange == true) {
			// Symmetric mode adds no padding; otherwise padding is 6% of the span, e.g. max 10600
			// and min 10000 give h = 36.
			h = 0;
		} else {
			h = (int) ((Math.abs(maxH - minH)) * 0.06);
		}
		// Padding applies only when an edge is set; non-special stocks are then capped at the
		// edges, and the top and bottom lines push the bounds back out plus padding.
		if (config.getLeftEdge() != 0 || config.getRightEdge() != 0) {
			config.maxValue = maxH + h;
			config.minValue = minH - h;
		} else {
			config.maxValue = maxH;
			config.minValue = minH;
		}
		if (config.maxValue > config.getLeftEdge() * 10 && config.getLeftEdge() != 0 && isSpecial == false)
			config.maxValue = config.getLeftEdge() * 10;

		if (config.minValue < config.getRightEdge() * 10 && config.getRightEdge() != 0 && isSpecial == false)
			config.minValue = config.getRightEdge() * 10;

		if (config.maxValue < config.getTopLine() * 10 && config.getTopLine() != 0)
			config.maxValue = config.getTopLine() * 10 + h;

		if (config.minValue > config.getBottomLine() * 10 && config.getBottomLine() != 0)
			config.minValue = config.getBottomLine() * 10 - h;

		// Extends the nearer side so grid step ×10 sits centred. With centre 10000, max 10300 and
		// min 9900: an = 300 and ah = 100, so min becomes 9700.
		if (config.symmetricRange == true && config.getGridStep() > 0) {
			long an = Math.abs(config.maxValue - config.getGridStep() * 10);
			long ah = Math.abs(config.getGridStep() * 10 - config.minValue);
			if (an < ah) {
				config.maxValue = config.maxValue + ah - an;
			} else {
				config.minValue = config.minValue - an + ah;
			}
		}
		// The midpoint /10 becomes the reference for the rate text and axis colour.
		config.setMinHeight((config.minValue + config.maxValue) / 2 / 10);
		if (config.maxVolume < 2)
			config.maxVolume = 2;

		config.setRangeText(DataFormatter.formatRate(config.getMinHeight(), config.getGridStep()));
		config.setAxisColor(DataFormatter.getColor(config.getMinHeight(), config.getGridStep()));

		int topY = DataFormatter.format45Price((int) config.maxValue);
		int bottomY = DataFormatter.format45Price((int) config.minValue);

		// DC is half of top minus midpoint, DB is the halfway mark, and the first lower label
		// mirrors it. With top 120 and midpoint 100: DC = 10, DB = 110, lower label = 90.
		long DA = topY;
		long DC = (DA - config.getMinHeight()) / 2;
		long DB = DA - DC;
		/***********************************/
		// 数字区域
		config.upperLabels[0] = DataFormatter.format(DA, config.pointCount, config.pointIndex);
		config.upperLabels[1] = DataFormatter.format(DB, config.pointCount, config.pointIndex);
		config.upperRates[0] = DataFormatter.formatRate(DA, config.getGridStep());
		config.upperRates[1] = DataFormatter.formatRate(DB, config.getGridStep());

		config.lowerRates[0] = DataFormatter.formatRate(Math.abs(config.getMinHeight() - DC), config.getGridStep());
		config.lowerRates[1] = DataFormatter.formatRate(bottomY, config.getGridStep());
		config.lowerLabels[0] = DataFormatter.format(Math.abs(config.getMinHeight() - DC), config.pointCount, config.pointIndex);
		config.lowerLabels[1] = DataFormatter.format(bottomY, config.pointCount, config.pointIndex);
		/***********************************/
		if (topY != bottomY || DA != config.getGridStep()) {
			config.upColors[0] = DataFormatter.getColor(DA, config.getGridStep());
			config.upColors[1] = DataFormatter.getColor(DB, config.getGridStep());
			config.downColors[0] = DataFormatter.getColor(config.getMinHeight() - DC, config.getGridStep());
			config.downColors[1] = DataFormatter.getColor(bottomY, config.getGridStep());
		}
		// For a flat chart the labels become fixed ±1% and ±0.5% steps around the midpoint. When
		// isRangeValid holds, the bounds are recentred on grid step ×10 with a half-span of at
		// least 2.
		if (topY == bottomY && DA == config.getGridStep()) {// 顶部和底部刻度值相等
			float f = (float) config.getMinHeight() * 1.01F;
			float _f = (float) config.getMinHeight() * 0.99F;
			float f2 = (float) config.getMinHeight() * 1.005F;
			float _f2 = (float) config.getMinHeight() * 0.995F;
			config.upperRates[0] = "1.00%";
			config.upperRates[1] = "0.50%";
			config.lowerRates[0] = "-0.50%";
			config.lowerRates[1] = "-1.00%";

			config.upperLabels[0] = DataFormatter.format((int) (f), config.pointCount, config.pointIndex);
			config.upperLabels[1] = DataFormatter.format((int) (f2), config.pointCount, config.pointIndex);
			config.lowerLabels[0] = DataFormatter.format(Math.round(_f2), config.pointCount, config.pointIndex);
			config.lowerLabels[1] = DataFormatter.format(Math.round(_f), config.pointCount, config.pointIndex);
			if (isRangeValid(config)) {
				long ranges = Math.max(Math.abs(config.maxValue - config.getGridStep() * 10), Math.abs(config.minValue - config.getGridStep() * 10));
				if (ranges < 2)
					ranges = 2;
				config.maxValue = config.getGridStep() * 10 + ranges;
				config.minValue = config.getGridStep() * 10 - ranges;
			}
		}
	}

	/**
	 * 
	 * 计算主窗口需要的相关参数
	 * 
	 * @param config
	 *            ChartConfig参数对象
	 */
	public static void calcSimplePriceRange(ChartConfig config, final Stock stock) {
		// Unlike calcPriceRange, this extends the maxValue and minValue already held in config and
		// uses the grid step itself as the reference.
		if (stock == null)
			return;
		final boolean isSpecial = isSpecialStock(stock);
		for (int i = 0; i < config.barCount; i++) {
			if (config.dataRows[i][1] > config.maxValue) {
				config.maxValue = config.dataRows[i][1];
			}
			if (config.dataRows[i][1] < config.minValue && config.dataRows[i][1] != 0)
				config.minValue = config.dataRows[i][1];

			if (config.dataRows[i][2] > config.maxValue && config.dataRows[i][2] != 0) {
				config.maxValue = config.dataRows[i][2];
			}
			if (config.dataRows[i][2] < config.minValue && !isSpecial && config.dataRows[i][2] != 0)
				config.minValue = config.dataRows[i][2];

			if (config.dataRows[i][3] > config.maxVolume)
				config.maxVolume = config.dataRows[i][3];
			if (config.dataRows[i][3] < config.minVolume)
				config.minVolume = config.dataRows[i][3];
		}
		if (config.maxValue < config.getTopLine() * 10 && config.getTopLine() != 0)
			config.maxValue = config.getTopLine() * 10;
		if (config.minValue > config.getBottomLine() * 10 && config.getBottomLine() != 0)
			config.minValue = config.getBottomLine() * 10;

		config.setMinHeight(config.getGridStep());

		// The bounds become symmetric about grid step ×10 using the larger deviation, e.g. centre
		// 10000, max 10300, min 9800 give 10300 and 9700.
		if (isRangeValid(config)) {
			long ranges = Math.max(Math.abs(config.maxValue - config.getGridStep() * 10), Math.abs(config.minValue - config.getGridStep() * 10));
			if (ranges < 2)
				ranges = 2;
			config.maxValue = config.getGridStep() * 10 + ranges;
			config.minValue = config.getGridStep() * 10 - ranges;
		}
	
		// The volume maximum is kept at least 2, which also holds in calcPriceRange.
		if (config.maxVolume < 2)
			config.maxVolume = 2;
	}

	/**
	 * The range counts as valid when both lines are positive, or when both bounds have left the
	 * int sentinels used as start values.
	 */
	private static boolean isRangeValid(ChartConfig config) {
		if (config.getTopLine() > 0 && config.getBottomLine() > 0) {
			return true;
		}

		if (config.maxValue != Integer.MIN_VALUE && config.minValue != Integer.MAX_VALUE) {
			return true;
		}

		return false;
	}

	/**
	 * 
	 * 根据int时间返回格式化的 XX:XX的字符串
	 * 
	 */
	public static String formatTimeHm(int dtime) {
		// Only the last four digits are used, read as HHMM and left-padded with zeros, so 930
		// gives "09:30" and 5 gives "00:05".
		String text = Integer.toString(dtime);
		if (text.length() > 4)
			text = text.substring(text.length() - 4, text.length());

		if (text.length() == 3) {
			text = "0" + text;
			String strTime = "";
			strTime = strTime + text.substring(0, 2);
			strTime += ":";
			strTime += text.substring(2, 4);
			return strTime;
		} else if (text.length() == 2) {
			text = "00" + text;
			String strTime = "";
			strTime = strTime + text.substring(0, 2);
			strTime += ":";
			strTime += text.substring(2, 4);
			return strTime;
		} else if (text.length() == 1) {
			text = "000" + text;
			String strTime = "";
			strTime = strTime + text.substring(0, 2);
			strTime += ":";
			strTime += text.substring(2, 4);
			return strTime;
		} else {

			String strTime = "";
			strTime = strTime + text.substring(0, 2);
			strTime += ":";
			strTime += text.substring(2, 4);
			return strTime;
		}
	}

}
