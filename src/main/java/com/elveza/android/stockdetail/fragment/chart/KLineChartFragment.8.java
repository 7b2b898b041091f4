package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener
{
	public static int displayCount = 1;
	public static int visibleBarCount = 12;
	public static boolean autoRefresh = true;

	private static KLineConfigData klineConfig;

	static
	{
		// Read once, when the class is loaded.
		klineConfig = KLineConfigHolder.INSTANCE.get();
	}

	/**
	 * The eight periods are matched by index with maVisible; only the first three are shown by
	 * default.
	 */
	public static final int[] maPeriods = new int[] { 5, 10, 20, 30, 60, 120, 250, 90};
	public static final boolean[] maVisible = new boolean[] {true, true, true, false, false, false, false, false};

	public long[][] adjustedKlineData;
	public long[][] capitalTrend;
	public long[][] closeSeries;
	public long[][] capitalGame;
	public long[][] boardData;
	public long[][] ma30Series;
	public long[][] dataYearly;
	public long[][] dataMinute;
	public long[][] ma7Data;
	public long[][] volumeData;
	public long[][] amountData;
	public long[][] rawSeries;
	public long[][] blockSeries;
	public long[][] dataRaw6;
	public long[][] dataRows;
	public long[][] amountRows;
	public long[][] cciSeries;
	public long[][] biasSeries;
	public long[][] extraSeries;
	public long[][] auxSeries;

	/** 均线周期 */
	public int[] maDays = new int[] { 5, 10, 20, 30, 60, 120, 250, 90 };
	public boolean[] maEnabled = new boolean[] { true, true, true, false, false, false, false, false };
	private ChartConfig chartData = new ChartConfig(getPeriod());
	/** K线周期 */
	private $KlineCycleType cycleType = $KlineCycleType.DAY;
	private Stock stock;
	private String stockCode = "SH600000";
	private int stockGroup;
	private int decimalPlaces = 2;
	private short priceDigits = 2;
	private short amountUnit = 4;
	private long[][] cachedVolumeData;
	private long[][] baseVolumes;
	public boolean excludeSuspended = false;

	class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem
	{
		long[] values;
		boolean enabled = false;

		public StatisticsSeries(int rows, int columns, long[] data, boolean cross)
		{
			super(rows, columns);
			this.values = data;
			this.enabled = cross;
		}

		public long[] getValues()
		{
			return values;
		}

		public long valueAt(int pos)
		{
			// Returns -1 when there is no data or the position is at or beyond count.
			if (null == values || 0 == values.length || pos >= count)
			{
				return -1;
			}
			return values[pos];
		}

	}

	/**
	 * 将返回的记录转换成K线行数据
	 *
	 * @param isHistory 是否为历史数据
	 * @param m_recovery 为true且非历史数据时按分钟格式解析日期
	 * @param rowsData 已有的K线数据，历史或分钟数据时与之合并
	 */
	private long[][] convertRecords(TypedDataMap[] records, final boolean isHistory, final boolean m_recovery, long[][] rowsData)
	{
		// With no records, the existing rows are returned untouched.
		if (null == records || (records.length < 1))
		{
			return rowsData;
		}
		int count = records.length;
		Logger3.e("KLineChartFragment", "返回" + (isHistory ? "历史" : "当日") + "根数:" + count);
		long[][] result;
		if (count > 0)
		{
			// Row layout: 0 date, 1 open, 2 high, 3 low, 4 close, 5 volume, 6 amount, 7 turnover,
			// 8 fixed at -1, 9 average price, 10 open interest, 11 total volume.
			result = new long[count][12];
			for (int i = 0; i < count; i++)
			{
				// Minute-style dates are used for history rows and for same-day rows in recovery
				// mode; plain same-day rows use a year-month-day date.
				if (m_recovery && !isHistory)
				{
					result[i][0] = DataFormatter.parseIntToYYMMDDHHMM(records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.DATE));
				}
				else if (isHistory)
				{
					result[i][0] = DataFormatter.parseIntToYYMMDDHHMM(records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.DATE));
				}
				else
				{
					result[i][0] = DataFormatter.parseIntToYMD(records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.DATE));
				}
				result[i][1] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.OPEN) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.OPEN);
				result[i][2] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.HIGH) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.HIGH);
				result[i][3] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.LOW) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.LOW);
				result[i][4] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.CLOSE) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.CLOSE);
				result[i][5] = isHistory ? (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.VOLUME) : (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.VOLUME);
				// Only same-day amounts are divided by 10000 with half-up rounding, for example
				// 123456789 becomes 12346; history amounts are stored as received.
				result[i][6] = isHistory ? (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.AMOUNT) : scaleValue((long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.AMOUNT), 10000, true);
				// Same-day turnover is divided by 100 and rounded, for example 1234 becomes 12.
				result[i][7] = isHistory ? (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.TURNOVER_RATE) : scaleValue((long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.TURNOVER_RATE), 100, true);
				result[i][8] = -1;
				// Integer division truncates, for example 12345 becomes 1234.
				result[i][9] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.AVERAGE_PRICE) / 10 : records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.AVERAGE_PRICE) / 10;
				result[i][10] = isHistory ? (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.OPEN_INTEREST) : (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.OPEN_INTEREST);
				result[i][11] = isHistory ? (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.P6019Fields.TOTAL_VOLUME) : (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.P5531Fields.TOTAL_VOLUME);
			}
		}
		else
		{
			return null;
		}
		// New rows are merged into the existing ones only for history or recovery data; otherwise
		// they replace them.
		if (null != rowsData && (isHistory || m_recovery))
		{
			return KLineDataUtil.mergeRows(rowsData, result, cycleType);
		}
		return result;
	}

	private long scaleValue(final long value, final int divisor, final boolean isDigits)
	{
		if (isDigits)
		{
			// The value goes through a double, so values above 2^53 lose precision; 25 / 10 = 2.5
			// rounds to 3.
			return new BigDecimal((double) value * 1D / (double) divisor).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
		}
		return value;
	}

	/**
	 * 设置K线数据
	 *
	 * @param data
	 *            K线数据
	 */
	public void setKLineData(long[][] data)
	{
		// A null array keeps the previous history and skips recalculation.
		if (data == null)
			return;

		if (chartData == null)
		{
			chartData = new ChartConfig(getPeriod());
		}
		if (chartData.history == null)
		{
			chartData.history = data;
		}
		else
		{
			long[][] oldData = chartData.history;
			chartData.history = data;
		}
		chartData.symbol = stockCode;
		chartData.market = decimalPlaces;
		chartData.precision = amountUnit;
		chartData.scale = priceDigits;
		chartData.count = stockGroup;
		chartData.klineCycle = cycleType;
		// Indicators are computed before the dates are filled, from the history just assigned.
		computeIndicators();
		fillQuanXiDates(chartData.history);
	}

	/** 重新计算绘制指标 */
	private void computeIndicators()
	{
		// Nothing is recalculated until the K-line data has been returned.
		if (!markKlineReturned(false, false))
		{
			return;
		}
		long[][] data = getKlineData();
		if (null == data)
		{
			return;
		}
		int klineSize = data.length;
		if (amountRows != null)
		{
			// Each side series is realigned to the current K-line rows before the bars below read
			// column 1 of it.
			amountRows = KLineDataUtil.alignRows(data, amountRows, (byte) 2);
		}

		if (dataRaw6 != null)
		{
			dataRaw6 = KLineDataUtil.alignRows(data, dataRaw6, (byte) 2);
		}

		// The empty default lets the bars fall back to 0 when no series exists.
		long[][] capitalTrendClone = new long[0][];
		if (capitalTrend != null)
		{
			capitalTrendClone = KLineDataUtil.alignRows(data, capitalTrend, (byte) 2);
			capitalTrend = capitalTrendClone;
		}

		if (adjustedKlineData != null)
		{
			adjustedKlineData = KLineDataUtil.alignRows(data, adjustedKlineData, (byte) 2);
		}

		if (blockSeries != null)
		{
			blockSeries = KLineDataUtil.alignRows(data, blockSeries, (byte) 2);
		}

		// This series is only realigned and read for the daily cycle; other cycles show 0.
		if (closeSeries != null && $KlineCycleType.DAY == cycleType)
		{
			closeSeries = KLineDataUtil.alignRows(data, closeSeries, (byte) 3);
		}

		long[][] capitalGameClone = new long[0][];
		if (capitalGame != null)
		{
			capitalGameClone = KLineDataUtil.alignRows(data, capitalGame, (byte) 5);
			capitalGame = capitalGameClone;
		}

		long[][] boardDataClone = new long[0][];
		if (boardData != null)
		{
			boardDataClone = KLineDataUtil.alignRows(data, boardData, (byte) 3);
			boardData = boardDataClone;
		}

		if (ma30Series != null)
		{
			ma30Series = KLineDataUtil.alignRows(data, ma30Series, (byte) 2);
		}

		if (dataYearly != null)
		{
			dataYearly = KLineDataUtil.alignRows(data, dataYearly, (byte) 2);
		}

		if (dataMinute != null)
		{
			dataMinute = KLineDataUtil.alignRows(data, dataMinute, (byte) 2);
		}
		if (ma7Data != null)
		{
			ma7Data = KLineDataUtil.alignRows(data, ma7Data, (byte) 2);
		}

		KLineBar[] items = new KLineBar[klineSize];
		for (int i = 0; i < klineSize; i++)
		{
			items[i] = new KLineBar();
			items[i].date = (int) data[i][0];
			items[i].open = data[i][1];
			items[i].high = data[i][2];
			items[i].low = data[i][3];
			items[i].close = data[i][4];
			// Cycles whose value is at or above the monthly one use the scaled-volume rules below.
			if (!($KlineCycleType.MONTH.toValue().shortValue() <= cycleType.toValue().shortValue()))
			{
				items[i].volume = data[i][5];
				items[i].totalVolume = data[i][11];
			}
			else {
				// 月线及以上周期，除与基准数据相同的一条外，成交量按10000倍换算
				long[][] tmpDataArray;
				int monthCount = 0;
				tmpDataArray = cachedVolumeData;
				if(tmpDataArray != null) {
					monthCount = tmpDataArray.length;
				}
				if(baseVolumes != null){
					tmpDataArray = baseVolumes;
					if(tmpDataArray != null) {
						monthCount += tmpDataArray.length;
					}
				}
				// For monthly and longer cycles the volume scale depends on how many rows the
				// cached and base volume arrays hold together; if the K-line has more rows than
				// both, no branch here sets volume or totalVolume.
				if(klineSize == monthCount) {
					if(i <= klineSize - 1){
						if (baseVolumes != null && baseVolumes.length > 0){
							// A row whose date and volume both equal the first base row is kept
							// unscaled, and every other row is multiplied by 10000.
							if ((data[i][0] == baseVolumes[0][0]) && (data[i][5] == baseVolumes[0][5])){
								items[i].volume = data[i][5];
								items[i].totalVolume = data[i][11];
							}else{
								items[i].volume = data[i][5] * 10000;
								items[i].totalVolume = data[i][11] * 10000;
							}
						}else{
							items[i].volume = data[i][5] * 10000;
							items[i].totalVolume = data[i][11] * 10000;
						}
					}else{
						items[i].volume = data[i][5];
						items[i].totalVolume = data[i][11];
					}
				}else if(klineSize < monthCount){
					// Every row except the last is multiplied by 10000, and the last row is then
					// decided against the base and cached rows.
					if(i < klineSize - 1){
						items[i].volume = data[i][5] * 10000;
						items[i].totalVolume = data[i][11] * 10000;
					}else if(i == klineSize - 1){
						if (baseVolumes != null && (data[klineSize -1][0] == baseVolumes[0][0]) && (data[klineSize -1][5] == baseVolumes[0][5])) {
							items[i].volume = data[klineSize -1][5];
							items[i].totalVolume = data[klineSize -1][11];
						}else{
							if (baseVolumes != null && ((data[klineSize -1][0] != cachedVolumeData[cachedVolumeData.length - 1][0]) || (data[klineSize -1][5] != cachedVolumeData[cachedVolumeData.length - 1][5]))){
								// The row has moved on from the last cached row, so only the
								// growth beyond the base row is scaled; for example, a base volume
								// of 500 and a current volume of 520 give 500 + 20 * 10000 =
								// 200500.
								items[i].volume = (baseVolumes[0][5] + (data[klineSize -1][5] - baseVolumes[0][5]) * 10000);
								items[i].totalVolume = (baseVolumes[0][11] + (data[klineSize -1][11] - baseVolumes[0][11]) * 10000);
							}else{
								items[i].volume = data[klineSize -1][5] * 10000;
								items[i].totalVolume = data[klineSize -1][11] * 10000;
							}
						}
					}
				}
			}
			items[i].amount = data[i][6];
			items[i].turnoverRate = data[i][7];
			items[i].amountRowValue = amountRows == null || i >= amountRows.length ? 0 : amountRows[i][1];
			items[i].rawValue = dataRaw6 == null || i >= dataRaw6.length ? 0 : dataRaw6[i][1];
			items[i].adjustedValue = adjustedKlineData == null || i >= adjustedKlineData.length
					|| adjustedKlineData[i] == null ? 0 : adjustedKlineData[i][1];
			items[i].blockValue = blockSeries == null || i >= blockSeries.length
					|| blockSeries[i] == null ? 0 : blockSeries[i][1];
			items[i].closeSeriesMain = closeSeries == null || i >= closeSeries.length
					|| closeSeries[i] == null
					|| $KlineCycleType.DAY != cycleType
					? 0 : closeSeries[i][1];
			items[i].closeSeriesAux = closeSeries == null || i >= closeSeries.length
					|| closeSeries[i] == null
					|| $KlineCycleType.DAY != cycleType
					? 0 : closeSeries[i][2];
			items[i].capitalTrendValue = capitalTrendClone == null || i >= capitalTrendClone.length
					|| capitalTrendClone[i] == null ? 0 : capitalTrendClone[i][1];
			items[i].capitalGameValues = capitalGameClone != null && i < capitalGameClone.length
					&& capitalGameClone[i] != null
					? new long[]
							{
									capitalGameClone[i][1], capitalGameClone[i][2],
									capitalGameClone[i][3],
									capitalGameClone[i][4] } : new long[]
											{ 0l, 0l, 0l, 0l };
			items[i].boardValues = boardDataClone != null && i < boardDataClone.length
					&& boardDataClone[i] != null
					? new long[] { boardDataClone[i][1], boardDataClone[i][2]} : new long[] { 0l, 0l};
			items[i].averagePrice = data[i][9];
			items[i].openInterest = data[i][10];
			items[i].ma30Value = ma30Series == null || i >= ma30Series.length ? 0 : ma30Series[i][1];
			items[i].yearlyValue = dataYearly == null || i >= dataYearly.length ? 0 : dataYearly[i][1];
			items[i].minuteValue = dataMinute == null || i >= dataMinute.length ? 0 : dataMinute[i][1];
			items[i].ma7Value = ma7Data == null || i >= ma7Data.length ? 0 : ma7Data[i][1];
		}
		this.chartData.items = items;

		long[][] cciSeries2 = new long[klineSize][maDays.length];
		for (int i = 0; i < maDays.length; ++i)
		{
			long delta = 0;
			// Running window sum of closing prices: the close that drops out of the window is
			// subtracted, then the new one is added.
			for (int k = 0; k < klineSize; ++k)
			{
				if (k >= maDays[i])
					delta -= data[k - maDays[i]][4];
				delta += data[k][4];

				if (k >= maDays[i] - 1)
				{
					// The result is stored times 10 and truncated; for example, closes 10, 11, 12,
					// 13 and 14 over 5 days give 10 * 60 / 5 = 120. Rows before the window fills
					// stay 0.
					cciSeries2[k][i] = 10L * delta / Math.min(k + 1, maDays[i]);
				}
			}
		}
		this.chartData.valueSeries = cciSeries2;
		long[][] ma5Data2 = new long[klineSize][maPeriods.length];
		for (int i = 0; i < maPeriods.length; ++i)
		{
			long total = 0;
			long delta = 0;
			// delta is reset for every bar, so total always holds the sum of the last maPeriods[i]
			// volumes, scaled the same way as the chart bars.
			for (int k = 0; k < klineSize; ++k)
			{
				delta = 0L;
				if (stockCode.startsWith("SF") || !($KlineCycleType.MONTH.toValue().shortValue() <= cycleType.toValue().shortValue()))
				{
					delta = data[k][5];
				}
				else
				{
					int monthCount = 0;
					if (null != cachedVolumeData)
					{
						monthCount += cachedVolumeData.length;
					}
					if (null != baseVolumes)
					{
						monthCount += baseVolumes.length;
					}
					if (klineSize == monthCount)
					{
						if (k < klineSize - 1)
						{
							delta = data[k][5] * 10000;
						}
						else
						{
							// When the row counts match, the last bar adds nothing to the sum.
							delta = 0;
						}
					}
					else if (klineSize < monthCount)
					{
						if (k < klineSize - 1)
						{
							delta = data[k][5] * 10000;
						}
						else if (k == klineSize - 1)
						{
							if (null != baseVolumes)
							{
								delta = baseVolumes[0][5] + (data[k][5] - baseVolumes[0][5]) * 10000;
							}
							else
							{
								delta = data[k][5] * 10000;
							}
						}
					}
				}
				// Once the window is full, the bar leaving it is subtracted; on the monthly path
				// it is subtracted times 10000, except at the last bar.
				if (k >= maPeriods[i])
				{
					if (stock.isToWindowsServer() || !($KlineCycleType.MONTH.toValue().shortValue() <= cycleType.toValue().shortValue()))
					{
						delta -= data[k - maPeriods[i]][5];
					}
					else
					{
						int monthCounts = 0;
						if (null != cachedVolumeData)
						{
							monthCounts += cachedVolumeData.length;
						}
						if (null != baseVolumes)
						{
							monthCounts += baseVolumes.length;
						}
						if (klineSize == monthCounts)
						{
							if (k < klineSize - 1)
							{
								delta -= (data[k - maPeriods[i]][5]) * 10000;
							}
						}
						else if (klineSize < monthCounts)
						{
							if (k < klineSize - 1)
							{
								delta -= data[k - maPeriods[i]][5] * 10000;
							}
						}
					}
				}
				total += delta;
				// Bars before a full window stay 0. For example, with a period of 5 and volumes
				// 100, 200, 300, 400 and 500, the average is 1500 / 5 = 300, with no extra factor.
				if (k >= maPeriods[i] - 1)
				{
					ma5Data2[k][i] = (total / Math.min(k + 1, maPeriods[i]));
				}
			}
		}
		this.chartData.volumeSeries = ma5Data2;
	}

}
