package com.elveza.android.stockdetail.fragment.chart;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.IndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.HashMap;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {

	public static int displayCount = 1;
	public static int visibleBarCount = 12;
	public static boolean autoRefresh = true;


	private static boolean isFuquanLoaded = false;

	/**
	 * Static, so it is shared by every instance of this fragment and kept for the life of the
	 * process.
	 */
	private static HashMap<String, ArrayList<QuanXi>> quanXiCache = new HashMap<String, ArrayList<QuanXi>>();

	private static HashMap<String, ArrayList<QuanXi>> quanXiCache2 = new HashMap<String, ArrayList<QuanXi>>();

	/**
	 * Read once when the class loads, so config changes made later are not seen here.
	 */
	private static KLineConfigData klineConfig = KLineConfigHolder.INSTANCE.get();

	/**
	 * Parallel to maVisible: the period at index i is drawn when maVisible[i] is true. By default
	 * only 5, 10 and 20 are on.
	 */
	public static final int[] maPeriods = new int[]{5, 10, 20, 30, 60, 120, 250, 90};

	public static final boolean[] maVisible = new boolean[]{true, true, true, false, false, false, false, false};
	private View rootView;
	public long[][] cachedKlineData;
	public long[][] closeSeries;
	public long[][] dataC;
	public long[][] dataD;
	public long[][] capitalTrend;
	public long[][] amountSeries;
	public long[][] dataG;
	public long[][] capitalGame;
	public long[][] dataMonthly;
	public long[][] dataQuarterly;
	public long[][] ma30Series;
	public long[][] ma60Series;
	public long[][] ma120Series;
	public long[][] dataYearly;
	public long[][] fiveMinData;
	public long[][] ma30Data;
	public long[][] dataMinute;
	public long[][] extraSeriesR;
	public long[][] dataRows;
	public long[][] ma7Data;
	public long[][] auxSeriesU;
	public long[][] auxSeriesV;
	private int chartBottom;
	private int topOffset;
	private int stockGroup;
	private long requestTime;
	private long endDate;
	private int requestId;
	/** Margin trading amount and its daily change per bar */
	private double[][] maValues;
	/** Holding change, holding amount and holding ratio per bar */
	private double[][] secondaryIndexValues;

	private TypedDataMap klineResponse;
	private int pushCount;
	private int indexSize;

	private LinearLayout btnLayout;

	private ImageView zoomInBtn;

	private ImageView zoomOutBtn;

	private ImageView leftArrow;

	private ImageView rightArrow;
	private ImageView fullBtn;

	private Stock stock;
	private String[] fuquanOptions;
	private MaSettingData maSetting;
	private com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView statisticsView;
	private StatisticsSeries statisticsSeries;
	private com.elveza.android.stockdetail.bean.KlineRequest klineData;
	private com.elveza.android.lib.job.jobs.Job dataJob;
	private Stock coverStock;
	private Stock coverStock2;

	private float touchX;
	private float touchY;
	private int touchArea;
	private float pinchSpacing;
	private com.elveza.android.lib.job.jobs.Job klineJob;
	private com.elveza.android.lib.job.jobs.Job currentKlineJob;
	private com.elveza.android.lib.job.jobs.Job stockStatusJob;
	private long[][] cachedVolumeData;
	private long[][] baseVolumes;
	private double[][] extraSeries;

	IndexLayer[] indexLayers;

	class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
		long[] values;
		boolean enabled = false;

		public StatisticsSeries(int start, int end, long[] values, boolean enabled) {
			super(start, end);
			this.values = values;
			this.enabled = enabled;
		}

		public long[] getValues() {
			return this.values;
		}

		/**
		 * Returns -1 when there are no values or the index is not below count.
		 */
		public long valueAt(int i) {
			long[] current = this.values;
			if (current != null && current.length != 0 && i < count) {
				return this.values[i];
			}
			return -1L;
		}
	}

	public long[][] boardData;
	public long[][] dataN;
	public long[][] amountData;
	public long[][] amountRows;

	public long[][] fundSeries;
	public long dataRaw5[][];
	public long dataRaw6[][];

	public long[][] adjustedKlineData;
	public long[][] biasSeries;
	public long[][] cciSeries;
	public long[][] ddxRaw;
	public long[][] dataX;
	public long[][] blockSeries;
	public long[][] dailySeries;

	/**
	 * Created with the application context during field initialisation, before the fragment is
	 * attached.
	 */
	private ChartView chartView = new ChartView(AppContextHolder.getAppContext());

	private int barOffset = 0;
	private int[] cycleFlags = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 0};
	/**
	 * Copies visibleBarCount at construction. Later changes to the static value do not affect an
	 * existing fragment.
	 */
	private int barCount = visibleBarCount;
	public boolean dataValid = false;
	private boolean dataReady = false;

	private com.elveza.android.util.dialog.DateListDialog dateDialog = new com.elveza.android.util.dialog.DateListDialog();
	private int scrollOffset = 0;

	private boolean isHistoryLoading = false;

	private String requestSuffix = "";

	private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
	/**
	 * Instance copies with the same defaults as maPeriods and maVisible, so changing one pair does
	 * not change the other.
	 */
	public int[] maDays = new int[]{5, 10, 20, 30, 60, 120, 250, 90};
	public boolean[] maEnabled = new boolean[]{true, true, true, false, false, false, false, false};
	/**
	 * getPeriod() runs during field initialisation, before fields declared below (such as
	 * cycleType) receive their initial values.
	 */
	private ChartConfig chartData = new ChartConfig(getPeriod());

	private $KlineCycleType cycleType = $KlineCycleType.DAY;
	private boolean useNewProtocol = false;
	private String stockCode = "SH600000";
	private int decimalPlaces = 2;
	private short priceDigits = 2;
	private short amountUnit = 4;
	private short rightOffset = 4;
	private String timeZoneId = "Asia/Shanghai";

	private boolean isTodayKlineReturned = false;
	private boolean historyReturned = false;

	private boolean isNormalStatus = false;

	private int latestTime = 0;
	private int minuteCount = 0;
	private long lastTime = 0;
	private com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag rongZiFlag = com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag.NON_RZRQ;

	private boolean isHgtStock = false;
	private boolean isExtended = false;
	private boolean isStockConnect = false;

	private HashMap<Integer, com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem> fundHoldings = new HashMap<Integer, com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem>();
	public boolean excludeSuspended = false;
	private final KLineMainIndexLayer indicatorLayer = new KLineMainIndexLayer(this);
	private boolean crossLineMode = false;

	TitleLayer chartLayers = new TitleLayer();
	private int lastOffset = -1;
	/**
	 * Pressing starts a repeating action for the button's id, moving is ignored, and any other
	 * action, such as up or cancel, stops it. Returning true consumes every event.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startRepeat(v.getId());
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					stopRepeat(v.getId());
					break;
			}
			return true;
		}
	};

	/**
	 * Left and right scroll by 3 bars in opposite directions. Zoom steps by 2 and stops repeating
	 * once its button is disabled. autoRefresh selects which tracking key is sent.
	 */
	private Handler buttonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.leftBtn) {
				if (autoRefresh) {
					TrackingUtil.trackStockEvent("fx.kx.zpy", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.fshp.zpy", stock);
				}
				scheduleCrossLineUpdate(0L);
				scrollBy(3);
			} else if (msg.what == R.id.rightBtn) {
				if (autoRefresh) {
					TrackingUtil.trackStockEvent("fx.kx.ypy", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.fshp.ypy", stock);
				}
				scheduleCrossLineUpdate(0L);
				scrollBy(-3);
			} else if (msg.what == R.id.zoomIn) {
				if (autoRefresh) {
					TrackingUtil.trackStockEvent("fx.kx.fd", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.fshp.fd", stock);
				}

				if (zoomInBtn.isEnabled()) {
					zoomInStep(2);
				} else {
					stopRepeat(msg.what);
				}
			} else if (msg.what == R.id.zoomOut) {
				if (autoRefresh) {
					TrackingUtil.trackStockEvent("fx.kx.sx", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.fshp.sx", stock);
				}

				if (zoomOutBtn.isEnabled()) {
					zoomOutStep(2);
				} else {
					stopRepeat(msg.what);
				}
			}
		}
	};

	private boolean hasKlineMoveRequested = false;

	private int downX = 0;


	private int lastX = 0;
	private boolean moved = false;
	private boolean touching = false;
	private boolean pinching = false;

	/**
	 * Any message clears the cross line, whatever its what value.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			clearCrossLine();
			super.handleMessage(msg);
		}
	};
	/**
	 * The initial value of this key is only a default.
	 */
	private String lastCacheKey = "KlineDrawing";

	/**
	 * Shows the date dialog for a tapped date and fills it with the ex-rights details,
	 * querying them first when they are not loaded yet.
	 */
	private final KLineMainIndexLayer.TagListener tagListener = new KLineMainIndexLayer.TagListener() {
		@Override
		public void onTagSelected(String date) {
			AlertDialog ad1 = dateDialog.createDialog(getActivity());
			if (ad1 != null && !ad1.isShowing()) {
				ad1.show();
			}
			dateDialog.setDate(date);
			ArrayList<QuanXi> detailQuanXi = getDetailQuanXi();
			// Missing details are queried only when daily or longer data is supported. The
			// returned value is kept in indexSize.
			if (detailQuanXi != null) {
				dateDialog.showItems(detailQuanXi);
			} else if (isDailyOrAboveSupported()) {
				dateDialog.showLoading();
				indexSize = com.elveza.service.stock.api.KlineDataService.getInstance().queryIndexSize(stockCode, "", "");
			}
		}
	};
	/**
	 * Only index values 0 to 3 open a dialog; any other value is ignored.
	 */
	private final IndexLayer.IndexSelectListener indexSelectListener = new IndexLayer.IndexSelectListener() {
		@Override
		public void onIndexSelected(int index) {
			if (index == 0) {
				TrackingUtil.trackStockEvent("fx.k.zb", stock);
				showIndexDialog(0);
			} else if (index == 1) {
				TrackingUtil.trackStockEvent("fx.k.zb", stock);
				showIndexDialog(1);
			} else if (index == 2) {
				TrackingUtil.trackStockEvent("fx.k.zb", stock);
				showIndexDialog(2);
			} else if (index == 3) {
				TrackingUtil.trackStockEvent("fx.k.zb", stock);
				showIndexDialog(3);
			}
		}
	};

	private int lastConfigId = 0;
	private int pageNumber = 1;

	private boolean isLayoutReady = false;
	/**
	 * Builds maValues for daily and longer cycles, one row per bar of cachedVolumeData. Column 0
	 * is the amount and column 1 is the change from the previous bar. If the cycle is below DAY,
	 * there are no margin entries or there are no bars, it returns early and leaves the previous
	 * maValues in place.
	 */
	private final android.os.Handler marginHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long[][] volumeData = cachedVolumeData;
			HashMap<Integer, RZRQInfo> rzrqDataHash = KLineDataUtil.getRzrqInfos(stockCode, cycleType.toValue().shortValue());
			if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue() || rzrqDataHash.size() < 1 || volumeData == null || volumeData.length < 1)
				return;
			// -0.1 marks a bar without margin trading data
			maValues = new double[volumeData.length][2];
			for (int i = 0; i < maValues.length; i++) {
				RZRQInfo rzrqinfo = rzrqDataHash.get((int) volumeData[i][0]);
				if (rzrqinfo != null) {
					maValues[i][0] = rzrqinfo.getAmount();
					// The change is 0 for the first bar and for a bar whose previous bar has no
					// data, so a gap never counts as a jump from the marker value.
					if (i == 0 || maValues[i - 1][0] == -0.10000000149011612D) {
						maValues[i][1] = 0;
					} else {
						maValues[i][1] = maValues[i][0] - maValues[i - 1][0];
					}

				} else {
					maValues[i][0] = -0.10000000149011612D;
					maValues[i][1] = -0.10000000149011612D;
				}
			}
			int hashCount = 1;
			// For cycles above DAY, a last bar with no dated entry takes its amount from the entry
			// keyed -1. Setting hashCount to 0 then stops the trailing history request below.
			if (cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() && maValues[maValues.length - 1][0] == -0.10000000149011612D && rzrqDataHash.get(-1) != null) {
				maValues[maValues.length - 1][0] = rzrqDataHash.get(-1).getAmount();
				if (maValues.length == 1 || maValues[maValues.length - 2][0] == -0.10000000149011612D) {
					maValues[maValues.length - 1][1] = 0;
				} else {
					maValues[maValues.length - 1][1] = maValues[maValues.length - 1][0] - maValues[maValues.length - 2][0];
				}
				hashCount = 0;
			}

			// History is requested when the first bar is older than the entry keyed 0, or when the
			// last bar is newer than the entry keyed -1. Dates are passed as decimal strings,
			// start first.
			if (rzrqDataHash.get(0) != null && (int) volumeData[0][0] < rzrqDataHash.get(0).getDate()) {
				requestHistoryKline(volumeData[0][0] + "", rzrqDataHash.get(0).getDate() + "");
			} else if (rzrqDataHash.get(-1) != null && (int) volumeData[volumeData.length - 1][0] > rzrqDataHash.get(-1).getDate() && maValues[maValues.length - 1][0] != -0.10000000149011612D && hashCount != 0) {
				requestHistoryKline(rzrqDataHash.get(-1).getDate() + "", volumeData[volumeData.length - 1][0] + "");
			}

			if (markKlineReturned(false, false)) {
				refresh();
			}
		}
	};
	/**
	 * Builds secondaryIndexValues for daily and longer cycles. Amounts are divided by 10000 and
	 * ratios by 100. For example, holdings of 30000 then 50000 give 3.0 then 5.0 in column 1, and
	 * 2.0 as the second bar's change. A ratio of 1234 gives 12.34.
	 */
	private android.os.Handler volumeHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long[][] volumeData = cachedVolumeData;
			if (fundHoldings == null) {
				fundHoldings = new HashMap<Integer, com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem>();
			}
			if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue() || fundHoldings.size() < 1 || volumeData == null || volumeData.length < 1)
				return;
			// -9999 marks a bar without holding data
			secondaryIndexValues = new double[volumeData.length][3];
			for (int i = 0; i < secondaryIndexValues.length; i++) {
				com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem item = fundHoldings.get((int) volumeData[i][0]);
				if (item != null) {
					// The first bar's change is its whole holding, not 0.
					if (i == 0) {
						secondaryIndexValues[i][0] = (item.getAmount() / 10000f);
					} else {
						// After a bar without data, the change stays unknown (-9999) until the
						// following bar, even though this bar has a holding.
						if (secondaryIndexValues[i - 1][1] == -9999d) {
							secondaryIndexValues[i][0] = -9999d;
						} else {
							secondaryIndexValues[i][0] = (item.getAmount() / 10000f) - secondaryIndexValues[i - 1][1];
						}
					}
					secondaryIndexValues[i][1] = item.getAmount() / 10000f;
					secondaryIndexValues[i][2] = item.getRatio() / 100f;
				} else {
					secondaryIndexValues[i][0] = -9999d;
					secondaryIndexValues[i][1] = -9999d;
					secondaryIndexValues[i][2] = -9999d;
				}
			}

			if (markKlineReturned(false, false)) {
				refresh();
			}
		}
	};

	/**
	 * Message 5092 stores the latest flow snapshot and message 6127 merges detail rows into dataN.
	 * Either message then rebuilds amountData from dataN plus at most one live row.
	 */
	private Handler hsgtHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// boardData always has exactly one row of time, first flow and second flow. It is
			// created once and reused.
			if (boardData == null) {
				boardData = new long[1][3];
				boardData[boardData.length - 1][0] = 0;
			}


			switch (msg.what) {
				case 5092:
					klineResponse = (TypedDataMap) msg.obj;

					break;
				case 6127:
					TypedDataMap data = (TypedDataMap) msg.obj;
					dataN = com.elveza.android.sdk.net.socket.protocol.p6127.HsgtAmountDetailProtocol.merge(dataN,
							data.get(com.elveza.android.sdk.net.socket.protocol.p6127.HsgtAmountDetailProtocol.KEY_DETAIL),
							cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
					break;
			}


			long[][] volumeData = baseVolumes;

			// Net inflow of the latest bar: column 1 northbound (or Shanghai), column 2 southbound (or Shenzhen)
			if (klineResponse != null && klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SH_TIME) != null
					&& volumeData != null && volumeData.length > 0
					&& cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
				// Windows-server stocks read the north/south keys, others read the SH/SZ keys. The
				// presence check uses KEY_SH_TIME in both cases.
				if (getStock().isToWindowsServer()) {
					if (volumeData[volumeData.length - 1][0] == klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_NORTH_TIME).longValue()) {
						boardData[boardData.length - 1][0] = volumeData[volumeData.length - 1][0];
						boardData[boardData.length - 1][1] = klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_NORTH_BUY).longValue() - klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_NORTH_SELL).longValue();
					} else {
						boardData[boardData.length - 1][0] = 0;
						boardData[boardData.length - 1][1] = 0;
					}
					// A mismatch here resets column 0 to 0 even when the first timestamp matched.
					// The live row then counts as present only when this second timestamp equals
					// the last bar's time.
					if (volumeData[volumeData.length - 1][0] == klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SOUTH_TIME).longValue()) {
						boardData[boardData.length - 1][0] = volumeData[volumeData.length - 1][0];
						boardData[boardData.length - 1][2] = klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SOUTH_BUY).longValue() - klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SOUTH_SELL).longValue();
					} else {
						boardData[boardData.length - 1][0] = 0;
						boardData[boardData.length - 1][2] = 0;
					}
				} else {
					if (volumeData[volumeData.length - 1][0] == klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SH_TIME).longValue()) {
						boardData[boardData.length - 1][0] = volumeData[volumeData.length - 1][0];
						boardData[boardData.length - 1][1] = klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SH_BUY).longValue() - klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SH_SELL).longValue();
					} else {
						boardData[boardData.length - 1][0] = 0;
						boardData[boardData.length - 1][1] = 0;
					}
					if (volumeData[volumeData.length - 1][0] == klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SZ_TIME).longValue()) {
						boardData[boardData.length - 1][0] = volumeData[volumeData.length - 1][0];
						boardData[boardData.length - 1][2] = klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SZ_BUY).longValue() - klineResponse.get(com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol.KEY_SZ_SELL).longValue();
					} else {
						boardData[boardData.length - 1][0] = 0;
						boardData[boardData.length - 1][2] = 0;
					}
				}
			}

			// A zero time in column 0 means no live row is appended.
			if (boardData[boardData.length - 1][0] != 0) {
				amountData = KLineDataUtil.appendKData(dataN, boardData, cycleType);
			} else {
				amountData = KLineDataUtil.appendKData(dataN, (long[][]) null, cycleType);
			}


			// Indicators are recomputed and a refresh attempted only once dataN holds merged
			// detail.
			if (dataN != null) {
				computeIndicators();
				if (markKlineReturned(false, false)) {
					refresh();
				}
			}
		}
	};
	private boolean isCostLineShown = false;
	private long rangeStartKey = -1;
	private long rangeEndKey = -1;
	private boolean needsRedraw = false;

	private String lastTradeAccount = "";
	private HashMap<String, String> flagMap = new HashMap<String, String>();

	private String costLineAccount = "";
	private String costLineValue = "";

	private String flagTodayHisKey = "flagtodayhis";


}
