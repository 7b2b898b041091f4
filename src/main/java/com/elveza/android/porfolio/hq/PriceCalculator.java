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

	public static void dealFivePriceData(StockQuote stockQuotes, Stock stock) {
		if (stockQuotes == null || stock == null)
			return;
		Logger2.debug("PfTrade", "dealFivePriceData currentPrice:" + stockQuotes.currentPrice + " ystdClosePrice:" + stockQuotes.ystdClosePrice);
		stockQuotes.changeRate = formatChangeRate(stockQuotes.currentPrice, stockQuotes.ystdClosePrice);
	}

	/**
	 * 
	 * 计算并格式化得到涨跌幅
	 * 
	 */
	private static String formatChangeRate(long CurrentPrice, long ystdClosePrice) {
		if (CurrentPrice == 0 || ystdClosePrice == 0)
			return DASH_PLACEHOLDER;
		long rate = calcChangeRatio(CurrentPrice, ystdClosePrice);
		return formatWithScale(rate, 2) + "%";
	}

	private static boolean isSpecialStock(Stock stock) {
		if (stock == null)
			return false;
		// The second prefix uses a full-width R. Special stocks skip column 2 for the minimum and
		// ignore limit-up/down clamping.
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
		// Pads to at least scale+1 digits so there is always a digit before the point: value 5,
		// scale 2 becomes "005" and then "0.05"; -5 gives "-0.05".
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
		// Returns the change ratio in hundredths of a percent, rounded half away from zero.
		// Example: 1050 against close 1000 gives 50 * 1000000 / 1000 = 50000, plus 50 is 50050,
		// divided by 100 is 500, shown as "5.00%".
		long changeRatio;
		if (value == 0 || closePrice == 0) {
			changeRatio = 0;
		} else {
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
		// Zero shows as the dash placeholder, not as a number; stockQuotes must be non-null.
		if (value == 0)
			return DASH_PLACEHOLDER;
		String s = String.valueOf(Math.abs(value));
		while (s.length() <= stockQuotes.decimalScale)
			s = "0" + s;
		if (value < 0)
			s = "-" + s;
		if (stockQuotes.decimalScale == 0)
			return s;
		return (s.substring(0, s.length() - stockQuotes.decimalScale) + "." + s.substring(s.length() - stockQuotes.decimalScale));
	}

	public static String formatPriceOrZero(long value, StockQuote stockQuotes) {
		// The zero text is always two decimals, whatever decimalScale is.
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
		if (stockQuotes.chartConfig == null) {
			stockQuotes.chartConfig = new ChartConfig();
		}
		ChartConfig config = stockQuotes.chartConfig;
		if (rowTable == null || rowTable.getData() == null)
			return false;
		// Raw rows 0..mergeIndex collapse into mergedData[0], so the merged table needs totalCount
		// - mergeIndex rows.
		int rcbZ = rowTable.getTotalCount() - rowTable.getMergeIndex();
		if (rcbZ <= 0 && config.isFirstLoad == true)
			return false;
		if (config.isFirstLoad == true) {
			config.rawData = new long[rowTable.getTotalCount()][5];
			config.mergedData = new long[rcbZ][5];
			// Copies row references, so rawData rows share their arrays with the row table's data.
			System.arraycopy(rowTable.getData(), 0, config.rawData, 0, rowTable.getRowCount());
			config.isFirstLoad = false;
			config.mergeIndex = rowTable.getMergeIndex();
			config.rawCount = rowTable.getRowCount();
		} else if (rowTable.getRowCount() > 0) {
			int pos = 0;
			long[][] data = rowTable.getData();
			long rtime = data[0][0];
			// An update overwrites from the last stored row whose time matches the first incoming
			// row; with no match it appends at rawCount.
			pos = config.rawCount;
			for (int i = config.rawCount - 1; i >= 0; i--) {
				if (config.rawData[i][0] == rtime) {
					pos = i;
					break;
				}
			}
			System.arraycopy(data, 0, config.rawData, pos, rowTable.getRowCount());
			config.rawCount = pos + rowTable.getRowCount();
		}
		if (rowTable.getRowCount() > 0) {
			int otk = 0;
			// The head row accumulates volume with +=, so it is reset before each rebuild.
			config.mergedData[0][3] = 0;
			config.mergedData[0][4] = 0;
			// Example: mergeIndex 2, rawCount 5 gives rows 0-2 in mergedData[0], rows 3 and 4 in
			// [1] and [2], mergedCount 3.
			for (int i = 0; i < config.rawCount; i++) {
				if (i <= config.mergeIndex) {
					otk = 1;
					config.mergedData[otk - otk][3] += config.rawData[i][3];
					config.mergedData[otk - otk][4] = config.rawData[i][4];
					config.mergedData[otk - otk][1] = config.rawData[i][1];
					config.mergedData[otk - otk][2] = config.rawData[i][2];
					config.mergedData[otk - otk][0] = config.rawData[i][0];
				} else {
					config.mergedData[i - config.mergeIndex][3] = config.rawData[i][3];
					config.mergedData[i - config.mergeIndex][4] = config.rawData[i][4];
					config.mergedData[i - config.mergeIndex][1] = config.rawData[i][1];
					config.mergedData[i - config.mergeIndex][2] = config.rawData[i][2];
					config.mergedData[i - config.mergeIndex][0] = config.rawData[i][0];
					otk++;
				}
			}
			config.mergedCount = otk;

			// Returns true only when rows arrived and a close price is known; otherwise the range
			// is left as it was.
			if (config.getClosePrice() != 0) {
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
		int h = 0;
		long vk = 0;
		// Chart prices are ten times the high, low, close and limit values, hence every "* 10"
		// below. Zero prices are skipped for the minimum.
		long minH = Integer.MAX_VALUE;
		long maxH = Integer.MIN_VALUE;
		for (int i = 0; i < config.mergedCount; i++) {
			if (config.mergedData[i][1] > maxH)
				maxH = config.mergedData[i][1];
			if (config.mergedData[i][1] < minH && config.mergedData[i][1] != vk)
				minH = config.mergedData[i][1];

			if (config.mergedData[i][2] > maxH && config.mergedData[i][2] != vk)
				maxH = config.mergedData[i][2];
			if (config.mergedData[i][2] < minH && !isSpecial && config.mergedData[i][2] != vk)
				minH = config.mergedData[i][2];

			// maxVolume and minVolume are not reset here, so they carry over between calls on the
			// same config.
			if (config.mergedData[i][3] > config.maxVolume)
				config.maxVolume = config.mergedData[i][3];
			if (config.mergedData[i][3] < config.minVolume)
				config.minVolume = config.mergedData[i][3];
		}
		if (maxH < config.getHighPrice() * 10 && config.getHighPrice() != 0)
			maxH = config.getHighPrice() * 10;
		if (minH > config.getLowPrice() * 10 && config.getLowPrice() != 0)
			minH = config.getLowPrice() * 10;
		/********************************************/
		if (maxH < config.getClosePrice() * 10)
			maxH = config.getClosePrice() * 10;
		if (minH > config.getClosePrice() * 10)
			minH = config.getClosePrice() * 10;
		/********************************************/
		if (config.symmetricRange == true) {
			h = 0;
		} else {
			// Pads the range by 6% of its span unless symmetric, e.g. 10500 and 9500 give h = 60.
			// The padding is used only when a limit price exists.
			h = (int) ((Math.abs(maxH - minH)) * 0.06);
		}
		if (config.getLimitUpPrice() != 0 || config.getLimitDownPrice() != 0) {
			config.maxPrice = maxH + h;
			config.minPrice = minH - h;
		} else {
			config.maxPrice = maxH;
			config.minPrice = minH;
		}
		if (config.maxPrice > config.getLimitUpPrice() * 10 && config.getLimitUpPrice() != 0 && isSpecial == false)
			config.maxPrice = config.getLimitUpPrice() * 10;

		if (config.minPrice < config.getLimitDownPrice() * 10 && config.getLimitDownPrice() != 0 && isSpecial == false)
			config.minPrice = config.getLimitDownPrice() * 10;

		if (config.maxPrice < config.getHighPrice() * 10 && config.getHighPrice() != 0)
			config.maxPrice = config.getHighPrice() * 10 + h;

		if (config.minPrice > config.getLowPrice() * 10 && config.getLowPrice() != 0)
			config.minPrice = config.getLowPrice() * 10 + h;

		// Widens the shorter side so the close sits in the middle. Example: close 1000 (10000),
		// max 10300, min 9800: min becomes 9700.
		if (config.symmetricRange == true && config.getClosePrice() > 0) {
			long an = Math.abs(config.maxPrice - config.getClosePrice() * 10);
			long ah = Math.abs(config.getClosePrice() * 10 - config.minPrice);
			if (an < ah) {
				config.maxPrice = config.maxPrice + ah - an;
			} else {
				config.minPrice = config.minPrice - an + ah;
			}
		}
		// Divided by 10 to return to quote units.
		config.setMiddlePrice((config.minPrice + config.maxPrice) / 2 / 10);
		// Keeps the volume scale at least 2 even when all volumes are 0 or 1.
		if (config.maxVolume < 2)
			config.maxVolume = 2;

		config.setMiddleRate(DataFormatter.formatRate(config.getMiddlePrice(), config.getClosePrice()));
		config.setMiddleColor(DataFormatter.getColor(config.getMiddlePrice(), config.getClosePrice()));

		int topY = DataFormatter.format45Price((int) config.maxPrice);
		int bottomY = DataFormatter.format45Price((int) config.minPrice);

		long DA = topY;
		// DB lies halfway between the top and the middle, and the upper bottom label lies the same
		// distance below the middle.
		long DC = (DA - config.getMiddlePrice()) / 2;
		long DB = DA - DC;
		/***********************************/
		// 数字区域
		config.topPriceLabels[0] = DataFormatter.format(DA, config.decimalLength, config.priceScale);
		config.topPriceLabels[1] = DataFormatter.format(DB, config.decimalLength, config.priceScale);
		config.topRateLabels[0] = DataFormatter.formatRate(DA, config.getClosePrice());
		config.topRateLabels[1] = DataFormatter.formatRate(DB, config.getClosePrice());

		config.bottomRateLabels[0] = DataFormatter.formatRate(Math.abs(config.getMiddlePrice() - DC), config.getClosePrice());
		config.bottomRateLabels[1] = DataFormatter.formatRate(bottomY, config.getClosePrice());
		config.bottomPriceLabels[0] = DataFormatter.format(Math.abs(config.getMiddlePrice() - DC), config.decimalLength, config.priceScale);
		config.bottomPriceLabels[1] = DataFormatter.format(bottomY, config.decimalLength, config.priceScale);
		/***********************************/
		if (topY != bottomY || DA != config.getClosePrice()) {
			config.topColors[0] = DataFormatter.getColor(DA, config.getClosePrice());
			config.topColors[1] = DataFormatter.getColor(DB, config.getClosePrice());
			config.bottomColors[0] = DataFormatter.getColor(config.getMiddlePrice() - DC, config.getClosePrice());
			config.bottomColors[1] = DataFormatter.getColor(bottomY, config.getClosePrice());
		}
		// A flat chart at the close gets fixed labels at ±0.5% and ±1% of the middle price.
		if (topY == bottomY && DA == (long) config.getClosePrice()) {// 顶部和底部刻度值相等
			float f = (float) config.getMiddlePrice() * 1.01F;
			float _f = (float) config.getMiddlePrice() * 0.99F;
			float f2 = (float) config.getMiddlePrice() * 1.005F;
			float _f2 = (float) config.getMiddlePrice() * 0.995F;
			config.topRateLabels[0] = "1.00%";
			config.topRateLabels[1] = "0.50%";
			config.bottomRateLabels[0] = "-0.50%";
			config.bottomRateLabels[1] = "-1.00%";

			config.topPriceLabels[0] = DataFormatter.formatPrice((int) (f), config.decimalLength, config.priceScale);
			config.topPriceLabels[1] = DataFormatter.formatPrice((int) (f2), config.decimalLength, config.priceScale);
			config.bottomPriceLabels[0] = DataFormatter.formatPrice(Math.round(_f2), config.decimalLength, config.priceScale);
			config.bottomPriceLabels[1] = DataFormatter.formatPrice(Math.round(_f), config.decimalLength, config.priceScale);
			if (isRangeValid(config)) {
				// Centres the range on close*10 with at least 2 units on each side.
				long ranges = Math.max(Math.abs(config.maxPrice - config.getClosePrice() * 10), Math.abs(config.minPrice - config.getClosePrice() * 10));
				if (ranges < 2)
					ranges = 2;
				config.maxPrice = config.getClosePrice() * 10 + ranges;
				config.minPrice = config.getClosePrice() * 10 - ranges;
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
		if (stock == null)
			return;
		final boolean isSpecial = isSpecialStock(stock);
		// Starts from the existing maxPrice and minPrice, so across calls the range only grows.
		for (int i = 0; i < config.mergedCount; i++) {
			if (config.mergedData[i][1] > config.maxPrice) {
				config.maxPrice = config.mergedData[i][1];
			}
			if (config.mergedData[i][1] < config.minPrice && config.mergedData[i][1] != 0)
				config.minPrice = config.mergedData[i][1];

			if (config.mergedData[i][2] > config.maxPrice && config.mergedData[i][2] != 0) {
				config.maxPrice = config.mergedData[i][2];
			}
			if (config.mergedData[i][2] < config.minPrice && !isSpecial && config.mergedData[i][2] != 0)
				config.minPrice = config.mergedData[i][2];

			if (config.mergedData[i][3] > config.maxVolume)
				config.maxVolume = config.mergedData[i][3];
			if (config.mergedData[i][3] < config.minVolume)
				config.minVolume = config.mergedData[i][3];
		}
		if (config.maxPrice < config.getHighPrice() * 10 && config.getHighPrice() != 0)
			config.maxPrice = config.getHighPrice() * 10;
		if (config.minPrice > config.getLowPrice() * 10 && config.getLowPrice() != 0)
			config.minPrice = config.getLowPrice() * 10;

		config.setMiddlePrice(config.getClosePrice());

		if (isRangeValid(config)) {
			long ranges = Math.max(Math.abs(config.maxPrice - config.getClosePrice() * 10), Math.abs(config.minPrice - config.getClosePrice() * 10));
			if (ranges < 2)
				ranges = 2;
			config.maxPrice = config.getClosePrice() * 10 + ranges;
			config.minPrice = config.getClosePrice() * 10 - ranges;
		}
	
		if (config.maxVolume < 2)
			config.maxVolume = 2;
	}

	private static boolean isRangeValid(ChartConfig config) {
		if (config.getHighPrice() > 0 && config.getLowPrice() > 0) {
			return true;
		}

		// Integer.MIN_VALUE and MAX_VALUE are the "nothing seen yet" bounds.
		if (config.maxPrice != Integer.MIN_VALUE && config.minPrice != Integer.MAX_VALUE) {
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
		// Keeps only the last four digits and left-pads to four: 930 gives "09:30", 5 gives
		// "00:05", 1130 gives "11:30".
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
