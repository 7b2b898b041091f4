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

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockConfigActivity;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.protocol.p5096.StockKlineProtocol;
import com.elveza.android.stockdetail.bean.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.dialog.DateListDialog;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.service.events.EventPoster;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.widget.RelativeLayout;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.StockItem;
import com.elveza.stock.util.StockMarketUtil;
import android.content.DialogInterface;
import com.elveza.android.lib.modules.ModuleRegistry;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.service.data.kline.KlineDataService;
import java.util.List;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019;
import com.elveza.android.sdk.net.socket.protocol.p5023.ServerTimeProtocol;
import com.elveza.android.sdk.net.socket.request.RequestHooks;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.stockdetail.indicator.KLineBar;
import java.math.BigDecimal;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.sdk.net.socket.protocol.p6132.KlineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.capitalstats.CapitalStatsProtocol;
import com.elveza.android.sdk.net.socket.protocol.dayflow.DayFlowCodec;
import com.elveza.android.sdk.net.socket.protocol.p5069.CapitalFlowProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.RequestCycle;
import com.elveza.android.sdk.net.socket.protocol.p5521.MinuteCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6122.KlineShLineRequest;
import com.elveza.android.sdk.net.socket.protocol.p5092.HsgtAmountProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6123.KlineCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.KlineSummaryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6127.HsgtAmountDetailProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.MarketType;
import com.elveza.android.sdk.net.socket.protocol.daydetail.DayDetailCodec;
import com.elveza.android.sdk.net.socket.protocol.ddx.DdxProtocol;
import com.elveza.android.sdk.net.socket.protocol.ddy.DdyProtocol;
import com.elveza.android.sdk.net.socket.protocol.historyddx.DdxHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6102.KlineDdyProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6103.KlineDdzProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6121.KlineHistoryRequest;
import com.elveza.android.sdk.net.socket.protocol.percent.PercentCodec;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.http.HttpContracts;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.api.dealinfo.CostLineTypes;
import com.elveza.android.sdk.net.http.api.dealinfo.TradePointTypes;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.config.DkConfig;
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
	private static KLineConfigData klineConfig = KLineConfigHolder.instance.get();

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
	private com.elveza.android.stockdetail.bean.KlineRequest klineData = new com.elveza.android.stockdetail.bean.KlineRequest();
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
				indexSize = KlineDataService.getInstance().queryIndexSize(stockCode, "", "");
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
					secondaryIndexValues[i][2] = item.getPercent() / 100f;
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


    public static boolean isPortrait = true;

    public long[][] seriesData;

    private DateListDialog dataCache = new DateListDialog();


    /**
     * Drives the follow-up requests once the K-line data has arrived. flagTodayHisKey starts as
     * "flagtodayhis" and each response type strips one token. Repeats do nothing because replace()
     * on an absent token is a no-op, so arrival order doesn't matter.
     */
    private Handler hisFlagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isMmdAvailable()){
                return;
            }
            switch (msg.what) {
                case 5096:
                    // 5096 and 5531 both clear the "today" token, so either response counts as
                    // that group having returned.
                    flagTodayHisKey = flagTodayHisKey.replace("today", "");
                    break;
                case 5056:
                    flagTodayHisKey = flagTodayHisKey.replace("flag", "");
                    break;
                case 6019:
                case 6060:
                    flagTodayHisKey = flagTodayHisKey.replace("his", "");
                    break;
                case 5531:
                    flagTodayHisKey = flagTodayHisKey.replace("today", "");
                    break;
                case 5512:
                    flagTodayHisKey = flagTodayHisKey.replace("flag", "");
                    break;
            }

            // Empty means all three tokens are gone. The key is then parked at "send", which
            // contains none of the tokens, so later responses can't clear it again and the initial
            // requests fire only once per cycle.
            if (TextUtils.isEmpty(flagTodayHisKey)) {
                flagTodayHisKey = "send";
                if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get()) {
                    requestTradePoints(false, false);
                }
                //请求持仓成本数据
                if (DealInfoConfig.costLine.get()) {
                    requestCostLine(false);
                }
            } else {
                // After "send", only responses whose code is above 6000 (6019 and 6060 here)
                // re-request trade points, passing true for the first argument.
                if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get() && flagTodayHisKey.equals
                        ("send")) {
                    if (msg.what > 6000) {
                        requestTradePoints(true, false);
                    }
                }
            }
        }
    };


	private boolean isCoverReady = false;


	private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped until coverStock is set, so klineData is not touched before
            // then.
            if (null == coverStock) {
                return;
            }

            switch (msg.what) {
                // Returns instead of breaking, so this path skips the merge and markKlineReturned
                // below.
                case 0:
                    loadCoverKLineIfNeeded(false);
                    return;
                case 6030:
                    klineData.isAdjusted = true;
                    klineData.includeSuspended = true;
                    if (msg.obj != null) {
                        TypedDataMap socketPack = ((TypedDataMap) msg.obj);
                        if (socketPack == null) {
                            break;
                        }
                        klineData.amountPrecision = (short) socketPack.get
		                        (HistoryKlineProtocol.decimal).byteValue();
                        klineData.startTime = socketPack.get
		                        (HistoryKlineProtocol.ipoPrice).intValue();
                        klineData.endTime = socketPack.get
		                        (HistoryKlineProtocol.ipoDate).intValue();
                        // The first bar's key is compared before and after parsing.
                        // onKlineDataReceived gets true only when the earliest key is unchanged.
                        // An empty or null series counts as key 0.
                        long oldFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        klineData.timeSeriesA = parseKlineResponse(
                                socketPack.get(HistoryKlineProtocol.tableData), true,
		                        klineData.cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(),
                                klineData.timeSeriesA, false);
                        long newFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        loadCoverKLineIfNeeded(oldFirstKey == newFirstKey);
                    }
                    break;
                case 5096:
                    if (msg.obj != null) {
                        TypedDataMap socketPack = ((TypedDataMap) msg.obj);
                        if (socketPack == null) {
                            break;
                        }
                        klineData.pricePrecision = (short) socketPack.get
                                (StockKlineProtocol.decimal).byteValue();
                        // This series keeps its own precision (pricePrecision), separate from
                        // amountPrecision on timeSeriesA. The merge below scales each series by
                        // its own precision.
                        klineData.timeSeriesB = parseKlineResponse(socketPack.get
                                        (StockKlineProtocol.tableData), false,
		                        klineData.cycleType.toValue().shortValue() < $KlineCycleType.DAY
		                                .toValue().shortValue(), klineData.timeSeriesB,
			                        isCoverReady);
                    }
                    break;
                case 6060:
                    klineData.isAdjusted = true;
                    klineData.includeSuspended = true;
                    if (msg.obj != null) {
                        TypedDataMap socketPack = ((TypedDataMap) msg.obj);
                        if (socketPack == null) {
                            break;
                        }
                        if(socketPack.get(HistoryKlineProtocol.headerValues)!=null){
                            klineData.amountPrecision = socketPack.get
                                    (HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.decimal)
                                    .shortValue();
                            klineData.startTime = socketPack.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol
                                    .ipoPrice).intValue();
                            klineData.endTime = socketPack.get(HistoryKlineProtocol.headerValues).get
                                    (HistoryKlineProtocol.ipoDate).longValue();
                        }
                        long oldFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        // This parse passes true as the last argument, where the 6030 path passes
                        // false and the 5096 path passes isCoverReady.
                        klineData.timeSeriesA = parseKlineResponse(
                                socketPack.get(HistoryKlineProtocol.tableData), true , klineData.cycleType
                                        .toValue().shortValue() < $KlineCycleType.DAY
                                        .toValue().shortValue(), klineData.timeSeriesA,true);
                        long newFirstKey = klineData.timeSeriesA != null && klineData.timeSeriesA.length > 0
                                ? klineData.timeSeriesA[0][0] : 0L;
                        loadCoverKLineIfNeeded(oldFirstKey == newFirstKey);
                    }
                    break;
            }
            // Runs for every handled code except 0, including when msg.obj was null. timeSeriesC
            // is therefore always rebuilt from the current A and B series.
            klineData.timeSeriesC = KLineDataUtil.mergeKDataScaled
                    (klineData.timeSeriesA,
                            klineData.amountPrecision, klineData
                                    .timeSeriesB,
                            klineData.pricePrecision, klineData.cycleType);

            // includeSuspended is set only by the 6030 and 6060 paths, so a 5096 response alone
            // never refreshes the layers here.
            if (klineData.includeSuspended) {
                if (markKlineReturned(false, false)) {
                    refreshLayers();
                }
            }
        }
    };

	private final KLineMainIndexLayer.ToolbarListener toolbarListener = new
			KLineMainIndexLayer.ToolbarListener() {

        @Override
        public void onSettingClicked() {
            if (isPortrait) {
                TrackingUtil.trackStockEvent("fx.kx.qfq",
                        stock);
            } else {
                TrackingUtil.trackStockEvent("fx.kxhp.qfq",
                        stock);
            }
            showFuquanDialog();
        }

        @Override
        public void onDrawingClicked() {
            FragmentActivity activity = KLineChartFragment.this.getActivity();
            if (activity == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(activity, StockConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", stock);
            bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.activity.KLineConfigActivity");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            TrackingUtil.trackStockEvent("fx.k.shenzhi",
                    stock);
        }

        @Override
        public void onCostClicked() {
            // isFuquanLoaded is static, so this toggle applies to every K-line fragment. The
            // open/close events are tracked only in landscape.
            if (isFuquanLoaded) {
                if (!isPortrait) {
                    TrackingUtil
                            .trackStockEvent("fx.kxhp.cm.close", stock);
                }
                isFuquanLoaded = false;
            } else {
                if (!isPortrait) {
                    TrackingUtil.trackStockEvent("fx.kxhp.cm.open",
                            stock);
                }
                isFuquanLoaded = true;
            }
            // Set before the posted refresh so the refresh redraws everything rather than reusing
            // the last frame.
            needsRedraw = true;

            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleCrossLineUpdate(0L);
                    updateStatisticsView(isCostLineShown);
                    refresh();
                }
            });
        }

        @Override
        public void onTradeClicked() {
            if (!isPortrait) {
                if (dataReady) {
                    TrackingUtil.trackStockEvent
                            ("fx.kxhp.hx.close", stock);
                } else {
                    TrackingUtil.trackStockEvent
                            ("fx.kxhp.hx.open", stock);
                }
                DrawingBoard drawingBoard = getDrawingBoard();
                int indicatorHeight = indicatorLayer.getChartTop();
                int immersiveTopGap = ChartMetrics.getImmersiveTopGap();
                if (drawingBoard != null) {
                    ViewGroup.LayoutParams params = drawingBoard.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).topMargin = ScreenUtils.dpToPx(65.0F)
                                + indicatorHeight - immersiveTopGap;
                        drawingBoard.setLayoutParams(params);
                    }
                }
            }

            // dataReady is the edit-mode flag. Entering or leaving edit mode always switches
            // interval statistics off, and onMarkClicked always leaves edit mode, so the two are
            // never on together.
            setEditMode(!dataReady);

            setStatisticsOn(false);

            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayers();
                }
            });

        }

        @Override
        public void onMarkClicked() {
            setEditMode(false);
            setStatisticsOn(!isCostLineShown);
            // The tracked tag is chosen from isCostLineShown as read after setStatisticsOn.
            if (isCostLineShown) {
                TrackingUtil.trackStockEvent
                        ("fx.kxhp.qjtj.open", stock);
            } else {
                TrackingUtil.trackStockEvent
                        ("fx.kxhp.qjtj.close", stock);
            }

            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayers();
                }
            });
        }

        @Override
        public void onZoomClicked() {
            // Toggling the DK points requires login. Without it the login route opens instead.
            if (AccountManager.isLogin()) {
                if (KLineConfigData.checkHasIndexDKPoint()) {
                    if (klineConfig.isShowDKPoint()) {
                        klineConfig.setShowDKPoint(false);
                        if (isPortrait) {
                            TrackingUtil.trackStockEvent
                                    ("fx.kx.dk.close", stock);
                        } else {
                            TrackingUtil.trackStockEvent
                                    ("fx.kxhp.dk.close", stock);
                        }
                    } else {
                        klineConfig.setShowDKPoint(true);
                        if (isPortrait) {
                            TrackingUtil.trackStockEvent("fx.kx.dk.open",
                                    stock);
                        } else {
                            TrackingUtil.trackStockEvent(
                                    "fx.kxhp.dk.open", stock);
                        }
                    }
                    KLineConfigHolder.instance.update(klineConfig);

                    fragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayers();
                        }
                    });
                } else {
                    if (QuotaAdConfig.dkAdSwitch.get() == 1) {
                        ActivityLauncher.openUrl(getContext(), QuotaAdConfig.dkSpreadUrl.get());
                    } else {
                        ActivityLauncher.openUrl(getContext(), QuotaAdConfig.dkSpreadUrl.get());
                    }
                }
            } else {
                FragmentActivity activity = KLineChartFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                Router.newBuilder("account", "login").open(activity);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_klinechart, container,
                false);
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        ((LinearLayout) rootView.findViewById(R.id.chartview_ll))
                .addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        chartView.setName("KLineChartView");
        chartView.setDebugable(true);

        // Statistics are recomputed for the new size before the forced full redraw.
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener
                () {
            @Override
            public void onViewSized(int width, int height, int oldWidth, int
                    oldHeight) {
                updateStatisticsView(isCostLineShown);
                needsRedraw = true;
                refresh();
            }
        });

        statisticsView = (KLineIntervalStatisticsView) rootView.findViewById(R.id.statistics_view);

        statisticsView.setCloseButtonClickListener(new
                KLineIntervalStatisticsView.CloseButtonClickListener() {
            @Override
            public void onCloseClick() {
                TrackingUtil.trackStockEvent("fx.kxhp.qjtj.close", stock);
                setStatisticsOn(false);
                fragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayers();
                    }
                });
            }
        });

        statisticsView.setRegionChangedListener(new KLineIntervalStatisticsView
                .RegionChangedListener() {
            @Override
            public void onRegionChanged(String reason, KLineIntervalStatisticsView.CoordinateSystem coordinate,
                              int startIndex, int endIndex) {
                KLineChartFragment.StatisticsSeries coordinateSeries =
                        (KLineChartFragment.StatisticsSeries) coordinate;
                long startKey = coordinateSeries
                        .valueAt(startIndex);
                long endKey = coordinateSeries.valueAt(endIndex);
                // The chosen range is kept only for user drags or when region statistics are
                // enabled. Other region changes still recompute statistics but leave the stored
                // keys alone.
                if (reason.startsWith("REGION_CHANGING_REASON_USER_MOVE")
		                || coordinateSeries.enabled) {
                    rangeStartKey = startKey;
                    rangeEndKey = endKey;
                }

                // Statistics are computed against chartData.copy(), not chartData itself. Any
                // exception is printed and swallowed so it never leaves the listener.
                try {
                    ChartConfig data = chartData.copy();
                    buildStatisticsData(data, startKey, endKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        });
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * POSTING runs this on whatever thread posted the event. Each response is accepted only if its
     * requestId matches the field for that type: pushCount for 201, indexSize for 200, requestId
     * for 205.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster eventPoster) {
        if(eventPoster == null) {
            return;
        }
        if (eventPoster.success) {
            if (eventPoster.type == 201 && pushCount == eventPoster.requestId) {
                // Assumes stock is already set when a matching response arrives.
                saveDateQuanXi(stock.getStockCodeWithMarket(), (ArrayList) eventPoster.data);
            } else if (eventPoster.type == 200 && indexSize == eventPoster.requestId) {
                saveDetailQuanXi(stock.getStockCodeWithMarket(), (ArrayList) eventPoster.data);
                dateDialog.showItems((ArrayList) eventPoster.data);
            } else if (eventPoster.type == 205 && requestId == eventPoster.requestId) {
                // At least two entries are read. Index 0 is compared against the map's key 0 and
                // index 1 against key -1.
                RZRQInfo[] rzrqInfos = (RZRQInfo[]) eventPoster.ext;
                HashMap<Integer, RZRQInfo> localDataMap = KLineDataUtil.getRzrqInfos
                        (stockCode, cycleType.toValue().shortValue());
                boolean isNeedRefreshUI = false;
                // Key 0 keeps the earliest date seen (replaced by an older one) and key -1 the
                // latest (replaced by a newer one). Either replacement forces a UI refresh.
                if (localDataMap.get(0) == null || rzrqInfos[0].getDate
                        () < localDataMap.get(0)
                        .getDate()) {
                    localDataMap.put(0, rzrqInfos[0]);
                    isNeedRefreshUI = true;
                }
                if (localDataMap.get(-1) == null || rzrqInfos[1].getDate
                        () > localDataMap
                        .get(-1).getDate()) {
                    localDataMap.put(-1, rzrqInfos[1]);
                    isNeedRefreshUI = true;
                }
                HashMap<Integer, RZRQInfo> netDataMap = (HashMap<Integer, RZRQInfo>) eventPoster.data;
                // putAll runs after the bound checks, so entries in netDataMap under 0 or -1
                // overwrite the bounds just set.
                localDataMap.putAll(netDataMap);

                if (isNeedRefreshUI) {
                    // removeMessages before sending collapses back-to-back updates into one
                    // pending refresh.
                    marginHandler.removeMessages(0);
                    marginHandler.sendEmptyMessage(0);
                } else {
                    if (markKlineReturned(false, false)) {
                        refresh();
                    }
                }
            }
        } else if (eventPoster.type != 201 || pushCount != eventPoster.requestId) {
            if (eventPoster.type == 200 && indexSize == eventPoster.requestId) {
                dateDialog.showError();
            }
        }
    }


    /**
     * The layout change runs on fragmentHandler's thread, whatever thread calls this.
     */
    public void postSetIndex(final int index) {
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                updateButtonLayout(index);
            }
        });
    }


    private void updateButtonLayout(int newBottom) {
        if (rootView == null) {
            return;
        }

        // lastOffset starts at -1, so the first call with any other offset goes through. An offset
        // below 1 hides the whole button row.
        int offset = newBottom - ScreenUtils.dpToPx(27.0F);
        if (offset == lastOffset) {
            return;
        }
        lastOffset = offset;

        if (offset < 1) {
            btnLayout.setVisibility(View.GONE);
            return;
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
        // The 35 dp left margin applies only in non-autoRefresh mode, where the arrows are shown.
        if (!autoRefresh) {
            p.setMargins(ScreenUtils.dpToPx(35.0F), offset, 0, 0);
        } else {
            p.setMargins(0, offset, 0, 0);
        }
        btnLayout.setLayoutParams(p);

        btnLayout.setVisibility(View.VISIBLE);
        zoomInBtn.setVisibility(View.VISIBLE);
        zoomOutBtn.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the full button's space in the row, so the zoom buttons do not shift.
        if ((getMode() == ChartMode.SELF_STOCK_LAND_CHART) || (getMode() == ChartMode.COMPARE_CHART_NO2)) {
            fullBtn.setVisibility(View.INVISIBLE);
        } else {
            fullBtn.setVisibility(View.VISIBLE);
        }
        if (!autoRefresh) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            fullBtn.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.back_normal));
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            fullBtn.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.full_normal));
        }

        btnLayout.requestLayout();
    }


    protected boolean tryZoomIn(int seedCount) {
        zoomOutBtn.setEnabled(true);
        zoomOutBtn.setAlpha(1f);
        // With no K-line data, the scale is left alone and true tells the caller to request data
        // with the default count from config id 0. After a local zoom this returns false.
        if (getKlineData() == null) {
            defaultCycleScale = getDefaultVisibleCount();
            lastConfigId = 0;

            return true;
        }
        // 先取消选中点
        chartData.selectedIndex = -1;

        // 2 is the smallest scale and steps straight to 4, matching the snap in tryZoomOut. Above
        // that, the scale grows by seedCount while below 32. The button disables once the scale
        // reaches or passes 32.
        if (getPeriod() == 2) {
            setPeriod(4);
            chartData.maxPoints = getPeriod();


        } else if (getPeriod() < 32) {

            setPeriod(getPeriod() + seedCount);
            chartData.maxPoints = getPeriod();
            if (getPeriod() >= 32) {
                zoomInBtn.setEnabled(false);
                zoomInBtn.setAlpha(0.4f);
            }
        }
        return false;
    }


    private int getDefaultVisibleCount() {
        return calcVisibleCount(4);
    }


    protected boolean tryZoomOut(int seedCount) {
        zoomInBtn.setEnabled(true);
        zoomInBtn.setAlpha(1f);
        if (getKlineData() == null) {
            defaultCycleScale = getDefaultVisibleCount();
            lastConfigId = 0;

            return true;
        }
        // 先取消选中点
        chartData.selectedIndex = -1;

        if (getPeriod() >= 4) {
            setPeriod(getPeriod() - seedCount);

            // A scale below 4 snaps to 2, so the scale is always either 2 or at least 4. For
            // example, 5 minus 2 gives 3, which becomes 2.
            if (getPeriod() < 4) {
                setPeriod(2);
            }
            chartData.maxPoints = getPeriod();

            if (getPeriod() <= 2) {
                zoomOutBtn.setEnabled(false);
                zoomOutBtn.setAlpha(0.4f);
            }
            // Bands of width 4 map to cycleFlags slots: below 4 is slot 0, 4–7 is slot 1, up to
            // 28–31 as slot 7, and 32 or more as slot 8. A slot holding -1 makes this return true,
            // so the caller reloads with calcVisibleCount of the band's lower bound. With the
            // initial flags, only scales below 16 reload.
            if (getPeriod() < 4) {
                if (cycleFlags[0] == -1) {
                    defaultCycleScale = calcVisibleCount(2);

                    return true;
                }
            } else if (getPeriod() >= 4 && getPeriod() < 8) {
                if (cycleFlags[1] == -1) {
                    defaultCycleScale = calcVisibleCount(4);

                    return true;
                }
            } else if (getPeriod() >= 8 && getPeriod() < 12) {

                if (cycleFlags[2] == -1) {
                    defaultCycleScale = calcVisibleCount(8);

                    return true;
                }
            } else if (getPeriod() >= 12 && getPeriod() < 16) {
                if (cycleFlags[3] == -1) {
                    defaultCycleScale = calcVisibleCount(12);

                    return true;
                }
            } else if (getPeriod() >= 16 && getPeriod() < 20) {

                if (cycleFlags[4] == -1) {
                    defaultCycleScale = calcVisibleCount(16);

                    return true;
                }
            } else if (getPeriod() >= 20 && getPeriod() < 24) {
                if (cycleFlags[5] == -1) {
                    defaultCycleScale = calcVisibleCount(20);

                    return true;
                }
            } else if (getPeriod() >= 24 && getPeriod() < 28) {

                if (cycleFlags[6] == -1) {
                    defaultCycleScale = calcVisibleCount(24);

                    return true;
                }
            } else if (getPeriod() >= 28 && getPeriod() < 32) {

                if (cycleFlags[7] == -1) {
                    defaultCycleScale = calcVisibleCount(28);

                    return true;
                }

            } else {
                if (cycleFlags[8] == -1) {
                    defaultCycleScale = calcVisibleCount(32);

                    return true;
                }
            }
        }
        return false;
    }

    private int defaultCycleScale = 1;


    private void startRepeat(final int msgId) {
        // Sends msgId immediately, then again every 150 ms until stopRepeat.
        buttonHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = buttonHandler.obtainMessage(msgId);
                buttonHandler.sendMessage(msg);
                buttonHandler.postDelayed(this, 150);
            }
        });
    }


    private void stopRepeat(int msgId) {
        // This removes every pending callback and message on buttonHandler, not just msgId, so any
        // other message queued there is dropped too.
        buttonHandler.removeCallbacksAndMessages(null);
    }


    private void initViews() {
        fuquanOptions = AppContextHolder.getContext().getResources().getStringArray(R.array.fuquan);
        if (rootView != null) {

            btnLayout = (LinearLayout) rootView.findViewById(R.id.btn_rl);
            zoomInBtn = (ImageView) rootView.findViewById(R.id.zoomIn);
            zoomOutBtn = (ImageView) rootView.findViewById(R.id.zoomOut);
            zoomInBtn.setOnTouchListener(touchListener);
            zoomOutBtn.setOnTouchListener(touchListener);
            leftArrow = (ImageView) rootView.findViewById(R.id.leftBtn);
            leftArrow.setOnTouchListener(touchListener);
            rightArrow = (ImageView) rootView.findViewById(R.id.rightBtn);
            rightArrow.setOnTouchListener(touchListener);
            if (getPeriod() >= 32) {
                zoomInBtn.setEnabled(false);
                zoomInBtn.setAlpha(0.4f);
            } else {
                zoomInBtn.setEnabled(true);
                zoomInBtn.setAlpha(1f);
            }
            if (getPeriod() <= 2) {
                zoomOutBtn.setEnabled(false);
                zoomOutBtn.setAlpha(0.4f);
            } else {
                zoomOutBtn.setEnabled(true);
                zoomOutBtn.setAlpha(1f);
            }
            // A scrollOffset of 0 is the end that scrollRight heads toward, so the right arrow is
            // dimmed there.
            if (scrollOffset == 0) {
                rightArrow.setAlpha(0.4f);
            } else {
                rightArrow.setAlpha(1f);
            }
            fullBtn = (ImageView) rootView.findViewById(R.id.fullBtn);
            fullBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trackEvent = autoRefresh ? "fx.kx.hp" : "fx.kx.sp";
                    TrackingUtil.trackStockEvent(trackEvent, stock);
                    if (getClickListener() != null) {
                        // visibleBarCount is reset to 12 only when a click listener is set.
                        KLineChartFragment.visibleBarCount = 12;
                        getClickListener().onClick(v);
                    }
                }
            });
            if (autoRefresh && getMode() != ChartMode.SELF_STOCK_LAND_CHART) {
                View container = rootView.findViewById(R.id.kline_container);
                if (container != null) {
                    // setPadding takes raw pixels, so 12 is not scaled by screen density.
                    container.setPadding(12, 0, 12, 0);
                }
            }

        }

        chartView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press counts only if the finger has not scrolled or pinched, no cost line
                // is shown, and the press began in a valid region. Setting touchArea to 1 lets the
                // following ACTION_MOVE events drive the cross line, which they do for any
                // non-zero area.
                if (!moved && !pinching && !isCostLineShown && touchArea != -1) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    crossLineMode = true;
                    touchArea = 1;
                    TrackingUtil.trackStockEvent("fx.szgb", stock);
                    updateCrossLine(touchX, touchY);
                }
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchSpacing = getPinchSpacing(event);
                    pinching = true;
                    touching = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pinching = false;
                    touching = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    Logger3.e("KLineChartFragment", "ACTION_DOWN");
                    lastX = downX = (int) event.getX();
                    moved = false;
                    touchX = event.getX();
                    touchY = Math.max(0, event.getY());
                    touchArea = getTouchRegion(event.getX(), event.getY());
                    touching = true;

                    // Already in cross-line mode: a press in an invalid region sets the area to 0
                    // so moves stop driving the line. With keep_cross_line, the line jumps to the
                    // press. Otherwise the area becomes 0 and an immediate update is scheduled.
                    if (crossLineMode) {
                        if (touchArea == -1) {
                            touchArea = 0;
                        } else if (getParameter("keep_cross_line", false)) {
                            updateCrossLine(touchX, touchY);
                        } else {
                            touchArea = 0;
                            scheduleCrossLineUpdate(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        // With keep_cross_line, the parent is told not to take over single-finger
                        // moves on this chart.
                        if (getParameter("keep_cross_line", false)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        touchX = event.getX();
                        touchY = Math.max(0, event.getY());
                        if (crossLineMode && touchArea != 0) {
                            updateCrossLine(touchX, touchY);
                        } else if (!autoRefresh) {
                            int x = (int) event.getX();
                            // Drag-scrolling needs touching to be set. Pointer up clears it, so a
                            // finger left down after a pinch does not scroll until the next
                            // ACTION_DOWN.
                            if (touching && Math.abs(lastX - x) >= getPeriod()) {
                                if (crossLineMode) {
                                    scheduleCrossLineUpdate(0);
                                }
                                // Integer division gives one bar per getPeriod() pixels, and the
                                // remainder is dropped because lastX jumps to x. For example, a
                                // period of 8 and a 20 px drag scroll 2 bars and discard 4 px.
                                // Dragging toward larger x gives a positive step.
                                scrollBy((x - lastX) / getPeriod());
                                lastX = x;
                                moved = true;
                            }
                        }
                    } else if (event.getPointerCount() == 2) {
                        scheduleCrossLineUpdate(0);
                        if (pinching) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);

                            float spacing = getPinchSpacing(event);
                            // A 12 px dead band. The baseline is reset after each step, so every
                            // further 12 px of finger travel gives one more zoom step.
                            if (spacing + 12 < pinchSpacing) {
                                zoomOutStep(1);
                                pinchSpacing = spacing;
                            } else if (spacing > pinchSpacing + 12) {
                                zoomInStep(1);
                                pinchSpacing = spacing;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Logger3.e("KLineChartFragment", "ACTION_CANCEL");
                    notifyCrossLineChanged();
                    scheduleCrossLineUpdate(3000);
                    pinching = false;
                    touching = false;
                    break;
                case MotionEvent.ACTION_UP:
                    Logger3.e("KLineChartFragment", "ACTION_UP");
                    if (!crossLineMode) {
                        if (touchArea == 3 && !moved && stock != null && indexLayers != null) {
                            // Every index layer under the tap is checked, with no break. A tap on
                            // the activate button of a money index that needs hiding opens its
                            // jump URL. Otherwise the layer switches to the next index type, if
                            // config is loaded and switching is enabled.
                            for (int i = 0; i < indexLayers.length; ++i) {
                                if (indexLayers[i] != null && indexLayers[i].isInBounds(event.getX(), event.getY())) {
                                    if (KLineConfigData.checkMoneyIndexNeedHide(stockCode, stock.getStockType(),
                                            indexLayers[i].getIndexName(), cycleType.toValue().shortValue())
                                            && indexLayers[i].isInActivateButton(
                                                        event.getX(),
                                                        event.getY())) {
                                        switch (indexLayers[i].getIndexName()) {
                                        case "机构监控":
                                            TrackingUtil.trackStockEvent("fx.btn.jgjkgg", stock);
                                            break;
                                        case "散户监控":
                                            TrackingUtil.trackStockEvent("fx.btn.shjkgg", stock);
                                            break;
                                        }
                                        ActivityLauncher
                                                .openUrl(getActivity(), KLineConfigData.getIndexJumpUrl(indexLayers[i]
                                                        .getIndexName()));
                                    } else if (klineConfig != null && !StockDetailUtil.isQuotaLocked()) {

                                        String indexData = klineConfig.getNextIndexType(indexLayers[i]
                                                .getIndexName(), stock.getStockCodeWithMarket(), stock
                                                .getStockType());

                                        IndexData.logZBEvent(getContext(), indexData, "", stock);
                                        selectIndex(i, indexData);
                                    }
                                }
                            }
                        }
                    } else {
                        // Releasing in cross-line mode notifies listeners and schedules an update
                        // after 3000 ms. ACTION_CANCEL does the same in any mode.
                        notifyCrossLineChanged();
                        scheduleCrossLineUpdate(3000);
                    }
                    moved = false;
                    touching = false;
                    break;
                default:
                    Logger3.e("KLineChartFragment", "action default");
                    break;
                }
                // Returning false lets the view run its own touch handling, which the long-click
                // listener above depends on.
                return false;
            }
        });

    }


    // 返回触摸区域：-1 无效，2 主图，3 指标图
    private int getTouchRegion(float x, float y) {
        int layerBottom = getLayerIndex();
        // y in [0, layer index) returns -1, and y in [layer index, chartBottom) returns 2.
        // Everything else, including negative y, returns 3 if it lies inside an index layer, or -1
        // otherwise.
        if (y >= 0 && y < layerBottom) {
            return -1;
        } else if (y >= layerBottom && y < chartBottom) {
            return 2;
        } else {
            if (indexLayers != null) {
                for (int i = 0; i < indexLayers.length; ++i) {
                    if (indexLayers[i] != null) {
                        if (indexLayers[i].isInBounds(x, y)) {
                            return 3;
                        }
                    }
                }
            }
        }
        return -1;
    }


    private synchronized void zoomInStep(int size) {
        needsRedraw = true;
        scheduleCrossLineUpdate(0);
        if (tryZoomIn(size * 1)) {
            refresh();
            requestKline(true, lastConfigId, defaultCycleScale);
        } else {
            refresh();
        }
    }


    private synchronized void zoomOutStep(int size) {
        needsRedraw = true;
        scheduleCrossLineUpdate(0);
        if (tryZoomOut(size * 1)) {
            refresh();
            updateVisibleCount(false);
            requestKline(true, lastConfigId, defaultCycleScale);
        } else {
            refresh();
        }
    }


    /**
     * The offset never goes below 0 and is capped at the number of loaded rows minus pageEnd. For
     * example, 200 rows with pageEnd 60 give a cap of 140, so a request for 150 lands on 140. With
     * no data, or with pageEnd of 0 or less, the offset is left unchanged.
     */
    private synchronized void scrollBy(int offset) {
        int pendingScrollOffset = Math.max(0, scrollOffset + offset);

        long[][] klineData = getKlineData();
        if (klineData == null || chartData.pageEnd <= 0) {
            return;
        }
        int maxScrollOffset = Math.max(0, klineData.length - chartData.pageEnd);
        if (pendingScrollOffset >= maxScrollOffset) {
            // Reaching the cap asks for more bars only once, guarded by hasKlineMoveRequested, so
            // repeated drags at the edge do not send repeated requests.
            if (scrollOffset <= maxScrollOffset && hasKlineMoveRequested == false) {
                updateVisibleCount(true);
                requestKline(true, lastConfigId, defaultCycleScale);

                hasKlineMoveRequested = true;
            }
        } else {
            maxScrollOffset = pendingScrollOffset;
        }
        scrollOffset = maxScrollOffset;

        refresh();
    }


    private void selectIndex(int newIndex, String indexType) {
        changeIndexType(newIndex, indexType);
        if (isIndicatorEmpty(indexType)) {
            if (KLineConfigData.checkHasMoneyIndex(stock.getStockCodeWithMarket(),stock.getStockType(),indexType)) {
                KLineDataUtil.getCycleMillis(cycleType);
                int last;
                // Finds the first slot whose flag is 0, and the switch maps slot n to its band's
                // lower bound. With the initial flags that is slot 4, giving 16. If no slot is 0,
                // last ends at 9 and the default case applies.
                for (last = 0; last < cycleFlags.length && cycleFlags[last] != 0; ++last) {

                }
                int constHf;
                switch (last) {
                    case 0:
                        constHf = 2;
                        break;
                    case 1:
                        constHf = 4;
                        break;
                    case 2:
                        constHf = 8;
                        break;
                    case 3:
                        constHf = 12;
                        break;
                    case 4:
                        constHf = 16;
                        break;
                    case 5:
                        constHf = 20;
                        break;
                    case 6:
                        constHf = 24;
                        break;
                    case 7:
                        constHf = 28;
                        break;
                    case 8:
                        constHf = 32;
                        break;
                    default:
                        constHf = -1;
                        break;
                }
                // With no zero slot, the current scale is used instead.
                constHf = constHf == -1 ? getPeriod() : constHf;
                constHf = calcVisibleCount(constHf);
                long[][] data = getKlineData();
                if (data != null) {
                    // The request never asks for fewer bars than the loaded rows minus one. For
                    // example, 400 loaded rows give at least 399.
                    constHf = Math.max(constHf, data.length - 1);
                }
                requestIndexData(new String[]{indexType}, true, cycleType, 0, constHf);
            }
        }
        drawIndexLayers();
        refreshLayers();
    }


    // 获取2从触控点间距离
    private float getPinchSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * 重新计算需要显示的数据量
     *
     * @param force
     *            即使放大倍数大于4也强制刷新
     */
    private void updateVisibleCount(boolean force) {
        // Only scales of 4 or less are recounted, unless forced.
        if (getPeriod() > 4 && !force) {
            return;
        }

        int idxMillInCycle = KLineDataUtil.getCycleMillis(cycleType);

        int toalCnt;
        // A negative cycle length gives a plain count. Otherwise the count is computed from the
        // time key of the current time.
        if (idxMillInCycle < 0) {
            toalCnt = calcVisibleCount(getPeriod());
        } else {
            String now = TimeManager.getTimeNow();
            long timeKey = KLineDataUtil.parseCycleTimeKey(cycleType, now);
            toalCnt = TimeManager.computeCycleCount(0, timeKey, idxMillInCycle, calcVisibleCount(getPeriod()));
        }

        // Only this branch sets a fresh count, 30 bars above the computed one. Otherwise the
        // previous defaultCycleScale is kept before the row floor below.
        if (isMaValueInRange(toalCnt)) {
            toalCnt = toalCnt + 30;
            defaultCycleScale = toalCnt;
        }

        long[][] data = getKlineData();
        if (data != null) {
            // The floor is the loaded rows minus one, then capped at 1000. For example, 1500 rows
            // give 1000. The cap is applied only when data is present.
            defaultCycleScale = Math.max(defaultCycleScale, data.length - 1);

            if (defaultCycleScale > 1000) {
                defaultCycleScale = 1000;
            }

            // When forced, at least one row must be present: the first row's first column becomes
            // lastConfigId.
            if (force) {
                lastConfigId = (int) data[0][0];
            }
        }
    }


    /**
     * 上一个数据点
     */
    public void scrollLeft() {
        if (chartLayers != null) {
            // Stepping past x = 0 scrolls one bar with scrollBy(1) instead of moving the line.
            if (chartLayers.initGestureDetector() - getPeriod() < 0) {
                scrollBy(1);
            } else {
                updateCrossLine(chartLayers.initGestureDetector() - getPeriod(), -1);
            }
            notifyCrossLineChanged();
        }
    }


    /**
     * 下一个数据点
     */
    public void scrollRight() {
        if (chartLayers != null) {
            // Stepping past the view width scrolls back with scrollBy(-1), which stops at offset
            // 0.
            if (chartLayers.initGestureDetector() + getPeriod() >= chartView.getWidth()) {
                scrollBy(-1);
            } else {
                updateCrossLine(chartLayers.initGestureDetector() + getPeriod(), -1);
            }
            notifyCrossLineChanged();
        }
    }

    public boolean isProtectedStock = false;

    private long preClosePrice, preCloseDate;


    private void notifyCrossLineChanged() {
        if (!isCompareChartSupported()) {
            return;
        }
        if (crossLineMode) {

            final long[][] ls = getKlineData();
            // Stop when the absolute bar index would fall past the data.
            if (null == ls || ls.length == 0 || (chartData.selectedIndex + chartData.pageStart) >= ls.length) {
                return;
            }

            if (crossLineMode) {

                boolean keepCross = getParameter("keep_cross_line", false);

                if (keepCross && chartData.selectedIndex > -1) {

                    final long date = ls[chartData.selectedIndex + chartData.pageStart][0];
                    //历史分时传递今天的分时时间
                    long todayLong = 0;
                    if (null != baseVolumes && baseVolumes.length > 0) {
                        todayLong = baseVolumes[baseVolumes.length - 1][0];
                    }

                    TypedDataMap params = new TypedDataMap();
                    params.put2(DataKeys.todayDate, todayLong);
                    params.put2(DataKeys.dateLong, date);
                    // These flags tell the receiver whether the selected bar is the first or the
                    // last in the data.
                    params.put2(DataKeys.firstCandle, chartData.selectedIndex == 0 && chartData.pageStart == 0);
                    params.put2(DataKeys.lastCandle, ((chartData.selectedIndex + chartData.pageStart) == (ls.length - 1)));
                    TypedDataMap dataMap = new TypedDataMap();
                    dataMap.put2(DataKeys.switchHistoryMinuteTime, params);
                    dispatchData(dataMap);
                }
            }
        }
    }


    private void updateCrossLine(float x, float y) {
        // A pending message 0 would clear the cross line, so cancel it while the user is still
        // moving it.
        uiHandler.removeMessages(0);
        if (x < 0 || x >= chartView.getWidth()) {
            return;
        }

        // The touch x, less the left offset, divided by the bar width gives a bar slot. For
        // example, x 50 with offset 0 and width 12 gives slot 4. getIndexByX then sets
        // selectedIndex and returns that bar's pixel x, or -1.
        int idx = getIndexByX((int) (x - barOffset) / getPeriod());
        String val2 = "";

        int layerTop = getLayerIndex();
        int topOffset = ChartMetrics.getTopOffset();
        // Keep y within [0, height - topOffset - 1] so the branches below see a value inside the
        // view.
        y = Math.min(Math.max(y, 0), chartView.getHeight() - topOffset - 1);

        float idx2 = -1;

        // In sticky mode the horizontal line follows the selected bar's close. The price passed is
        // -1, so formatPriceAt shows the close instead of a price read from y.
        if (DealModeSettings.isCrossLineSticky()) {
            idx2 = getIndicatorValueAt();
            val2 = formatPriceAt((float) -1);
        } else if (y >= 0 && y < chartBottom + topOffset / 2 - 1) {
            idx2 = Math.min(Math.max(y, layerTop), chartBottom - 1);
            val2 = formatPriceAt(idx2);
        } else if (y >= chartBottom + topOffset / 2 && y < chartView.getHeight() && indexLayers != null) {

            val2 = "";

            // If several index layers contain the point, the last one wins. If none does, idx2
            // stays -1 and no cross is drawn.
            for (int i = 0; i < indexLayers.length; i++) {
                if (null == indexLayers[i]) {
                    continue;
                }

                if (indexLayers[i].isInBounds(x, y)) {
                    idx2 = Math.max(Math.min(y, indexLayers[i].bounds.bottom), indexLayers[i].bounds.top);
                    val2 = indexLayers[i].getValueAt(idx2);
                }
            }
        }

        long addTime = 0;

        if (idx >= 0 && idx2 >= 0) {

            chartLayers.setPointX((float) idx);
            chartLayers.setPointY(idx2);
            chartLayers.setTopText(formatTimeAt());
            chartLayers.setPlotTop(layerTop);
            int maxWidth = chartView.getWidth();
            // In half-width mode the cross layer starts a quarter of the width in and uses only
            // the remaining three quarters.
            if (isHalfWidthMode()) {
                chartLayers.setRightPadding(chartView.getWidth() / 4);
                maxWidth = maxWidth * 3 / 4;
            } else {
                chartLayers.setRightPadding(0);
            }

            // In the left third the value label goes on the right side, and otherwise on the left.
            if (idx <= maxWidth / 3) {
                chartLayers.setLeftText("");
                chartLayers.setRightText(val2);
            } else {
                chartLayers.setLeftText(val2);
                chartLayers.setRightText("");
            }

            // Layer 7 holds the cross line, and clearCrossLine removes it by this id.
            chartView.drawLayer(7, new ChartView.Layer[]{chartLayers});
            refresh();

            int i = chartData.selectedIndex + chartData.pageStart;
            final long[][] ls = getKlineData();
            if (null == ls || i >= ls.length) {
                return;
            }

            // The stored previous close is used only when its date falls in the same period as the
            // first bar. Otherwise the first bar's previous close stays 0.
            if (KLineDataUtil.isSamePeriod((int) preCloseDate, (int) ls[0][0], cycleType)) {
                addTime = preClosePrice;
            }

            Double volume = null;
            if (extraSeries != null && extraSeries.length > i) {
                volume = extraSeries[i][0];
            }

            // Reorder the row into the layout dispatchKLineData reads: 0 turnover rate, 1-4
            // open/high/low/close, 5 volume, 7 amount, 8 date, 9 settle or ratio, 10 open
            // interest, and 12-13 the previous bar's columns 10 and 9.
            long[] data = new long[14];
            data[0] = ls[i][7];
            data[1] = ls[i][1];
            data[2] = ls[i][2];
            data[3] = ls[i][3];
            data[4] = ls[i][4];
            data[5] = ls[i][6];
            // The previous close is the prior bar's close, or addTime for the first bar in the
            // data.
            data[6] = i - 1 > -1 ? ls[i - 1][4] : addTime;
            data[7] = ls[i][5];
            data[8] = ls[i][0];

            data[9] = ls[i][9];
            data[10] = ls[i][10];
            data[11] = ls[i][11];
            data[12] = i - 1 > -1 ? ls[i - 1][10] : 0;
            data[13] = i - 1 > -1 ? ls[i - 1][9] : addTime;

            dispatchKLineData(volume, data);
        }

    }


    private void dispatchKLineData(Double volume, long[] data) {
        TypedDataMap dataMap = new TypedDataMap();

        dataMap.put2(DataKeys.showOrClear, true);
        dataMap.put2(DataKeys.dataSource, 3);
        if (data[0] > 0) {
            dataMap.put2(DataKeys.turnoverRate, data[0] / 100D);
        }

        // This is 10 to the power of precision. With precision 2 it is 100, so a raw 1234 becomes
        // 12.34. A precision of 0 or below gives 1.
        int decimalWidth = 1;
        for (int i = 0; i < chartData.precision; i++) {
            decimalWidth *= 10;
        }

        dataMap.put2(DataKeys.openPrice, data[1] / (double) decimalWidth);
        dataMap.put2(DataKeys.highPrice, data[2] / (double) decimalWidth);
        dataMap.put2(DataKeys.lowPrice, data[3] / (double) decimalWidth);
        dataMap.put2(DataKeys.latestPrice, data[4] / (double) decimalWidth);
        long amount = data[7];
        long vol = data[11];

        // For month and longer cycles, the amount is multiplied by 10000 except for the latest
        // bar. The latest bar is taken as is, or from items when items matches the history length.
        // A row whose date and amount equal the first base row is also taken as is.
        if ($KlineCycleType.MONTH.toValue() <= cycleType.toValue()) {
            long[][] ls = chartData.history;
            int oldSize = chartData.history.length;
            int newSize = (cachedVolumeData == null ? 0 : cachedVolumeData.length)
                    + (baseVolumes == null ? 0 : baseVolumes.length);

            // Equal sizes mean history holds exactly the cached rows plus the base rows.
            if (oldSize == newSize) {
                if (chartData.selectedIndex > 0 && chartData.selectedIndex < chartData.pageEnd - 1) {
                    if (null != baseVolumes && baseVolumes.length > 0 && ls[chartData.selectedIndex][0] == (baseVolumes[0][0]) && data[7] == baseVolumes[0][5]) {
                        amount = data[7];
                    } else {
                        amount = data[7] * 10000;
                    }
                } else if (chartData.selectedIndex == chartData.pageEnd - 1) {
                    // When scrolled back, the last visible bar is not the latest one, so it gets
                    // the ×10000 scaling.
                    if (scrollOffset > 0) {
                        amount = data[7] * 10000;
                    } else {
                        if (null == chartData.items || chartData.items.length != oldSize) {
                            amount = data[7];
                        } else {
                            amount = chartData.items[oldSize - 1].amount;
                        }
                    }
                }

            } else if (oldSize < newSize) {
                if (chartData.selectedIndex == chartData.pageEnd - 1 || chartData.selectedIndex == oldSize - 1) {
                    if (null == chartData.items || chartData.items.length != oldSize) {
                        amount = data[7];
                    } else {
                        amount = chartData.items[oldSize - 1].amount;
                    }
                } else {
                    amount = data[7] * 10000;
                }
            } else {
                amount = data[7];
            }
        } else {
            amount = data[7];
        }

        // A value from extraSeries overrides every rule above. It is scaled by 10000 and truncated
        // to long.
        if (volume != null) {
            amount = (long) (volume * 10000D);
        }

        dataMap.put2(DataKeys.turnover, (double) amount);
        dataMap.put2(DataKeys.volume, (double) data[5]);
        dataMap.put2(DataKeys.prevClose, data[6] / (double) decimalWidth);

        if (isStockConnect) {
            dataMap.put2(DataKeys.afterHoursVolume, (double) data[9]);
            dataMap.put2(DataKeys.afterHoursAmount, (double) data[10]);
        } else {
            // For yesterday-settle instruments on day or longer cycles, the previous close becomes
            // the prior bar's settle when positive, and settle comes from column 9.
            if ((this.stock.isUseYesterdaySettle()) && (cycleType.toValue() >= $KlineCycleType.DAY.toValue())) {
                if (data[13] > 0) {
                    dataMap.put2(DataKeys.prevClose, data[13] / (double) decimalWidth);
                    dataMap.put2(DataKeys.prevSettle, data[13] / (double) decimalWidth);
                }

                if (data[9] > 0) {
                    dataMap.put2(DataKeys.settlement, data[9] / (double) decimalWidth);
                }
            }

            dataMap.put2(DataKeys.openInterest, data[10]);
            // The first bar has no prior row, so its change equals its full open interest.
            dataMap.put2(DataKeys.dailyIncrease, data[10] - data[12]);
        }

        // date
        if ($KlineCycleType.DAY.toValue() > cycleType.toValue()) {
            dataMap.put2(DataKeys.date, formatTime((int) data[8]));
        } else {
            dataMap.put2(DataKeys.date, "" + data[8]);
        }

        if (isCompareChartSupported()) {
            // todayDate is the date of the last base row, or 0 when there are no base rows.
            long todayLong = 0;
            if (null != baseVolumes && baseVolumes.length > 0) {
                todayLong = baseVolumes[baseVolumes.length - 1][0];
            }

            dataMap.put2(DataKeys.todayDate, todayLong);
            dataMap.put2(DataKeys.showTodayTrendChart, true);
        }

        if (getActivity() != null && getActivity() instanceof StockActivity) {
            StockActivity sa = (StockActivity) getActivity();
            StockItem aitem = sa.getCurrentItem();
            if (aitem != null && aitem.getStockChartGroupFragment() != null) {
                dataMap.put2(DataKeys.crosshairDataSet, aitem.getStockChartGroupFragment().getPriceBoardData());
            }
        }

        TypedDataMap msg = new TypedDataMap();
        msg.put2(DataKeys.refreshPriceBoard, dataMap);
        dispatchData(msg);
    }


    private void dispatchRefreshFlag(int type) {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(DataKeys.showOrClear, false);
        dataMap.put2(DataKeys.dataSource, type);
        TypedDataMap msg = new TypedDataMap();
        msg.put2(DataKeys.refreshPriceBoard, dataMap);
        dispatchData(msg);
    }


    public void scheduleCrossLineUpdate(long delay) {
        // This always replaces any earlier pending message, and when it fires the handler clears
        // the cross line. A delay of 0 clears it on the next loop.
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessageDelayed(0, delay);
    }


    /**
     * 清除十字星图层
     */
    private void clearCrossLine() {

        // With keep_cross_line set, the cross line is never cleared here.
        boolean keepCross = getParameter("keep_cross_line", false);
        if (crossLineMode && !keepCross) {
            chartView.removeLayer(new int[]{7});
            if (chartData != null) {
                chartData.selectedIndex = -1;
            }
            refresh();
            crossLineMode = false;
            // Type 3 with crossVisible false tells listeners the cross info is gone.
            dispatchRefreshFlag(3);
        }
    }


    private String formatPriceAt(float val) {
        if (null == chartData || indicatorLayer == null) {
            return "";
        }

        final long[][] ls = getKlineData();
        int idx = chartData.selectedIndex;
        int offset = chartData.pageStart;

        // selectedIndex is relative to the page, so pageStart is added before indexing the full
        // data.
        if (ls != null && idx + offset <= ls.length - 1 && idx + offset >= 0) {

            if (TextUtils.isEmpty(stockCode)) {
                return "";
            }

            // A negative val means use the selected bar's close. Otherwise the price is read from
            // y on the main index layer.
            if (StockMarketUtil.isForexFamilyCode(chartData.symbol)) {
                return DataFormatter.formatWithDecimalForWaihui(val < 0 ? ls[idx + offset][4] : indicatorLayer.yToValue(val),
                        chartData.precision, chartData.scale);
            } else {
                return DataFormatter.formatWithDecimal(val < 0 ? ls[idx + offset][4] : indicatorLayer.yToValue(val),
                        chartData.precision, chartData.scale);
            }

        }
        return "";
    }


    private String formatTimeAt() {
        if (null == chartData) {
            return "";
        }
        String val = "";
        final long[][] ls = getKlineData();
        int idx = chartData.selectedIndex;
        int offset = chartData.pageStart;

        if (ls != null && idx + offset <= ls.length - 1 && idx + offset >= 0) {

            val = String.valueOf(ls[idx + offset][0]);

            // A value that is not 8 digits is run through formatTime and its first four characters
            // are dropped.
            if (val.length() != 8) {
                val = formatTime((int) ls[idx + offset][0]).substring(4);
            }

            if (val.length() == 8 && cycleType.toValue() > $KlineCycleType.TICK.toValue()
                    && cycleType.toValue() < $KlineCycleType.DAY.toValue()) {
                // For cycles between TICK and DAY, an 8-character value is split as "ABCD EF:GH".
                val = val.substring(0, 4) + " " + val.substring(4, 6) + ":" + val.substring(6, 8);
            }
        }
        return val;
    }


    private int getIndexByX(int idx) {
        final long[][] ls = getKlineData();

        if (ls != null && ls.length != 0) {
            final int size = ls.length;
            // bound is the number of bars that do not fit in the chart width. With 100 bars, width
            // 600, offset 0 and bar width 12, bound is 50 and selectedIndex is capped at 49. With
            // 30 bars, bound is 0 and the cap is 29.
            final int bound = Math.max(0, size - (getChartWidth() - barOffset) / getPeriod());
            idx = Math.min(idx, size);
            if (idx < 0) {
                return -1;
            } else {
                chartData.selectedIndex = idx >= (size - bound) ? (size - bound) - 1 : idx;
                if (chartData.selectedIndex > -1) {
                    int offset = chartData.selectedIndex * chartData.maxPoints + chartData.step;
                    // A negative position is pinned to the left offset.
                    return offset < 0 ? barOffset : (offset + barOffset);
                }

            }
        }

        return -1;
    }


    /**
     * This returns the y of the selected bar's close, or -1 when nothing is selected or the index
     * is past the close positions.
     */
    private int getIndicatorValueAt() {
        if (null == chartData || indicatorLayer == null) {
            return -1;
        }

        int idx = chartData.selectedIndex;

        if (idx > -1) {
            final long[] closeData = indicatorLayer.getLastLineValues();
            if (closeData != null && idx < closeData.length) {
                return (int) closeData[idx];
            }
        } else {
            return -1;
        }

        return -1;
    }


    /**
     * 1 绑定新股票
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        Logger3.e("KLineChartFragment", "onBindStock ");

        this.stock = stock;
        this.currentStock = stock;
        this.stockCode = this.stock.getStockCodeWithMarket();
        this.decimalPlaces = this.stock.getStockType();
        this.isProtectedStock = StockMarketUtil.isPlainCodeAType23(this.stockCode, this.decimalPlaces);
        autoRefresh = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));

        this.requestSuffix = getParameter("REQS_TAG_SUFFIX", "");
        this.cycleType = toCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 0));
        this.isStockConnect = isSupportedCycle(this.stock, this.cycleType);

        // State from the previous stock is reset on every bind.
        this.isNormalStatus = false;
        this.latestTime = 0;
        this.minuteCount = 0;

        trackTabClick();
    }


    /**
     * 2 重置大部分参数
     */
    @Override
    protected void onReset() {
        Logger3.e("KLineChartFragment", "onReset");
        if (null != chartView) {
            chartView.removeAllLayer();
            showMessage("正在加载...");
        }
        // Later methods guard against a null chartData until new data arrives.
        chartData = null;
        resetKlineData();
        scrollOffset = 0;
        lastConfigId = 0;
        preClosePrice = 0;
        preCloseDate = 0;

        // Cancel requests for the previous stock so their results do not land after the reset.
        if (null != stockStatusJob) {
            stockStatusJob.cancel();
        }
        if (null != currentKlineJob) {
            currentKlineJob.cancel();
        }
        if (null != klineJob) {
            klineJob.cancel();
        }
        rongZiFlag = RongZiRongQuanFlag.NON_RZRQ;
        maValues = null;
        isHgtStock = false;
        isExtended = false;
        useNewProtocol = false;
        fundHoldings.clear();
        secondaryIndexValues = null;
        resetChartState();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e("KLineChartFragment", "onDestroy");
        setPeriod(12);
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onInactivate() {
        super.onInactivate();
        Logger3.e("KLineChartFragment", "onInactivate isActive:" + isActive());
        // Clear the cross line on the next loop when the fragment goes inactive.
        scheduleCrossLineUpdate(0L);
        if (dataValid) {
            setEditMode(false);
            dataValid = false;
        }
        setStatisticsOn(false);
        // Config is saved only when changed, and the flag is cleared before it is stored.
        if (klineConfig.isConfigChanged()) {
            Logger3.e("KLineChartFragment", "update kLineConfig");
            klineConfig.setConfigChanged(false);
            KLineConfigHolder.instance.update(klineConfig);
        }
    }


    public static int DISPLAY_MAX_POINT_COUNT = 1;


    public static int DISPLAY_MAX_POINT_COUNT_DEFAULT = 12;


    public static boolean isAutoRefresh = true;


    private static HashMap<String, ArrayList<QuanXi>> quanXi = new HashMap<String, ArrayList<QuanXi>>();


    private static KLineConfigData sKlineConfigData = KLineConfigHolder.instance.get();


    @Override
    protected void onActivate() {
        Logger3.e("KLineChartFragment", "onActivate isActive:" + isActive());
        initViews();
        applyLayerConfig();
        indexLayers = new IndexLayer[KLineChartFragment.sKlineConfigData.getIndexTypeCount()];
        if (getDrawingBoard() != null) {
            // The key joins the cycle value and the stock code, e.g. a cycle value of 5 with
            // SH600000 gives "5_code_SH600000". When it differs from the last key, dataValid is
            // cleared so candles cached for another stock or cycle are not treated as current.
            String key = cycleType.toValue() + "_code_" + stockCode;
            if (!key.equals(lastCacheKey)) {
                dataValid = false;
                lastCacheKey = key;
            }
            getDrawingBoard().setCacheKey(key);
        }

        if (null == chartData) {
            chartData = new ChartConfig(getPeriod());
        }

        // Ex-rights data is requested only when none is held and the cycle allows it. pushCount
        // keeps whatever id the service returns.
        if (getDateQuanXi() == null && this.isDailyOrAboveSupported()) {
            pushCount = KlineDataService.getInstance().requestQuanXi(stockCode, "", "");
        }

        updateLayerHeight();
        refreshFuquan();
        loadMaSettings(cycleType);
        // Only the first four flags go back to -1. Slots 4 to 8 keep their values, which start at
        // 0.
        cycleFlags[3] = -1;
        cycleFlags[2] = -1;
        cycleFlags[1] = -1;
        cycleFlags[0] = -1;
        if (cachedVolumeData == null) {
            isHistoryLoading = true;
        }

        flagTodayHisKey = "flagtodayhis";

        costLineAccount = ModuleRegistry.get(TradeConfig.class).getAccountId();
        lastTradeAccount = costLineAccount;
        // With no current trade account, the flag map and the cost line text are cleared so
        // another account's marks are not drawn.
        if (!TextUtils.isEmpty(lastTradeAccount)) {
            flagMap = KLineDataUtil.getBrokerMap(lastTradeAccount, stockCode);
            costLineValue = KLineDataUtil.getTextData(stockCode, lastTradeAccount);
        } else {
            flagMap.clear();
            costLineValue = "";
        }

        // Redraws with the data already held before the new request goes out.
        if (markKlineReturned(false, false)) {
            refresh();
        }

        isLayoutReady = false;
        requestKline(true, lastConfigId, this.calcVisibleCount(getPeriod()));

        coverStock2 = CoverStockUtils.getCoverStock2(stock, CoverStockUtils.CoverType.K_LINE);
        // The cover stock is rebuilt when either side is null or the market-qualified codes
        // differ. Otherwise the current one is reloaded with the "-cover" suffix.
        if (coverStock2 == null || coverStock == null || !coverStock2.getStockCodeWithMarket().equals(coverStock.getStockCodeWithMarket())) {
            bindCoverStock(coverStock2);
        } else {
            requestRealtimeKline(coverStock, "-cover");
        }
    }


    private $KlineCycleType toCycleType(int value, int distance) {
        $KlineCycleType type = $KlineCycleType.DAY;
        // Value 3 means minute cycles picked by distance, e.g. (3, 15) gives MIN15. An unlisted
        // distance, a distance of 0 or less, or any unknown value falls back to DAY.
        if (value == 3 && distance > 0) {
            switch (distance) {
                case 1:
                    type = $KlineCycleType.MIN1;
                    break;
                case 5:
                    type = $KlineCycleType.MIN5;
                    break;
                case 15:
                    type = $KlineCycleType.MIN15;
                    break;
                case 30:
                    type = $KlineCycleType.MIN30;
                    break;
                case 60:
                    type = $KlineCycleType.MIN60;
                    break;
                case 120:
                    type = $KlineCycleType.MIN120;
                    break;
            }
            return type;
        }
        switch (value) {
            case 0:
                type = $KlineCycleType.DAY;
                break;
            case 1:
                type = $KlineCycleType.WEEK;
                break;
            case 2:
                type = $KlineCycleType.MONTH;
                break;
            case 4:
                type = $KlineCycleType.SEASON;
                break;
            case 5:
                type = $KlineCycleType.YEAR;
                break;
            default:
                break;
        }
        return type;
    }


    @Override
    public void refresh() {
        // With no history there is nothing to draw. The empty message is shown only if
        // markKlineReturned(false, false) is true.
        if (chartData == null || chartData.history == null) {
            if (markKlineReturned(false, false)) {
                showMessage("");
            }
            return;
        } else if (chartData.items != null && chartData.items.length != chartData.history.length) {
            return;
        }
        updateScrollArrows();
        computeYRange();
        chartData.maxPoints = getPeriod();

        // MA display is on only for margin-trading stocks (RZRQ).
        chartData.showMa = rongZiFlag == RongZiRongQuanFlag.RZRQ;

        // MA series are passed only for cycles whose value is at or above DAY's. Minute cycles get
        // null.
        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue()
                .shortValue() && chartData != null && maValues != null
                && maValues.length > 0) {
            chartData.priceSeries = maValues;
        } else {
            chartData.priceSeries = null;
        }

        chartData.showVolume = isHgtStock
                || isExtended
                || isStockConnect
                || StockMarketUtil.isLongOrKnownCode(stockCode, decimalPlaces)
                || StockMarketUtil.isKnownCode(stockCode);

        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue()
                .shortValue() && chartData != null && secondaryIndexValues != null
                && secondaryIndexValues.length > 0) {
            chartData.amountSeries = secondaryIndexValues;
        } else {
            chartData.amountSeries = null;
        }

        // 绑定属性值
        chartData.tag = lastTradeAccount;
        chartData.params = flagMap;
        chartData.requestId = costLineAccount;
        chartData.cacheKey = costLineValue;
        chartData.loading = excludeSuspended;
        // The main layer is set up before the sub-chart layers.
        refreshLayers();
        drawIndexLayers();
    }


    private void refreshLayers() {
        indicatorLayer.setTagListener(tagListener);

        indicatorLayer.setButtonListener(toolbarListener);

        indicatorLayer.setCloseListener(this);

        if (chartData != null) {
            try {
                // Each layer gets its own copy of the config. If cloning fails, the error is only
                // logged and the layer keeps its previous data.
                indicatorLayer.setKlineData(chartData.copy());

                indicatorLayer.setStock(coverStock);

                indicatorLayer.setKlineRequest(klineData.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Slot 5 holds the main indicator layer. showMessage draws into the same slot and replaces
        // it.
        chartView.drawLayer(5, new ChartView.Layer[]{indicatorLayer});
    }


    private void drawIndexLayers() {
        if (indexLayers == null) {
            return;
        }
        // Clears the sub-chart slots above the configured count. With two index layers, slots 4
        // and 3 are removed.
        for (int i = 4; i > indexLayers.length; i--) {
            chartView.removeLayer(new int[]{i});
        }
        // Layers are created lazily and drawn in slots 1 to length. Slot i + 1 holds
        // indexLayers[i].
        for (int i = 0; i < indexLayers.length; i++) {
            if (indexLayers[i] == null) {
                indexLayers[i] = new IndexLayer(this, i + 1);
                indexLayers[i].setListener(indexSelectListener);
            }
            if (chartData != null) {
                try {
                    indexLayers[i].setSharedData(chartData.copy());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            chartView.drawLayer(i + 1, new ChartView.Layer[]{indexLayers[i]});
        }
    }


    private void showMessage(String message) {
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(message);
        chartView.drawLayer(5, new ChartView.Layer[]{messageLayer});
    }


    private void loadMaSettings(final $KlineCycleType cycleType) {
        if (KLineChartFragment.sKlineConfigData.getIndexPara("均线", cycleType) == null) {
            maDays = maPeriods.clone();
            maEnabled = maVisible.clone();
        } else {
            this.maSetting = KLineChartFragment.sKlineConfigData.getIndexPara("均线", cycleType).maPara;
            if (maSetting != null) {
                // MA settings are 1-based, so maDays[i] holds the setting for MA number i + 1. At
                // most getMaCount entries are written.
                for (int i = 0; i < maSetting.getMaCount(); i++) {
                    maDays[i] = maSetting.getMa(i + 1);
                    maEnabled[i] = maSetting.getFlag(i + 1);
                }
            } else {
                maDays = KLineChartFragment.maPeriods.clone();
                maEnabled = KLineChartFragment.maVisible.clone();
            }
        }
    }


    private void refreshFuquan() {
        fuquanType = KLineChartFragment.sKlineConfigData.getFuquan();
        // Minute cycles cannot use back adjustment, so a stored HOU_FUQUAN becomes QIAN_FUQUAN for
        // them.
        if ((cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue())
                && fuquanType == $FuquanType.HOU_FUQUAN) {
            this.fuquanType = $FuquanType.QIAN_FUQUAN;
        }
    }


    public $FuquanType getFuquanType() {
        return fuquanType;
    }


    private void showFuquanDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // Runs before the check below, so the cross line is rescheduled even when the
                // choice is rejected.
                scheduleCrossLineUpdate(0L);
                // Position 2 is back adjustment. It is refused on minute cycles before any state
                // changes.
                if ((pos == 2)
                        && cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                    EMToast.show("分钟线暂不支持后复权");
                    return;
                }

                // Position 0 is front adjustment, 1 is none and 2 is back. The tracking event
                // depends on isAutoRefresh.
                switch (pos) {
                    case 0:
                        if (isAutoRefresh) {
                            TrackingUtil.trackStockEvent("fx.kx.qfq.qfq", stock);
                        } else {
                            TrackingUtil.trackStockEvent("fx.kxhp.qfq.qfq", stock);
                        }

                        fuquanType = $FuquanType.QIAN_FUQUAN;
                        break;
                    case 1:
                        if (isAutoRefresh) {
                            TrackingUtil.trackStockEvent("fx.kx.qfq.bfq", stock);
                        } else {
                            TrackingUtil.trackStockEvent("fx.kxhp.qfq.bfq", stock);
                        }

                        fuquanType = $FuquanType.NO_FUQUAN;
                        break;
                    case 2:
                        if (isAutoRefresh) {
                            TrackingUtil.trackStockEvent("fx.kx.qfq.hfq", stock);
                        } else {
                            TrackingUtil.trackStockEvent("fx.kxhp.qfq.hfq", stock);
                        }

                        fuquanType = $FuquanType.HOU_FUQUAN;
                        break;
                }

                // The choice is stored in the shared config before the chart reloads, so other
                // charts reading the holder see it.
                KLineChartFragment.sKlineConfigData.setFuquan(fuquanType);
                KLineConfigHolder.instance.update(KLineChartFragment.sKlineConfigData);
                resetChartState();
                refresh();
            }
        };

        DialogUtils.showListDialog(getActivity(),
                "复权状态切换",
                fuquanOptions, listener, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            TrackingUtil.trackStockEvent(
                                    isAutoRefresh ? "fx.kx.qfq.close" : "fx.kxhp.qfq.close", stock);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void resetChartState() {
        // Dropping history and volumes makes refresh draw nothing until the new request returns.
        if (chartData != null) {
            chartData.history = null;
        }
        cachedVolumeData = baseVolumes = null;

        defaultCycleScale = calcVisibleCount(getPeriod());
        // Paging starts over from the newest data with the default visible count.
        lastConfigId = 0;
        scrollOffset = 0;
        requestKline(true, lastConfigId, defaultCycleScale);

        coverStock2 = CoverStockUtils.getCoverStock2(stock, CoverStockUtils.CoverType.K_LINE);
        updateStock(coverStock2);
    }


    private void showIndexDialog(final int indexLayer) {
        final List<String> l = sKlineConfigData.getEnabledIndexListOfSecondaryPic(stock.getStockCodeWithMarket(), stock.getStockType());
        // The display titles overwrite this array, but l keeps the index keys. A tapped position
        // maps back through l.get.
        final String[] index_list = l.toArray(new String[0]);
        for (int i = 0; i < index_list.length; i++) {
            String title = KLineDataUtil.adjustHkConnectTitle(stockCode, decimalPlaces, index_list[i]);
            // These two indices are shown with a paid marker.
            if (title.equals("机构监控")
                    || title.equals("散户监控")) {
                title = String.format("%s(收费)", title);
            }
            index_list[i] = title;
        }
        DialogUtils.showListDialogCancel(
                this.getActivity(),
                "指标切换",
                index_list, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item_pos) {
                        scheduleCrossLineUpdate(0L);
                        String item_mark = l.get(item_pos);
                        IndexData.logZBEvent(getContext(), item_mark, "", stock);
                        selectIndex(indexLayer, item_mark);
                    }
                });
    }


    /**
     * 副图指标切换
     */
    private void changeIndexType(int indexSwitchPos, String item_mark) {
        // The config counts sub-chart slots from 1, so position 0 is stored as slot 1.
        sKlineConfigData.setIndexType(
                indexSwitchPos + 1,
                stock.getStockCodeWithMarket(),
                stock.getStockType(),
                item_mark);
        KLineConfigHolder.instance.update(KLineChartFragment.sKlineConfigData);

        // Only an existing layer is replaced. Its listener is detached first so the old instance
        // no longer reports selections.
        if (indexLayers != null && indexLayers.length > indexSwitchPos
                && indexLayers[indexSwitchPos] != null) {
            indexLayers[indexSwitchPos].setListener((IndexLayer.IndexSelectListener) null);
            indexLayers[indexSwitchPos] = new IndexLayer(this, indexSwitchPos + 1);
            indexLayers[indexSwitchPos].setIndexName(KLineChartFragment.sKlineConfigData.getIndexType(indexSwitchPos + 1, getStock().getStockCodeWithMarket(), getStock().getStockType()));
            indexLayers[indexSwitchPos].setListener(indexSelectListener);
        }

        // Redraws only when kline data is present. The sub-charts are drawn before the main layer.
        if (getKlineData() != null) {
            drawIndexLayers();
            refreshLayers();
        }
    }

    public long[][] macdData;

    public long[][] kdjData;

    public long[][] rsiData;

    public long[][] bollData;

    public long[][] wrData;

    public long[][] dmiData;

    public long[][] biasData;

    public long[][] obvData;

    public long[][] cciData;

    public long[][] rocData;

    public long[][] vrData;

    public long[][] crData;

    public long[][] volumeRows;

    public long[][] maData;

    public long[][] expmaData;

    private String[] indexNames;

    private Stock lastStock;


    private boolean pendingRefresh = false;


    /**
     * This starts the requests for the current stock. The today snapshot is always requested, and
     * the history table only when isHis is true. requestCount sets the history bar count and the
     * initial 5096 count. hisPosition selects the request type and position for history.
     */
    private void requestKline(boolean isHis, final int hisPosition,
                              final int requestCount) {

        // With no stock, nothing is requested, not even index data.
        if (stock == null)
            return;

        $KlineCycleType newCycleType;
        // The Windows server path sends the depth quote, the 5531 today snapshot and the 6019
        // history. The other path sends time sync, the 5056 quote, the 5096 today snapshot, and
        // either 6060 or 6030 history.
        if (stock.isToWindowsServer()) {
            TypedDataMap param1 = new TypedDataMap();
            param1.put(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
            param1.put(NatureProtocol.pushType, PushType.REQUEST);
            param1.put(DepthQuoteProtocol.fieldIdList, new SocketField[]{
                    DepthQuoteProtocol.huGangTongFlag,
                    DepthQuoteProtocol.shenGuTongFlag,
                    DepthQuoteProtocol.timezoneId});

            SocketRequestBuilder.create(new DepthQuoteProtocol(),
                            "KLineChartFragment_P5512" + requestSuffix).params(param1)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            // attr is read only when map is present.
                            PackageAttributes attr = map == null ? null : map.get(PackageCodec.attr);

                            if (map != null && !attr.hasError()) {
                                TypedDataMap valueMap = map.get(
                                        DepthQuoteProtocol.fieldValues);

                                if (valueMap != null) {
                                    isHgtStock = valueMap
                                            .get(DepthQuoteProtocol.huGangTongFlag) == HuGangTongFlag.HGT;
                                    isExtended = valueMap
                                            .get(DepthQuoteProtocol.shenGuTongFlag) == ShenGuTongFlag.SGT;
                                    // The stock counts as connected when either the HGT flag or
                                    // the SGT flag is set.
                                    if (isHgtStock || isExtended) {
                                        isStockConnect = true;
                                    } else {
                                        isStockConnect = false;
                                    }

                                    // This falls back to the same default as the field initializer
                                    // when no time zone is returned.
                                    timeZoneId = valueMap.getOrDefault(DepthQuoteProtocol.timezoneId, "Asia/Shanghai");
                                    LogUtil.e("KLineChartFragment", "timeZone = " + timeZoneId);
                                }
                                // Removing before sending keeps at most one pending 5512 message,
                                // so repeated loop responses collapse into one.
                                hisFlagHandler.removeMessages(5512);
                                hisFlagHandler.sendEmptyMessage(5512);
                            }
                        }
                    }).onFail(new JobCallback() {
                        @Override
                        public void run(Job job1) {
                        }
                    }).bindTo(this).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();

            // 5531快照，日线以上的周期按日线请求
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                newCycleType = $KlineCycleType.DAY;
            } else {
                newCycleType = cycleType;
            }

            TypedDataMap param3 = new TypedDataMap();
            param3.put(KlineProtocol5531.stockCode, stock.getStockCodeWithMarket());
            param3.put(NatureProtocol.pushType, PushType.REQUEST);
            // This uses newCycleType, so weekly or monthly charts get daily bars for today, while
            // the history request keeps the real cycle.
            param3.put(KlineProtocol5531.cycle, $KlineCycleType.fromSynonym(
                    KlineCycleType.class, newCycleType));
            param3.put(KlineProtocol5531.fuquan, $FuquanType.fromSynonym(
                    FuquanType.class, fuquanType));
            param3.put(KlineProtocol5531.fieldIdList, new SocketField[]{
                    KlineProtocol5531.fieldDate, KlineProtocol5531.fieldOpen,
                    KlineProtocol5531.fieldHigh, KlineProtocol5531.fieldLow,
                    KlineProtocol5531.fieldClose, KlineProtocol5531.fieldVolume,
                    KlineProtocol5531.fieldAmount, KlineProtocol5531.fieldChange,
                    KlineProtocol5531.fieldPrecision,
                    KlineProtocol5531.fieldTurnover, KlineProtocol5531.fieldFlag});

            param3.put(KlineProtocol5531.startIndex, 0);
            param3.put(KlineProtocol5531.startDate, 0L);

            LogUtil.e("KLineChartFragment", "$code：" + stock.getStockCodeWithMarket());
            LogUtil.e("KLineChartFragment", "$cycle：" + newCycleType);
            LogUtil.e("KLineChartFragment", "当日数据位置$position：" + "0");
            LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType);
            SocketRequestBuilder todayBuilder = SocketRequestBuilder.create(new KlineProtocol5531(),
                            "KLineChartFragment_P5531" + requestSuffix).params(param3)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            if (map != null) {
                                rightOffset = map
                                        .get(KlineProtocol5531.rightOffsetValue)
                                        .byteValue();
                                priceDigits = map.get(KlineProtocol5531.priceDigitsValue)
                                        .byteValue();
                                // Cycles shorter than a day are flagged as intraday. newCycleType
                                // and cycleType differ only above DAY, so using cycleType here
                                // gives the same flag.
                                baseVolumes = convertRecords(map
                                                .get(KlineProtocol5531.klineRows).toArray(new TypedDataMap[0]),
                                        false, cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        baseVolumes);
                                hsgtHandler.removeMessages(5531);
                                // The message carries the converted array as its obj.
                                hsgtHandler.sendMessage(hsgtHandler.obtainMessage(
                                        5531, baseVolumes));
                                hisFlagHandler.removeMessages(5531);
                                hisFlagHandler.sendEmptyMessage(5531);
                                LogUtil.e("KLineChartFragment", "当日 isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                // The merge and refresh run only when markKlineReturned accepts
                                // this today arrival. The same merge call sits in every success
                                // path and every valid-result failure path, so it runs from
                                // whichever arrival completes the pair.
                                if (markKlineReturned(true, false)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }
                            }
                        }
                    }).onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            LogUtil.e("KLineChartFragment", "当日 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                            // A failure that still carries a usable result counts as the today
                            // arrival. The merge then proceeds with whatever baseVolumes already
                            // holds.
                            if (hasValidJobResult(job)) {
                                hisFlagHandler.removeMessages(5531);
                                hisFlagHandler.sendEmptyMessage(5531);
                                if (markKlineReturned(true, false)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }
                            }
                        }
                    }).bindTo(this);

            LoopJob.Life life = KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType());
            // HK stocks without permission get a looping today job, and all others get a single
            // prepared job. Both use the same life.
            if (KLineConfigData.isHKStock(stock.getStockCodeWithMarket()) && !PermissionManager.hasHsPermission()) {
                klineJob = todayBuilder
                        .withLife(life)
                        .withLoop(LoopJob.DEFAULT_LOOP).build();
            } else {
                klineJob = todayBuilder
                        .withLife(life)
                        .prepare().build();
            }
            klineJob.start();

            // 历史 k线数据 6019
            if (isHis) {
                // This is cleared before the history request is built, so the arrival check waits
                // for this round's history rather than an earlier one.
                historyReturned = false;
                TypedDataMap typedDataMap = new TypedDataMap();
                typedDataMap.put(KlineProtocol6019.market, (short) StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));

                typedDataMap.put(KlineProtocol6019.code, stock.getCode());

                typedDataMap.put(KlineProtocol6019.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                typedDataMap.put(KlineProtocol6019.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType));
                typedDataMap.put(KlineProtocol6019.requestCount, (long) requestCount);
                typedDataMap.put(KlineProtocol6019.startDate, 0L);

                LogUtil.e("KLineChartFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                LogUtil.e("KLineChartFragment", "$code：" + stock.getCode());
                LogUtil.e("KLineChartFragment", "$cycle：" + cycleType);
                LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType + "  " + typedDataMap.get(KlineProtocol6019.fuquan));
                LogUtil.e("KLineChartFragment", "请求根数$requestCount：" + requestCount);
                LogUtil.e("KLineChartFragment", "历史数据位置his_position：" + hisPosition);
                // A nonzero position sends request type 5 with that position, and zero sends type
                // 2 with position 0. The 6060 and 6030 paths below follow the same rule.
                if (hisPosition != 0) {
                    LogUtil.e("KLineChartFragment", "$requestType：5");
                    typedDataMap.put(KlineProtocol6019.requestType, (byte) 5);
                    typedDataMap.put(KlineProtocol6019.hisPosition, (long) hisPosition);
                } else {
                    LogUtil.e("KLineChartFragment", "$requestType：2");
                    typedDataMap.put(KlineProtocol6019.requestType, (byte) 2);
                    typedDataMap.put(KlineProtocol6019.hisPosition, (long) 0);
                }

                // The tag includes hisPosition, so each history position runs as its own request.
                SocketRequestBuilder klinePreBuilder = SocketRequestBuilder.create(
                                new KlineProtocol6019(),
                                "KLineChartFragment_P6019" + requestSuffix + "_" + hisPosition).params(typedDataMap)
                        .onSuccess(new JobCallback() {
                            @Override
                            public void run(final Job job) {
                                isHistoryLoading = false;
                                TypedDataMap map = job.getResult();
                                if (map != null) {
                                    // This clears entries from min(getPeriod()/4, 3) up to 3. For
                                    // example, a period of 9 clears entries 2 and 3 and leaves 0
                                    // and 1 as they were. A period of 12 or more clears only entry
                                    // 3. Entries 4 to 8 are never touched here.
                                    if (getPeriod() < 4) {
                                        cycleFlags[0] = cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                    } else if ((getPeriod() >= 4)
                                            && (getPeriod() < 8)) {
                                        cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                    } else if ((getPeriod() >= 8)
                                            && (getPeriod() < 12)) {
                                        cycleFlags[2] = cycleFlags[3] = 0;
                                    } else if (getPeriod() >= 12) {
                                        cycleFlags[3] = 0;
                                    }
                                    stockGroup = map
                                            .get(KlineProtocol6019.stockGroupValue)
                                            .intValue();
                                    amountUnit = map
                                            .get(KlineProtocol6019.amountUnitValue)
                                            .byteValue();
                                    requestTime = map.get(KlineProtocol6019.requestTimeValue).intValue();
                                    endDate = map.get(KlineProtocol6019.endDateValue).longValue();
                                    // The intraday flag comes from the cycle echoed in the
                                    // response, not from the cycleType field.
                                    cachedVolumeData = convertRecords(
                                            map.get(KlineProtocol6019.tableData),
                                            true,
                                            map.get(KlineProtocol6019.cycle)
                                                    .toValue() < $KlineCycleType.DAY.toValue(),
                                            cachedVolumeData);
                                    // This runs after cachedVolumeData has been replaced, so it
                                    // sees the new rows.
                                    fillQuanXiDates(cachedVolumeData);
                                    hisFlagHandler.removeMessages(6019);
                                    hisFlagHandler.sendEmptyMessage(6019);
                                    // This is cleared on every history arrival, whether success or
                                    // valid-result failure.
                                    hasKlineMoveRequested = false;
                                    LogUtil.e("KLineChartFragment", "历史hasKlineMoveRequested:" + hasKlineMoveRequested + " isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                    if (markKlineReturned(false, true)) {
                                        setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFail(new JobCallback() {
                            @Override
                            public void run(Job job) {
                                LogUtil.e("KLineChartFragment", "历史 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                // A failure with a usable result counts as the history arrival.
                                // Otherwise isHistoryLoading is set to true and nothing is merged.
                                if (hasValidJobResult(job)) {
                                    isHistoryLoading = false;
                                    hisFlagHandler.removeMessages(6019);
                                    hisFlagHandler.sendEmptyMessage(6019);
                                    hasKlineMoveRequested = false;

                                    if (markKlineReturned(false, true)) {
                                        setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                        refresh();
                                    }
                                } else {
                                    isHistoryLoading = true;
                                }
                            }
                        }).bindTo(this);

                // 6019历史
                if (stock.isGangGu()) {
                    klinePreBuilder.withLife(MarketSessionLife.HK).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else if (stock.isUSA()) {
                    klinePreBuilder.withLife(MarketSessionLife.NYSE).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                    klinePreBuilder.withLife(MarketSessionLife.UK).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else {
                    klinePreBuilder.withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                }
            }
        } else {
            // 获取服务器时间
            SocketRequestBuilder.create(new ServerTimeProtocol(), "KLineChartFragment_P5023" + requestSuffix).params(new TypedDataMap())
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            if (map != null) {
                                latestTime = map.get(ServerTimeProtocol.rawTime).intValue();
                                int date = map.get(ServerTimeProtocol.rawDate).intValue();
                                int[] times = TimeManager.computeTime(latestTime, date);
                                // computeTime combines the raw time and date, and entries 3, 4 and
                                // 5 of its result give the trading minute index.
                                minuteCount = KLineDataUtil.getTradingMinuteIndex(times[3], times[4], times[5]);
                            }
                        }
                    }).bindTo(this).withLife(MarketSessionLife.COMM).prepare().build().start();

            TypedDataMap stockQuoteParamMap = new TypedDataMap();
            stockQuoteParamMap.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
            stockQuoteParamMap.put(NatureProtocol.pushType, PushType.REQUEST);
            stockQuoteParamMap.put(StockQuoteProtocol.fieldIdList,
                    new SocketField[]{
                            StockQuoteProtocol.decimalNum,
                            StockQuoteProtocol.stockStatus,
                            StockQuoteProtocol.volume,
                            StockQuoteProtocol.rongZiRongQuanFlag,
                            StockQuoteProtocol.huGuTongFlag,
                            StockQuoteProtocol.shenGuTong});

            stockStatusJob = SocketRequestBuilder.create(new StockQuoteProtocol(), "KLineChartFragment_P5056" + requestSuffix).params(stockQuoteParamMap).onSuccess(new JobCallback() {
                @Override
                public void run(final Job job) {
                    TypedDataMap typedDataMap = job.getResult();
                    if (null != typedDataMap) {
                        PackageAttributes attr = typedDataMap.get(PackageCodec.attr);
                        TypedDataMap map = typedDataMap.get(StockQuoteProtocol.fieldValues);
                        // lastTime and priceDigits are taken even when attr reports an error. The
                        // status, margin and connect flags are updated only on success.
                        lastTime = map.get(StockQuoteProtocol.volume).longValue();
                        priceDigits = map.get(StockQuoteProtocol.decimalNum).byteValue();
                        if (!attr.hasError()) {//获取成功
                            isNormalStatus = map.get(StockQuoteProtocol.stockStatus) == StockStatus.NORMAL;
                            rongZiFlag = map.get(StockQuoteProtocol.rongZiRongQuanFlag);
                            //沪股通
                            isHgtStock = map.get(StockQuoteProtocol.huGuTongFlag) == HuGuTongFlag.HGT;
                            //深股通
                            isExtended = map.get(StockQuoteProtocol.shenGuTong) == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT;
                            hisFlagHandler.removeMessages(5056);
                            hisFlagHandler.sendEmptyMessage(5056);
                        }
                    }
                }
            }).onFail(new JobCallback() {
                @Override
                public void run(Job job) {
                }
            }).bindTo(this).withLife(MarketSessionLife.COMM)
                    .prepare().build();

            stockStatusJob.start();

            // 5096快照，日线以上的周期只请求一根日线
            int requestSize;
            // Above DAY, one daily bar is enough for the today snapshot. This is only the initial
            // count, because beforeSend recomputes it.
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                requestSize = 1;
            } else {
                requestSize = requestCount;
            }

            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                newCycleType = $KlineCycleType.DAY;
            } else {
                newCycleType = cycleType;
            }

            TypedDataMap param2 = new TypedDataMap();
            param2.put(StockKlineProtocol.requestId, 1);
            param2.put(StockKlineProtocol.code, stock.getStockCodeWithMarket());
            param2.put(StockKlineProtocol.cycle, $KlineCycleType.fromSynonym(
                    com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType.class, newCycleType));
            param2.put(StockKlineProtocol.position, 0);
            param2.put(StockKlineProtocol.requestCount, (short) requestSize);
            // The fuquan value is mapped to this protocol's type, then adjusted by getVolFuquan
            // with the current getFuquanType().
            param2.put(StockKlineProtocol.fuquan, $FuquanType.fromSynonym(
                    com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));

            // This is the initial value only; beforeSend rewrites both requestCount and
            // requestType before each send.
            param2.put(StockKlineProtocol.requestType,
                    klineConfig.isShowJingjia() ? RequestType.YES
                            : RequestType.NO);

            param2.put(StockKlineProtocol.fieldIdList,
                    StockKlineProtocol.getKlineFields());

            LogUtil.e("KLineChartFragment", "$code：" +
                    stock.getStockCodeWithMarket());
            LogUtil.e("KLineChartFragment", "$cycle：" + newCycleType);
            LogUtil.e("KLineChartFragment", "当日数据位置$position：" + "0");
            LogUtil.e("KLineChartFragment", "当日请求根数$requestCount：" + requestSize);

            LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType + "  " + param2.get(StockKlineProtocol.fuquan));


            SocketRequestBuilder builder = SocketRequestBuilder.create(new StockKlineProtocol(), "KLineChartFragment_P5096" + requestSuffix)
                    .params(param2)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(final Job job) {
                            TypedDataMap map = job.getResult();
                            if (null != map) {
                                rightOffset = map.get(StockKlineProtocol.decimal).byteValue();
                                // Only this path passes useNewProtocol as an extra argument to
                                // convertRecords.
                                baseVolumes = parseKlineResponse(map.get(StockKlineProtocol.tableData), false, cycleType.toValue() < $KlineCycleType.DAY.toValue(), baseVolumes, useNewProtocol);
                                //发送消息去更新界面
                                hsgtHandler.removeMessages(5096);
                                hsgtHandler.sendMessage(hsgtHandler.obtainMessage(5096));

                                hisFlagHandler.removeMessages(5096);
                                hisFlagHandler.sendEmptyMessage(5096);

                                // dataHandler gets a fresh message each time without earlier ones
                                // being removed, unlike the other handlers here.
                                dataHandler.sendMessage(dataHandler.obtainMessage(0));
                                LogUtil.e("KLineChartFragment", "当日 isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                if (markKlineReturned(true, false)) {
                                    // This path merges with extraSeries, while the 5531 and
                                    // history paths call mergeKDataScaled without it.
                                    setKLineData(KLineDataUtil.mergeKData(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType, extraSeries));
                                    refresh();
                                }
                            }
                        }
                    }).onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            LogUtil.e("KLineChartFragment", "当日 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                            if (hasValidJobResult(job)) {
                                hisFlagHandler.removeMessages(5096);
                                hisFlagHandler.sendEmptyMessage(5096);
                                if (markKlineReturned(true, false)) {
                                    setKLineData(KLineDataUtil.mergeKData(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType, extraSeries));
                                    refresh();
                                }
                            }
                        }
                    }).bindTo(this).withLife(MarketSessionLife.COMM);

            // 每次发送前按当前时间重新计算请求根数
            currentKlineJob = builder.prepare().beforeSend(new RequestHooks.PreSendListener() {
                @Override
                public void onPreSend(TypedDataMap typedDataMap) {
                    int cycleMillis = KLineDataUtil.getCycleMillis(cycleType);
                    int indexTime = KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow());
                    int requestSize = Math.max(1, TimeManager.computeCycleCount(0, indexTime, cycleMillis, calcVisibleCount(getPeriod())));
                    LogUtil.e("KLineChartFragment", "当日 doModifyParamBeforeSend  requestSize:" + requestSize + " isShowJingjia():" + klineConfig.isShowJingjia());
                    if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                        requestSize = 1;
                    }
                    param2.put(StockKlineProtocol.requestCount, (short) requestSize);
                    param2.put(StockKlineProtocol.requestType,
                            klineConfig.isShowJingjia() ? RequestType.YES
                                    : RequestType.NO);
                }

            }).build();

            currentKlineJob.start();


            if (isHis) {
                historyReturned = false;
                // useNewProtocol picks 6060 over 6030; both share the request type, position and
                // response handling.
                if (useNewProtocol) {
                    long marketLong = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());
                    TypedDataMap param = new TypedDataMap();
                    param.put(HistoryKlineProtocol.market, marketLong);
                    // A market value of 8 sends getRequestCode() instead of getCode().
                    if (marketLong == 8L) {
                        param.put(HistoryKlineProtocol.code, stock.getRequestCode());
                    } else {
                        param.put(HistoryKlineProtocol.code, stock.getCode());
                    }

                    param.put(HistoryKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol
                            .p6060.dto.KlineCycleType.class, cycleType));
                    param.put(HistoryKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol
                            .p6060.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
                    param.put(HistoryKlineProtocol.requestCount, (long) requestCount);

                    LogUtil.e("KLineChartFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                    LogUtil.e("KLineChartFragment", "$code：" + stock.getCode());
                    LogUtil.e("KLineChartFragment", "$cycle：" + cycleType);
                    LogUtil.e("KLineChartFragment", "请求根数$requestCount：" + requestCount);
                    LogUtil.e("KLineChartFragment", "历史数据位置his_position：" + hisPosition);
                    if (hisPosition != 0) {
                        LogUtil.e("KLineChartFragment", "$requestType：5");
                        param.put(HistoryKlineProtocol.requestType, (short) 5);
                        param.put(HistoryKlineProtocol.endPosition, (long) hisPosition);
                    } else {
                        LogUtil.e("KLineChartFragment", "$requestType：2");
                        param.put(HistoryKlineProtocol.requestType, (short) 2);
                        param.put(HistoryKlineProtocol.endPosition, 0L);
                    }

                    // requestTime and endDate come from these header fields when the header is
                    // returned.
                    param.put(HistoryKlineProtocol.headerIdList, HistoryKlineProtocol
                            .getIpoFields());
                    param.put(HistoryKlineProtocol.fieldIdList, HistoryKlineProtocol
                            .getQuoteFields());

                    SocketRequestBuilder.create(new HistoryKlineProtocol(), ("KLineChartFragment_P6060" + requestSuffix + "_" + hisPosition))
                            .params(param).onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            isHistoryLoading = false;
                            TypedDataMap map = job.getResult();
                            if (null != map) {
                                if (getPeriod() < 4) {
                                    cycleFlags[0] = cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 4)
                                        && (getPeriod() < 8)) {
                                    cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 8)
                                        && (getPeriod() < 12)) {
                                    cycleFlags[2] = cycleFlags[3] = 0;
                                } else if (getPeriod() >= 12) {
                                    cycleFlags[3] = 0;
                                }

                                TypedDataMap headerMap = map.get(HistoryKlineProtocol.headerValues);
                                // When the header is absent, amountUnit, requestTime and endDate
                                // keep their previous values.
                                if (headerMap != null) {
                                    amountUnit = headerMap.get(HistoryKlineProtocol.decimal).shortValue();
                                    requestTime = map.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.ipoPrice).intValue();
                                    endDate = map.get(HistoryKlineProtocol.headerValues).get(HistoryKlineProtocol.ipoDate).longValue();
                                }

                                // The last argument is true for 6060 and false for the 6030 path
                                // below.
                                cachedVolumeData = parseKlineResponse(
                                        map.get(HistoryKlineProtocol.tableData),
                                        true,
                                        cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        cachedVolumeData, true);

                                fillQuanXiDates(cachedVolumeData);
                                // Unlike the 6019 path, history here also wakes the volume,
                                // indicator and data handlers. The first two are coalesced and
                                // dataHandler is not.
                                volumeHandler.removeMessages(0);
                                volumeHandler.sendEmptyMessage(0);
                                marginHandler.removeMessages(0);
                                marginHandler.sendEmptyMessage(0);
                                hisFlagHandler.removeMessages(6060);
                                hisFlagHandler.sendEmptyMessage(6060);
                                dataHandler.sendMessage(dataHandler.obtainMessage(0));
                                hasKlineMoveRequested = false;
                                LogUtil.e("KLineChartFragment", "历史hasKlineMoveRequested:" + hasKlineMoveRequested + " isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);

                                if (markKlineReturned(false, true)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }


                            }
                        }
                    })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    LogUtil.e("KLineChartFragment", "历史 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                    if (hasValidJobResult(job)) {
                                        isHistoryLoading = false;
                                        hisFlagHandler.removeMessages(6060);
                                        hisFlagHandler.sendEmptyMessage(6060);
                                        hasKlineMoveRequested = false;
                                        if (markKlineReturned(false, true)) {
                                            setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                            refresh();
                                        }
                                    } else {
                                        isHistoryLoading = true;
                                    }
                                }
                            })
                            .bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                } else {
                    long marketLong = StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket());
                    TypedDataMap typedDataMap = new TypedDataMap();
                    typedDataMap.put(com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest.market, marketLong);
                    if (marketLong == 8L) {
                        typedDataMap.put(KlineProtocol6019.code, stock.getRequestCode());
                    } else {
                        typedDataMap.put(KlineProtocol6019.code, stock.getCode());
                    }

                    typedDataMap.put(KlineProtocol6019.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                    typedDataMap.put(KlineProtocol6019.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
                    typedDataMap.put(KlineProtocol6019.requestCount, (long) requestCount);
                    typedDataMap.put(KlineProtocol6019.startDate, 0L);

                    LogUtil.e("KLineChartFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                    LogUtil.e("KLineChartFragment", "$code：" + stock.getCode());
                    LogUtil.e("KLineChartFragment", "$cycle：" + cycleType);
                    LogUtil.e("KLineChartFragment", "$fuquan：" + fuquanType + "  " + typedDataMap.get(KlineProtocol6019.fuquan));
                    LogUtil.e("KLineChartFragment", "请求根数$requestCount：" + requestCount);
                    LogUtil.e("KLineChartFragment", "历史数据位置his_position：" + hisPosition);
                    if (hisPosition != 0) {
                        LogUtil.e("KLineChartFragment", "$requestType：5");
                        typedDataMap.put(KlineProtocol6019.requestType, (byte) 5);
                        typedDataMap.put(KlineProtocol6019.hisPosition, (long) hisPosition);
                    } else {
                        LogUtil.e("KLineChartFragment", "$requestType：2");
                        typedDataMap.put(KlineProtocol6019.requestType, (byte) 2);
                        typedDataMap.put(KlineProtocol6019.hisPosition, (long) 0);
                    }


                    SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest(), ("KLineChartFragment_P6030" + requestSuffix + "_" + hisPosition))
                            .params(typedDataMap).onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            isHistoryLoading = false;
                            TypedDataMap map = job.getResult();
                            if (null != map) {
                                if (getPeriod() < 4) {
                                    cycleFlags[0] = cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 4)
                                        && (getPeriod() < 8)) {
                                    cycleFlags[1] = cycleFlags[2] = cycleFlags[3] = 0;
                                } else if ((getPeriod() >= 8)
                                        && (getPeriod() < 12)) {
                                    cycleFlags[2] = cycleFlags[3] = 0;
                                } else if (getPeriod() >= 12) {
                                    cycleFlags[3] = 0;
                                }
                                stockGroup = map.get(KlineProtocol6019.stockGroupValue).intValue();
                                amountUnit = map.get(KlineProtocol6019.amountUnitValue).byteValue();
                                requestTime = map.get(KlineProtocol6019.requestTimeValue).intValue();
                                // endDate is read with intValue here but with longValue in the
                                // 6019 path.
                                endDate = map.get(KlineProtocol6019.endDateValue).intValue();


                                cachedVolumeData = parseKlineResponse(
                                        map.get(KlineProtocol6019.tableData),
                                        true,
                                        cycleType.toValue() < $KlineCycleType.DAY.toValue(),
                                        cachedVolumeData, false);

                                fillQuanXiDates(cachedVolumeData);
                                volumeHandler.removeMessages(0);
                                volumeHandler.sendEmptyMessage(0);
                                marginHandler.removeMessages(0);
                                marginHandler.sendEmptyMessage(0);
                                hisFlagHandler.removeMessages(6060);
                                hisFlagHandler.sendEmptyMessage(6060);
                                dataHandler.sendMessage(dataHandler.obtainMessage(0));
                                hasKlineMoveRequested = false;

                                LogUtil.e("KLineChartFragment", "历史hasKlineMoveRequested:" + hasKlineMoveRequested + " isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                if (markKlineReturned(false, true)) {
                                    setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                    refresh();
                                }

                            }
                        }
                    })
                            .onFail(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    LogUtil.e("KLineChartFragment", "历史 onFail isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + historyReturned);
                                    if (hasValidJobResult(job)) {
                                        isHistoryLoading = false;
                                        hisFlagHandler.removeMessages(6060);
                                        hisFlagHandler.sendEmptyMessage(6060);
                                        hasKlineMoveRequested = false;
                                        if (markKlineReturned(false, true)) {
                                            setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                                            refresh();
                                        }
                                    } else {
                                        isHistoryLoading = true;
                                    }
                                }
                            })
                            .bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).prepare().build().start();
                }
            }
        }

        // There is one index type per index layer, with slot numbers starting at 1. indexLayers
        // must be set before this runs. Index data is requested on both server paths.
        String[] indexTypes = new String[indexLayers.length];
        for (int i = 0; i < indexTypes.length; i++) {
            indexTypes[i] = klineConfig.getIndexType(i + 1, getStock()
                    .getStockCodeWithMarket(), getStock().getStockType());
        }
        requestIndexData(indexTypes, isHis, cycleType, hisPosition, requestCount);
    }


    public long[][] indicatorTwoLine3;

    public long[][] indicatorThreeLine1;

    public long[][] indicatorThreeLine2;

    public long[][] indicatorThreeLine3;

    public long[][] indicatorFourLine1;

    public long[][] indicatorFourLine2;

    public long[][] indicatorFourLine3;

    public long[][] indicatorFiveLine1;

    public long[][] indicatorFiveLine2;

    public long[][] indicatorFiveLine3;

    public long[][] indicatorEightLine1;

    public long[][] indicatorEightLine2;

    public long[][] indicatorEightLine3;

    public long[][] indicatorNineLine1;

    public long[][] indicatorNineLine2;

    public long[][] indicatorNineLine3;

    public long[][] indicatorTenLine1;

    public long[][] indicatorTenLine2;

    public long[][] indicatorTenLine3;

    public long[][] indicatorElevenLine1;

    public long[][] indicatorElevenLine2;

    public long[][] indicatorElevenLine3;


    private int positionY;


    public long[][] indicatorTwelveLine1;

    public long[][] indicatorTwelveLine2;

    public long[][] indicatorSixLine1;

    public long[][] indicatorSixLine2;

    public long[][] indicatorSixLine3;

    public long[][] indicatorSevenLine1;

    public long[][] indicatorSevenLine2;

    public long[][] indicatorSevenLine3;

    public long[][] indicatorOneLine1;

    public long[][] indicatorOneLine2;

    public long[][] indicatorOneLine3;

    public long[][] indicatorTwoLine1;

    public long[][] indicatorTwoLine2;


    /**
     * 重置之前获取的K线数据
     */
    private void resetKlineData() {
        historyReturned = false;
        isTodayKlineReturned = false;
        adjustedKlineData = null;
        cachedKlineData = null;
        indicatorOneLine3 = null;
        indicatorOneLine2 = null;
        indicatorOneLine1 = null;
        indicatorTwoLine3 = null;
        indicatorTwoLine2 = null;
        indicatorTwoLine1 = null;
        indicatorThreeLine3 = null;
        indicatorThreeLine2 = null;
        indicatorThreeLine1 = null;
        indicatorFourLine3 = null;
        indicatorFourLine2 = null;
        indicatorFourLine1 = null;
        indicatorFiveLine3 = null;
        indicatorFiveLine2 = null;
        indicatorFiveLine1 = null;
        indicatorSixLine3 = null;
        indicatorSixLine2 = null;
        indicatorSixLine1 = null;
        indicatorSevenLine3 = null;
        indicatorSevenLine2 = null;
        indicatorSevenLine1 = null;

        // The layout flag is cleared together with the data, so a fresh layout pass is needed
        // after every reset.
        isLayoutReady = false;

        indicatorEightLine3 = null;
        indicatorEightLine2 = null;
        indicatorEightLine1 = null;
        indicatorNineLine3 = null;
        indicatorNineLine2 = null;
        indicatorNineLine1 = null;
        indicatorTenLine3 = null;
        indicatorTenLine2 = null;
        indicatorTenLine1 = null;
        indicatorElevenLine3 = null;
        indicatorElevenLine2 = null;
        indicatorElevenLine1 = null;
        indicatorTwelveLine2 = null;
        indicatorTwelveLine1 = null;
        klineResponse = null;

        long lastTime = 0;
        // Only daily and longer cycles carry the last amount timestamp across a reset; minute
        // cycles restart at 0. Either way amountData becomes a single row of [time, 0, 0], so
        // readers of its last row never see null or an empty array.
        if (amountData != null && amountData.length > 0 && cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            lastTime = amountData[amountData.length - 1][0];
        }
        amountData = new long[1][3];
        amountData[amountData.length - 1][0] = lastTime;
        amountData[amountData.length - 1][1] = 0;
        amountData[amountData.length - 1][2] = 0;
    }


    /**
     * True only when the response holds a result package whose attributes report no server error.
     */
    private boolean hasValidJobResult(Job job) {
        TypedDataMap response = job.getResponse();
        if (response != null) {
            PackageAttributes pack = response.get(PackageCodec.attr);
            return pack != null && !pack.hasError();
        }
        return false;
    }


    /**
     * 设置当日和历史K线是否已返回：单独设置
     */
    private synchronized boolean markKlineReturned(boolean todayReturned, boolean historyReturned) {
        if (todayReturned) {
            isTodayKlineReturned = true;
        }
        if (historyReturned) {
            this.historyReturned = true;
        }
        Logger3.e("KLineChartFragment", "getKlineRespStatus  isTodayKlineReturned: " + isTodayKlineReturned + "  isHistroyKlineReturned:" + this.historyReturned);
        return isTodayKlineReturned && this.historyReturned;
    }


    /**
     * Returns null when no config or history exists.
     */
    private long[][] getKlineData() {
        if (chartData != null && chartData.history != null) {
            return chartData.history;
        }
        return null;
    }



    /**
     * 填充日期的除权信息
     * 默认为0，如果当前有除权，则为该天对应的时间
     */
    private void fillQuanXiDates(long[][] input) {
        if (input == null || input.length < 1) {
            return;
        }
        ArrayList<QuanXi> quanXis = getDateQuanXi();
// Only rows whose column 8 is still -1 are filled, so rows tagged by an earlier pass keep their
// value. If the list is empty, those rows stay -1.
if (isDailyOrAboveSupported() && quanXis != null) {            for (int i = 0; i < input.length; i++) {
                if (input[i][8] != -1) {
                    continue;
                }
                for (int j = 0; j < quanXis.size(); j++) {
                    // A row takes an entry's date when the dates match or the entry falls strictly
                    // between the previous row and this row. For example, previous row 105, this
                    // row 110 and an entry at 108 give column 8 the value 108. A row that matches
                    // no entry is set to 0.
                    if (input[i][0] == quanXis.get(j).getDate() || i > 0 && input[i - 1][0] < quanXis.get(j).getDate() && input[i][0] > quanXis.get(j).getDate()) {
                        input[i][8] = quanXis.get(j).getDate();
                        break;
                    }
                    input[i][8] = 0;
                }
            }
        }
    }


  
      //计算K线展示的条数
    private int calcVisibleCount(int point2px) {
        int visibleCount = (Math.max(ScreenUtils.getScreenWidth(), getChartWidth()) - barOffset) / point2px;
        // Twice the number of bars that fit, minus one. For example, a width of 1080, barOffset 0
        // and point2px 10 give 108 * 2 - 1 = 215. point2px must be above zero.
        visibleCount = ((Math.max(ScreenUtils.getScreenWidth(), getChartWidth()) - barOffset) / point2px) * 2 - 1;
        // Daily and longer cycles scale by 1.5 (215 gives 322, truncated), minute cycles by 2 (215
        // gives 430), and the result is capped at 1000.
        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            //日K
            visibleCount = (int) (visibleCount * 1.5);
        } else {
            visibleCount *= 2;
        }
        if (visibleCount > 1000) {//可见的最大值
            visibleCount = 1000;
        }
        return visibleCount;
    }

    private boolean isMaValueInRange(int value) {
        int maxValue = maSetting != null ? maSetting.getMaxValue() : 999;
        // True when value is at most the maximum plus 30. With no setting the maximum is 999, so
        // values up to 1029 pass. A maximum of 250 accepts up to 280.
        return maxValue >= value - 30;
    }


    /**
     * Null or empty input returns cached unchanged. Each output row has 12 columns: 0 date, 1
     * open, 2 high, 3 low, 4 latest, 5 volume, 6 money, 7 changeHand, 8 ex-rights date (-1 until
     * filled), 9 volumeAfter, 10 moneyAfter, 11 outVolume (always 0 for history rows).
     */
    private long[][] parseKlineResponse(TypedDataMap[] history, boolean isHistoryReturned, boolean isFiveMinute, long[][] cached, boolean isDateFormatConvert) {
        if (history == null || history.length < 1) {
            return cached;
        }
        int count = history.length;
        Logger3.e("KLineChartFragment", "返回" + (isHistoryReturned ? "历史" : "当日") + "根数:" + count);
        if (count <= 0) {
            return null;
        }
        long[][] result = new long[count][12];
        double[][] suspendBackupOpen = null;
// This branch reads the daily-format protocol fields, and the else branch reads the minute-request
// fields.
if (isDateFormatConvert) {            Stock stock = this.stock;
            boolean shouldShowSuspended = stock != null && !excludeSuspended && !StockMarketUtil.isPlainCodeBType80(stock.getStockCodeWithMarket(), stock.getStockType());
            for (int i = 0; i < count; i++) {
                result[i][0] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.date).longValue() : history[i].get(StockKlineProtocol.date).intValue();
                result[i][1] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.open).intValue() : history[i].get(StockKlineProtocol.open).longValue();
                result[i][2] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.high).intValue() : history[i].get(StockKlineProtocol.high).longValue();
                result[i][3] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.low).intValue() : history[i].get(StockKlineProtocol.low).longValue();
                result[i][4] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.latest).intValue() : history[i].get(StockKlineProtocol.latest).longValue();
                if (isHistoryReturned) {
                    // Monthly and longer cycles read volume from the 10K field instead of the
                    // plain volume field.
                    if (cycleType.toValue().shortValue() >= $KlineCycleType.MONTH.toValue().shortValue()) {
                        long volume = scaleValue(history[i].get(HistoryKlineProtocol.volume10K).longValue(), 100, !excludeSuspended);
                        result[i][5] = volume;
                    } else {
                        long volume = scaleValue(history[i].get(HistoryKlineProtocol.volume).longValue(), 100, !excludeSuspended);
                        result[i][5] = volume;
                    }
                } else {
                    result[i][5] = history[i].get(StockKlineProtocol.volume).longValue();
                }
result[i][6] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.money).longValue() : history[i].get(StockKlineProtocol.money).longValue();                result[i][7] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.changeHand).longValue() : history[i].get(StockKlineProtocol.changeHand).intValue();
                //第8列先置-1，之后填充除权日期
                result[i][8] = -1;
                if (isHistoryReturned) {
                    result[i][9] = scaleValue(history[i].get(HistoryKlineProtocol.volumeAfter).longValue(), 100, shouldShowSuspended);
                } else {
                    result[i][9] = history[i].get(StockKlineProtocol.volumeAfter).longValue();
                }
                result[i][10] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.moneyAfter).longValue() : history[i].get(StockKlineProtocol.moneyAfter).longValue();
                if (isHistoryReturned) {
                    result[i][11] = 0;
                } else {
                    result[i][11] = history[i].get(StockKlineProtocol.outVolume).intValue();
                }
                // extraSeries is replaced only by a history response on a monthly or longer cycle.
                // Any other response leaves the previous series in place.
                if (isHistoryReturned && cycleType.toValue().shortValue() >= $KlineCycleType.MONTH.toValue().shortValue()) {
                    if (suspendBackupOpen == null) {
                        suspendBackupOpen = new double[count][1];
                        extraSeries = suspendBackupOpen;
                    }
                    suspendBackupOpen[i][0] = scaleVolume(history[i].get(HistoryKlineProtocol.volume10K).longValue(), 100, !excludeSuspended);
                }
            }
        } else {//分钟
            for (int i = 0; i < count; i++) {
                // Five-minute history dates are converted by parseIntToYYMMDDHHMM. Other history
                // dates are stored as received.
                result[i][0] = isHistoryReturned ? (isFiveMinute ? DataFormatter.parseIntToYYMMDDHHMM(history[i].get(HistoryKlineProtocol.date).intValue()) : history[i].get(HistoryKlineProtocol.date).longValue()) : history[i].get(StockKlineProtocol.date).intValue();
                result[i][1] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.open).intValue() : history[i].get(StockKlineProtocol.open).longValue();
                result[i][2] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.high).intValue() : history[i].get(StockKlineProtocol.high).longValue();
                result[i][3] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.low).intValue() : history[i].get(StockKlineProtocol.low).longValue();
                result[i][4] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.latest).intValue() : history[i].get(StockKlineProtocol.latest).longValue();
                result[i][5] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.volume).longValue() : history[i].get(StockKlineProtocol.volume).longValue();
                result[i][6] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.money).longValue() : history[i].get(StockKlineProtocol.money).longValue();
                result[i][7] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.changeHand).intValue() : history[i].get(StockKlineProtocol.changeHand).intValue();
                result[i][8] = -1;
                result[i][9] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.volumeAfter).intValue() : history[i].get(StockKlineProtocol.volumeAfter).intValue();
                result[i][10] = isHistoryReturned ? history[i].get(HistoryKlineProtocol.moneyAfter).longValue() : history[i].get(StockKlineProtocol.moneyAfter).intValue();
                if (isHistoryReturned) {
                    result[i][11] = 0;
                } else {
                    result[i][11] = history[i].get(StockKlineProtocol.outVolume).intValue();
                }
            }
        }
        // History and five-minute responses are merged onto the cached rows. For other cycles, the
        // intraday response replaces the cached rows instead of being appended.
        if (cached != null && (isHistoryReturned || isFiveMinute)) {
            result = KLineDataUtil.mergeTimeAxis(cached, result, cycleType);//数组合并
        }
        return result;
    }


	static
	{
		// Read once, when the class is loaded.
		klineConfig = KLineConfigHolder.instance.get();
	}

	public long[][] volumeData;

	public long[][] rawSeries;

	public long[][] auxSeries;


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
					result[i][0] = DataFormatter.parseIntToYYMMDDHHMM(records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.DATE));
				}
				else if (isHistory)
				{
					result[i][0] = DataFormatter.parseIntToYYMMDDHHMM(records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.DATE));
				}
				else
				{
					result[i][0] = records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.DATE);
				}
				result[i][1] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.OPEN) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.OPEN);
				result[i][2] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.HIGH) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.HIGH);
				result[i][3] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.LOW) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.LOW);
				result[i][4] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.CLOSE) : (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.CLOSE);
				result[i][5] = isHistory ? (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.VOLUME) : (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.VOLUME);
				// Only same-day amounts are divided by 10000 with half-up rounding, for example
				// 123456789 becomes 12346; history amounts are stored as received.
				result[i][6] = isHistory ? (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.AMOUNT) : scaleValue((long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.AMOUNT), 10000, true);
				// Same-day turnover is divided by 100 and rounded, for example 1234 becomes 12.
				result[i][7] = isHistory ? (long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.TURNOVER_RATE) : scaleValue((long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.TURNOVER_RATE), 100, true);
				result[i][8] = -1;
				// Integer division truncates, for example 12345 becomes 1234.
				result[i][9] = isHistory ? records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.AVERAGE_PRICE) / 10 : records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.AVERAGE_PRICE) / 10;
				result[i][10] = isHistory ? (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.OPEN_INTEREST) : (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.OPEN_INTEREST);
				result[i][11] = isHistory ? (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019.TOTAL_VOLUME) : (Long) records[i].get(com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531.TOTAL_VOLUME);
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
			return KLineDataUtil.mergeTimeAxis(rowsData, result, cycleType);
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
			amountRows = KLineDataUtil.alignKData(data, amountRows, (byte) 2);
		}

		if (dataRaw6 != null)
		{
			dataRaw6 = KLineDataUtil.alignKData(data, dataRaw6, (byte) 2);
		}

		// The empty default lets the bars fall back to 0 when no series exists.
		long[][] capitalTrendClone = new long[0][];
		if (capitalTrend != null)
		{
			capitalTrendClone = KLineDataUtil.alignKData(data, capitalTrend, (byte) 2);
			capitalTrend = capitalTrendClone;
		}

		if (adjustedKlineData != null)
		{
			adjustedKlineData = KLineDataUtil.alignKData(data, adjustedKlineData, (byte) 2);
		}

		if (blockSeries != null)
		{
			blockSeries = KLineDataUtil.alignKData(data, blockSeries, (byte) 2);
		}

		// This series is only realigned and read for the daily cycle; other cycles show 0.
		if (closeSeries != null && $KlineCycleType.DAY == cycleType)
		{
			closeSeries = KLineDataUtil.alignKData(data, closeSeries, (byte) 3);
		}

		long[][] capitalGameClone = new long[0][];
		if (capitalGame != null)
		{
			capitalGameClone = KLineDataUtil.alignKData(data, capitalGame, (byte) 5);
			capitalGame = capitalGameClone;
		}

		long[][] boardDataClone = new long[0][];
		if (boardData != null)
		{
			boardDataClone = KLineDataUtil.alignKData(data, boardData, (byte) 3);
			boardData = boardDataClone;
		}

		if (ma30Series != null)
		{
			ma30Series = KLineDataUtil.alignKData(data, ma30Series, (byte) 2);
		}

		if (dataYearly != null)
		{
			dataYearly = KLineDataUtil.alignKData(data, dataYearly, (byte) 2);
		}

		if (dataMinute != null)
		{
			dataMinute = KLineDataUtil.alignKData(data, dataMinute, (byte) 2);
		}
		if (ma7Data != null)
		{
			ma7Data = KLineDataUtil.alignKData(data, ma7Data, (byte) 2);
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
							// When the row counts match, the last bar is today's and adds its
							// volume unscaled, like the chart bar; with no today rows it is history.
							delta = baseVolumes != null && baseVolumes.length > 0 ? data[k][5] : data[k][5] * 10000;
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
				// it is subtracted times 10000.
				if (k >= maPeriods[i])
				{
					if (stockCode.startsWith("SF") || !($KlineCycleType.MONTH.toValue().shortValue() <= cycleType.toValue().shortValue()))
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
							if (k - maPeriods[i] < klineSize - 1)
							{
								delta -= (data[k - maPeriods[i]][5]) * 10000;
							}
						}
						else if (klineSize < monthCounts)
						{
							if (k - maPeriods[i] < klineSize - 1)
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

    public long[][] ddzSeries;

    public long[][] retailSeries;

    public long[][] dataRaw7;


	private void updateScrollArrows() {

		// pageEnd is how many bars fit in the chart width minus barOffset. With width 600, offset
		// 0 and period 10 it is 60, and step is 10 / 2 - 1 = 4.
		chartData.pageEnd = (getChartWidth() - barOffset) / getPeriod();
		chartData.step = getPeriod() / 2 - 1;
		long[][] history = getKlineData();
		if (history != null) {
			int total = history.length;
			// The window is pinned to the newest bars, then moved back by scrollOffset, never
			// below 0. With 200 rows, 60 visible and scrollOffset 30, pageStart is 110.
			chartData.pageStart = Math.max(0, total - chartData.pageEnd);
			if (scrollOffset > 0) {
				chartData.pageStart = Math.max(0, chartData.pageStart - scrollOffset);
			}

            refreshStatisticsSelection();
		} else {
			// Without data the scroll position resets, so the next data opens at the newest bars.
			scrollOffset = 0;
		}

		// Alphas are set in a posted Runnable, so they use scrollOffset and pageStart as they are
		// when it runs. The right arrow dims to 0.4 at the newest bars. The left arrow dims when
		// data exists and the window starts at row 0.
		fragmentHandler.post(new Runnable() {
			@Override
			public void run() {
				if (rightArrow != null) {
					if (scrollOffset == 0) {
						rightArrow.setAlpha(0.4f);
					} else {
						rightArrow.setAlpha(1f);
					}
				}
				if (leftArrow != null) {
					if (getKlineData() != null && chartData.pageStart == 0) {
						leftArrow.setAlpha(0.4f);
					} else {
						leftArrow.setAlpha(1f);
					}
				}
			}
		});
	}


	/**
	 * 计算可见的Y轴的实际坐标范围
	 */
	public void computeYRange() {
		long[][] history = chartData.history;
		if (history == null)
			return;
		// The scan runs from pageStart to pageStart + pageEnd, cut at the history length. With 130
		// rows, pageStart 100 and pageEnd 60, it reads rows 100 to 129.
		int end = Math.min(history.length, chartData.pageStart + chartData.pageEnd);
		long maxHigh = Long.MIN_VALUE;
		long minLow = Long.MAX_VALUE;
		long maxVol = Long.MIN_VALUE;
		// Column 2 gives the top, column 3 the bottom, column 5 the volume ceiling.
		for (int i = chartData.pageStart; i < end; i++) {
			maxHigh = maxHigh > history[i][2] ? maxHigh : history[i][2];
			minLow = minLow < history[i][3] ? minLow : history[i][3];
			maxVol = maxVol > history[i][5] ? maxVol : history[i][5];
		}

		// The ceiling is floored at 2, so zero-volume bars and an empty window still get a nonzero
		// scale.
		if (maxVol < 2) {
			maxVol = 2;
		}
		// Despite their names, anchorTime receives the volume ceiling, fromTime the top and toTime
		// the bottom.
		chartData.anchorTime = maxVol;

		// A window where the top equals the bottom would have zero height, so it is widened by 10
		// each way: 1500 becomes 1510 over 1490. An empty window leaves Long.MIN_VALUE over
		// Long.MAX_VALUE, which are unequal and are not widened.
		if (maxHigh == minLow) {
			maxHigh += 10;
			minLow -= 10;
		}
		chartData.fromTime = maxHigh;
		chartData.toTime = minLow;
	}


    /**
     * 指标所需数据是否尚未取得
     */
    private boolean isIndicatorEmpty(String indicatorCode) {

        // True means the series this indicator needs has not arrived yet. Codes not listed report
        // false. Cases that test two fields need both the merged series and the history series it
        // is built from. A null code throws, since a string switch dereferences it.
        boolean isEmpty = false;

        switch (indicatorCode) {
            case "\u4e24\u878d\u5dee\u989d":
                isEmpty = true;
                break;
            case "\u6caa\u6df1\u6e2f\u901a\u6301\u80a1\u53d8\u5316":
                if (fundHoldings == null || fundHoldings.size() == 0) {
                    isEmpty = true;
                }
                break;
            case "\u6caa\u6df1\u6e2f\u901a\u51c0\u989d":
                isEmpty = true;
                break;
            case "\u4e3b\u529b\u610f\u613f":
                if (dataRaw6 == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u76c8\u7387":
                if (ma60Series == null || closeSeries == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u51c0\u7387":
                if (dataYearly == null || fiveMinData == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u9500\u7387":
                if (dataMinute == null || extraSeriesR == null) {
                    isEmpty = true;
                }
                break;
            case "\u5e02\u73b0\u7387":
                if (ma7Data == null || auxSeriesU == null) {
                    isEmpty = true;
                }
                break;
            case "DDZ":
                if (ddzSeries == null) {
                    isEmpty = true;
                }
                break;
            case "DDX":
                if (cciSeries == null) {
                    isEmpty = true;
                }
                break;
            case "DDY":
                if (blockSeries == null) {
                    isEmpty = true;
                }
                break;
            case "\u6563\u6237\u7ebf":
                if (retailSeries == null) {
                    isEmpty = true;
                }
                break;
            case "\u8d44\u91d1\u535a\u5f08":
                if (capitalGame == null) {
                    isEmpty = true;
                }
                break;
            case "\u8d44\u91d1\u8d8b\u52bf":
                if (capitalTrend == null) {
                    isEmpty = true;
                }
                break;
        }

        return isEmpty;
    }


    private void requestIndicatorData(
            final int indicatorCode,
            final Stock stock,
            final boolean gettime,
            final $KlineCycleType cycleType,
            final int intervalType,
            int marketOpenTime,
            int firstOpenCount) {

        // Only cycles whose short value is at or above DAY send anything. Shorter cycles return
        // without a request.
        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            // The valuation request goes out once. isLayoutReady is set right after its submit, so
            // later calls made while the flag is true only send the history request.
            if(!isLayoutReady){

                short size = 1;
                // Cycles above DAY are requested as DAY with a single row. DAY itself starts with
                // defaultCycleScale rows.
                if(cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue()){

                    size = 1;
                } else {

                    size = (short)defaultCycleScale;
                }

                $KlineCycleType c = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue()? $KlineCycleType.DAY : cycleType;
                TypedDataMap params = new TypedDataMap();
                params.put2(StockKlineProtocol.requestId, 1);
                params.put2(StockKlineProtocol.code, stock.getStockCodeWithMarket());
                params.put2(StockKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType.class, c));
                params.put2(StockKlineProtocol.position, 0);
                params.put2(StockKlineProtocol.requestCount, size);

                params.put2(StockKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
                params.put2(StockKlineProtocol.requestType, klineConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                params.put2(StockKlineProtocol.fieldIdList, StockKlineProtocol.getValuationFields());
                SocketRequestBuilder.create(new StockKlineProtocol(), "KLineChartFragment_P5096_guzhi_index" + (indicatorCode + 1) + requestSuffix).params(params)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap dataMap = job.getResult();
                                if (dataMap != null) {
                                    TypedDataMap[] tableData = dataMap.get(StockKlineProtocol.tableData);
                                    if ((tableData != null) && (tableData.length > 0)) {
                                        long[][] dateAndR1 = new long[tableData.length][2];
                                        long[][] dateAndR2 = new long[tableData.length][2];
                                        long[][] dateAndR3 = new long[tableData.length][2];
                                        long[][] dateAndR4 = new long[tableData.length][2];

                                        for (int i = 0; i < tableData.length; i++) {

                                            long[] l1 = dateAndR1[i];
                                            long[] l2 = dateAndR2[i];
                                            long[] l3 = dateAndR3[i];
                                            long[] l4 = dateAndR4[i];

                                            // Each row's date goes into column 0 of all four
                                            // tables. One valuation field, multiplied by 100, goes
                                            // into column 1, so a field value of 1234 is stored as
                                            // 123400.
                                            l4[0] = l3[0] = l2[0] = l1[0] = tableData[i].get(StockKlineProtocol.date).intValue();
                                            dateAndR1[i][1] = tableData[i].get(StockKlineProtocol.peTtm).intValue() * 100;
                                            dateAndR2[i][1] = tableData[i].get(StockKlineProtocol.netValue).intValue() * 100;
                                            dateAndR3[i][1] = tableData[i].get(StockKlineProtocol.psValue).intValue() * 100;
                                            dateAndR4[i][1] = tableData[i].get(StockKlineProtocol.monValue).intValue() * 100;
                                        }

                                        // Only the last calcVisibleCount rows are kept, in
                                        // ma120Series, ma30Data, dataRows and amountRows. The
                                        // history callback re-merges these same rows whenever its
                                        // series arrives, so the merged series comes out complete
                                        // whichever response lands last.
                                        ma120Series = lastRows(dateAndR1, calcVisibleCount(getPeriod()));
                                        ma60Series = KLineDataUtil.appendKDataReplace(closeSeries, ma120Series, cycleType);

                                        ma30Data = lastRows(dateAndR2, calcVisibleCount(getPeriod()));
                                        dataYearly = KLineDataUtil.appendKDataReplace(fiveMinData, ma30Data, cycleType);

                                        dataRows = lastRows(dateAndR3, calcVisibleCount(getPeriod()));
                                        dataMinute = KLineDataUtil.appendKDataReplace(extraSeriesR, dataRows, cycleType);

                                        amountRows = lastRows(dateAndR4, calcVisibleCount(getPeriod()));
                                        ma7Data = KLineDataUtil.appendKDataReplace(auxSeriesU, amountRows, cycleType);

                                        computeIndicators();
                                        if(markKlineReturned(false, false)) {
                                            refresh();
                                        }
                                    }
                                }
                            }
                        }).onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                    }
                }).owner(this).lifecycle(MarketSessionLife.COMM).build()
                        .beforeSend(new RequestHooks.PreSendListener() {
                            @Override
                            public void onPreSend(TypedDataMap resp) {
                                // Overwrites requestCount and requestType in params. Cycles above
                                // DAY keep one row. DAY asks for the cycle count up to the current
                                // cycle key, never less than 1. The auction flag is re-read from
                                // klineConfig.
                                int cycleInMilliscond = KLineDataUtil.getCycleMillis(cycleType);
                                int dueDateTime = KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow());
                                int count = Math.max(1, TimeManager.computeCycleCount(0, dueDateTime, cycleInMilliscond, calcVisibleCount(getPeriod())));

                                short max;
                                if(cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue()) {
                                    max = 1;
                                }else{
                                    max = (short) count;
                                }
                                params.put2(StockKlineProtocol.requestCount, max);
                                params.put2(StockKlineProtocol.requestType, klineConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                            }
                        }).submit();

                isLayoutReady =true;
            }

            if(gettime) {
                TypedDataMap arg = new TypedDataMap();
                arg.put2(KlineHistoryProtocol.cycle, $KlineCycleType.fromSynonym(
                        com.elveza.android.sdk.net.socket.protocol.p6132.dto.KlineCycleType.class, cycleType));
                // Argument names differ from the fields they fill: intervalType becomes dueDate,
                // marketOpenTime becomes requestCount and firstOpenCount becomes mode.
                arg.put2(KlineHistoryProtocol.dueDate, Long.valueOf(intervalType));
                arg.put2(KlineHistoryProtocol.requestCount, marketOpenTime);
                arg.put2(KlineHistoryProtocol.mode, (short) firstOpenCount);
                arg.put2(KlineHistoryProtocol.marketId, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                arg.put2(KlineHistoryProtocol.code, StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));
                // Unlike the valuation request, this one is built with loop(LoopJob.DEFAULT_LOOP).
                // Its tag carries mode, index, suffix and intervalType, so each combination gets
                // its own name.
                SocketRequestBuilder.create(new KlineHistoryProtocol(),
                        "KLineChartFragment_P6132_mode" + firstOpenCount + "_index" + (indicatorCode + 1) + requestSuffix + "_" + intervalType).params(arg).onSuccess(new JobCallback2() {
                    @Override
                    public void run(com.elveza.android.lib.job.jobs.Job job) {
                        TypedDataMap result = job.getResult();
                        if (result == null)
                            return;

                        // firstOpenCount picks the history series: 1 fills closeSeries, 2
                        // fiveMinData, 3 extraSeriesR, 4 auxSeriesU. Each is then merged with its
                        // recent valuation rows, pairing the same fields as the valuation
                        // callback. Any other mode drops the result without recomputing or
                        // refreshing.
                        switch (firstOpenCount) {
                            case 1:
                                closeSeries = KlineHistoryProtocol.mergeKlines(closeSeries, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                ma60Series = KLineDataUtil.appendKDataReplace(closeSeries, ma120Series, cycleType);
                                break;
                            case 2:
                                fiveMinData = KlineHistoryProtocol.mergeKlines(fiveMinData, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                dataYearly = KLineDataUtil.appendKDataReplace(fiveMinData, ma30Data, cycleType);
                                break;
                            case 3:
                                extraSeriesR = KlineHistoryProtocol.mergeKlines(extraSeriesR, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                dataMinute = KLineDataUtil.appendKDataReplace(extraSeriesR, dataRows, cycleType);
                                break;
                            case 4:
                                auxSeriesU = KlineHistoryProtocol.mergeKlines(auxSeriesU, result.get(KlineHistoryProtocol.tableData),
                                        cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() ? false : true,
                                        2);
                                ma7Data = KLineDataUtil.appendKDataReplace(auxSeriesU, amountRows, cycleType);
                                break;
                            default:
                                return;
                        }
                        computeIndicators();
                        if (markKlineReturned(false, false))
                            refresh();
                    }
                }).onFailure(new JobCallback2() {
                    @Override
                    public void run(com.elveza.android.lib.job.jobs.Job job) {
                    }
                }).owner(this).lifecycle(MarketSessionLife.COMM).loop(LoopJob.DEFAULT_LOOP)
                        .build().submit();
            }
        }
    }


    /**
     * 请求资金趋势数据
     */
    private void requestKLineData(final int index, Stock localStock, boolean history,
            $KlineCycleType period, int dueDate, int requestCount) {
        // There are three mutually exclusive sources for the current trend: Windows-server stocks,
        // other stocks below DAY, and other stocks at DAY or above.
        if (localStock.isToWindowsServer()) {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(MinuteCycleProtocol.codeKey, localStock.getStockCodeWithMarket());
            filter.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);

            // The comparison relies on cycle values ordered by their short value. For
            // Windows-server stocks, any cycle at or above a day is requested as the DAY minute
            // cycle, and shorter cycles are passed through unchanged.
            if (period.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
                filter.put2(MinuteCycleProtocol.minuteCycleKey,
                        $KlineCycleType.fromSynonym(MinuteCycleType.class, $KlineCycleType.DAY));
            } else {
                filter.put2(MinuteCycleProtocol.minuteCycleKey,
                        $KlineCycleType.fromSynonym(MinuteCycleType.class, period));
            }
            SocketField[] fieldList = new SocketField[] { MinuteCycleProtocol.timeKey, MinuteCycleProtocol.currentInflowKey };
            filter.put2(MinuteCycleProtocol.fieldIdListKey, fieldList);
            filter.put2(MinuteCycleProtocol.startTimeKey, 0L);
            // index is zero-based, so the tag uses index + 1, followed by requestSuffix.
            final SocketRequestBuilder builder = SocketRequestBuilder.create(new MinuteCycleProtocol(),
                    "KLineChartFragment_P5521_ZJQS_index" + (index + 1) + requestSuffix)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {
                                List<TypedDataMap> list = data.get(MinuteCycleProtocol.tableDataKey);
                                if (list != null
                                        && list.size() > 0) {
                                    long[][] array = new long[list.size()][2];
                                    for (int i = 0; i < array.length; i++) {
                                        // The timestamp format follows the cycle echoed in the
                                        // response, not the requested period. Below DAY, times are
                                        // parsed as YYMMDDHHMM; otherwise they are parsed as a
                                        // date only, so rows match the keys used by the history
                                        // series.
                                        if (data.get(MinuteCycleProtocol.minuteCycleKey)
                                                .toValue().shortValue() < MinuteCycleType.DAY.toValue().shortValue()) {
                                            array[i][0] = DataFormatter.parseIntToYYMMDDHHMM(list.get(i)
                                                    .get(MinuteCycleProtocol.timeKey).intValue());
                                        } else {
                                            array[i][0] = list.get(i)
                                                    .get(MinuteCycleProtocol.timeKey);
                                        }
                                        if (localStock.isGangGu()) {
                                            array[i][1] = list.get(i).get(
                                                    MinuteCycleProtocol.currentInflowKey);
                                        } else {
                                            array[i][1] = list.get(i).get(
                                                    MinuteCycleProtocol.currentInflowKey);
                                        }
                                    }

                                    // Only the last calcVisibleCount(getPeriod()) rows are kept
                                    // before the result is appended onto the history in
                                    // amountSeries.
                                    dataG = lastRows(array, calcVisibleCount(getPeriod()));
                                    capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                    computeIndicators();
                                    // Each callback records that its data has returned. The chart
                                    // redraws only when markKlineReturned reports true, not on
                                    // every single response.
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                        }
                    });
            // With HK permission the request is prepared and started once. Without it, the request
            // runs as a loop job with LoopJob.DEFAULT_LOOP.
            if (PermissionManager.hasHkPermission()) {
                builder.withOwner(this)
                        .withSession(MarketSessionLife.HK)
                        .prepare().build().start();
            } else {
                builder.withOwner(this)
                        .withSession(MarketSessionLife.HK)
                        .withLoop(LoopJob.DEFAULT_LOOP).build().start();
            }
        } else if (period.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(CapitalFlowProtocol.stockCode, localStock.getStockCodeWithMarket());
            filter.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
            // This branch is reached only for cycles below DAY, so the period is mapped straight
            // to a RequestCycle.
            filter.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, period));
            SocketField[] fieldList = new SocketField[] {
                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.moneyTrend
            };
            filter.put2(CapitalFlowProtocol.fieldIdList, fieldList);
            filter.put2(CapitalFlowProtocol.requestTime, 0L);
            SocketRequestBuilder.create(new CapitalFlowProtocol(),
                    "KLineChartFragment_P5069_ZJQS_index" + (index + 1) + requestSuffix)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {
                                List<TypedDataMap> list = data.get(CapitalFlowProtocol.tableData);
                                if (list != null
                                        && list.size() > 0) {
                                    long[][] array = new long[list.size()][2];
                                    for (int i = 0; i < array.length; i++) {
                                        array[i][0] = DataFormatter.parseIntToYYMMDDHHMM(list.get(i)
                                                .get(CapitalFlowProtocol.time).intValue());
                                        // moneyTrend is divided by 1000 as a float and rounded
                                        // half up to a whole number. For example, 12345 becomes 12
                                        // and 12500 becomes 13. HALF_UP rounds away from zero, so
                                        // -12500 becomes -13.
                                        array[i][1] = new BigDecimal(
                                                list.get(i).get(CapitalFlowProtocol.moneyTrend) / 1000f)
                                                .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                                    }

                                    // Like the Windows-server branch, only the trailing visible
                                    // rows are kept before the result is combined with
                                    // amountSeries.
                                    dataG = lastRows(array, calcVisibleCount(getPeriod()));
                                    capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                        }
                    })
                    .withOwner(this)
                    .withSession(MarketSessionLife.COMM)
                    .prepare().build().start();
        } else {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(DayFlowCodec.code, localStock.getStockCodeWithMarket());
            // dueDate is sent as 0 here, while requestCount is narrowed to a short.
            filter.put2(DayFlowCodec.dueDate, 0);
            filter.put2(DayFlowCodec.requestCount, (short) requestCount);
            SocketRequestBuilder.create(new DayFlowCodec(),
                    "KLineChartFragment_P5017_ZJQS_index" + (index + 1) + requestSuffix)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {
                                // 增量更新
                                dataG = DayFlowCodec.mergeTable(dataG,
                                        data.get(DayFlowCodec.tableData), 2);
                                // The day-flow result is merged into dataG and then appended to
                                // the history in amountSeries.
                                capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                computeIndicators();
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                        }
                    })
                    .withOwner(this)
                    .withSession(MarketSessionLife.COMM)
                    .prepare().build().start();
        }

        // History is fetched only when history is true. The current-trend request above is always
        // sent.
        if (history) {
            TypedDataMap filter = new TypedDataMap();
            filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.codeKey, KLineDataUtil.getStockKey(localStock));
            filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.dueDateKey, dueDate);
            filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.cycleKey, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.class, period));
            filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.requestCountKey, (short) requestCount);
            // The fee flag defaults to 1 and is cleared to 0 only with permission. Windows-server
            // stocks need to be HK stocks and the user needs HK permission; all other stocks need
            // HS permission.
            filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.feeKey, (byte) 1);
            if (localStock.isToWindowsServer()) {
                if (localStock.isGangGu() && PermissionManager.hasHkPermission()) {
                    filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.feeKey, (byte) 0);
                }
            } else {
                if (PermissionManager.hasHsPermission()) {
                    filter.put2(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.feeKey, (byte) 0);
                }
            }

            // dueDate is part of the tag, so requests for different end dates get distinct tags.
            SocketRequestBuilder.create(new com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol(),
                    "KLineChartFragment_P6100_ZJQS_index" + (index + 1) + requestSuffix + "_" + dueDate)
                    .withRequest(filter)
                    .onSuccess(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            if (data != null) {

                                // The flag passed is true for intraday cycles, which are those
                                // below DAY. Each record holds 2 columns, the same width as the
                                // rows built for dataG.
                                amountSeries = com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.mergeSortedRecords(amountSeries,
                                        data.get(com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol.tableDataKey),
                                        (period.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()), 2);
                                // The history and latest-trend callbacks can finish in either
                                // order. Each one rebuilds capitalTrend from both amountSeries and
                                // dataG, so the combined series is correct whichever arrives last.
                                capitalTrend = KLineDataUtil.appendKData(amountSeries, dataG, period);
                                computeIndicators();
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                        }
                    })
                    .withOwner(this)
                    .withSession(MarketSessionLife.COMM)
                    .withLoop(LoopJob.DEFAULT_LOOP)
                    .prepare().build().start();
        }

    }


    /**
     * 请求SHLINE数据（仅日线及以上周期）
     */
    private void requestShLineData(final int index, Stock localStock, boolean hook,
            $KlineCycleType period, int dueDate, int requestCount) {
        // SHLINE data is only requested for day cycles and longer. Shorter cycles send nothing and
        // leave dataRaw5 and fundSeries untouched.
        if (period.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            {
                TypedDataMap filter = new TypedDataMap();
                // This request uses the field stock, not the localStock argument.
                filter.put2(CapitalStatsProtocol.code, stock.getStockCodeWithMarket());
                filter.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
                SocketField[] fieldList = new SocketField[] {
                        CapitalStatsProtocol.buyBigSmallTotalBig, CapitalStatsProtocol.sellBigSmallTotalBig,
                        CapitalStatsProtocol.buyBigSmallTotal, CapitalStatsProtocol.sellBigSmallTotal
                        , CapitalStatsProtocol.dateTime, CapitalStatsProtocol.netShares
                };
                filter.put2(CapitalStatsProtocol.fieldIdList, fieldList);
                SocketRequestBuilder.create(new CapitalStatsProtocol(),
                        "KLineChartFragment_P5083_SHLINE_index" + (index + 1) + requestSuffix)
                        .withRequest(filter)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap data = job.getResponse();
                                if (data != null) {
                                    // The last argument is 1 when excludeSuspended is set and 100
                                    // otherwise. lastTime is passed along with the previous
                                    // dataRaw5.
                                    dataRaw5 = CapitalStatsProtocol.calcBigSmallPoints(dataRaw5,
                                            data.get(CapitalStatsProtocol.mapData),
                                            lastTime, excludeSuspended ? 1 : 100);
                                    // amountRows is rebuilt from the history in fundSeries plus
                                    // the latest dataRaw5.
                                    amountRows = KLineDataUtil.appendKData(fundSeries, dataRaw5, period);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        })
                        .withOwner(this)
                        .withSession(MarketSessionLife.COMM)
                        .prepare().build().start();
            }

            // The SHLINE history request is sent only when hook is true. It loops with
            // LoopJob.DEFAULT_LOOP, and its tag includes dueDate.
            if (hook) {
                TypedDataMap filter = new TypedDataMap();
                filter.put2(KlineShLineRequest.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6122.dto.KlineCycleType.class, period));
                filter.put2(KlineShLineRequest.dueDate, dueDate);
                filter.put2(KlineShLineRequest.requestCount, (short) requestCount);
                // The market value and the pure code are both taken from the same code-with-market
                // string.
                filter.put2(KlineShLineRequest.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                filter.put2(KlineShLineRequest.code, StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));

                SocketRequestBuilder.create(new KlineShLineRequest(),
                        "KLineChartFragment_P6122_SHLINE_index" + (index + 1)
                        + requestSuffix + "_" + dueDate)
                        .withRequest(filter)
                        .onSuccess(new JobCallback2() {

                            @Override
                            public void run(Job job) {
                                TypedDataMap data = job.getResponse();
                                if (data != null) {
                                    // Intraday records are flagged by cycles below DAY, with rows
                                    // 2 columns wide. The enclosing check keeps this path at DAY
                                    // or above.
                                    fundSeries = KlineShLineRequest.mergeKlines(fundSeries,
                                            data.get(KlineShLineRequest.tableData),
                                            (period.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()), 2);
                                    // The latest-stats and history callbacks both rebuild
                                    // amountRows from fundSeries and dataRaw5, so their arrival
                                    // order does not matter.
                                    amountRows = KLineDataUtil.appendKData(fundSeries, dataRaw5, period);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {

                            @Override
                            public void run(Job job) {
                            }
                        })
                        .withOwner(this)
                        .withSession(MarketSessionLife.COMM)
                        .withLoop(LoopJob.DEFAULT_LOOP)
                        .prepare().build().start();
            }
        }
    }

    private Stock currentStock;


    public boolean isInitialized = false;


    public long[][] indicatorData;



    /**
     * 拉取资金净买（资金流向）
     */
    private void requestFundFlow(final int index, final Stock stock, final boolean enable, final $KlineCycleType cycle, final int date, int count) {

        // Every request here runs only for cycles whose value is at least DAY's. Intraday cycles
        // send nothing and leave the series unchanged.
        if (cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {

            final TypedDataMap request5083 = new TypedDataMap();
            // The code comes from currentStock, not the stock argument, so currentStock must be
            // set before this is called.
            request5083.put(CapitalStatsProtocol.code, currentStock.getStockCodeWithMarket());
            request5083.put(NatureProtocol.pushType, PushType.REQUEST);

            // 需要的字段
            SocketField[] d = new SocketField[6];
            d[0] = CapitalStatsProtocol.buyNumTotal;
            d[1] = CapitalStatsProtocol.buyTradeNumTotal;
            d[2] = CapitalStatsProtocol.sellNumTotal;
            d[3] = CapitalStatsProtocol.sellTradeNumTotal;

            d[4] = CapitalStatsProtocol.dateTime;
            d[5] = CapitalStatsProtocol.netShares;

            request5083.put(CapitalStatsProtocol.fieldIdList, d);

            SocketRequestBuilder.create(
                    new CapitalStatsProtocol(),
                    "KLineChartFragment_P5083_ZiJinJJ_index" + (index + 1) + requestSuffix)
                    .withRequest(request5083)
                    .onSuccess(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                // The previous auxSeriesU is passed in and replaced by the result.
                                // blockSeries is then rebuilt from adjustedKlineData and
                                // auxSeriesU, so either callback may arrive first and the other
                                // one rebuilds it again.
                                auxSeriesU = CapitalStatsProtocol.calcNumTotalPoints(
                                        auxSeriesU,
                                        resultData.get(CapitalStatsProtocol.mapData));

                                // Order matters: blockSeries must be rebuilt before
                                // computeIndicators reads it, and refresh comes last so the redraw
                                // sees both.
                                blockSeries = KLineDataUtil.appendKData(adjustedKlineData, auxSeriesU, cycle);
                                computeIndicators();
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }

                            }
                        }
                    })
                    .onFailure(new JobCallback2() {

                        // A failure is ignored and the series keep their last values.
                        @Override
                        public void run(Job job) {
                        }
                    }).bindTo(this)
                    .withSession(MarketSessionLife.COMM).build().prepare().start();

            // enable gates only the paged 6123 request. The 5083 snapshot above is sent either way
            // and does not loop.
            if (enable) {
                final TypedDataMap trequest = new TypedDataMap();
                trequest.put(KlineCycleProtocol.cycle, $KlineCycleType.fromSynonym(
                        com.elveza.android.sdk.net.socket.protocol.p6123.dto.KlineCycleType.class, cycle));
                trequest.put(KlineCycleProtocol.dueDate, date);
                // count is narrowed to short, so values above 32767 wrap around.
                trequest.put(KlineCycleProtocol.requestCount, (short) count);
                trequest.put(KlineCycleProtocol.market, (long) StockMarketUtil.getMarketValue(currentStock.getStockCodeWithMarket()));
                trequest.put(KlineCycleProtocol.code, StockMarketUtil.getPureCode(currentStock.getStockCodeWithMarket()));
                SocketRequestBuilder.create(
                        new KlineCycleProtocol(),
                        "KLineChartFragment_P6123_ZJJJ_index" + (index + 1) +
                                requestSuffix + "_" + date)
                        .withRequest(trequest)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap camData = job.getResult();
                                if (camData != null) {
                                    // The enclosing DAY check makes this false on every path that
                                    // reaches it.
                                    boolean small = cycle.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue();
                                    adjustedKlineData = KlineCycleProtocol.mergeKlines(adjustedKlineData,
                                            camData.get(KlineCycleProtocol.tableData), small, 2);
                                    blockSeries = KLineDataUtil.appendKData(adjustedKlineData, auxSeriesU, cycle);
                                    computeIndicators();
                                    if (markKlineReturned(false, false)) {
                                        refresh();
                                    }

                                }
                            }
                        })
                        .onFailure(new JobCallback2() {

                            @Override
                            public void run(Job job) {
                            }
                        }).bindTo(this)
                        .withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
            }
        }
    }


    private void requestHistoryKline(String minDate, String maxDate) {
        // Intraday cycles have no history request.
        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
            return;
        }

        HashMap<Integer, RZRQInfo> rzrqInfos = KLineDataUtil.getRzrqInfos(stockCode,
                cycleType.toValue().shortValue());
        // A stored entry under key -1 replaces minDate with its date, but only when no upper bound
        // was given. Both branches then issue the same call. maxDate must not be null.
        if (rzrqInfos.size() > 0 && rzrqInfos.get(-1) != null && maxDate.equals("")) {
            RZRQInfo info = rzrqInfos.get(-1);
            minDate = "" + info.getDate();
            maxDate = "";

            // requestId keeps only the id of the most recent request.
            requestId = KlineDataService.getInstance().requestHistory(stockCode, minDate, maxDate, getCycleIndex());
        } else {
            requestId = KlineDataService.getInstance().requestHistory(stockCode, minDate, maxDate, getCycleIndex());
        }
    }


    /**
     * Maps DAY to 0, WEEK to 1, MONTH to 2, SEASON to 3 and YEAR to 4. Any other cycle falls back
     * to 0, the same as DAY.
     */
    private int getCycleIndex() {
        int index = 0;
        switch (cycleType) {
            case DAY:
                index = 0;
                break;
            case WEEK:
                index = 1;
                break;
            case MONTH:
                index = 2;
                break;
            case SEASON:
                index = 3;
                break;
            case YEAR:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }



    /**
     * 拉取沪股通成交量
     */
    private void requestHsgtVolume(final int index, final Stock stock, boolean enable, final $KlineCycleType cycle, final int date, final int count) {
        if (cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            if (enable) {
                TypedDataMap trequest = new TypedDataMap();
                trequest.put(KlineSummaryProtocol.cycle,
                        $KlineCycleType.fromSynonym(
                                com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType.class, cycle));
                trequest.put(KlineSummaryProtocol.requestVersion, (short) 3);
                trequest.put(KlineSummaryProtocol.dueDate, date);
                trequest.put(KlineSummaryProtocol.requestCount, (short) count);
                trequest.put(KlineSummaryProtocol.market, (long) StockMarketUtil.getMarketValue(currentStock.getStockCodeWithMarket()));
                trequest.put(KlineSummaryProtocol.code, currentStock.getCode());
                SocketRequestBuilder.create(
                        new KlineSummaryProtocol(),
                        "KLineChartFragment_P6124_HSGTVOL_index" + (index + 1) +
                                requestSuffix + "_" + date)
                        .withRequest(trequest)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap camData = job.getResult();
                                if (camData != null) {
                                    // Results are merged, not replaced. A later page overwrites
                                    // entries with the same Integer key and keeps all other keys.
                                    if (fundHoldings == null) {
                                        fundHoldings = new HashMap<Integer, HsgtVolumeItem>();
                                    }
                                    fundHoldings.putAll(KlineSummaryProtocol.toMapByDate(camData.get(KlineSummaryProtocol.tableData)));
                                    // Dropping any queued message 0 first means a burst of pages
                                    // leads to a single pending redraw.
                                    volumeHandler.removeMessages(0);
                                    volumeHandler.sendEmptyMessage(0);
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        }).bindTo(KLineChartFragment.this)
                        .withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
            }
        }


    }


    /**
     * 拉取沪股通成交额
     */
    private void requestHsgtAmount(final int index, final Stock stock, boolean enable, final $KlineCycleType cycle, final int date, final int count) {
        if (cycle.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            final TypedDataMap request5092 = new TypedDataMap();
            request5092.put(HsgtAmountProtocol.requestVersion, 0);
            SocketRequestBuilder requestBuilder = SocketRequestBuilder.create(
                    new HsgtAmountProtocol(),
                    "KLineChartFragment_P5092_HSGTAmount_index" + (index + 1) +
                            requestSuffix)
                    .withRequest(request5092)
                    .onSuccess(new JobCallback2() {

                        @Override
                        public void run(Job job) {

                            TypedDataMap amountInfo = job.getResult();
                            if (amountInfo != null) {
                                // The message what is the protocol number. A result still waiting
                                // in the queue is discarded in favour of the newer one.
                                hsgtHandler.removeMessages(5092);
                                hsgtHandler.sendMessage(hsgtHandler.obtainMessage(5092, amountInfo));
                            }
                        }
                    })
                    .onFailure(new JobCallback2() {

                        @Override
                        public void run(Job job) {
                        }
                    });

            // Stocks routed to the Windows server ask for 5092 on the HK session. The 6127 detail
            // request below always uses COMM.
            if (stock.isToWindowsServer()) {
                requestBuilder.bindTo(this).withSession(MarketSessionLife.HK).build().prepare().start();
            } else {
                requestBuilder.bindTo(this).withSession(MarketSessionLife.COMM).build().prepare().start();
            }

            if (enable) {
                TypedDataMap request = new TypedDataMap();
                request.put(HsgtAmountDetailProtocol.cycle,
                        $KlineCycleType.fromSynonym(
                                com.elveza.android.sdk.net.socket.protocol.p6127.dto.KlineCycleType.class, cycle));
                request.put(HsgtAmountDetailProtocol.dueDate, date);
                request.put(HsgtAmountDetailProtocol.requestCount, (short) count);
                // G-prefixed and HK instrument codes count as market HK, and everything else as
                // HS.
                request.put(HsgtAmountDetailProtocol.market, (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())
                        || StockMarketUtil.isHkInstrumentCode(stock.getStockCodeWithMarket())) ? MarketType.HK
                        : MarketType.HS);
                // fee stays 1 unless a permission check clears it. Windows-server stocks need
                // isGangGu plus HK permission; all others need the general permission. A
                // Windows-server stock that is not GangGu always sends 1.
                request.put(HsgtAmountDetailProtocol.fee, (byte) 1);

                if (stock.isToWindowsServer()) {
                    if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                        request.put(HsgtAmountDetailProtocol.fee, (byte) 0);
                    }
                } else {
                    if (PermissionManager.hasHsPermission()) {
                        request.put(HsgtAmountDetailProtocol.fee, (byte) 0);
                    }
                }

                SocketRequestBuilder.create(
                        new HsgtAmountDetailProtocol(),
                        "KLineChartFragment_P6127_HSGTAmount_index" + (index + 1) +
                                requestSuffix + "_" + date)
                        .withRequest(request)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap camData = job.getResult();
                                if (camData != null) {
                                    hsgtHandler.removeMessages(6127);
                                    hsgtHandler.sendMessage(hsgtHandler.obtainMessage(6127, camData));
                                }
                            }
                        })
                        .onFailure(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                            }
                        }).bindTo(this)
                        .withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
            }
        }
    }


    /**
     * periods and defaultPeriods are parallel arrays read by position. The last entry, 90, is out
     * of sorted order, so a new period must be added at the same index in both arrays and in
     * enableMA.
     */
    public final static int[] periods = {5, 10, 20, 30, 60, 120, 250,90};

    /**
     * Only the first three periods (5, 10 and 20) are on by default.
     */
    public final static boolean[] defaultPeriods = {true, true, true,   false, false,   false, false, false};


    // 按指标名称逐个请求附图指标数据
    private void requestIndexData(String[] indexArr, boolean loadHistory, $KlineCycleType cycleType, int dueDate, int minCount) {
        // Position i in indexArr becomes slot i + 1 in every job name for that index. A name
        // listed twice sends its requests again under another slot, and both responses write the
        // same fields. Names not matched below do nothing. Both stock and cycleType must be
        // non-null before this is called.
        for (int i = 0; i < indexArr.length; i++) {
            // 仅请求该股票支持的指标
            if (KLineConfigData.checkHasMoneyIndex(stock.getStockCodeWithMarket(), stock.getStockType(), indexArr[i])) {
                switch (indexArr[i]) {
                    case "市盈率":
                        // The last argument selects which valuation ratio is requested. Each ratio
                        // keeps its own code from 1 to 4.
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 1);
                        break;
                    case "市净率":
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 2);
                        break;
                    case "市销率":
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 3);
                        break;
                    case "市现率":
                        requestIndicatorData(i, stock, loadHistory, cycleType, dueDate, minCount, 4);
                        break;
                    case "两融差额":
                        // This request takes no slot, cycle or count, so loadHistory and dueDate
                        // have no effect on it.
                        requestHistoryKline("", "");
                        break;
                    case "主力意愿":
                        requestFundFlow(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "散户线":
                        requestShLineData(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "资金趋势":
                        requestKLineData(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "沪深港通持股变化":
                        requestHsgtVolume(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "沪深港通净额":
                        requestHsgtAmount(i, stock, loadHistory, cycleType, dueDate, minCount);
                        break;
                    case "DDX":
                        // Cycle codes below DAY's code take the CapitalFlowProtocol request, which
                        // returns per-bar rows that are scaled here. DAY and longer cycles use
                        // DdxProtocol, whose table is merged as it comes.
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            // 设置字段
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.bigOrderDdx});
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            // Latest-data names carry the protocol number, the index name, the
                            // slot and requestSuffix. The request is bound to this fragment and
                            // MarketSessionLife.COMM.
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_DDX_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    // Rows are [time as YYMMDDHHMM, scaled value].
                                                    long[][] tmpData = new long[tableData.size()][2];
                                                    // 最新数据
                                                    long lastRwData = tableData.get(tableData.size() - 1).get(CapitalFlowProtocol.netShares);
                                                    // This i is the row index. It shadows the slot index
                                                    // of the enclosing loop, which was already used in
                                                    // the job name and is not captured here.
                                                    for (int i = 0; i < tmpData.length; i++) {
                                                        tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time).intValue());
                                                        if (lastRwData != 0) {
                                                            // The product is float arithmetic because of 10000f.
                                                            // For example, bigOrderDdx 3 with netShares 40000
                                                            // gives 3 × 10000 / 40000 = 0.75, which rounds half
                                                            // up to 1. Float keeps about 7 significant digits,
                                                            // so large raw values lose precision before
                                                            // BigDecimal rounds them.
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.bigOrderDdx) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        } else {
                                                            tmpData[i][1] = tableData.get(i).get(CapitalFlowProtocol.bigOrderDdx);
                                                        }
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    dataX = lastRows(tmpData, dataLimit);
                                                    // The chart series is always rebuilt from both
                                                    // halves: ddxRaw holds the merged history and dataX
                                                    // holds the latest rows. The latest-data callback
                                                    // and the history callback each rebuild it, so they
                                                    // may arrive in either order. Each must assign its
                                                    // own field before this call.
                                                    cciSeries = KLineDataUtil.appendKData(ddxRaw, dataX, cycleType);
                                                    computeIndicators();
                                                    // Indicators are recomputed on every response, but
                                                    // the chart only redraws when markKlineReturned
                                                    // returns true.
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DdxProtocol.code, stock.getStockCodeWithMarket());
                            reqData.put2(DdxProtocol.dueDate, 0);
                            // minCount is cast to short. Values above 32767 wrap, so callers must
                            // keep the count within short range.
                            reqData.put2(DdxProtocol.requestCount, (short) minCount);
                            SocketRequestBuilder.create(new DdxProtocol(), "KLineChartFragment_P5014_DDX_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                // The new table is merged onto the current dataX
                                                // rather than replacing it. Rows from earlier
                                                // responses stay unless the merge drops them.
                                                dataX = DdxProtocol.merge(dataX, map.get(DdxProtocol.tableData), 2);
                                                cciSeries = KLineDataUtil.appendKData(ddxRaw, dataX, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DdxHistoryProtocol.codeKey, KLineDataUtil.getStockKey(stock));
                            reqData.put2(DdxHistoryProtocol.dueDateKey, dueDate);
                            reqData.put2(DdxHistoryProtocol.cycleKey, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6101.dto.KlineCycleType.class, cycleType));
                            // The same short cast applies here, so minCount must fit in a short.
                            reqData.put2(DdxHistoryProtocol.requestCountKey, (short) minCount);
                            // The fee flag defaults to 1. It drops to 0 for a Windows-server stock
                            // only if it is a GangGu stock and HK permission is held. Otherwise it
                            // drops to 0 when HS permission is held. A Windows-server stock that
                            // is not GangGu always keeps 1.
                            reqData.put2(DdxHistoryProtocol.feeKey, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(DdxHistoryProtocol.feeKey, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(DdxHistoryProtocol.feeKey, (byte) 0);
                                }
                            }
                            // The dueDate is part of the job name, so each history page gets its
                            // own name. The latest-data names above stay the same across calls
                            // with the same slot and suffix. This job also runs with DEFAULT_LOOP,
                            // while the latest-data jobs run once.
                            SocketRequestBuilder.create(new DdxHistoryProtocol(), "KLineChartFragment_P6101_DDX_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                // The boolean tells the merge whether the cycle code
                                                // is below DAY's. The same test decides the request
                                                // path above.
                                                ddxRaw = DdxHistoryProtocol.mergeSortedRecords(ddxRaw, map.get(DdxHistoryProtocol.tableDataKey), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                cciSeries = KLineDataUtil.appendKData(ddxRaw, dataX, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        //DDX
                        break;
                    case "DDY":
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.ddy});
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_DDY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    long[][] tmpData = new long[tableData.size()][2];
                                                    // 最新数据
                                                    long lastRwData = tableData.get(tableData.size() - 1).get(CapitalFlowProtocol.netShares);
                                                    for (int i = 0; i < tmpData.length; i++) {
                                                        tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time).intValue());
                                                        if (lastRwData != 0) {
                                                            // Same scaling as DDX, on the ddy field. For
                                                            // example, ddy -7 with netShares 20000 gives -3.5,
                                                            // which rounds half up (away from zero) to -4.
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.ddy) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        } else {
                                                            tmpData[i][1] = tableData.get(i).get(CapitalFlowProtocol.ddy);
                                                        }
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    // DDY latest rows go to cachedKlineData. Its history
                                                    // goes to dailySeries, and the two are joined into
                                                    // blockSeries.
                                                    cachedKlineData = lastRows(tmpData, dataLimit);
                                                    blockSeries = KLineDataUtil.appendKData(dailySeries, cachedKlineData, cycleType);
                                                    computeIndicators();
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DdyProtocol.code, stock.getStockCodeWithMarket());
                            reqData.put2(DdyProtocol.dueDate, 0);
                            reqData.put2(DdyProtocol.requestCount, (short) minCount);
                            SocketRequestBuilder.create(new DdyProtocol(), "KLineChartFragment_P5015_DDY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                cachedKlineData = DdyProtocol.merge(cachedKlineData, map.get(DdyProtocol.tableData), 2);
                                                blockSeries = KLineDataUtil.appendKData(dailySeries, cachedKlineData, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(KlineDdyProtocol.code, KLineDataUtil.getStockKey(stock));
                            reqData.put2(KlineDdyProtocol.dueDate, dueDate);
                            reqData.put2(KlineDdyProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6102.dto.KlineCycleType.class, cycleType));
                            reqData.put2(KlineDdyProtocol.requestCount, (short) minCount);
                            // Same fee rule as the DDX history request: 1 by default, 0 only with
                            // the matching market permission.
                            reqData.put2(KlineDdyProtocol.fee, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(KlineDdyProtocol.fee, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(KlineDdyProtocol.fee, (byte) 0);
                                }
                            }
                            SocketRequestBuilder.create(new KlineDdyProtocol(), "KLineChartFragment_P6102_DDY_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                // 历史数据
                                                dailySeries = KlineDdyProtocol.mergeKlineRows(dailySeries, map.get(KlineDdyProtocol.tableData), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                blockSeries = KLineDataUtil.appendKData(dailySeries, cachedKlineData, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        //DDY
                        break;
                    case "DDZ":
                        // DDZ is only requested on the DAY cycle. Any other cycle leaves this case
                        // at once, so neither the latest nor the history request is sent.
                        if (cycleType != $KlineCycleType.DAY)
                            break;
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time, CapitalFlowProtocol.netShares, CapitalFlowProtocol.ddz, CapitalFlowProtocol.ddzExt});
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_DDZ_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    // DDZ rows have three columns: time, scaled ddz, and
                                                    // ddzExt.
                                                    long[][] tmpData = new long[tableData.size()][3];
                                                    for (int i = 0; i < tmpData.length; i++) {
                                                        tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time).intValue());
                                                        // Each row is scaled against column 5 of baseVolumes
                                                        // at the same row index, then multiplied by 10 and
                                                        // rounded half up. For example, ddz 25 over 200
                                                        // gives 1.25, stored as 1. Rows are matched by
                                                        // position, so baseVolumes must have at least as
                                                        // many rows as tableData. A zero divisor stores the
                                                        // raw ddz instead.
                                                        if (baseVolumes[i][5] != 0) {
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.ddz) * 10f / baseVolumes[i][5]).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        } else {
                                                            tmpData[i][1] = tableData.get(i).get(CapitalFlowProtocol.ddz);
                                                        }
                                                        // ddzExt is copied without scaling, whatever the
                                                        // divisor is.
                                                        tmpData[i][2] = tableData.get(i).get(CapitalFlowProtocol.ddzExt);
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    dataD = lastRows(tmpData, dataLimit);
                                                    closeSeries = KLineDataUtil.appendKData(dataC, dataD, cycleType);
                                                    computeIndicators();
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(DayDetailCodec.code, stock.getStockCodeWithMarket());
                            reqData.put2(DayDetailCodec.dueDate, 0);
                            reqData.put2(DayDetailCodec.requestCount, (short) minCount);
                            SocketRequestBuilder.create(new DayDetailCodec(), "KLineChartFragment_P5016_DDZ_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataD = DayDetailCodec.mergeTable(dataD, map.get(DayDetailCodec.tableData), 2);
                                                closeSeries = KLineDataUtil.appendKData(dataC, dataD, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        //DDZ
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(KlineDdzProtocol.code, KLineDataUtil.getStockKey(stock));
                            reqData.put2(KlineDdzProtocol.dueDate, dueDate);
                            reqData.put2(KlineDdzProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6103.dto.KlineCycleType.class, cycleType));
                            reqData.put2(KlineDdzProtocol.requestCount, (short) minCount);
                            // Same fee rule as the other history requests.
                            reqData.put2(KlineDdzProtocol.fee, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(KlineDdzProtocol.fee, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(KlineDdzProtocol.fee, (byte) 0);
                                }
                            }
                            SocketRequestBuilder.create(new KlineDdzProtocol(), "KLineChartFragment_P6103_DDZ_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataC = KlineDdzProtocol.mergeKlineRows(dataC, map.get(KlineDdzProtocol.tableData), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                closeSeries = KLineDataUtil.appendKData(dataC, dataD, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        break;
                    case "资金博弈":
                        if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(CapitalFlowProtocol.stockCode, stock.getStockCodeWithMarket());
                            reqData.put2(NatureProtocol.pushType, PushType.REQUEST);
                            reqData.put2(CapitalFlowProtocol.requestCycle, $KlineCycleType.fromSynonym(RequestCycle.class, cycleType));
                            reqData.put2(CapitalFlowProtocol.fieldIdList, new SocketField[]{
                                    CapitalFlowProtocol.time,
                                    CapitalFlowProtocol.netShares,
                                    CapitalFlowProtocol.superDecKline,
                                    CapitalFlowProtocol.largeDecKline,
                                    CapitalFlowProtocol.mediumDecKline,
                                    CapitalFlowProtocol.smallDecKline
                            });
                            reqData.put2(CapitalFlowProtocol.requestTime, 0L);
                            SocketRequestBuilder.create(new CapitalFlowProtocol(), "KLineChartFragment_P5069_ZJBY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                List<TypedDataMap> tableData = map.get(CapitalFlowProtocol.tableData);
                                                if (tableData != null && tableData.size() > 0) {
                                                    // Rows have five columns: time, then the super,
                                                    // large, medium and small order values, each scaled
                                                    // by the latest netShares.
                                                    long[][] tmpData = new long[tableData.size()][5];
                                                    // 最新数据
                                                    long lastRwData = tableData.get(tableData.size() - 1).get(CapitalFlowProtocol.netShares);
                                                    if (lastRwData != 0) {
                                                        for (int i = 0; i < tmpData.length; i++) {
                                                            tmpData[i][0] = DataFormatter.parseIntToYYMMDDHHMM(tableData.get(i).get(CapitalFlowProtocol.time).intValue());
                                                            // All four order classes share the one latest
                                                            // netShares divisor, so their scaled values stay
                                                            // comparable within a row.
                                                            tmpData[i][1] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.superDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                            tmpData[i][2] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.largeDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                            tmpData[i][3] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.mediumDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                            tmpData[i][4] = new BigDecimal(tableData.get(i).get(CapitalFlowProtocol.smallDecKline) * 10000f / lastRwData).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                                                        }
                                                    }
                                                    int p = getPeriod();
                                                    int dataLimit = calcVisibleCount(p);
                                                    // The latest rows go to dataQuarterly and the
                                                    // history to dataMonthly, and capitalGame joins
                                                    // them. These fields are the 资金博弈 series whatever
                                                    // their names say.
                                                    dataQuarterly = lastRows(tmpData, dataLimit);
                                                    capitalGame = KLineDataUtil.appendKData(dataMonthly, dataQuarterly, cycleType);
                                                    computeIndicators();
                                                    if (markKlineReturned(false, false)) {
                                                        refresh();
                                                    }
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        } else {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(PercentCodec.code, stock.getStockCodeWithMarket());
                            reqData.put2(PercentCodec.dueDate, 0);
                            reqData.put2(PercentCodec.requestCount, (short) minCount);
                            SocketRequestBuilder.create(new PercentCodec(), "KLineChartFragment_P5018_ZJBY_index" + (i + 1) + requestSuffix).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataQuarterly = PercentCodec.mergeTable(dataQuarterly, map.get(PercentCodec.tableData), 2);
                                                capitalGame = KLineDataUtil.appendKData(dataMonthly, dataQuarterly, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).build().createJob()
                                    .start();
                        }
                        if (loadHistory) {
                            TypedDataMap reqData = new TypedDataMap();
                            reqData.put2(KlineHistoryRequest.code, KLineDataUtil.getStockKey(stock));
                            reqData.put2(KlineHistoryRequest.dueDate, dueDate);
                            reqData.put2(KlineHistoryRequest.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6121.dto.KlineCycleType.class, cycleType));
                            reqData.put2(KlineHistoryRequest.requestCount, (short) minCount);
                            // Same fee rule as the other history requests.
                            reqData.put2(KlineHistoryRequest.fee, (byte) 1);
                            if (stock.isToWindowsServer()) {
                                if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
                                    reqData.put2(KlineHistoryRequest.fee, (byte) 0);
                                }
                            } else {
                                if (PermissionManager.hasHsPermission()) {
                                    reqData.put2(KlineHistoryRequest.fee, (byte) 0);
                                }
                            }
                            SocketRequestBuilder.create(new KlineHistoryRequest(), "KLineChartFragment_P6121_ZJBY_index" + (i + 1) + requestSuffix + "_" + dueDate).withRequest(reqData)
                                    .onSuccess(new JobCallback2() {
                                        @Override
                                        public void run(Job job) {
                                            TypedDataMap map = job.getResponse();
                                            if (map != null) {
                                                dataMonthly = KlineHistoryRequest.mergeKlines(dataMonthly, map.get(KlineHistoryRequest.recordTable), cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue(), 2);
                                                capitalGame = KLineDataUtil.appendKData(dataMonthly, dataQuarterly, cycleType);
                                                computeIndicators();
                                                if (markKlineReturned(false, false)) {
                                                    refresh();
                                                }
                                            }
                                        }
                                    }).onFailure(new JobCallback2() {
                                @Override
                                public void run(Job job) {
                                }
                            }).bindTo(this).withLife(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().createJob()
                                    .start();
                        }
                        //资金博弈
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * This array is per instance, starts with the same values as defaultPeriods, and must keep the
     * length of periods.
     */
    public boolean[] enableMA = new boolean[]{true, true, true, false, false, false, false, false};


    public static int PERIOD_DEFAULT = 1;

    public static int DEFAULT_BAR_COUNT = 12;


    /**
     * MA_PERIODS, DEFAULT_MA_ENABLED and maEnabled are parallel arrays of the same length. By
     * default only the 5, 10 and 20 averages are on.
     */
    public static final int[] MA_PERIODS = { 5, 10, 20, 30, 60, 120, 250, 90 };

    public static final boolean[] DEFAULT_MA_ENABLED = { true, true, true, false, false, false, false, false };


    @Override
    protected void onModeChanged(ChartFragment.ChartMode from, ChartFragment.ChartMode to) {
        super.onModeChanged(from, to);
        updateLayerHeight();
        updateStatisticsView(isCostLineShown);
    }


    private void updateLayerHeight() {
        // Without a root view there is nothing to size, so the call only logs.
        if (rootView == null) {
            Logger3.e("KLineChartFragment", "setLayerHeight mView = null");
            return;
        }
        final ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // An index-switchable chart uses the index height, a landscape or compare chart fills its
        // parent, and otherwise the main chart height is used when autoRefresh is on. In every
        // other case the layout is left as it is.
        if (isIndexSwitchable()) {
            int paddingTop = indicatorLayer.getChartTop();
            params.height = StockChartGroupFragment.tallChartHeight + paddingTop - ChartMetrics.getDp21();
        } else if (getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1
                || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (autoRefresh) {
            int paddingTop = indicatorLayer.getChartTop();
            params.height = StockChartGroupFragment.normalChartHeight + paddingTop - ChartMetrics.getDp21();
        } else {
            return;
        }
        rootView.setLayoutParams(params);
    }


    public void setChartHeight(int height) {
        chartBottom = height;
    }


    public int getChartHeight(){
        return chartBottom;
    }


    // Height of the index panes under the main chart: each pane takes one topOffset slot (see
    // IndexLayer.draw), and panes after the first are drawn only in normal mode.
    public int getSubChartHeight() {
        if (indexLayers == null) {
            return 0;
        }
        int panes = isNormalMode() ? indexLayers.length : Math.min(1, indexLayers.length);
        return topOffset * panes;
    }


    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }


    public int getTopOffset() {
        return topOffset;
    }


    public KLineConfigData getKLineConfig() {
        // The static config is re-read lazily if it was null when the class loaded.
        if (klineConfig == null) {
            klineConfig = KLineConfigHolder.instance.get();
        }
        return klineConfig;
    }


    public $KlineCycleType getCycleType() {
        return cycleType;
    }


    private synchronized ArrayList<QuanXi> getDateQuanXi() {
        // The caches are static, so all fragments share them. Keys are the code with market plus a
        // "DATE" or "DETAIL" suffix.
        return stock == null ? null : quanXiCache.get(stock.getStockCodeWithMarket() + "DATE");
    }


    private synchronized void saveDateQuanXi(String code, ArrayList<QuanXi> s) {
        // A null list is ignored and leaves the cache unchanged.
        if (s != null) {
            quanXiCache.put(code + "DATE", s);
            fillQuanXiDates(cachedVolumeData);
            // K-line data is merged and redrawn only when markKlineReturned reports true.
            if(markKlineReturned(false, false)) {
                setKLineData(KLineDataUtil.mergeKDataScaled(cachedVolumeData, amountUnit, baseVolumes, rightOffset, cycleType));
                refresh();
            }
        }
    }


    private synchronized ArrayList<QuanXi> getDetailQuanXi() {
        return stock == null ? null : quanXiCache2.get(stock.getStockCodeWithMarket() + "DETAIL");
    }


    private synchronized void saveDetailQuanXi(String code, ArrayList<QuanXi> s) {
        if (s != null) {
            quanXiCache2.put(code + "DETAIL", s);
        }
    }


    /**
     * Returns the input array itself when it has count rows or fewer. Otherwise it returns a new
     * array holding the last count row references, e.g. rows 180..299 of 300 for count 120.
     */
    private long[][] lastRows(long[][] datalist, int count) {
        long[][] des = null;
        if (datalist.length > count) {
            des = new long[count][];
            System.arraycopy(datalist, datalist.length - count, des, 0, count);
        } else {
            des = datalist;
        }
        return des;
    }


    /**
     * 获取图表页面可显示的主图的长度
     */
    public int getPeriod() {
        // Every mode except COMPARE_CHART_NO2 shares the static DEFAULT_BAR_COUNT, so a change in
        // one fragment affects the others. COMPARE_CHART_NO2 keeps its own barCount.
        return getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2 ? KLineChartFragment.DEFAULT_BAR_COUNT
                : barCount;
    }


    /**
     * 设置主图的长度
     */
    public void setPeriod(int period) {
        // Must mirror getPeriod so a value set here is read back in the same mode.
        if (getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            KLineChartFragment.DEFAULT_BAR_COUNT = period;
        } else {
            barCount = period;
        }
    }


    /**
     * 设置数据编辑模式的开关
     */
    private void setEditMode(boolean isEditMode) {
        // Graphs are saved only when leaving edit mode, after the board has been switched off.
        dataReady = isEditMode;
        if (getDrawingBoard() != null) {
            getDrawingBoard().setEditModeOn(dataReady);
        }
        if (!dataReady && getDrawingBoard() != null) {
            getDrawingBoard().saveGraphs();
        }
    }


    public boolean isStatisticsOn() {
        return isCostLineShown;
    }


    public void setStatisticsOn(boolean show) {
        // Interval statistics exist only in MAIN_CHART and COMPARE_CHART_NO1. Other modes ignore
        // the call.
        if (getMode() != ChartFragment.ChartMode.MAIN_CHART && getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO1) {
            return;
        }
        scheduleCrossLineUpdate(0L);
        if (show) {
            // At least two bars are required because a selection always spans two bars.
            if (getKlineData() == null || getKlineData().length < 2) {
                EMToast.show("K线数据不足,暂无区间统计数据");
                return;
            }
        }
        isCostLineShown = show;
        updateStatisticsView(show);

        if (show) {

            ChartConfig data = chartData;
            long history[][] = data.history;

            // 默认选中可见区域内的最后10根K线
            int start = data.pageStart;
            int len = data.pageEnd;
            // n is the number of visible bars, capped by what history has after pageStart. With
            // pageStart 100, pageEnd 50 and 130 rows, n is 30, p is 20, and rows 120..129 become
            // the range.
            int n = Math.min(history.length - start, len);
            int back = n - 1;
            int p = Math.max(0, back - 9);
            long checkDate = history[start+p][0];
            rangeStartKey = checkDate;
            rangeEndKey = history[start + n - 1][0];

            statisticsSeries = createSeries(history, start, n, getPeriod(), -999);
            updateCoordinates(statisticsSeries, p, n - 1, n);
            return;
        } else {
            // -1 in both keys means no range is selected.
            rangeStartKey = -1;
            rangeEndKey = -1;

            dispatchRefreshFlag(4);
        }

    }


    private void updateStatisticsView(final boolean show) {
        // Layout is changed on fragmentHandler, and chartBottom and the chart top are read when
        // the runnable runs, not when it is posted.
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statisticsView == null) {
                    return;
                }
                int h = chartBottom;
                int s = indicatorLayer.getChartTop();

                ViewGroup.LayoutParams p = statisticsView.getLayoutParams();
                if (p instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) p).topMargin = s;
                }
                // The view spans from the chart top to chartBottom. In half-width mode it takes
                // 3/4 of the chart width.
                p.height = h - s;
                if (isHalfWidthMode()) {
                    p.width = chartView.getWidth() * 3 / 4;
                } else {
                    p.width = chartView.getWidth();
                }
                statisticsView.setLayoutParams(p);
                if (show) {
                    statisticsView.setVisibility(View.VISIBLE);
                } else {
                    statisticsView.setVisibility(View.GONE);
                }

            }
        });
    }


    private StatisticsSeries createSeries(long[][] data, int begin, int count, int xScale, long base) {
        final long[] ds = new long[count];
        for (int i = 0; i < ds.length; i++) {
            if (data == null || begin + i >= data.length) {
                ds[i] = -1;
            } else {
                ds[i] = data[begin + i][0];
            }
        }
        // The series is enabled when its first date differs from base. An empty series is always
        // enabled, and a base of -999 enables any real date.
        return new StatisticsSeries(ds.length, xScale, ds, ds.length > 0 ? ds[0] != base : true);
    }


    private void updateCoordinates(final StatisticsSeries series, final int startOffset, final int endOffset, final int count) {
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statisticsView == null) {
                    return;
                }
                // This is checked when the runnable runs, because statistics may be switched off
                // after it was posted.
                if(!isCostLineShown) {
                    return;
                }
                if (count < 0) {
                    statisticsView.setCoordinateSystem(series);
                } else if (count >= 2) {
                    // Begin is clamped to 0..count-2 and end to 1..count-1, so at least two bars
                    // stay selected. With count 10, startOffset 12 becomes 8 and endOffset 15
                    // becomes 9.
                    int begin = startOffset >= 0 ? startOffset >= count - 1 ? count - 2 : startOffset : 0;
                    int end = endOffset >= 1 ? endOffset >= count ? count - 1 : endOffset : 1;
                    // This is still needed after clamping, e.g. begin 5 with endOffset 3 gives end
                    // 6.
                    if (end - begin < 1) {
                        end = begin + 1;
                    }
                    statisticsView.setCoordinateSystem(series, begin, end);
                }
            }
        });
    }


    private void refreshStatisticsSelection() {
        long history[][] = getKlineData();
        if (statisticsView == null || !isCostLineShown || history == null) {
            return;
        }

        ChartConfig data = chartData;
        int pageStart = data.pageStart;
        int len = data.pageEnd;
        int n = Math.min(history.length - pageStart, len);
        statisticsSeries = createSeries(history, pageStart, n, getPeriod(),
                statisticsSeries.getValues().length > 0 ? statisticsSeries.valueAt(0) : -999);

        if (needsRedraw) {
            int front = -1;
            int back = n - 1;
            long rb = rangeStartKey;
            // With no start key the range starts at the last visible bar. If the key lies before
            // the first visible bar, front stays -1 and updateCoordinates clamps it to 0.
            if (rb < 0) {
                front = back;
            } else if (history[pageStart][0] <= rb) {
                // front is reset to back on every miss, so a key later than all visible bars ends
                // at the last bar.
                for (int i = 0; i < n; i++) {
                    if (history[pageStart + i][0] >= rangeStartKey) {
                        front = i;
                        break;
                    }
                    front = back;
                }
            }

            rb = rangeEndKey;
            // back becomes the first visible bar dated on or after the end key. Otherwise it stays
            // at the last visible bar.
            if (rb >= 0) {
                for (int i = 0; i < n; i++) {
                    if (history[pageStart + i][0] >= rangeEndKey) {
                        back = i;
                        break;
                    }

                }
            }
            statisticsSeries.enabled = false;
            updateCoordinates(statisticsSeries, front, back, n);
            needsRedraw = false;
        } else {
            // A count of -1 installs the series without touching the current selection.
            updateCoordinates(statisticsSeries, -1, -1, -1);
        }
    }


    private void buildStatisticsData(ChartConfig data, long leftDate, long rightDate) {
        if (statisticsView == null || !isCostLineShown || leftDate >= rightDate) {
            return;
        }
        if (data == null || data.items == null) {
            return;
        }

        KLineBar allBar[] = data.items;
        // m is 10^precision, the scale of the stored prices. With precision 2, a stored 1234 means
        // 12.34.
        int m = 1;
        for (int i = 0; i < data.precision; i++) {
            m *= 10;
        }

        long vol = 0, amt = 0;
        long end = 0;
        long sumHands = 0;
        long high = Long.MIN_VALUE;
        long low = Long.MAX_VALUE;
        double ave = 0;
        int startIndex = -1;
        int endIndex = -1;
        int from = data.pageStart;
        int to = Math.min(from + data.pageEnd, data.history.length);
        long start = 0;
        // startIndex is the first visible bar dated on or after leftDate, and leftDate is snapped
        // to that bar's date.
        for (int i = from; i < to; ++i) {
            if (allBar[i].date >= leftDate) {
                startIndex = i;
                start = allBar[i].date;
                leftDate = start;
                // 起始价：首根K线视是否与endDate同周期取requestTime或开盘价，其余取前一根收盘价
                if(startIndex == 0) {
                    start = KLineDataUtil.isSamePeriod((int) endDate, allBar[i].date, cycleType) ? (int) requestTime : allBar[i].open;
                }else {
                    start = allBar[i - 1].close;
                }
                break;
            }
        }

        if (startIndex >= 0) {
            for (int j = startIndex; j < to; ++j) {
                high = Math.max(allBar[j].high, high);
                low = Math.min(allBar[j].low, low);
                ave += allBar[j].close;
                sumHands += allBar[j].turnoverRate;
                vol += allBar[j].volume;
                amt += allBar[j].amount;
                // Accumulation includes the first bar dated on or after rightDate, or stops at the
                // last visible bar. rightDate is snapped to the bar where it stopped.
                if (allBar[j].date >= rightDate || j == to - 1) {
                    rightDate = allBar[j].date;
                    end = allBar[j].close;
                    endIndex = j;
                    break;
                }
            }
        }
        // A range needs at least two bars. A single bar or no match is only logged.
        if (startIndex >= 0 && startIndex < endIndex) {
            TypedDataMap map = new TypedDataMap();
            map.put2(DataKeys.showOrClear, true);
            map.put2(DataKeys.dataSource, 4);
            String startTime = String.valueOf(leftDate);
            // Dates that are not eight characters long are passed through formatTime.
            if (startTime.length() != 8) {
                startTime = formatTime((int) leftDate);
            }
            String endTime = String.valueOf(rightDate);
            if (endTime.length() != 8) {
                endTime = formatTime((int) rightDate);
            }
            map.put2(DataKeys.startTime, startTime);
            map.put2(DataKeys.endTime, endTime);
            
            map.put2(DataKeys.startPrice, start / (m * 1.0));
            map.put2(DataKeys.finalPrice, end / (m * 1.0));
            map.put2(DataKeys.highPrice, high / (m * 1.0));
            map.put2(DataKeys.lowPrice, low / (m * 1.0));
            if(sumHands >=0) {
                map.put2(DataKeys.turnoverRate, sumHands/100.0);
            }
            map.put2(DataKeys.volume, (double) vol);
            map.put2(DataKeys.turnover, (double) amt);
            // endIndex is reused as the inclusive bar count. Bars 5..9 give 5.
            endIndex = endIndex - startIndex + 1;
            map.put2(DataKeys.periodCount, endIndex);
            double aveD = 0;
            if (getStock() != null && vol!= 0 && !getStock().isBankuai() && !getStock().isDaPan() && !getStock().isGlobalIndex() && !StockMarketUtil.isHkBlockCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isUsBlockCode(getStock().getStockCodeWithMarket()) && !StockMarketUtil.isHkInstrumentCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isSpecialEqualsCode(getStock().getStockCodeWithMarket()) && !StockMarketUtil.hasSpecialSubcode(getStock().getStockCodeWithMarket(), stock.getStockType())&& !StockMarketUtil.isKnownFuturesCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isForpmCode(getStock().getStockCodeWithMarket())&& !StockMarketUtil.isOverseasFuturesCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isSpecialPlainCode(getStock().getStockCodeWithMarket()) && !StockMarketUtil.isOptionCode(getStock().getStockCodeWithMarket())
                && !StockMarketUtil.isForexFamilyCode(getStock().getStockCodeWithMarket())) {
                aveD = amt*1.0f/vol * 100;
                if (StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType())) {
                    aveD = aveD * 100;
                }
                else if (getStock().isZhaiQuan()) {
                    aveD = (aveD / 10) * 100;
                } else if (getStock().isGuZhi()) {
                    if (getStock().getStockName().startsWith("IF") || getStock().getStockName().startsWith("IH")) {
                        aveD = (aveD / 300) * 100;
                    } else if (getStock().getStockName().startsWith("IC")) {
                        aveD = (aveD / 200) * 100;
                    }else if (getStock().isTreasuryGZQH()) {
                        if (getStock().getStockName().startsWith("TS")) {
                            aveD = (aveD / 20000) * 100;
                        }else {
                            aveD = (aveD / 10000) * 100;
                        }
                    }
                }
                else if (getStock().isToWindowsServer()) {
                    aveD = aveD * 100;
                }

            }else{
                // This is the fallback average: the mean close over the range, unscaled. Closes
                // 1000 and 1100 with m 100 give 10.5.
                aveD = ave*1.0/m/Math.max(1, endIndex);
            }

            map.put2(DataKeys.averagePrice, aveD);
            TypedDataMap data2 = new TypedDataMap();
            data2.put2(DataKeys.refreshPriceBoard, map);

            dispatchData(data2);
            return;
        } else {
            Logger3.e("KLineChartFragment", "startIndex: " + startIndex + "  endIndex:" + endIndex);
        }
    }


    /**
     * Requires the config flag, an A-share stock, and MAIN_CHART or COMPARE_CHART_NO1 mode.
     */
    private boolean isMmdAvailable() {
        return DealInfoConfig.cbxMmdEnabled.get().booleanValue() && DealInfoRequests.isAShareStock(stock) &&
                (getMode() == ChartFragment.ChartMode.MAIN_CHART || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1);
    }

    public static int sDisplayMode = 1;

    private static boolean sInitialized;

    public static int sDefaultScale = 12;

    public static boolean sShowIndex = true;

    /**
     * This cache is static, so every instance of this fragment shares it.
     */
    private static HashMap<String, ArrayList<QuanXi>> sQuanXiCache = new HashMap<>();

    private static KLineConfigData sConfig = KLineConfigHolder.instance.get();

    public static final boolean[] MA_DEFAULT_VISIBLE = {true, true, true, false, false, false, false, false};

    public long[][] mainIndexData;

    public long[][] overlayData;

    public long[][] subIndexData;

    public long[][] tradeData;

    private Stock mainStock;

    private KlineRequest coverRequest;

    private int[] indexSelections = {-1, -1, -1, -1, 0, 0, 0, 0, 0};

    private int scaleLevel = KLineChartFragment.sDefaultScale;

    private String tagSuffix = "";

    private String currentStockCode = "SH600000";

    private boolean tradeAccountFlag = false;

    private boolean tradeMarketFlag = false;

    public boolean isDragging = false;

    private int klinePosition = 0;

 // 叠加个股
    private long loadedKlines[][];

    private long appendedKlines[][];

    private boolean configUpdated = false;

    private boolean statisticsEnabled = false;


    // 成本线与买卖点
    private Job coverJob;

 // 实时任务
    private String tradePointAccount = "";

 //从请求发出到返回时前的账号 ，记录往后 请求交易接口与返回时的账号是否一致
    private HashMap<String, String> tradePoints = new HashMap<String, String>();

 // 成本线对应的资产账户ID,保持和买卖点用一个东西
    private String costLine = "";

 // 成本线
    private String tradePointFlag = "flagtodayhis";

 // 买卖点推送标识
    private boolean coverSupported = false;


    /**
     * 请求买卖点
     */
    private void requestTradePoints(final boolean isHistory, final boolean forceRefresh) {
        final String account = ModuleRouter.getService(TradeConfig.class).getAccountId();
        // This does nothing while trade points are switched off or no trade account is set.
        if (!DealInfoConfig.tradePoint.get() || TextUtils.isEmpty(account)) {
            return;
        }
        final String tradeType = DealInfoRequests.tradeTypeFor(forceRefresh, getStock(), tradeAccountFlag, tradeMarketFlag);
        final String stockCodeWithMarket = getStock().getStockCodeWithMarket();
        // Overseas stocks convert times with their own zone; every other stock uses Asia/Shanghai.
        String tempZone = StockDetailUtil.isOverseasMarket(stockCodeWithMarket, getStock().getStockType()) ? timeZoneId : "Asia/Shanghai";
        final String zone = tempZone;

        TradePointTypes.TradePointRequest tradePointRequest = DealInfoRequests
                .tradePointRequest(account, stockCodeWithMarket, "", "", tradeType);

        //记录
        final TypedDataMap dataMap = new TypedDataMap();
        // This map lives as long as the looping job. It is shared by every onRequest and onSuccess
        // of that loop, and start/end of 0 mean no known bound.
        final DataKey<HashMap> dataKey = DataKey.of("_data");
        final DataKey<Long> startKey = DataKey.of("_start");
        final DataKey<Long> endKey = DataKey.of("_end");
        dataMap.put(dataKey, KLineDataUtil.getBrokerMap(account, stockCodeWithMarket));
        dataMap.put(startKey, 0L);
        dataMap.put(endKey, 0L);

        // The tag includes isHistory, so the history loop and the realtime loop run as separate
        // jobs.
        RequestJobBuilder builder = RequestJobBuilder.of(tradePointRequest, "KLineChartFragment_TradePoint" + tagSuffix + "_" + isHistory)
                .setRequestListener(new HttpContracts.RequestListener2<TradePointTypes.TradePointRequest>() {
                    @Override
                    public void onRequest(TradePointTypes.TradePointRequest request) {
                        HashMap current = dataMap.get(dataKey);

                        long start = dataMap.get(startKey);
                        long end = dataMap.get(endKey);

                        // With no trade type, the request dates and the recorded bounds are left
                        // as they were.
                        if (TextUtils.isEmpty(tradeType)) {
                            LogUtil.e("tradepoint", "doMarch  cancel  market error");
                            return;
                        }

                        // 用已加载的K线范围作为请求的起止日期
                        if (loadedKlines != null && loadedKlines.length > 0) {
                            // The request range follows the loaded bars: the first date of the
                            // first bar and of the last bar. The first appended bar can only push
                            // the end later.
                            start = loadedKlines[0][0];
                            end = loadedKlines[loadedKlines.length - 1][0];

                            if (appendedKlines != null && appendedKlines.length > 0) {
                                end = Math.max(end, appendedKlines[0][0]);
                            }
                        }

                        String startString = "";
                        String endString = "";

                        LogUtil.e("tradepoint",
                                "doMarch  start: " + start + "  end: " + end);

                        if (isHistory) {
                            // History mode asks only for records older than the cached range. It
                            // runs from the first loaded bar up to the cached start, or with an
                            // open end when nothing is cached yet. If the loaded start is not
                            // earlier, both dates stay empty.
                            if (start > 0 && (TextUtils.isEmpty((CharSequence) current.get("start")) || (start < Long.parseLong((String) current.get("start"))))) {
                                startString = start + "";

                                endString = TextUtils.isEmpty((CharSequence) current.get("start"))? "": (String)current.get("start");

                                LogUtil.e("tradepoint", "isHis: " + isHistory + "  startDate: " + startString
                                        + "  endDate: " + endString);
                            } else {
                                LogUtil.e("tradepoint", "doMarch  cancel");
                            }
                        } else {

                            // Realtime mode restarts from the first loaded bar in three cases: the
                            // cached range is incomplete, the loaded range is unknown (0), or the
                            // loaded start is earlier than the cache. Otherwise it continues from
                            // the cached end, so only newer records are fetched.
                            if ((TextUtils.isEmpty((CharSequence) current.get("start")) || TextUtils.isEmpty((CharSequence) current.get("end")))
                                    || (start == 0 || end == 0) || (start < Long.parseLong((String) current.get("start")))) {
                                if (start > 0) startString = start + "";
                            } else {
                                startString = (String) current.get("end");
                            }


                            LogUtil.e("tradepoint", "isHis: " + isHistory + "  startDate: " + startString
                                        + "  endDate: ");
                        }

                        String tempStart = startString;
                        String tempEnd = endString;

                        String formatSuffixStart = "000000";
                        String formatSuffixEnd = "235959";

                        // Date values get a start-of-day or end-of-day time suffix, so a day D is
                        // sent as D000000 and D235959. An empty date stays empty.
                        request.setStart(TextUtils.isEmpty(tempStart) ? "" : tempStart + formatSuffixStart);
                        request.setEnd(TextUtils.isEmpty(tempEnd) ? "" : tempEnd + formatSuffixEnd);

                        // These are the bounds this round was built from. onSuccess reads them
                        // back to widen the cached range.
                        dataMap.put(startKey, start);
                        dataMap.put(endKey, end);

                    }
                }).withLoop().timeout(60000).addLife(new FragmentLife(this)).addLife(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        final HashMap current = dataMap.get(dataKey);

                        final long start = dataMap.get(startKey);
                        final long end = dataMap.get(endKey);

                        final List list = job.getResult().get(TradePointTypes.tradePointsType);
                        // The broker cache and fields are updated through fragmentHandler, not on
                        // the job callback.
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                KLineDataUtil.mergeBrokerRecords(account, stockCodeWithMarket, list, zone);

                                dataMap.put(dataKey, KLineDataUtil.getBrokerMap(account, stockCodeWithMarket));
                                tradePointAccount = account;

                                // The cached range is only widened, and only when both bounds are
                                // known. Start can only move earlier and end only later, so the
                                // cache covers the union of all fetched ranges.
                                if (start > 0 && end > 0) {
                                    if (TextUtils.isEmpty((CharSequence) current.get("start")) || (start < Long.parseLong((String) current.get("start")))) {
                                        current.put("start", start + "");
                                    }

                                    if (TextUtils.isEmpty((CharSequence) current.get("end")) || (end > Long.parseLong((String) current.get("end")))) {
                                        current.put("end", end + "");
                                    }
                                }

                                LogUtil.e("tradepoint", "onSuccess  start: " + start + "  end: " + end);

                                // flagMap gets its own copy, so later writes to current do not
                                // change what is displayed.
                                flagMap = new HashMap<>(current);
                                refresh();
                            }
                        });

                    }
                });
        builder.withLoop();
        builder.build().start();
    }


    /**
     * 请求成本线 和 交易接口有关联在此获取account
     */
    private void requestCostLine(final boolean forceRefresh) {
        final String account = ModuleRouter.getService(TradeConfig.class).getAccountId();
        if (!DealInfoConfig.costLine.get() || TextUtils.isEmpty(account)) {
            return;
        }
        final String tradeType = DealInfoRequests.tradeTypeFor(forceRefresh, getStock(), tradeAccountFlag, tradeMarketFlag);
        final String stockCode = getStock().getStockCodeWithMarket();

        RequestJobBuilder builder = RequestJobBuilder.of(DealInfoRequests.costLineRequest(account, stockCode, tradeType), "KLineChartFragment_CostLine"+tagSuffix)
                .withLoop().timeout(60000).addLife(new FragmentLife(this)).addLife(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        final List list = job.getResult().get(CostLineTypes.costLinesType);

                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                KLineDataUtil.putTextData(stockCode, account, list);

                                costLineValue = KLineDataUtil.getTextData(stockCode, account);
                                costLineAccount = account;
                                // The cost line is cached either way. The redraw only happens when
                                // markKlineReturned(false, false) is true, as in
                                // updateTradeAccount.
                                if (markKlineReturned(false, false)) {
                                    refresh();
                                }
                            }
                        });

                    }
                });
        builder.withLoop();
        builder.build().start();
    }


    @Override
    protected void onDataReceived(TypedDataMap data) {
        super.onDataReceived(data);
        if (data == null || !isActive()) {
            return;
        }
        // 交易帐号发生变化
        String accountChanged = data.get(StockActivity.tradeAccountChangedKey);
        // An account change returns early, so a config change in the same data is not handled.
        if (accountChanged != null) {
            updateTradeAccount();
            return;
        }

        Integer configChanged = data.get(StockActivity.stockConfigChangedKey);
        if (configChanged != null) {
            onStockConfigChanged(configChanged);
        }
    }


    public void onStockConfigChanged(int type) {
        postSetIndex(0);
        sConfig = KLineConfigHolder.instance.get();
        switch (type) {
            case 0:
                refresh();
                break;
            case 15:
                fuquanType = sConfig.getFuquan();
                // 分钟线不支持后复权
                if (cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()
                        && fuquanType == $FuquanType.HOU_FUQUAN) {
                    fuquanType = $FuquanType.QIAN_FUQUAN;
                    EMToast.show("分钟线暂不支持后复权");
                }
                refreshLayers();
                resetChartState();
                break;
            case 161:
                // The layer array is rebuilt at the configured index count before the heights and
                // statistics view are recomputed. configUpdated is cleared before the fresh kline
                // request.
                indexLayers = new IndexLayer[sConfig.getIndexTypeCount()];
                updateLayerHeight();
                updateStatisticsView(statisticsEnabled);
                refresh();
                configUpdated = false;
                requestKline(true, klinePosition, calcVisibleCount(getPeriod()));
                break;
        }
    }


    private void updateTradeAccount() {
        if (!isMmdAvailable()) {
            return;
        }
        final String account = ModuleRouter.getService(TradeConfig.class).getAccountId();
        // tradePointAccount and costLineAccount are always set together, so comparing one is
        // enough to skip an unchanged account.
        if (TextUtils.equals(account, tradePointAccount)) {
            return;
        }

        costLineAccount = account;
        tradePointAccount = account;

        if (!TextUtils.isEmpty(account)) {
            flagMap = KLineDataUtil.getBrokerMap(account, stockCode);
            costLineValue = KLineDataUtil.getTextData(stockCode, account);

            // Fresh requests go out only while the flag is "send"; otherwise only the cached
            // broker data for the new account is shown.
            if (flagTodayHisKey.equals("send")) {
                // 恢复买卖点数据显示
                if (cycleType == $KlineCycleType.DAY && DealInfoConfig.tradePoint.get()) {
                    requestTradePoints(false, false);
                }

                // 刷新成本线
                if (DealInfoConfig.costLine.get()) {
                    requestCostLine(false);
                }
            }
        } else {
            // 清除买卖点数据
            flagMap.clear();
            // 清除成本线
            costLineValue = "";
        }

        // 如果K线已经返回，则立即刷新
        if (markKlineReturned(false, false)) {
            refresh();
        }
    }


    public Stock getCoverStock() {
        return coverStock;
    }


    @Override
    public void onCloseRequested() {
        CoverStockUtils.unBindCoverStock2(stock, CoverStockUtils.CoverType.K_LINE);
        resetCoverState();
        refreshLayers();
    }


    public void updateStock(Stock stock) {
        bindCoverStock(stock);
    }


    private void bindCoverStock(Stock stock) {
        // Resetting first cancels any running cover job and gives a new coverRequest, so the field
        // writes below never hit null.
        resetCoverState();
        coverStock = stock;
        // Support is computed even when stock is null; the reset has already cleared it.
        coverSupported = isSupportedCycle(stock, cycleType);
        if (stock != null) {
            coverRequest.cycleType = cycleType;
            coverRequest.stockCode = stock.getStockCodeWithMarket();
            requestRealtimeKline(stock, "-cover");
        }
    }


    private void resetCoverState() {
        coverStock = null;
        coverRequest = new KlineRequest();
        klineData = coverRequest;
        coverSupported = false;
        if (coverJob != null) {
            coverJob.cancel();
        }
    }


    private void requestRealtimeKline(final Stock stock, final String token) {
        if (!isCoverStockChart(stock)) {
            return;
        }
        // Cycles longer than DAY fetch a single DAY bar; DAY and shorter cycles fetch up to 1000
        // bars of the current cycle.
        int min = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? 1 : 1000;
        $KlineCycleType type = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? $KlineCycleType.DAY : cycleType; // 日线以上取1，其他都取最多
        final TypedDataMap typedDataMap = new TypedDataMap();

        typedDataMap.put(StockKlineProtocol.requestId, 1);
        typedDataMap.put(StockKlineProtocol.code, stock.getStockCodeWithMarket());
        typedDataMap.put(StockKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType.class, type));// 需要请求的周期
        typedDataMap.put(StockKlineProtocol.position, 0);
        typedDataMap.put(StockKlineProtocol.requestCount, (short) min);
        typedDataMap.put(StockKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
        typedDataMap.put(StockKlineProtocol.requestType, sConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
        typedDataMap.put(StockKlineProtocol.fieldIdList, StockKlineProtocol.getKlineFields());

        coverJob = SocketRequestBuilder.create(new StockKlineProtocol(), "KLineChartFragment_P5096" + tagSuffix + token).params(typedDataMap)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        Message msg = dataHandler.obtainMessage(5096, data);
                        dataHandler.sendMessage(msg);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // On failure an empty 5096 message is sent only when the job still has a
                        // valid result.
                        if (hasValidJobResult(job)) {
                            Message msg = dataHandler.obtainMessage(5096);
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .withFragment(this)
                .addLife(MarketSessionLife.COMM)
                .withLoop(LoopJob.DEFAULT_LOOP)
                .beforeSend(new RequestHooks.PreSendListener() {
                    @Override
                    public void onPreSend(TypedDataMap dataMap) {
                        // 每次轮询前重新计算请求条数
                        int cycleMillis = KLineDataUtil.getCycleMillis(cycleType);
                        int firstDate = 0;
                        int lastDate = KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow());
                        // The count is recomputed from the current time before every poll and
                        // never drops below 1.
                        int newRequestCount = Math.max(1, TimeManager.computeCycleCount(firstDate, lastDate, cycleMillis, calcVisibleCount(getPeriod())));
                        // Cycles longer than DAY keep asking for one bar, as in the first request.
                        int requestCount = cycleType.toValue().shortValue() > $KlineCycleType.DAY.toValue().shortValue() ? 1 : newRequestCount;
                        typedDataMap.put(StockKlineProtocol.requestCount, (short) requestCount);
                        typedDataMap.put(StockKlineProtocol.requestType, KLineChartFragment.sConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                    }
                })
                .build();
        coverJob.start();

        // The kline data request is issued after the realtime loop has started.
        requestKLineData(stock, token, 0L);
    }


    /**
     * Fetches up to 1000 bars for the stock, or does nothing if the stock is null. klineData must
     * already be set because its isAdjusted flag is cleared first. An endPosition of 0 asks for
     * the latest bars (request type 2). Any other value asks for the bars ending at that position
     * (request type 5).
     */
    private void requestKLineData(Stock stock, String logSuffix, long endPosition) {
        if (stock == null) {
            return;
        }
        klineData.isAdjusted = false;
        // isCoverReady picks the wire protocol. When false, the p6030 history request is used and
        // replies arrive as message 6030. When true, the p6060 field-list request is used and
        // replies arrive as message 6060. Both build HistoryKlineProtocol requests, so both pass
        // its dto enum classes to fromSynonym.
        if (!isCoverReady) {
            TypedDataMap request = new TypedDataMap();
            request.put(HistoryKlineProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
            request.put(HistoryKlineProtocol.code, stock.getCode());
            request.put(HistoryKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType.class, cycleType));
            request.put(HistoryKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
            request.put(HistoryKlineProtocol.requestCount, 1000L);
            if (endPosition != 0) {
                request.put(HistoryKlineProtocol.requestType, (short) 5);
                request.put(HistoryKlineProtocol.endPosition, endPosition);
            } else {
                request.put(HistoryKlineProtocol.requestType, (short) 2);
                request.put(HistoryKlineProtocol.endPosition, 0L);
            }
            // The job name carries the suffix, the end position and the log suffix, so the first
            // page and the "-cover" page requests get distinct names.
            SocketRequestBuilder.create(new HistoryKlineProtocol(), "KLineChartFragment_P6030" + requestSuffix + "_" + endPosition + logSuffix).setRequest(request)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            Message msg = dataHandler.obtainMessage(6030, data);
                            dataHandler.sendMessage(msg);
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // A failure is forwarded only when hasValidJobResult accepts the job,
                            // and then the message has no payload object.
                            if (hasValidJobResult(job)) {
                                Message msg = dataHandler.obtainMessage(6030);
                                dataHandler.sendMessage(msg);
                            }
                        }
                    }).withOwner(this).withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
        } else {
            TypedDataMap request = new TypedDataMap();
            request.put(HistoryKlineProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
            request.put(HistoryKlineProtocol.code, stock.getCode());
            request.put(HistoryKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType.class, cycleType));
            request.put(HistoryKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
            request.put(HistoryKlineProtocol.requestCount, 1000L);
            if (endPosition != 0) {
                // The request type is a short in this protocol, as in the p6030 branch.
                request.put(HistoryKlineProtocol.requestType, (short) 5);
                request.put(HistoryKlineProtocol.endPosition, endPosition);
            } else {
                request.put(HistoryKlineProtocol.requestType, (short) 2);
                request.put(HistoryKlineProtocol.endPosition, 0L);
            }
            request.put(HistoryKlineProtocol.headerIdList, HistoryKlineProtocol.getIpoFields());
            request.put(HistoryKlineProtocol.fieldIdList, HistoryKlineProtocol.getQuoteFields());
            SocketRequestBuilder.create(new HistoryKlineProtocol(), "KLineChartFragment_P6060" + requestSuffix + "_" + endPosition + logSuffix).setRequest(request)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            Message msg = dataHandler.obtainMessage(6060, data);
                            dataHandler.sendMessage(msg);
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            if (hasValidJobResult(job)) {
                                Message msg = dataHandler.obtainMessage(6060);
                                dataHandler.sendMessage(msg);
                            }
                        }
                    }).withOwner(this).withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
        }
    }


    /**
     * Asks for the cover stock's bars only if the adjusted K-line starts later than the cached
     * volume series. The request ends at that first time, so the missing earlier range is fetched.
     * zhishu true (the cover's first bar did not move with the last reply) and empty series
     * never trigger it.
     */
    private void loadCoverKLineIfNeeded(boolean zhishu) {
        if (!zhishu && this.klineData != null && this.klineData.isAdjusted) {
            if(this.klineData.timeSeriesA != null && this.klineData.timeSeriesA.length > 0) {
                long firstLocation = this.klineData.timeSeriesA[0][0];
                if (this.cachedVolumeData != null && this.cachedVolumeData.length > 0) {
                    long cachedVolFirstLocation = this.cachedVolumeData[0][0];
                    if (firstLocation > cachedVolFirstLocation) {
                        // For cycles up to DAY any later start triggers a fetch. For longer
                        // cycles, a fetch happens only when the two times fall in different
                        // periods. This relies on the cycle enum values growing with period
                        // length.
                        if (this.klineData.cycleType.toValue().shortValue() <= $KlineCycleType.DAY.toValue().shortValue()
                                || (!KLineDataUtil.isSamePeriod((int) firstLocation, (int) cachedVolFirstLocation, this.klineData.cycleType))) {
                            requestKLineData(coverStock, "-cover", firstLocation);
                        }
                    }
                }
            }
        }
    }


    public long getVirtualVolume() {
        // Virtual volume is only produced on the daily cycle, in normal status, and when the
        // config enables it.
        if (this.cycleType != $KlineCycleType.DAY || !isNormalStatus || !klineConfig.isShowVirtualVol()) {
            return 0;
        }
        if (!(this.stock.isAShare() || this.stock.isBShare()
                || this.stock.isDaPan() || this.stock.isBankuai()
                || this.stock.isJiJin() || this.stock.isZhaiQuan())) {
            return 0L;
        }

        long[][] klineData = getKlineData();
        // The extrapolated figure is 240 * column 5 of the last bar / minuteCount, so 60 minutes
        // with 1,000,000 gives 4,000,000. It is only returned while 0 < minuteCount < 240 and the
        // chart is not scrolled (scrollOffset 0). Otherwise the result is 0.
        if (klineData != null && klineData.length > 0 && latestTime == klineData[klineData.length - 1][0]) {
            return minuteCount > 0 && minuteCount < 240
                    && scrollOffset == 0 ? 240L * klineData[klineData.length - 1][5] / minuteCount : 0L;
        } else {
            return 0L;
        }
    }


    public int getChartWidth() {
        if (isHalfWidthMode()) {
            // Integer arithmetic applies here, so a width of 1080 gives 810 and odd widths round
            // down.
            return this.chartView.getWidth() * 3 / 4;
        }
        return this.chartView.getWidth();
    }


    public boolean isHalfWidthMode() {
        // Both flags are static, so this result is the same for every instance.
        return isFuquanLoaded && !autoRefresh && (getStock().isAShare() || getStock().isBShare());
    }


    public boolean isDkButtonShown() {
        // An index configured with a DK point shows the button in any orientation. Otherwise the
        // button can only appear while autoRefresh is true.
        if (KLineConfigData.checkHasIndexDKPoint()) { //指示线配置了打开DK时显示（不论横竖屏）
            return true;
        } else if (autoRefresh) {
            // Any config value outside 0..3 falls through to false.
            switch (DkConfig.dkBtnShow.get()) {
                case 0: //不显示
                    return false;
                case 1: //显示
                    return true;
                case 2: //跟随配置
                    return ModuleRouter.getService(TradeConfig.class).isVisible();
                case 3: //反选
                    return !ModuleRouter.getService(TradeConfig.class).isVisible();
            }
        }
        return false;
    }


    /**
     * 指标切换是否可用
     */
    public boolean isIndexSwitchable() {
        // Switching needs the main chart, autoRefresh, and at least two configured index types.
        return this.getMode() == ChartMode.MAIN_CHART && autoRefresh && klineConfig.getIndexTypeCount() > 1;
    }


    /**
     * 是否支持对比图
     */
    private boolean isCompareChartSupported() {
        if (stock == null) {
            return false;
        } else if ((stock.isAShare() || stock.isBShare() || stock.isDaPan() || stock.isJiJin() || stock.isZhaiQuan()
                || stock.isSBStock() || stock.isGangGu() || stock.isUSA()
                || StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket()))
                && this.cycleType == $KlineCycleType.DAY && this.autoRefresh
                && (this.getMode() == ChartMode.MAIN_CHART || this.getMode() == ChartMode.COMPARE_CHART_NO1)) {
            return true;
        }
        return false;
    }


    /**
     * 是否是日线级别及以上的周期
     */
    private boolean isDailyOrAboveSupported() {
        if (stock == null) {
            return false;
        } else if ((stock.isAShare() || stock.isBShare() || stock.isSBStock() || stock.isJiJin()
                || stock.isGangGu() || stock.isUSA() || StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())
                || stock.isOtcFund()) && cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            return true;
        }
        return false;
    }


    /**
     * 是否采用股票前复权接口
     */
    private boolean isVolFuquanApplicable() {
        // All four conditions must hold. A null stock or the unadjusted fuquan type (NO_FUQUAN)
        // always gives false.
        return stock != null && (this.stock.isAShare() || this.stock.isBShare()) && klineConfig.isVolFuquan() && fuquanType != $FuquanType.NO_FUQUAN;
    }


    /**
     * 周期是否支持日线级别及以上
     *
     * @param stock     股票
     * @param cycleType 周期
     * @return 是否支持
     */
    private boolean isSupportedCycle(Stock stock, $KlineCycleType cycleType) {
        if (stock != null && cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() &&
                (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                        StockMarketUtil.isPlainCodeBType80(stock.getStockCodeWithMarket(), stock.getStockType()))) {
            return true;
        }
        return false;
    }


    public boolean isCoverStockChart(Stock stock) {
        return autoRefresh && (this.getMode() == ChartMode.MAIN_CHART
                || this.getMode() == ChartMode.COMPARE_CHART_NO1)
                && CoverStockUtils.isCoverable(stock);
    }


    public static boolean isNormalMode() {
        return autoRefresh;
    }


    public String formatTime(int time) {
        // Stocks shown in a foreign time zone have the formatted time converted using timeZoneId
        // with the pattern yyyyMMddHHmm. All other stocks get the plain formatted value.
        if (stock != null && StockDetailUtil.isOverseasMarket(stock.getStockCodeWithMarket(), stock.getStockType())) {
            return DataFormatter.getLocalDateByTimeZone(DataFormatter.parseIntToTimeWithYear(time),
                    "yyyyMMddHHmm", timeZoneId);
        } else {
            return DataFormatter.parseIntToTimeWithYear(time);
        }
    }


    private void trackTabClick() {
        // Tracking failures are logged and swallowed so that they never break the tab click.
        try {
            if (cycleType != null) {
                HashMap<String, Object> propertiesMap = new HashMap<>();
                if (stock != null) {
                    propertiesMap.put("tradeCode", stock.getStockCodeWithMarket());
                }
                // Cycles not listed in the switch keep this daily-cycle tag.
                String tag = "tab.fx.btn.rik";
                if (!autoRefresh) { //横屏
                    tag = "tab.fx.hp.btn.rik";
                }

                switch (cycleType) {
                    case DAY:
                        tag = "tab.fx.btn.rik";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.rik";
                        }
                        break;
                    case WEEK:
                        tag = "tab.fx.btn.zhouk";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.zhouk";
                        }
                        break;
                    case MONTH:
                        tag = "tab.fx.btn.yuek";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.yuek";
                        }
                        break;
                    case SEASON:
                        tag = "tab.fx.btn.jik";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.jik";
                        }
                        break;
                    case YEAR:
                        tag = "tab.fx.btn.niank";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.niank";
                        }
                        break;
                    case MIN1:
                        tag = "tab.fx.btn.fz1";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz1";
                        }
                        break;
                    case MIN5:
                        tag = "tab.fx.btn.fz5";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz5";
                        }
                        break;
                    case MIN15:
                        tag = "tab.fx.btn.fz15";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz15";
                        }
                        break;
                    case MIN30:
                        tag = "tab.fx.btn.fz30";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz30";
                        }
                        break;
                    case MIN60:
                        tag = "tab.fx.btn.fz60";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz60";
                        }
                        break;
                    case MIN120:
                        tag = "tab.fx.btn.fz120";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz120";
                        }
                        break;
                }
                Tracking.trackFragmentWithParams(this, tag, propertiesMap);
            }
        } catch (Throwable t) {
            Logger3.error("KLineChartFragment", "trackTab:throwable:" + t.getMessage());
        }
    }


    /**
     * Volume is divided by scaledVol only when vol-fuquan applies, so 5000 over 100 gives 50.0. A
     * scaledVol of 0 yields an infinite or NaN result rather than an exception.
     */
    private double scaleVolume(long volume, int scaledVol, boolean isVolFuquan) {
        if (isVolFuquan) {
            return volume * 1.0d / scaledVol;
        } else {
            return volume;
        }
    }


    /**
     * 复权信息
     */
    public String getFuquanTitle() {
        // fuquanOptions is indexed as 0 = QIAN_FUQUAN, 1 = NO_FUQUAN, 2 = HOU_FUQUAN, so it needs
        // at least three entries. Any other type falls back to entry 0.
        String title = fuquanOptions[0];
        switch (fuquanType) {
            case NO_FUQUAN:
                title = fuquanOptions[1];
                break;
            case HOU_FUQUAN:
                title = fuquanOptions[2];
                break;
            case QIAN_FUQUAN:
                title = fuquanOptions[0];
                break;
        }
        return title;
    }


    /**
     * 获取指标名称
     */
    public String getIndexTitle(int indexTypePosition) {
        String indexType = "";
        // Config positions are 1-based, so list position 0 maps to config index 1. The hk-connect
        // adjustment then uses stockCode and decimalPlaces.
        indexType = klineConfig.getIndexType(indexTypePosition + 1, getStock().getStockCodeWithMarket(), getStock().getStockType());
        indexType = KLineDataUtil.adjustHkConnectTitle(this.stockCode, this.decimalPlaces, indexType);
        return indexType;
    }


    public int getIndexCount() {
        // This is never less than 1. When switching is unavailable, only the single current index
        // counts.
        return isIndexSwitchable() ? klineConfig.getIndexTypeCount() : 1;
    }


    public boolean isDataReady() {
        return this.dataReady;
    }


    /**
     * DK点开关
     */
    public boolean isDKPointShown() {
        return klineConfig.isShowDKPoint();
    }


    private int getLayerIndex() {
        return indicatorLayer.getChartTop();
    }


    private void applyLayerConfig() {
        indicatorLayer.setChartTop(ChartMetrics.getDp21());
    }


    public boolean isSyncEnabled() {
        // Sync is always disabled for this chart.
        return false;
    }
}
