/*
 * Drives the candlestick chart screen for one security. It builds batches of network requests for
 * today's bars, history bars, money-flow indicators and quote packets. It parses the binary
 * replies, merges history with today, and recomputes the per-bar buffers, moving averages and
 * price bounds into one SharedData object that KView and its overlay views read. The usual path is
 * onResume, autoSend or send, which size the request and call setSend; onCompleted then parses the
 * reply, calls setData and posts message 0 to mHandler, which rescales and repaints. Zoom buttons,
 * touch, dialogs and hint clicks change static or instance state and then post that same message.
 * The static fields (bar width, DK/BS flags, last indicator, adjustment) are shared by the
 * portrait and landscape instances.
 */
package com.elveza.android.stockdetail.view.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.bean.Package2110;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.core.RequestManager;
import com.elveza.android.network.req.DDXDayRequest;
import com.elveza.android.network.req.DDXHisRequest;
import com.elveza.android.network.req.DDYDayRequest;
import com.elveza.android.network.req.DDYHisRequest;
import com.elveza.android.network.req.DDZDayRequest;
import com.elveza.android.network.req.DDZHisRequest;
import com.elveza.android.network.req.ForeignIndexRequest;
import com.elveza.android.network.req.HkRequest;
import com.elveza.android.network.req.MarketRequest;
import com.elveza.android.network.req.MoneyDayRequest;
import com.elveza.android.network.req.MoneyHisRequest;
import com.elveza.android.network.req.OrderBookRequest;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.req.StockInfoRequest;
import com.elveza.android.network.req.UsRequest;
import com.elveza.android.network.req.factory.RequestFactory;
import com.elveza.android.network.resp.DDXDayParser;
import com.elveza.android.network.resp.DDXHisParser;
import com.elveza.android.network.resp.DDYDayParser;
import com.elveza.android.network.resp.DDYHisParser;
import com.elveza.android.network.resp.DDZDayParser;
import com.elveza.android.network.resp.DDZHisParser;
import com.elveza.android.network.resp.MoneyDayParser;
import com.elveza.android.network.resp.MoneyHisParser;
import com.elveza.android.network.resp.Package2110Parser;
import com.elveza.android.network.resp.Package2203Parser;
import com.elveza.android.network.resp.Package5036Parser;
import com.elveza.android.stock.R;
import com.elveza.android.stock.setting.MaSettingsStore;
import com.elveza.android.stock.setting.StockSettingData;
import com.elveza.android.stockdetail.data.model.KLineData;
import com.elveza.android.stockdetail.data.model.SpanItem;
import com.elveza.android.stockdetail.view.AbsView;
import com.elveza.android.stockdetail.view.DateView;
import com.elveza.android.stockdetail.view.HorizontalLineView;
import com.elveza.android.stockdetail.view.KView;
import com.elveza.android.stockdetail.view.MoveLineView;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ValueFormatter;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;

import common.format.PriceFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class KLineFragment extends StockDetailFragment {
	/**
	 * Position in mIndexItems of the last chosen sub-chart indicator. It is static, so it survives
	 * between instances, and onResume reselects it. It never holds -1, because selectIndex(-1)
	 * does not store and openHint only copies a non-negative view type into it.
	 */
	public static int mLastIndexType = 0;

	/**
	 * Counts handled responses since the last send or zoom-out. For bar widths 4 and 8, autoSend
	 * recomputes requestSize only once this reaches 5; otherwise it reuses the previous size.
	 */
	private int requestTimes = 0;

	/**
	 * Starting bar width in pixels. getMaxSize sizes requests with it, and onDestroy restores
	 * mKlineWidth to it.
	 */
	public static final int DEFAULT_KLINE_WIDTH = 12;

	/**
	 * Current bar width in pixels, shared by all instances. bigger and smaller change it in steps
	 * of 4 between DEFAULT_KLINE_MIN and DEFAULT_KLINE_MAX; for example 12 → 16 → 20, at which
	 * point the zoom-in button is disabled.
	 */
	public static int mKlineWidth = DEFAULT_KLINE_WIDTH;

	// DK点
	public static boolean paintDKData = false;

	// 买卖点
	public static boolean paintBSData = false;

	public static final String LEFT_MARGIN_VALUE = "99999.";

	/**
	 * Preference key from which both constructors read the adjustment choice, defaulting to 2.
	 */
	private static final String FUQUAN_SHARE_KEY = "fuquan_share_key";

	/**
	 * Selected index in the fuquan string array. setKlineFuQuan turns 1 into 2 for cycle types
	 * below 7, and setSend writes the value into the today and history bar requests.
	 */
	static int fuQuan = 2;

	/**
	 * Five opaque ARGB colours, one slot for each entry of avgs.
	 */
	public static final int[] colors = new int[] { 0xffffffff, 0xffffff00,
			0xffff00fd, 0xff00ff00, 0xff02e2f4 };

	/**
	 * Default periods of the five price averages. computeData also always uses them as the periods
	 * of the five volume averages.
	 */
	public static final int[] default_avgs = new int[] { 5, 10, 20, 30, 60 };
	/**
	 * Periods in bars of the five price averages used by computeData. setMaSettings overwrites
	 * them from MaSettingsStore, and the MA dialog overwrites them from the user's input.
	 */
	public int[] avgs = new int[] { 5, 10, 20, 30, 60 };

	private static final int DEFAULT_KLINE_MIN = 4;
	private static final int DEFAULT_KLINE_MAX = 20;

	public static final boolean[] default_mas = new boolean[] { true, true,
			true, false, false, };

	/**
	 * Show flags matching avgs slot for slot; they are replaced together with avgs.
	 */
	public boolean[] mas = new boolean[] { true, true, true, false, false, };

	/**
	 * Labels for the cycle dialog built by initCycleSelector; the dialog's listener receives the
	 * chosen position.
	 */
	public static final String[] cycleItems = new String[] { "5分钟", "15分钟",
			"30分钟", "60分钟", "120分钟", };

	public static final byte cycles[] = new byte[] { 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Cycle type code sent with every bar request, 7 by default. Codes of 7 or less allow buy/sell
	 * mode. Codes above 7 ask for today's bar at cycle 7. Codes 8 and 9 get their own volume
	 * handling, and only code 7 uses the money-flow data.
	 */
	byte mCycleType = 7;

	StockSettingData settingData;

	/**
	 * Extra bars added to a request when the chart is zoomed fully out and isRequestMore says the
	 * longest average needs them.
	 */
	private static final int MASETTING_DATA_NEEDED_LENGTH = 30;
	private static final int MORE_DATA_NEEDED_LENGTH = 20;

	/**
	 * Setting loaded for the current MA type; when it is null, setMaSettings falls back to the
	 * default arrays.
	 */
	private StockSettingData maSettingData;

	/**
	 * Sends each request batch and merges the partial responses that onCompleted receives.
	 */
	private RequestManager resps = new RequestManager();

	/**
	 * Key-to-request map from the last batch, replaced on every send; acceptResponse matches
	 * incoming requests against its keys "1", "2" and "3".
	 */
	private Hashtable<String, HttpRequest> autoHash = new Hashtable<String, HttpRequest>();

	private String ahcode = "";
	/**
	 * Extra quote request queued straight on the listener in setSend; acceptResponse also lets its
	 * reply through.
	 */
	private HttpRequest mLastSendAHRequest;
	private Package2110 mPackage2110;
	private Package2203 mPackage2203;
	private StockGroupPriceData aStockGroupPriceData = null;

	private ImageView zoomIn;
	private ImageView zoomOut;

	private static final int DEFAULT_KLINE_TIPS = 4;

	/**
	 * Set after the first response has been parsed. Until then the zoom buttons only reset
	 * requestSize and position and return true.
	 */
	private boolean requestSuccess = false;

	/**
	 * Binds the two zoom buttons inside mKView. It must run after mKView exists and before
	 * onResume, which enables and disables them.
	 */
	private void initZoomControl() {
		zoomIn = (ImageView) mKView.findViewById(R.id.zoomIn);
		zoomOut = (ImageView) mKView.findViewById(R.id.zoomOut);
		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigger();
			}
		});
		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smaller();
			}
		});
	}

	/**
	 * Widens the bars by 4 px. With no data, or before any successful response, it only sets
	 * requestSize to the bar count for the default width, resets position and returns true.
	 * Otherwise it clears the crosshair and returns false, because wider bars show fewer bars and
	 * need no new data.
	 */
	protected boolean bigger() {
		zoomOut.setEnabled(true);
		if (sharedData.mData == null || !requestSuccess) {
			requestSize = getMaxSize();
			position = 0;
			return true;
		} else {
			sharedData.mIndex = -1;
			if (mKlineWidth < DEFAULT_KLINE_MAX) {
				mKlineWidth += 4;
				sharedData.kLineWidth = mKlineWidth;
				if (mKlineWidth >= DEFAULT_KLINE_MAX) {
					zoomIn.setEnabled(false);
				}
			}
			return false;
		}
	}

	private int getMaxSize() {
		return getSize(DEFAULT_KLINE_WIDTH);
	}

	/**
	 * Narrows the bars by 4 px and re-enables zoom-in. Before the first success it behaves like
	 * bigger. Narrower bars show more bars, so after the change it checks whether the data for the
	 * new width has been loaded. If not, it sets requestSize for that width and returns true. It
	 * also resets requestTimes so autoSend recomputes the size promptly.
	 */
	protected boolean smaller() {
		zoomIn.setEnabled(true);
		if (sharedData.mData == null || !requestSuccess) {
			requestSize = getMaxSize();
			position = 0;
			return true;
		} else {
			sharedData.mIndex = -1;
			requestTimes = 0;
			if (mKlineWidth > DEFAULT_KLINE_MIN) {
				mKlineWidth -= 4;
				sharedData.kLineWidth = mKlineWidth;
				if (mKlineWidth <= DEFAULT_KLINE_MIN) {
					zoomOut.setEnabled(false);
				}

				// Each width w maps to KDataSize[w/2 - 1], and -1 there means not loaded since
				// onResume. Example: 12 → 8 checks KDataSize[3]; if that is -1, requestSize =
				// getSize(8) and the method returns true.
				switch (mKlineWidth) {
					case 20:
						if (KDataSize[9] == -1) {
							requestSize = getSize(20);
							return true;
						}
						break;
					case 18:
						if (KDataSize[8] == -1) {
							requestSize = getSize(18);
							return true;
						}
						break;
					case 16:
						if (KDataSize[7] == -1) {
							requestSize = getSize(16);
							return true;
						}
						break;
					case 14:
						if (KDataSize[6] == -1) {
							requestSize = getSize(14);
							return true;
						}
						break;
					case 12:
						if (KDataSize[5] == -1) {
							requestSize = getSize(12);
							return true;
						}
						break;
					case 10:
						if (KDataSize[4] == -1) {
							requestSize = getSize(10);
							return true;
						}
						break;
					case 8:
						if (KDataSize[3] == -1) {
							requestSize = getSize(8);
							return true;
						}
						break;
					case 6:
						if (KDataSize[2] == -1) {
							requestSize = getSize(6);
							return true;
						}
						break;
					case 4:
						if (KDataSize[1] == -1) {
							requestSize = getSize(4);
							return true;
						}
						break;
					case 2:
						if (KDataSize[0] == -1) {
							requestSize = getSize(2);
							return true;
						}
						break;

				}
			}

			return false;
		}
	}

	/**
	 * Portrait host; only the first constructor sets it. onDestroy tests it against the
	 * orientation flag.
	 */
	StockActivity sa;
	/**
	 * Landscape host; only the second constructor sets it. When it is non-null, the price bar is
	 * refreshed through refreshPriceBarFull2.
	 */
	HorizontalStockActivity hsa;

	Context mContext;

	private String[] fqarr;

	KView mKView;

	/**
	 * The four index label views of the chart, looked up in both constructors.
	 */
	TextView[] tv;

	TextView mIndexHint;

	private TextView mDKHint;

	private TextView mBSHint;

	/**
	 * Portrait constructor: the context must be a StockActivity. It sets the static portrait flag,
	 * which initScreenWH reads, builds KView and finds its overlay views, and routes touch to
	 * handleTouchEvent. It wires every hint click to clickHandler and reads the saved adjustment.
	 * Finally it loads the MA settings for the default cycle and builds the indicator and
	 * adjustment dialogs.
	 */
	public KLineFragment(StockGroupView sgv, Context context) {
		super(sgv, context);
		mContext = context;

		fqarr = mContext.getResources().getStringArray(R.array.fuquan);
		sa = (StockActivity) context;
		AbsView.isPortrait = true;
		mKView = new KView(mContext, null, this);
		mKView.setTouchListener(touchHandler);
		moveline = (MoveLineView) mKView.findViewById(R.id.moveline);
		horizontalLine = (HorizontalLineView) mKView
				.findViewById(R.id.horizontalline);
		dateview = (DateView) mKView.findViewById(R.id.dateview);
		tv = new TextView[] {
				(TextView) mKView.findViewById(R.id.index0),
				(TextView) mKView.findViewById(R.id.index1),
				(TextView) mKView.findViewById(R.id.index2),
				(TextView) mKView.findViewById(R.id.index3),

		};
		mKView.setFocusable(true);
		mKView.setOnIndexTouchListener(touchHandler);
		mIndexHint = (TextView) mKView.findViewById(R.id.tv_indexhint);

		mIndexHint.setText(mIndexItems[mLastIndexType]);
		mDKHint = (TextView) mKView.findViewById(R.id.tv_dkhint);
		mBSHint = (TextView) mKView.findViewById(R.id.tv_bshint);
		mDKHint.setOnClickListener(clickHandler);
		mBSHint.setOnClickListener(clickHandler);
		fqAlert = initFQSelector();
		// Read after the adjustment dialog is built; the dialog only writes this field when an
		// item is picked.
		fuQuan = PreferenceUtil.getInt(FUQUAN_SHARE_KEY, 2);
		// Only permission status 3 keeps the DK and buy/sell hints. Any other status hides them
		// and clears both static flags, so a previous instance cannot leave them switched on.
		if (MyApp.userInfo.getPermissionStatus() != 3) {
			mDKHint.setVisibility(View.GONE);
			mBSHint.setVisibility(View.GONE);
			paintBSData = false;
			paintDKData = false;
		}// 如果没有这个权限则屏蔽DK点
		setMaSettings(mCycleType);
		indexAlert = initIndexSelector();
		mIndexHint.setOnClickListener(clickHandler);
		mKView.findViewById(R.id.tv_fuquanhint).setOnClickListener(clickHandler);
		mKView.findViewById(R.id.tv_mahint).setOnClickListener(clickHandler);
		initZoomControl();

	}

	/**
	 * Landscape twin of the first constructor. It differs in casting the context to
	 * HorizontalStockActivity and clearing the static portrait flag, which makes initScreenWH use
	 * the longer screen side as the width.
	 */
	public KLineFragment(StockGroupViewFull sgv, Context context) {
		super(sgv, context);
		mContext = context;
		fqarr = mContext.getResources().getStringArray(R.array.fuquan);
		hsa = (HorizontalStockActivity) context;
		AbsView.isPortrait = false;
		mKView = new KView(mContext, null, this);
		mKView.setTouchListener(touchHandler);
		moveline = (MoveLineView) mKView.findViewById(R.id.moveline);
		horizontalLine = (HorizontalLineView) mKView
				.findViewById(R.id.horizontalline);
		dateview = (DateView) mKView.findViewById(R.id.dateview);
		tv = new TextView[] {
				(TextView) mKView.findViewById(R.id.index0),
				(TextView) mKView.findViewById(R.id.index1),
				(TextView) mKView.findViewById(R.id.index2),
				(TextView) mKView.findViewById(R.id.index3),

		};
		mKView.setFocusable(true);
		mKView.setOnIndexTouchListener(touchHandler);
		mIndexHint = (TextView) mKView.findViewById(R.id.tv_indexhint);

		mIndexHint.setText(mIndexItems[mLastIndexType]);
		mDKHint = (TextView) mKView.findViewById(R.id.tv_dkhint);
		mBSHint = (TextView) mKView.findViewById(R.id.tv_bshint);
		mDKHint.setOnClickListener(clickHandler);
		mBSHint.setOnClickListener(clickHandler);
		fqAlert = initFQSelector();
		fuQuan = PreferenceUtil.getInt(FUQUAN_SHARE_KEY, 2);
		if (MyApp.userInfo.getPermissionStatus() != 3) {
			mDKHint.setVisibility(View.GONE);
			mBSHint.setVisibility(View.GONE);
			paintBSData = false;
			paintDKData = false;
		}// 如果没有这个权限则屏蔽DK点
		setMaSettings(mCycleType);
		indexAlert = initIndexSelector();
		mIndexHint.setOnClickListener(clickHandler);
		mKView.findViewById(R.id.tv_fuquanhint).setOnClickListener(clickHandler);
		mKView.findViewById(R.id.tv_mahint).setOnClickListener(clickHandler);
		initZoomControl();
	}


	public int getMarginLeft(){
		return mKView.getMarginLeft();
	}

	/**
	 * 设置均线设置
	 */
	final void setMaSettings(int mCycleType2) {
		// 先将周期类型转为均线类型
		ma_type = switchCycleType2MaType(mCycleType2);
		if (ma_type != -1) {
			maSettingData = MaSettingsStore.getSetting(ma_type);
			if (maSettingData != null) {
				for (int i = 0; i < maSettingData.getCount(); i++) {
					avgs[i] = maSettingData.getPeriod(i + 1);
					mas[i] = maSettingData.isShown(i + 1);
				}
			} else {
				avgs = default_avgs.clone();
				mas = default_mas.clone();
			}
		} else {
			avgs = default_avgs.clone();
			mas = default_mas.clone();
		}
	}

	/**
	 * 将周期类型转换为均线类型
	 */
	final int switchCycleType2MaType(int cycleType) {
		int result = 0;
		switch (cycleType) {
			case 2:
				result = 3;
				break;
			case 3:
				result = 4;
				break;
			case 4:
				result = 5;
				break;
			case 5:
				result = 6;
				break;
			case 6:
				result = 7;
				break;
			case 8:
				result = 1;
				break;
			case 9:
				result = 2;
				break;
			default:
				break;
		}
		return result;
	}

	AlertDialog fqAlert;
	AlertDialog jxAlert;

	/**
	 * Dispatches hint clicks by view identity. The MA dialog is rebuilt on each click so its
	 * fields show the current setting for ma_type.
	 */
	View.OnClickListener clickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mIndexHint) {
				indexAlert.show();
			} else if (v == mKView.findViewById(R.id.tv_fuquanhint)) {

				fqAlert.show();
			} else if (v == mKView.findViewById(R.id.tv_mahint)) {

				jxAlert = initMaDialog(ma_type);
				jxAlert.show();
			}// 各种Hint的点击
			else if (v == mDKHint) {
				openOrCloseDKHint();
			} else if (v == mBSHint) {
				openOrCloseBSHint();
				// Logs the saved indicator only when the indicator row is hidden, that is after
				// openHint; otherwise it passes -1, which logZBEvent ignores.
				logZBEvent(mIndexHint.getVisibility() == View.GONE ? mLastIndexType
						: -1);
			}// K线上点击DK点和买卖点的事件处理函数
		}

	};

	/**
	 * 打开或关闭DK点，并修改同K线上的那两个Hint:DK点和买卖点的状态
	 */
	final void openOrCloseDKHint() {
		SharedData sharedData = this.sharedData;// K线上数据集合类对象
		if (paintDKData) {// 如果DK点原本为打开状态则关闭DK点，并隐藏买卖点
			paintDKData = false;
			sharedData.mPaintDKData = false;
			mDKHint.setText("DK点");
			mBSHint.setVisibility(View.GONE);
			closeHint(true);
		} else {// 如果DK点原本为关闭状态则打开并显示买卖点
			paintDKData = true;
			sharedData.mPaintDKData = true;
			mDKHint.setText("关闭");// 修改DK点状态
			closeHint(false);
		}// 结束DK点打开状态的判断
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Leaves buy/sell mode when it is on and the cycle allows it; otherwise it calls openHint,
	 * which itself does nothing for cycles above 7.
	 */
	final void openOrCloseBSHint() {
		if (paintBSData && mCycleType <= 7) {// 如果买卖点原本为打开状态，则关闭并选择默认指标
			mBSHint.setText("DK提示");
			mBSHint.setVisibility(View.VISIBLE);
			closeHint(true);
		} else {// 否则打开买卖点选择默认指标-1
			openHint();
		}
	}

	/**
	 * 检测是否需要发送资金指标的请求
	 * @param indexType — 资金指标的类型;
	 * @return — 需要返回"true"，否则返回"false";
	 */
	final boolean checkSendMoneyIndex(int indexType) {
		// Returns true only for indicator positions 9–12 whose merged array is still null; every
		// other position returns false.
		boolean result = false;
		switch (indexType) {
		case 9:
			if(MoneyData == null){
				result = true;
			}
			break;
		case 10:
			if(DDXData == null){
				result = true;
			}
			break;
		case 11:
			if(DDYData == null){
				result = true;
			}
			break;
		case 12:
			if(DDZData == null){
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}
	


	/**
	 * 指标选择的对话框
	 */
	AlertDialog indexAlert;
	/**
	 * The item position the user picks equals the mIndexItems position, so it is logged and then
	 * passed straight to selectIndex.
	 */
	private AlertDialog initIndexSelector() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("技术指标");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logZBEvent(which);
				selectIndex(which);
			}
		};
		builder.setItems(mIndexItems, listener);
		return builder.create();
	}

	/**
	 * 复权选择的对话框
	 */
	private AlertDialog initFQSelector() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fuQuan = which;
				setKlineFuQuan();
			}
		};
		builder.setItems(fqarr, listener);
		return builder.create();
	}


	/**
	 * 关闭买卖点提示并恢复指标栏
	 *
	 * @param willSave
	 *            是否恢复上次选择的指标
	 */
	private void closeHint(boolean willSave) {
		mIndexHint.setVisibility(View.VISIBLE);
		mKView.findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
		paintBSData = false;// 置买卖点打开状态为关闭
		if (willSave) {
			selectIndex(mLastIndexType);
		} else {
			mBSHint.setText("DK提示");
			if (mCycleType <= 7) {
				mBSHint.setVisibility(View.VISIBLE);
			} else
				mBSHint.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开买卖点提示，隐藏主指标栏并选择默认指标（-1）
	 */
	private void openHint() {
		if (mCycleType <= 7) {// 日线及以下周期可用
			mIndexHint.setVisibility(View.GONE);
			mKView.findViewById(R.id.indexrow).setVisibility(View.GONE);
			mBSHint.setText("关闭提示");
			paintBSData = true;// 置买卖点为打开状态
			int type = mKView.getIndexViewType();
			mLastIndexType = type > -1 ? type : mLastIndexType;
			selectIndex(-1);
		}
	}

	/**
	 * The value -1 goes to the view but is not stored. This keeps mLastIndexType a valid position
	 * for the mIndexItems lookup in mHandler.
	 */
	final void selectIndex(int index) {
		if (index == -1) {
			mKView.setIndexType(index);
			mHandler.sendEmptyMessage(0);
		} else {
			mKView.setIndexType(index);
			mLastIndexType = index;
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Eighteen indicator labels. Positions 9–12 are the money-flow indicators requested separately
	 * by sendMoneyIndex and setSend, and logZBEvent uses the same positions.
	 */
	static final CharSequence[] mIndexItems = new CharSequence[] { "成交量", "MACD",
			"KDJ", "RSI", "BOLL", "EXPMA", "WR", "BIAS", "CCI",
			"资金趋势", "DDX", "DDY", "DDZ", "TRIX", "VR",
			"DMI", "DPO", "DMA"};// 显示主指标的

	private AlertDialog maAlert;
	/**
	 * MA setting type for the current cycle, set by setMaSettings and passed to the MA dialog.
	 */
	int ma_type = -1;

	/**
	 * Builds the MA dialog. OK parses the three period fields and raises 0 to 1, writing it back,
	 * because computeData divides by the period. The last two averages get their default periods
	 * and are hidden. The show flags come from the setting loaded by initDialogView, or from the
	 * current mas when none was loaded. Averages are recomputed only when bars exist. A
	 * non-numeric field shows a toast and leaves avgs unchanged.
	 */
	final AlertDialog initMaDialog(final int ma_type) {

		View layout = initDialogView(ma_type);
		return new AlertDialog.Builder(mContext)
				.setView(layout)
				.setTitle("均线设置")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							int ma1 = Integer.parseInt(maNo1.getText().toString());
							if (ma1 == 0) {
								ma1 = 1;
								maNo1.setText("" + ma1);
							}
							int ma2 = Integer.parseInt(maNo2.getText().toString());
							if (ma2 == 0) {
								ma2 = 1;
								maNo2.setText("" + ma2);
							}
							int ma3 = Integer.parseInt(maNo3.getText().toString());
							if (ma3 == 0) {
								ma3 = 1;
								maNo3.setText("" + ma3);
							}
							avgs = new int[] {
									ma1,
									ma2,
									ma3,
									default_avgs[3],
									default_avgs[4], };
							mas = new boolean[] {
									settingData != null ? settingData.isShown1() : mas[0],
									settingData != null ? settingData.isShown2() : mas[1],
									settingData != null ? settingData.isShown3() : mas[2], false, false, };
							if (sharedData.mData != null) {
								computeData();
							}
							mHandler.sendEmptyMessage(0);
						} catch (NumberFormatException e) {
							Toast.makeText(mContext, "请输入正确的均线参数",
									Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
	}

	/**
	 * Inflates the MA form and keeps the loaded setting in settingData for the OK handler. Fields
	 * show the stored periods and switches, or the current avgs and mas when nothing is stored.
	 * Each cursor is placed after its text.
	 */
	private View initDialogView(final int ma_type) {
		View jxview = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.alert_dialog_jx_setting, null);
		StockSettingData setting = MaSettingsStore
				.getSetting(ma_type);
		settingData = setting;
		maNo1 = (EditText) jxview.findViewById(R.id.ma_number_1);
		maNo1.setText("" + (setting != null ? setting.getPeriod1() : avgs[0]));
		maNo1.setSelection(maNo1.length());
		maNo2 = (EditText) jxview.findViewById(R.id.ma_number_2);
		maNo2.setText("" + (setting != null ? setting.getPeriod2() : avgs[1]));
		maNo2.setSelection(maNo2.length());
		maNo3 = (EditText) jxview.findViewById(R.id.ma_number_3);
		maNo3.setText("" + (setting != null ? setting.getPeriod3() : avgs[2]));
		maNo3.setSelection(maNo3.length());
		maSwitch1 = (UISwitch) jxview.findViewById(R.id.ma_switch_1);
		maSwitch1.setSwitchState(setting != null ? setting.isShown1() : mas[0]);
		maSwitch2 = (UISwitch) jxview.findViewById(R.id.ma_switch_2);
		maSwitch2.setSwitchState(setting != null ? setting.isShown2() : mas[1]);
		maSwitch3 = (UISwitch) jxview.findViewById(R.id.ma_switch_3);
		maSwitch3.setSwitchState(setting != null ? setting.isShown3() : mas[2]);
		return jxview;
	}

	EditText maNo1;
	EditText maNo2;
	EditText maNo3;
	UISwitch maSwitch1;
	UISwitch maSwitch2;
	UISwitch maSwitch3;

	private MoveLineView moveline;
	private HorizontalLineView horizontalLine;
	private DateView dateview;

	/**
	 * Requests only the selected money-flow indicator: a day request with mode byte 1 and a
	 * history request with mode byte 3, both from offset 0 for requestSize bars. A stock info
	 * request is added in every case, so other positions send just that request. The returned map
	 * replaces autoHash, so earlier requests are no longer accepted.
	 */
	final void sendMoneyIndex() {
		List<NetTask> list = new ArrayList<NetTask>();
		switch (mLastIndexType) {
			case 9:
				list.add(MoneyDayRequest.create(code, 0, requestSize, (byte) 1));
				list.add(MoneyHisRequest.create(code, 0, requestSize, (byte) 3));
				break;
			case 10:
				list.add(DDXDayRequest.create(code, 0, requestSize, (byte) 1));
				list.add(DDXHisRequest.create(code, 0, requestSize, (byte) 3));
				break;
			case 11:
				list.add(DDYDayRequest.create(code, 0, requestSize, (byte) 1));
				list.add(DDYHisRequest.create(code, 0, requestSize, (byte) 3));
				break;
			case 12:
				list.add(DDZDayRequest.create(code, 0, requestSize, (byte) 1));
				list.add(DDZHisRequest.create(code, 0, requestSize, (byte) 3));
				break;
			default:
				break;
		}
		list.add(StockInfoRequest.create(code));
		HashMap<String, HttpRequest> hashMap = resps.sendRequests(list.toArray(new NetTask[0]),
				(HttpListenerActivity) mContext);
		autoHash.clear();
		autoHash.putAll(hashMap);
	}

	/**
	 * Keeps sharedData.code in step with the stock; it sends nothing.
	 */
	public void setStock(Stock stock) {
		this.stock = stock;
		sharedData.code = stock.getStockNum();
	}

	float oldDist;

	protected SharedData getSharedData() {
		return sharedData;
	}

	/**
	 * Forwards every touch to handleTouchEvent and consumes it, so the chart's parent never gets
	 * these events.
	 */
	View.OnTouchListener touchHandler = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			handleTouchEvent(event);
			return true;
		}

	};

	/**
	 * Stores the cycle here and in sharedData. It does not reload MA settings or send; callers do
	 * that.
	 */
	public void setCycleType(byte cycleType) {
		mCycleType = cycleType;

		sharedData.mCycleType = mCycleType;
	}

	/**
	 * The view is drawn first so that getClosePosition holds current pixel positions when the
	 * horizontal line is placed; the date view and the detail text follow.
	 */
	public void paint() {
		mKView.paint();
		moveline.locateMoveLine();
		locateHorizontalLine();
		dateview.locateDateView();
		paintDetailMsg();
	}

	int eventX = 0;
	/**
	 * Rebuilds the screen state on resume: it applies the adjustment, marks narrow widths as not
	 * loaded, syncs the zoom buttons, forces a full reload and restores the indicator and the DK
	 * and buy/sell UI from the static flags. It then sends. The money-flow branch applies only to
	 * the daily cycle, eligible codes and an indicator whose array is still missing.
	 */
	@Override
	public void onResume() {
		LogUtil.info(KLineFragment.class.getSimpleName(), "KLineFragment onResume");
		setKlineFuQuan();

		// Marks widths 2 to 12 as not yet loaded, so zooming out to them triggers a request and
		// the scans in send pick a width from these slots.
		KDataSize[0] = -1;
		KDataSize[1] = -1;
		KDataSize[2] = -1;
		KDataSize[3] = -1;
		KDataSize[4] = -1;
		KDataSize[5] = -1;

		if (mKlineWidth >= DEFAULT_KLINE_MAX) {
			zoomIn.setEnabled(false);
		} else {
			zoomIn.setEnabled(true);

		}
		if (mKlineWidth <= DEFAULT_KLINE_MIN) {
			zoomOut.setEnabled(false);
		} else {
			zoomOut.setEnabled(true);

		}
		// Makes send and autoSend treat the bars as empty (time 0) and drop every cached array
		// until the next handled response clears this flag.
		mNeedTotalRefreshData = true;
		mIndexHint.setText(mIndexItems[mLastIndexType]);
		selectIndex(mLastIndexType);
		setMaSettings(mCycleType);

		if (paintDKData) {
			sharedData.mPaintDKData = true;
			mDKHint.setText("关闭");
			mHandler.sendEmptyMessage(0);

			if (paintBSData && (mCycleType <= 7)) {
				mIndexHint.setVisibility(View.GONE);
				mKView.findViewById(R.id.indexrow).setVisibility(View.GONE);
				mBSHint.setText("关闭提示");
				mBSHint.setVisibility(View.VISIBLE);
				selectIndex(-1);
			} else {
				mBSHint.setText("DK提示");
				if (mCycleType <= 7) {
					mBSHint.setVisibility(View.VISIBLE);
				} else
					mBSHint.setVisibility(View.GONE);
				mIndexHint.setVisibility(View.VISIBLE);
				mKView.findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
			}
		} else {
			sharedData.mPaintDKData = false;
			mHandler.sendEmptyMessage(0);
			mDKHint.setText("DK点");
			mBSHint.setVisibility(View.GONE);
			mIndexHint.setVisibility(View.VISIBLE);
			mKView.findViewById(R.id.indexrow).setVisibility(View.VISIBLE);
		}

		// 如果发送资金指标且可以发送资金指标的数据且K线周期为日线

		if (checkSendMoneyIndex(mLastIndexType)
				&& checkHasMoneyIndex(stock.getStockNum())
				&& mCycleType == 7) {
			int cycleLength = KLineController.computeCycleLength(mCycleType);
			int k = 0;
			// Finds the first slot not marked 0. Right after the reset above that is slot 0, which
			// gives width 4, the narrowest and largest request.
			for (k = 0; k < KDataSize.length; k++) {
				if (KDataSize[k] != 0) {
					break;
				} else {
					continue;
				}
			}
			int tempWidth = -1;
			switch (k) {
			case 0:
			case 1:
				tempWidth = 4;
				break;
			case 2:
			case 3:
				tempWidth = 8;
				break;
			case 4:
			case 5:
				tempWidth = 12;
				break;
			default:
				tempWidth = -1;
				break;
			}
			if (tempWidth == -1) {
				tempWidth = mKlineWidth;
			}

			requestSize = GlobalState.countBars(0, KLineController.computeTime(mCycleType, GlobalState.getCurrentTime()), cycleLength, getSize(tempWidth)) + 1;
		}

		// mContext is expected to implement HttpListenerActivity as well.
		send((HttpListenerActivity)mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The portrait flag is static and set by whichever instance was constructed last. The width is
	 * reset unless the most recently constructed instance is the other orientation, so the shared
	 * zoom survives a switch between the portrait and landscape screens.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.info(KLineFragment.class.getSimpleName(), "KLineFragment onDestroy");

		if (!((AbsView.isPortrait && hsa != null)
				|| (!AbsView.isPortrait && sa != null))) {
			mKlineWidth = DEFAULT_KLINE_WIDTH;
		}
	}

	/**
	 * Full request: it shows progress and sizes the request from the last cached bar time. Time 0
	 * means nothing cached or a forced full reload, and it also drops every cached bar and money
	 * array so the reply is taken as complete. A negative cycle length sizes by screen width.
	 * Otherwise the size comes from GlobalState.countBars from that time to the current cycle
	 * time, with getSize of a width chosen from KDataSize, plus one. The request always uses
	 * position 0 and force true.
	 */
	@Override
	public void send(HttpListenerActivity activity) {
		if (stock == null) {
			return;
		}
		activity.startProgress();
		int cycleLength = KLineController.computeCycleLength(mCycleType);

		int[][] mData = sharedData.mData;
		int newTime;
		if (mData == null || mData.length <= 0 || mNeedTotalRefreshData) {
			newTime = 0;
		} else {
			newTime = mData[mData.length - 1][0];
		}
		if (newTime == 0) {
			hisKLine = todayKLine = null;
			todayDDXData = hisDDXData = DDXData = null;
			todayDDYData = hisDDYData = DDYData = null;
			todayDDZData = hisDDZData = DDZData = null;
			todayMoneyData = hisMoneyData = MoneyData = null;
		}
		if (cycleLength < 0) {
			requestSize = getSize(mKlineWidth);
		} else {
			int k = 0;
			// After a response at width 4, slots 0–5 are 0 and so are slots 6–9 from the
			// initializer, so the scan runs off the end and the current width is used; right after
			// onResume slot 0 is -1, giving 4.
			for (k = 0; k < KDataSize.length; k++) {
				if (KDataSize[k] != 0) {
					break;
				}
			}
			int tempWidth = -1;
			switch (k) {
			case 0:
			case 1:
				tempWidth = 4;
				break;
			case 2:
			case 3:
				tempWidth = 8;
				break;
			case 4:
			case 5:
				tempWidth = 12;
				break;
			case 6:
			case 7:
				tempWidth = 16;
				break;
			default:
				tempWidth = -1;
				break;
			}
			requestTimes = 0;
			if (tempWidth == -1 || mNeedTotalRefreshData) {
				tempWidth = mKlineWidth;
			}
			requestSize = GlobalState.countBars(newTime, KLineController
					.computeTime(mCycleType, GlobalState.getCurrentTime()),
					cycleLength, getSize(tempWidth)) + 1;
			// When fully zoomed out and at least 30 bars are due, the count is redone from time 0.
			// The result replaces requestSize, plus 30, only when isRequestMore says the longest
			// average needs more bars.
			if (mKlineWidth <= DEFAULT_KLINE_MIN && requestSize >= MASETTING_DATA_NEEDED_LENGTH) {
				int fullSize = GlobalState.countBars(0, KLineController
						.computeTime(mCycleType, GlobalState.getCurrentTime()),
						cycleLength, getSize(tempWidth)) + 1;
				if (isRequestMore(fullSize)) {
					fullSize += MASETTING_DATA_NEEDED_LENGTH;
					requestSize = fullSize;
				}
			}
		}
		// Guarantees a request of at least one bar even when countBars returns a negative value.
		requestSize = Math.max(1, requestSize);
		position = 0;
		setSend(activity, true);
	}

	/**
	 * A zero price on either side yields a formatted zero instead of a meaningless difference.
	 * Example: new 1050 and close 1000 give formatPrice(50, ...).
	 */
	public static String formatDelta(int newPrice, int closePrice,
			int decimallength, int strlen) {
		return (newPrice == 0 || closePrice == 0) ? PriceFormatter.formatDecimal(0,
				strlen) : PriceFormatter.formatPrice(newPrice - closePrice,
				decimallength, strlen);
	}

	public static String formatRate(int newPrice, int closePrice) {
		return PriceFormatter.formatDecimal(PriceFormatter.computeChangeRate(newPrice, closePrice), 2) + "%";
	}

	/**
	 * Walks back from pos to the nearest bar whose open (column 1) is positive and returns its
	 * close (column 4); it returns 0 when none is found. Example: if bar 5 has open 0 and bar 4
	 * has close 980, pos 5 gives 980.
	 */
	private int locateClosePrice(int[][] mData, int pos) {
		while (pos >= 0) {
			if (mData[pos][1] > 0) {
				return mData[pos][4];
			} else {
				pos--;
			}
		}
		return 0;
	}

	private boolean mNeedTotalRefreshData = false;
	Package5036 mPackage5036 = new Package5036();

	/**
	 * One slot per even bar width 2 to 20, at index width/2 - 1. A value of -1 means not loaded
	 * since onResume; 0 means loaded. onCompleted sets slots 0–5 at width 4, slots 2–3 at width 8
	 * and slots 4–5 at width 12.
	 */
	int[] KDataSize = { -1, -1, -1, -1, -1, 0, 0, 0, 0, 0 };

	/**
	 * Merged money-flow arrays. After patchData, row i lines up with bar i of mData; column 1
	 * holds the value, and DDZ also uses column 2.
	 */
	public int[][] DDXData;
	public int[][] DDYData;
	public int[][] DDZData;
	public int[][] MoneyData;
	public int[][] hisDDXData;
	public int[][] hisDDYData;
	public int[][] hisDDZData;
	public int[][] hisMoneyData;
	public int[][] todayDDXData;
	public int[][] todayDDYData;
	public int[][] todayDDZData;
	public int[][] todayMoneyData;

	/**
	 * Price-bar data from setPriceBarDat. setDetailMsg edits only clones of it, apart from one
	 * market-0 path that shows it unchanged.
	 */
	StockGroupPriceData mStockGroupPriceData = new StockGroupPriceData();

	/**
	 * Chooses the values for the detail panel. With no crosshair it takes the live quote detail
	 * from mPackage2203, forces slot 0 to 0 and, for market type 2, uses the yesterday close from
	 * 5036. With a crosshair it builds a row from bar offset + mIndex in setDetailMsg's order:
	 * change field, open, high, low, close, amount, previous bar close, volume.
	 */
	private void paintDetailMsg() {
		if (sharedData != null) {
			int[][] mData = sharedData.mData;
			if (mData != null) {
				if (sharedData.mIndex <= -1) {
					int[] data;
					if (stock.isToWindowsServer()) {
						data = mPackage2203.getWindowDetail();
					} else {
						data = mPackage2203.getDetail();
					}
					String changeRate = mStockGroupPriceData != null ? mStockGroupPriceData.getStrChangeRate() : "";
					data[0] = 0;
					data[6] = marketType == 2 ? mPackage5036.getYesterdayClose() : data[6];
					setDetailMsg(data, locateClosePrice(mData, mData == null ? 0 : mData.length - 1), true, changeRate);
				} else {
					int pos = sharedData.offset + sharedData.mIndex;
					if (pos < mData.length) {
						setDetailMsg(new int[] { mData[pos][7], mData[pos][1], mData[pos][2], mData[pos][3],
								mData[pos][4], mData[pos][6], pos - 1 > -1 ? mData[pos - 1][4] : 0, mData[pos][5] },
								locateClosePrice(mData, pos), false, "");
					}
				}
			}
		}
	}

	/**
	 * Fills the detail and price-bar strings. values is change rate, open, high, low, close,
	 * volume, amount; colors matches its first six slots, and both start as dashes and -1. data
	 * follows the order built in paintDetailMsg, with the live quote arrays possibly carrying
	 * extra slots 8 and 9.
	 */
	private void setDetailMsg(int[] data, int closepricefromkdata,
			boolean cur, String changeRate) {
		int[] colors = { -1, -1, -1, -1, -1, -1 };

		String[] values = { "—", "—", "—", "—", "—", "—", "—", };


		// A live quote with no positive open keeps the dashes and shows only the close taken from
		// the bars; historic bars are always filled.
		if ((data[1] > 0 && cur) || !cur) {
			if (sharedData.mIndex <= -1) {
				values[0] = TextUtils.isEmpty(changeRate) ? "—" : changeRate;
			} else {
				// For a crosshair bar, market types 1, 2, 3 and 5 show a dash for the change rate;
				// any other market type shows data[0] with two decimals.
				values[0] = (marketType == 1||marketType == 2 || marketType == 3 || marketType == 5) ? "—"
						: PriceFormatter.formatDecimal(data[0], 2) + "%";
			}

			
			if (stock.isToWindowsServer()) {
				values[1] = PriceFormatter.formatWindowPrice((long) data[1],
						(int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
				values[2] = PriceFormatter.formatWindowPrice((long) data[2],
						(int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
				values[3] = PriceFormatter.formatWindowPrice((long) data[3],
						(int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
				values[4] = PriceFormatter.formatWindowPrice((long) data[4],
						(int) sharedData.mKDec, (int) sharedData.mDecLen, stock.isWaiHui());
			} else {
				values[1] = (sharedData.mIndex <= -1 ? (code.startsWith("SF")? 
						PriceFormatter.formatDecimal(data[1], sharedData.mDecLen):
							PriceFormatter.formatDecimal(data[1], sharedData.mDecLen)
					) : (code.startsWith("SF") ? PriceFormatter.formatPrice(
						data[1], sharedData.mKDec, sharedData.mDecLen)
						: (marketType == 2 ? PriceFormatter.formatPrice(data[1],
								sharedData.mKDec, sharedData.mDecLen)
								: PriceFormatter.formatPrice(data[1],
										sharedData.mKDec, sharedData.mDecLen))));
				values[2] = (sharedData.mIndex <= -1 ? (code.startsWith("SF")? 
						PriceFormatter.formatDecimal(data[2], sharedData.mDecLen):
							PriceFormatter.formatDecimal(data[2], sharedData.mDecLen)
					) : (code.startsWith("SF") ? PriceFormatter.formatPrice(
						data[2], sharedData.mKDec, sharedData.mDecLen)
						: (marketType == 2 ? PriceFormatter.formatPrice(data[2],
								sharedData.mKDec, sharedData.mDecLen)
								: PriceFormatter.formatPrice(data[2],
										sharedData.mKDec, sharedData.mDecLen))));
				values[3] = (sharedData.mIndex <= -1 ? (code.startsWith("SF")? 
						PriceFormatter.formatDecimal(data[3], sharedData.mDecLen):
							PriceFormatter.formatDecimal(data[3], sharedData.mDecLen)
					) : (code.startsWith("SF") ? PriceFormatter.formatPrice(
						data[3], sharedData.mKDec, sharedData.mDecLen)
						: (marketType == 2 ? PriceFormatter.formatPrice(data[3],
								sharedData.mKDec, sharedData.mDecLen)
								: PriceFormatter.formatPrice(data[3],
										sharedData.mKDec, sharedData.mDecLen))));
				values[4] = (sharedData.mIndex <= -1 ? (code.startsWith("SF")? 
						PriceFormatter.formatDecimal(data[4], sharedData.mDecLen):
							PriceFormatter.formatDecimal(data[4], sharedData.mDecLen)
					) : (code.startsWith("SF") ? PriceFormatter.formatPrice(
						data[4], sharedData.mKDec, sharedData.mDecLen)
						: (marketType == 2 ? PriceFormatter.formatPrice(data[4],
								sharedData.mKDec, sharedData.mDecLen)
								: PriceFormatter.formatPrice(data[4],
										sharedData.mKDec, sharedData.mDecLen))));
			}
			// For cycle 9, bars that match today's first bar (same time and volume column) show
			// their volume raw, while other bars are multiplied by 10000. The latest visible bar
			// reads the volume computeData stored in mKDatabuffer when the buffer length matches.
			if (9 == mCycleType) {
				int[][] mData = sharedData.mData;
				// 本地历史长度
				int hisRemoteLength = (hisKLine == null) ? 0 : hisKLine.length;
				// 本地当日长度
				int todayRemoteLength = (todayKLine == null) ? 0
						: todayKLine.length;
				if (mData.length == hisRemoteLength + todayRemoteLength) {
					// 合并后的根数等于历史与当日根数之和
					if (sharedData.mIndex <= 0
							|| sharedData.mIndex >= sharedData.mVisibleKNum - 1) {
						if (sharedData.mIndex == sharedData.mVisibleKNum - 1) {
							if (sharedData.mKDatabuffer.length == mData.length) {
								values[5] = PriceFormatter
										.formatVolume(Long
												.valueOf(sharedData.mKDatabuffer[mData.length - 1].volume));
							} else {
								values[5] = PriceFormatter
										.formatVolume(PriceFormatter.decodeVolume(data[7]));
							}
						} else {
							values[5] = PriceFormatter
									.formatVolume(PriceFormatter.decodeVolume(data[7]));
						}
					} else {
						// 小十字移动的时候
						if (todayRemoteLength <= 0
								|| mData[sharedData.mIndex][0] != todayKLine[0][0]
								|| data[7] != todayKLine[0][5]) {

							values[5] = PriceFormatter.formatVolume(Long
									.valueOf(((long) data[7]) * 10000));
						} else {
							values[5] = PriceFormatter.formatVolume((long) data[7]);
						}

					}
				} else if (mData.length < hisRemoteLength + todayRemoteLength) {
					// 合并后的根数小于历史与当日根数之和
					if (sharedData.mIndex == -1) {
						values[5] = PriceFormatter.formatVolume(PriceFormatter
								.decodeVolume(data[7]));
					} else if (sharedData.mIndex == sharedData.mVisibleKNum - 1
							|| sharedData.mIndex == mData.length - 1) {

						values[5] = PriceFormatter.formatVolume(Long
								.valueOf(sharedData.mKDatabuffer[mData.length - 1].volume));

					} else {
						values[5] = PriceFormatter.formatVolume(Long
								.valueOf(((long) data[7]) * 10000));
					}
				} else {
					// 合并后的根数大于历史与当日根数之和
					values[5] = PriceFormatter.formatVolume(PriceFormatter.decodeVolume(data[7]));
				}
			} else if (8 == mCycleType) {
				int dayRemoteLength = sharedData.mData.length;
				if (sharedData.mIndex == sharedData.mVisibleKNum - 1 || sharedData.mIndex == dayRemoteLength - 1) {
					values[5] = PriceFormatter
							.formatVolume(Long
									.valueOf(sharedData.mKDatabuffer[dayRemoteLength - 1].volume));
				} else {
					values[5] = PriceFormatter.formatVolume(PriceFormatter
							.decodeVolume(data[7]));
				}
			} else {
				values[5] = PriceFormatter.formatVolume(PriceFormatter.decodeVolume(data[7]));
			}


			values[6] = PriceFormatter.formatAmount(data[5]);

			// Change rate and volume are always white; the four prices are coloured by comparison
			// with data[6].
			colors[0] = 0xffffffff;
			colors[1] = PriceFormatter.getPriceColor(data[1], data[6]);
			colors[2] = PriceFormatter.getPriceColor(data[2], data[6]);
			colors[3] = PriceFormatter.getPriceColor(data[3], data[6]);
			colors[4] = PriceFormatter.getPriceColor(data[4], data[6]);
			colors[5] = 0xffffffff;

		}
		else {
			// 显示刚进入行情时kdata最后一个n4字段
			if (closepricefromkdata > 0) {
				values[4] = PriceFormatter.formatPrice(closepricefromkdata,
						(int) sharedData.mKDec, sharedData.mDecLen);
			}
		}

		int klineIndex = sharedData.mIndex;
		int mKDec = sharedData.mKDec;
		int mDecLen = sharedData.mDecLen;
		// marketType is refreshed here, so earlier checks in this method and in paintDetailMsg
		// read the value from the previous call.
		marketType = stock.getMarketType();
		int colorPrice = 0;
		int oldTempNewPrice = 0;
		int oldTempClosePrice = 0;
		int aTempNewPrice = 0;
		int aTempClosePrice = 0;
		int aDeltaPrice = 0;

		// For the live quote, close and reference prices are multiplied by 10 for three decimals
		// and by 100 otherwise; bar prices are used as they are. Example: live close 1234 with
		// mDecLen 2 → 123400.
		if (klineIndex <= -1) {
			if (mDecLen == 3) {
				oldTempNewPrice = data[4]*10;
			} else {
				oldTempNewPrice = data[4]*100;
			}

		} else {
			oldTempNewPrice = data[4];
		}

		if (klineIndex <= -1) {
			if (mDecLen == 3) {
				oldTempClosePrice = data[6] * 10;
			} else {
				oldTempClosePrice = data[6] * 100;
			}
		} else {
			oldTempClosePrice = data[6];
		}

		// For window-server stocks showing the live quote, the new and reference prices are taken
		// from slots 9 and 8 of the detail array. Otherwise market type 2 multiplies the live
		// values by 10 again unless mDecLen is 3.
		if (stock.isToWindowsServer() && klineIndex <= -1) {
			aTempNewPrice = data[9];
			aTempClosePrice = data[8];
		} else {
			aTempNewPrice = klineIndex <= -1
					&& marketType == 2 ? (mDecLen == 3 ? oldTempNewPrice
					: oldTempNewPrice * 10) : oldTempNewPrice;
			aTempClosePrice = klineIndex <= -1
					&& marketType == 2 ? (mDecLen == 3 ? oldTempClosePrice
					: oldTempClosePrice * 10) : oldTempClosePrice;
		}

		colorPrice = PriceFormatter.getPriceColor(data[4],
				data[6]);

		// Works on a clone so that mStockGroupPriceData keeps the values set through
		// setPriceBarDat. Stock options showing the live quote return the clone without any edits.
		try {
			aStockGroupPriceData = (StockGroupPriceData) mStockGroupPriceData.clone();

			if (stock.isStockOptions() && klineIndex <= -1) {
				if (hsa != null) {
					refreshPriceBarFull2(aStockGroupPriceData);
					return;
				}
				refreshPriceBar(aStockGroupPriceData);
				return;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		aStockGroupPriceData.setStrOpenPrice(values[1]);
		aStockGroupPriceData.setOpenPriceColor(colors[1]);
		String price = null;

		if (klineIndex <= -1) {
			if (marketType == 2) {
				price = PriceFormatter.formatDecimal(data[4],mDecLen);
			}else{
				price = PriceFormatter.formatDecimal(data[4],mDecLen);
			}
		} else {
			price = (marketType == 2 ? PriceFormatter.formatPrice(data[4],
					mKDec, mDecLen) : PriceFormatter.formatPrice(data[4],
					sharedData.mKDec, sharedData.mDecLen));
		}

		if (stock.isToWindowsServer()) {
			price = PriceFormatter.formatWindowPrice((long) data[4], (int) sharedData.mKDec,
					(int) sharedData.mDecLen, stock.isWaiHui());
		}

		aStockGroupPriceData.setStrNewPrice(price);
		aStockGroupPriceData.setNewPriceColor(colorPrice);

		if (stock.isToWindowsServer() && klineIndex <= -1) {
			aDeltaPrice = PriceFormatter.computeWindowDelta(data[4], data[6], mKDec, stock.isWaiHui());
			aStockGroupPriceData
					.setStrDeltaPrice(PriceFormatter.formatSignedPrice(aDeltaPrice,
							mDecLen));
			// A price of a dash, "0.00" or "0.000" gives a dash for the rate, so a missing price
			// is not shown as a change.
			aStockGroupPriceData
					.setStrDeltaRate(!price
							.equals("—")
							&& !price.equals("0.00")
							&& !price.equals("0.000") ? (PriceFormatter.formatDecimal(
							aTempClosePrice, 2) + "%")
							: "—");
			if (stock.isUSA()) {
				aStockGroupPriceData
						.setStrYesterdayClosePrice(PriceFormatter
								.formatDecimal(data[6],
										sharedData.mDecLen));
			} else {
				aStockGroupPriceData
						.setStrYesterdayClosePrice(values[4]);
			}
		} else {
			aStockGroupPriceData.setStrYesterdayClosePrice(values[4]);
			if (stock.isToWindowsServer()) {
				aDeltaPrice = PriceFormatter.computeWindowDelta(aTempNewPrice, aTempClosePrice,
						mKDec, stock.isWaiHui());
				aStockGroupPriceData
						.setStrDeltaPrice(PriceFormatter.formatSignedPrice(aDeltaPrice,
								mDecLen));
			} else {
				// The same zero-price rule guards the delta, so a missing price is not shown as a
				// full drop to zero.
				aStockGroupPriceData
						.setStrDeltaPrice(!price
								.equals("—")
								&& !price.equals("0.00")
								&& !price.equals("0.000") ? formatDelta(
								aTempNewPrice, aTempClosePrice,
								mKDec, mDecLen) : "—");

			}
			aStockGroupPriceData
					.setStrDeltaRate(!price.equals("—")
							&& !price.equals("0.00")
							&& !price.equals("0.000") ? formatRate(
							aTempNewPrice, aTempClosePrice) : "—");
		}
		aStockGroupPriceData.setStrLowPrice(values[3]);
		aStockGroupPriceData.setLowPriceColor(colors[3]);
		aStockGroupPriceData.setStrHighPrice(values[2]);
		aStockGroupPriceData.setHighPriceColor(colors[2]);
		aStockGroupPriceData.setStrAmount(values[5]);
		aStockGroupPriceData.setAmountColor(colors[5]);
		aStockGroupPriceData.setStrChangeRate(values[0]);
		aStockGroupPriceData.setChangeRate(colors[0]);
		aStockGroupPriceData.setChenjiaoE(values[6]);

		// Window-server stocks take their market values, ratios, 52-week range, position and
		// settle figures from 2203. All colours are compared with the yesterday settle or the
		// yesterday close, depending on isUseYesterdaySettle.
		if (mPackage2203 != null && stock.isToWindowsServer()) {
			aStockGroupPriceData.setZongshizhi(ValueFormatter.formatLargeValue(
					mPackage2203.getTotalMarketValue()));
			aStockGroupPriceData.setLiutongshizhi(ValueFormatter.formatLargeValue(
					mPackage2203.getCirculatingMarketValue()));
			aStockGroupPriceData.setShiyin(PriceFormatter.formatPrice(
					mPackage2203.getPeRatio(), 3, 1));
			aStockGroupPriceData.setShiJin(PriceFormatter.formatPrice(
					mPackage2203.getPbRatio(), 3, 2));
			aStockGroupPriceData.setHigh52(PriceFormatter.formatPrice(
					mPackage2203.getHigh52(), sharedData.mKDec,
					sharedData.mDecLen));
			aStockGroupPriceData.setLow52(PriceFormatter.formatPrice(
					mPackage2203.getLow52(), sharedData.mKDec,
					sharedData.mDecLen));
			aStockGroupPriceData.setStrChangeRate(PriceFormatter
					.formatPrice(mPackage2203.getChangeRate(), 4, 3) + "%");
			// The position change is formatted from its absolute value, and the minus sign is
			// added back below for negatives.
			aStockGroupPriceData.setDeltaChicang(PriceFormatter
					.formatCount(Math.abs(mPackage2203.getDeltaPosition())));

			if (mPackage2203.getDeltaPosition() < 0L) {
				aStockGroupPriceData.setDeltaChicang("-"
						+ aStockGroupPriceData.getDeltaChicang());
			}

			if(stock.isUseYesterdaySettle()){
				aStockGroupPriceData.setYesterdayClosePrice(mPackage2203
						.getYesterdaySettle());
			}else{
				aStockGroupPriceData.setYesterdayClosePrice(mPackage2203
						.getYesterdayClose());
			}
			aStockGroupPriceData.setChiCang(PriceFormatter
					.formatCount(mPackage2203.getPosition()));
			aStockGroupPriceData.setSettle(PriceFormatter.formatWindowPrice(
					(long) mPackage2203.getSettle(), mKDec, mDecLen, stock.isWaiHui()));
			aStockGroupPriceData.setYesterdaySettle(PriceFormatter.formatWindowPrice(
					(long) mPackage2203.getYesterdaySettle(), mKDec, mDecLen, stock.isWaiHui()));
			aStockGroupPriceData.setBuyOne(PriceFormatter.formatWindowPrice(
					(long) mPackage2203.getBuyOne(), mKDec, mDecLen, stock.isWaiHui()));
			aStockGroupPriceData.setSellOne(PriceFormatter.formatWindowPrice(
					(long) mPackage2203.getSellOne(), mKDec, mDecLen, stock.isWaiHui()));
			aStockGroupPriceData.setBuyOneColor(PriceFormatter.getPriceColor(
					mPackage2203.getBuyOne(),
					aStockGroupPriceData.getYesterdayClosePrice()));
			aStockGroupPriceData.setSellOneColor(PriceFormatter.getPriceColor(
					mPackage2203.getSellOne(),
					aStockGroupPriceData.getYesterdayClosePrice()));

			aStockGroupPriceData.setSettleColor(PriceFormatter.getPriceColor(
					mPackage2203.getSettle(),
					aStockGroupPriceData.getYesterdayClosePrice()));
			aStockGroupPriceData.setYesterdaySettleColor(PriceFormatter
					.getPriceColor(mPackage2203.getYesterdaySettle(),
							aStockGroupPriceData
									.getYesterdayClosePrice()));

			aStockGroupPriceData.setNewPriceColor(PriceFormatter.getPriceColor(
					mPackage2203.getNewPrice(),
					aStockGroupPriceData.getYesterdayClosePrice()));
			aStockGroupPriceData.setOpenPriceColor(PriceFormatter
					.getPriceColor(mPackage2203.getOpenPrice(),
							aStockGroupPriceData
									.getYesterdayClosePrice()));
			aStockGroupPriceData.setHighPriceColor(PriceFormatter
					.getPriceColor(mPackage2203.getHighPrice(),
							aStockGroupPriceData
									.getYesterdayClosePrice()));
			aStockGroupPriceData.setLowPriceColor(PriceFormatter.getPriceColor(
					mPackage2203.getLowPrice(),
					aStockGroupPriceData.getYesterdayClosePrice()));
		}
		// Landscape refreshes the full bar. Portrait attaches the AH exchange price when one has
		// arrived. Market type 0 with no crosshair shows the unmodified mStockGroupPriceData
		// instead of the clone.
		if (hsa != null) {
			refreshPriceBarFull2(aStockGroupPriceData);
		} else {
			if (ahPriceData != null){
				isHpriceBack = true;
				aStockGroupPriceData.setExPrice(ahPriceData
						.getExPrice());
			}
			if (stock.getMarketType() == 0 && !isLineShow()) {
				refreshPriceBar(mStockGroupPriceData);
			} else {
				refreshPriceBar(aStockGroupPriceData);
			}
		}
	}

	/**
	 * Turns a pixel offset from the chart's left edge into a bar slot by integer division; for
	 * example x 50 at width 12 → slot 4.
	 */
	final void setXPosition(int pos) {
		setIndex(pos / mKlineWidth);
	}

	private int marketType = 0;

	/**
	 * Not read or written elsewhere in this class.
	 */
	boolean isZoom = false;

	/**
	 * Places the horizontal crosshair line on the close of the selected bar. The top margin is the
	 * close's pixel y minus the line's own offset, and it is applied only when the index is within
	 * the positions KView computed. With no crosshair the line is made invisible.
	 */
	private void locateHorizontalLine() {
		if (sharedData != null) {
			int index = sharedData.mIndex;
			if (index > -1) {
				long[] mClosePosition = mKView.getClosePosition();
				if (index < (mClosePosition == null ? 0
						: mClosePosition.length)) {
					horizontalLine.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams hl = (RelativeLayout.LayoutParams) horizontalLine
							.getLayoutParams();
					hl.topMargin = (int) (mClosePosition[index] - horizontalLine
							.getLineLocation());
					horizontalLine.setLayoutParams(hl);
					horizontalLine.refresh();
				}

			} else {
				horizontalLine.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 合并历史数据与当日数据
	 */
	private static int[][] mergeData(int[][] historyData, int[][] currentData) {
		int[][] result = currentData;
		if (historyData != null) {
			if (currentData == null) {
				result = historyData;
			} else {
				int start = 1;
				int index;
				// 找到最后一个不晚于当日首根数据的历史数据
				for (index = historyData.length - 1; index >= 0
						&& historyData[index][0] > currentData[0][0]; index--) {
				}
				if (index >= 0) {
					boolean equ = (historyData[index][0] == currentData[0][0]);
					if (equ) {
						start = 0;
					}
					int[][] temp = new int[currentData.length + index + start][];
					System.arraycopy(historyData, 0, temp, 0, index + start);
					System.arraycopy(currentData, 0, temp, index + start,
							currentData.length);
					result = temp;
				}
			}
		}
		return result;

	}

	/**
	 * 重算K线缓存、资金指标、均线与均量
	 */
	final void computeData() {
		int[][] data = sharedData.mData;
		int dlen = data.length;
		if (MoneyData != null && 7 == mCycleType) {
			MoneyData = KLineController.patchData(sharedData.mData, MoneyData, (byte) 0);
		}
		if (DDXData != null && 7 == mCycleType) {
			DDXData = KLineController.patchData(sharedData.mData, DDXData, (byte) 1);
		}

		if (DDYData != null && 7 == mCycleType) {
			DDYData = KLineController.patchData(sharedData.mData, DDYData, (byte) 2);
		}

		if (DDZData != null && 7 == mCycleType) {
			DDZData = KLineController.patchData(sharedData.mData, DDZData, (byte) 3);
		}
		KLineData[] mKDatabuffer = new KLineData[dlen];
		for (int i = 0; i < dlen; i++) {
			mKDatabuffer[i] = new KLineData();
			mKDatabuffer[i].open = data[i][1];
			mKDatabuffer[i].high = data[i][2];
			mKDatabuffer[i].low = data[i][3];
			mKDatabuffer[i].close = data[i][4];
			// Cycle 9 volume scaling: rows equal to today's first bar keep their decoded volume,
			// while the others are multiplied by 10000.
			if (9 == mCycleType) {
				// 本地历史长度
				int hisRemoteLength = (hisKLine == null) ? 0 : hisKLine.length;
				// 本地当日长度
				int todayRemoteLength = (todayKLine == null) ? 0
						: todayKLine.length;
				if (dlen == hisRemoteLength + todayRemoteLength) {
					// 合并后的根数等于历史与当日根数之和
					if (i <= dlen - 1) {
						if (todayRemoteLength <= 0
								|| data[i][0] != todayKLine[0][0]
								|| data[i][5] != todayKLine[0][5]) {
							mKDatabuffer[i].volume = PriceFormatter
									.decodeVolume(data[i][5]) * 10000;
						} else {
							mKDatabuffer[i].volume = PriceFormatter
									.decodeVolume(data[i][5]);
						}

					} else {
						mKDatabuffer[i].volume = PriceFormatter.decodeVolume(data[i][5]);
					}
				} else if (dlen < hisRemoteLength + todayRemoteLength) {
					// 合并后的根数小于历史与当日根数之和
					if (i < dlen - 1) {
						mKDatabuffer[i].volume = PriceFormatter.decodeVolume(data[i][5]) * 10000;
					} else if (i == dlen - 1) {

						if (data[dlen - 1][0] == todayKLine[0][0]
								&& data[dlen - 1][5] == todayKLine[0][5]) {
							mKDatabuffer[i].volume = PriceFormatter
									.decodeVolume(data[dlen - 1][5]);
						} else if (data[dlen - 1][0] == hisKLine[hisKLine.length - 1][0]
								&& data[dlen - 1][5] == hisKLine[hisKLine.length - 1][5]) {
							mKDatabuffer[i].volume = PriceFormatter
									.decodeVolume(data[dlen - 1][5]) * 10000;
						} else {
							mKDatabuffer[i].volume = PriceFormatter.decodeVolume(todayKLine[0][5])
									+ PriceFormatter.decodeVolume(data[dlen - 1][5]
									- todayKLine[0][5]) * 10000;
						}

					}
				}
			} else if (8 == mCycleType) {
				// For cycle 8, the bar equal to today's first bar gets today's volume added when
				// the last history bar lies in the same week but at a different time.
				if (todayKLine != null && data[i][0] == todayKLine[0][0]
						&& hisKLine != null
						&& KLineController.isSameWeek(hisKLine[hisKLine.length - 1][0],
						todayKLine[0][0])
						&& hisKLine[hisKLine.length - 1][0] != todayKLine[0][0]) {
					mKDatabuffer[i].volume = PriceFormatter.decodeVolume(data[i][5])
							+ PriceFormatter.decodeVolume(todayKLine[0][5]);
					LogUtil.debug(KLineFragment.class.getSimpleName(), ">>today back data>>>" + todayKLine[0][5]
							+ ">>history back data>>>" + data[dlen - 1][5]
							+ "week vol==>>" + mKDatabuffer[i].volume + ">>>>"
							+ hisKLine[hisKLine.length - 1][0]);
				} else {
					mKDatabuffer[i].volume = PriceFormatter.decodeVolume(data[i][5]);
				}
			} else {
				mKDatabuffer[i].volume = PriceFormatter.decodeVolume(data[i][5]);
			}

			// Money-flow fields are filled only for the daily cycle, and null rows count as 0;
			// this relies on patchData returning at least one row per bar.
			mKDatabuffer[i].ddx = (DDXData != null && 7 == mCycleType) ? (DDXData[i] == null ? 0
					: DDXData[i][1])
					: 0;
			mKDatabuffer[i].ddy = (DDYData != null && 7 == mCycleType) ? (DDYData[i] == null ? 0
					: DDYData[i][1])
					: 0;
			mKDatabuffer[i].ddz = (DDZData != null && 7 == mCycleType) ? (DDZData[i] == null ? 0
					: DDZData[i][1])
					: 0;

			mKDatabuffer[i].ddzExtra = (DDZData != null && 7 == mCycleType) ? (DDZData[i] == null ? 0
					: DDZData[i][2])
					: 0;


			mKDatabuffer[i].money = (MoneyData != null && 7 == mCycleType) ? (MoneyData[i] == null ? 0L
					: MoneyData[i][1])
					: 0L;

		}

		sharedData.mKDatabuffer = mKDatabuffer;
		/**
		 * 1.确定均线数据
		 */
		long[][] newAvgPrice = new long[data.length][avgs.length];// 重算均值

		// Sliding sum over the close column. Each stored value is the sum times 10 divided by the
		// period, and rows before period - 1 stay 0. Example: period 5 and closes 10–14 at row 4
		// give 60 × 10 / 5 = 120.
		for (int i = 0; i < avgs.length; i++) {
			int avg = avgs[i];// 取这条均线相关的均值
			long vol = 0l;
			// 重算本均线的均值
			for (int j = 0; j < data.length; j++) {
				if (j >= avg) {
					vol -= data[j - avg][4];
				}
				vol += data[j][4];
				if (j >= avg - 1) {
					newAvgPrice[j][i] = vol * 10 / Math.min(j + 1, avg);
				}
			}
		}
		sharedData.mAvgPrice = newAvgPrice;

		/**
		 * 2.确定均量数据
		 */

		long[][] newAvgVol = new long[data.length][default_avgs.length];// 均量

		// Volume averages always use default_avgs, whatever periods the user set for the price
		// averages.
		for (int i = 0; i < default_avgs.length; i++) {
			int avg = default_avgs[i];// 取这条均线相关的均值
			long vol = 0l;
			// 重算本均线的均值
			for (int j = 0; j < data.length; j++) {
				long newDay = 0l;
				long oldDay = 0l;

				// Cycle 9 volumes, except for SF codes, are scaled by 10000 the same way as in the
				// bar buffer. In the equal-length case the last row adds 0 to the window sum.
				if (!code.startsWith("SF") && 9 == mCycleType) {
					// 本地历史长度
					int hisRemoteLength = (hisKLine == null) ? 0 : hisKLine.length;
					// 本地当日长度
					int todayRemoteLength = (todayKLine == null) ? 0
							: todayKLine.length;
					if (dlen == hisRemoteLength + todayRemoteLength) {
						if (j <= dlen - 1) {
							if(j == dlen - 1){
								newDay = 0;
							}else{
								newDay = PriceFormatter.decodeVolume(data[j][5]) * 10000;
							}
						}
					} else if (dlen < hisRemoteLength + todayRemoteLength) {
						if (j < dlen - 1) {
							newDay = PriceFormatter.decodeVolume(data[j][5]) * 10000;
						} else if (j == dlen - 1) {
							newDay = PriceFormatter.decodeVolume(data[dlen - 1][5]
									- todayKLine[0][5]) * 10000
									+ PriceFormatter.decodeVolume(todayKLine[0][5]);
						}
					}
				} else {
					newDay = PriceFormatter.decodeVolume(data[j][5]);
				}

				// Removes the volume that leaves the window. For cycle 9 outside the window server
				// it is scaled by 10000 only while j is before the last row.
				if (j >= avg) {
					if(!stock.isToWindowsServer() && 9 == mCycleType){
						// 本地历史长度
						int hisRemoteLength = (hisKLine == null) ? 0 : hisKLine.length;
						// 本地当日长度
						int todayRemoteLength = (todayKLine == null) ? 0
								: todayKLine.length;
						if (dlen == hisRemoteLength + todayRemoteLength) {
							if (j < dlen - 1) {
								oldDay = PriceFormatter.decodeVolume(data[j - avg][5]) * 10000;
							}
						} else if (dlen < hisRemoteLength + todayRemoteLength) {
							if (j < dlen - 1) {
								oldDay = PriceFormatter.decodeVolume(data[j - avg][5]) * 10000;
							}
						}
					}else{
						oldDay = PriceFormatter.decodeVolume(data[j - avg][5]);
					}
					vol -= oldDay;
				}
				vol += newDay;
				if (j >= avg - 1) {
					newAvgVol[j][i] = vol / Math.min(j + 1, avg);
				}
			}

		}
		sharedData.mAvgVol = newAvgVol;

	}

	/**
	 * Finds the price and volume bounds of the visible bars, from offset to the end. It needs init
	 * to have set offset.
	 */
	public void computeScale() {
		int[][] data = sharedData.mData;
		if (data == null)
			return;
		int dlen = data.length;
		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE;
		long max2 = Integer.MIN_VALUE;
		for (int i = sharedData.offset; i < dlen; i++) {
			if (data[i][2] > max) {
				max = data[i][2];
			}
			if (data[i][3] < min) {
				min = data[i][3];
			}
			long vol = PriceFormatter.decodeVolume(data[i][5]);
			if (vol > max2) {
				max2 = vol;
			}
		}

		// Keeps the price range at least 4, because max becomes min + 4; for example max 100 and
		// min 98 become max 102.
		if (max - min < 4) {
			max = max + (4 - max + min);
		}
		// Keeps the volume maximum at least 2 so the volume scale is never 0.
		if (max2 < 2) {
			max2 = 2;
		}

		sharedData.max1 = max;
		sharedData.min1 = min;
		sharedData.max2 = max2;

	}

	/**
	 * A null array is ignored, so the previous bars and buffers stay in place.
	 */
	public void setData(int[][] data) {
		if (data != null) {
			int[][] localData = sharedData.mData;
			sharedData.mData = data;
			computeData();
		}

	}

	/**
	 * Order matters: init sets the visible count and offset that computeScale reads, and the views
	 * then receive the same SharedData object.
	 */
	public void setfinalData() {
		init();
		computeScale();
		sharedData.kLineWidth = mKlineWidth;
		mKView.setfinalData(sharedData);
		moveline.setSharedData(sharedData);
		dateview.setSharedData(sharedData);
		horizontalLine.setSharedData(sharedData);
	}

	/**
	 * Portrait uses the screen as reported; landscape swaps the dimensions when needed so the
	 * width is always the larger side.
	 */
	private void initScreenWH() {
		if (AbsView.isPortrait) {
			sharedData.mScreenWidth = MyApp.screenWidth;
			sharedData.mScreenHeight = MyApp.screenHeight;
		} else {
			if (MyApp.screenWidth < MyApp.screenHeight) {
				sharedData.mScreenWidth = MyApp.screenHeight;
				sharedData.mScreenHeight = MyApp.screenWidth;
			} else {
				sharedData.mScreenWidth = MyApp.screenWidth;
				sharedData.mScreenHeight = MyApp.screenHeight;
			}
		}
	}

	/**
	 * Visible bars = (screen width − left margin) / bar width; for example (1080 − 120) / 12 = 80.
	 * mScaleFactor is half the width minus 1, so 5 at width 12. offset makes the last bars
	 * visible: 200 bars with 80 visible gives offset 120.
	 */
	public void init() {
		initScreenWH();
		sharedData.mVisibleKNum = (sharedData.mScreenWidth - mKView
				.getMarginLeft())
				/ mKlineWidth;

		sharedData.mScaleFactor = (mKlineWidth / 2) - 1;
		if (sharedData.mData != null) {
			sharedData.offset = Math.max(0, sharedData.mData.length
					- sharedData.mVisibleKNum);
		}
	}

	/**
	 * Last parsed history and today arrays, with rows of time, open, high, low, close, volume,
	 * amount and an extra column. They are kept so later packets can be merged onto them.
	 */
	int[][] hisKLine;
	int[][] todayKLine;

	/**
	 * Divides by 10000 and rounds half up; for example 123456789 → 12346.
	 */
	private int formatChengjiaoEForWP(long vol) {
		BigDecimal price = new BigDecimal(1.0d * vol / 10000);
		price = price.setScale(0, BigDecimal.ROUND_HALF_UP);

		return price.intValue();
	}

	/**
	 * Parses the window-server bar packets; a null packet returns the cached array. BinaryReader
	 * reads by position, so every field must be read in this exact order even when it is only
	 * logged or passed on. A non-history packet with a non-zero type carries a quote header
	 * (rebuilding mPackage2203) and then a bar list. History packets, or a type of 0, carry bars
	 * only. Either form merges with the cached array and returns null when it has no bars.
	 */
	private int[][] parseWpKLineData(byte[] packet, boolean history, int headID) {
		int[][] result;
		if (packet == null) {
			result = history ? hisKLine : todayKLine;
		} else {
			BinaryReader reader = new BinaryReader(packet);

			int kLineType = reader.readByte();// K线类型
			if (kLineType != 0 && !history) {
				reader.readBytes((byte) reader.readByte());
				int date = reader.readInt();
				int openPrice = reader.readInt();
				int highPrice = reader.readInt();
				int lowPrice = reader.readInt();
				int newPrice = reader.readInt();
				int volume = (int) reader.readLong();
				int amount = formatChengjiaoEForWP(reader.readLong());
				sharedData.mKDec = (byte) reader.readByte();
				sharedData.mDecLen = (byte) reader.readByte();
				int packetInt1 = reader.readInt();
				int packetInt2 = reader.readInt();
				int packetInt3 = reader.readInt();
				long zongzhi = reader.readLong();
				long gangzhi = reader.readLong();
				int pe = reader.readInt();
				int shijin = reader.readInt();
				long packetLong1 = reader.readLong();
				int hkFlag = reader.readByte();
				long highweek52 = reader.readLong();
				long lowhweek52 = reader.readLong();
				int zhenfu = reader.readInt();
				int changehand = reader.readInt();
				long packetFlags = reader.readSizedLong(reader.readInt());
				long packetLong2 = (int) reader.readLong();
				int packetUInt1 = (int) reader.readUnsignedInt();
				long packetLong3 = reader.readLong();
				int packetUInt2 = (int) reader.readUnsignedInt();
				int packetUInt3 = (int) reader.readUnsignedInt();
				int packetUInt4 = (int) reader.readUnsignedInt();
				LogUtil.debug(KLineFragment.class.getSimpleName(), "zongzhi=>>" + zongzhi);
				LogUtil.debug(KLineFragment.class.getSimpleName(), "gangzhi=>>" + gangzhi);
				LogUtil.debug(KLineFragment.class.getSimpleName(), "PE=>>" + pe);
				LogUtil.debug(KLineFragment.class.getSimpleName(), "shijin=>>" + shijin);
				Logger.debug("读沪港通标记hkFlag=" + hkFlag + ",highweek52=" + highweek52
						+ ",lowhweek52 = " + lowhweek52 + ",zhenfu=" + zhenfu
						+ ",changehand=" + changehand);
				LogUtil.debug(KLineFragment.class.getSimpleName(), ">>" + date + ">>" + openPrice + ">>"
						+ highPrice + ">>" + lowPrice + ">>" + newPrice + ">>" + volume + ">>" + amount
						+ ">>##");
				// Passes the flag as the message code to the title-bar handler.
				StockTitleBarHandler.sendEmptyMessage(hkFlag);
				mPackage2203 = Package2203Parser.create(newPrice, volume, amount, highPrice, lowPrice,
						openPrice, packetInt1, packetInt2, packetInt3, zongzhi, gangzhi, pe, shijin,
						packetLong1, highweek52, lowhweek52, zhenfu, changehand, packetFlags,
						packetLong2, packetUInt1, packetLong3, packetUInt2, packetUInt3, packetUInt4);
				reader.readBytes((byte) reader.readByte());
				byte cycle = (byte) reader.readByte();//周期类型
				sharedData.mKTotalCount = reader.readShort();
				int count = reader.readShort();
				LogUtil.debug(KLineFragment.class.getSimpleName(), ">>" + cycle + ">>" + count + ">>##");
				if (count > 0) {
					result = new int[count][8];
					for (int i = 0; i < count; i++) {
						result[i][0] = PriceFormatter.toHistoryDate(reader.readInt());
						result[i][1] = reader.readInt();
						result[i][2] = reader.readInt();
						result[i][3] = reader.readInt();
						result[i][4] = reader.readInt();
						result[i][5] = (int) reader.readLong();
						result[i][6] = formatChengjiaoEForWP(reader.readLong());
						result[i][7] = 0;
					}
					int[][] hisSource = history ? hisKLine : todayKLine;
					if (hisSource != null) {
						// Merges onto the cached array only when the new last bar is not earlier
						// than the cached last bar. The overlapping bar is replaced, and the
						// result is capped at getSize(2) rows, keeping the newest. Example: cached
						// [10,11,12] and new [12,13] → start 0, sameCount 1, toAppend 1, length 4,
						// giving [10,11,12',13].
						if (result[count - 1][0] >= hisSource[hisSource.length - 1][0]) {
							int start = 0;
							for (start = 0; start < count; start++) {
								if (result[start][0] >= hisSource[hisSource.length - 1][0])
									break;
							}
							if (start < count) {

								int sameCount = 0;
								if (result[start][0] == hisSource[hisSource.length - 1][0]) {
									sameCount = 1;
								}

								int toAppend = count - start - sameCount;
								int mergeLen = hisSource.length + toAppend;
								if (mergeLen > getSize(2)) {
									mergeLen = getSize(2);
								}
								int[][] merge = new int[mergeLen][];
								int cpLen = merge.length - toAppend;
								System.arraycopy(hisSource, hisSource.length
										- cpLen, merge, 0, cpLen);
								System.arraycopy(result, start, merge, cpLen
										- sameCount, toAppend + sameCount);
								result = merge;
							} else {
								result = hisSource;
							}
						} else {
							result = hisSource;
						}
					}
					// A trailing AH price block may follow the bars; parseAHData reads it only
					// when bytes remain.
					parseAHData(reader, 1);
					return result;
				}
			} else {

				// History packets read the total count and bar count. Today packets read the cycle
				// byte, skip that many bytes and hold a single bar.
				byte cycle = history ? 0 : (byte) reader.readByte();//周期类型
				byte[] data = history ? null : reader.readBytes(cycle);//周期后面的数据
				sharedData.mKTotalCount = history ? reader.readInt() : 0;
				int count = 1;
				if (history) {
					count = reader.readShort();
				}
				LogUtil.debug(KLineFragment.class.getSimpleName(), "返回" + (history ? "历史" : "当日") + "总根数:"
						+ sharedData.mKTotalCount + "根数:" + count + "返回数组大小:"
						+ (data != null ? data.length : 0) + "K线类型:"
						+ kLineType);
				if (count > 0) {
					result = new int[count][8];
					for (int i = 0; i < count; i++) {
						result[i][0] = history ? PriceFormatter.toHistoryDate(reader
								.readInt()) : PriceFormatter.toTodayDate(reader
								.readInt());
						result[i][1] = reader.readInt();
						result[i][2] = reader.readInt();
						result[i][3] = reader.readInt();
						result[i][4] = reader.readInt();
						long thisPriceData = reader.readLong();
						long theseTransDate = reader.readLong();
						result[i][5] = (int) thisPriceData;
						// History amounts are taken as they are, while today's amount is divided
						// by 10000 and rounded.
						result[i][6] = history ? (int) theseTransDate
								: formatChengjiaoEForWP(theseTransDate);
						result[i][7] = 0;

						sharedData.mKDec = history ? sharedData.mKDec
								: (byte) reader.readByte();
						sharedData.mDecLen = history ? sharedData.mDecLen
								: (byte) reader.readByte();
						if (!history) {
							int packetInt1 = reader.readInt();
							int packetInt2 = reader.readInt();
							int packetInt3 = reader.readInt();
							long zongzhi = reader.readLong();
							long gangzhi = reader.readLong();
							int pe = reader.readInt();
							int shijin = reader.readInt();
							long packetLong1 = reader.readLong();
							int hkflag = reader.readByte();
							long highweek52 = reader.readLong();
							long lowhweek52 = reader.readLong();
							int zhenfu = reader.readInt();
							int changehand = reader.readInt();
							long packetFlags = reader.readSizedLong(reader.readInt());
							long packetLong2 = (int) reader.readLong();
							int packetUInt1 = (int) reader.readUnsignedInt();
							long packetLong3 = reader.readLong();
							int packetUInt2 = (int) reader.readUnsignedInt();
							int packetUInt3 = (int) reader.readUnsignedInt();
							int packetUInt4 = (int) reader.readUnsignedInt();
							StockTitleBarHandler.sendEmptyMessage(hkflag);
							parseAHData(reader, 1);
							// A today bar with an open below 1 makes the whole parse return null.
							// The quote fields and AH block have already been read by then.
							if (result[i][1] < 1) {
								return null;
							}
							Logger.debug(
									"读沪港通标记hkFlag="
											+ hkflag
											+ ",highweek52="
											+ highweek52
											+ ",lowhweek52 = "
											+ lowhweek52
											+ ",zhenfu="
											+ zhenfu
											+ ", sharedData.mKDec = "
											+ sharedData.mKDec
											+ ", sharedData.mDecLen = "
											+ sharedData.mDecLen
							);
							mPackage2203 = Package2203Parser.create(
									result[i][4],
									result[i][5],
									result[i][6],
									result[i][2],
									result[i][3],
									result[i][1],
									packetInt1, packetInt2, packetInt3,
									zongzhi, gangzhi, pe, shijin, packetLong1,
									highweek52, lowhweek52, zhenfu, changehand,
									packetFlags, packetLong2, packetUInt1,
									packetLong3, packetUInt2, packetUInt3, packetUInt4);
						}
					}
					int[][] hisSource = history ? hisKLine : todayKLine;
					if (hisSource != null) {
						if (result[count - 1][0] >= hisSource[hisSource.length - 1][0]) {
							int start = 0;
							for (start = 0; start < count; start++) {
								if (result[start][0] >= hisSource[hisSource.length - 1][0])
									break;
							}
							if (start < count) {

								int sameCount = 0;
								if (result[start][0] == hisSource[hisSource.length - 1][0]) {
									sameCount = 1;
								}

								int toAppend = count - start - sameCount;
								int mergeLen = hisSource.length + toAppend;
								if (mergeLen > getSize(2)) {
									mergeLen = getSize(2);
								}
								int[][] merge = new int[mergeLen][];
								int cpLen = merge.length - toAppend;
								System.arraycopy(hisSource, hisSource.length
										- cpLen, merge, 0, cpLen);
								System.arraycopy(result, start, merge, cpLen
										- sameCount, toAppend + sameCount);
								return merge;
							}
						}
						// When the new bars end before the cached ones, or none reach the cached
						// last time, the cached array is kept unchanged.
						result = hisSource;
					}
					return result;
				}
			}
			result = null;
		}

		return result;

	}

	/**
	 * Parses the 5037 and 6007 bar packets. History packets start with type, decimal byte, total
	 * count and bar count; today packets start with the count and then the decimal byte. Each bar
	 * is seven ints plus an eighth except for head 5501. New bars merge onto the cache with the
	 * same overlap and cap rules as the window-server parser; a count of 0 or less returns null.
	 */
	private int[][] parseKLineData(byte[] packet, boolean history, int headID) {
		int[][] result;
		if (packet == null) {
			result = history ? hisKLine : todayKLine;
		} else {
			BinaryReader reader = new BinaryReader(packet);

			int kLineType = history ? reader.readByte() : 0;// K线类型
			sharedData.mKDec = history ? (byte) reader.readByte() : sharedData.mKDec;
			sharedData.mKTotalCount = history ? reader.readInt() : sharedData.mKTotalCount;
			int count = reader.readShort();
			sharedData.mKDec = !history ? (byte) reader.readByte() : sharedData.mKDec;
			LogUtil.debug(KLineFragment.class.getSimpleName(), "返回" + (history ? "历史" : "当日") + "根数:" + count + "类型:" + kLineType);
			if (count > 0) {
				result = new int[count][8];
				for (int i = 0; i < count; i++) {
					result[i][0] = reader.readInt();
					result[i][1] = reader.readInt();
					result[i][2] = reader.readInt();
					result[i][3] = reader.readInt();
					result[i][4] = reader.readInt();
					result[i][5] = reader.readInt();
					result[i][6] = reader.readInt();
					result[i][7] = (headID == 5501) ? 0 : reader.readInt();
				}
				int[][] hisSource = history ? hisKLine : todayKLine;
				if (hisSource != null) {
					if (result[count - 1][0] >= hisSource[hisSource.length - 1][0]) {
						int start = 0;
						for (start = 0; start < count; start++) {
							if (result[start][0] >= hisSource[hisSource.length - 1][0])
								break;
						}
						if (start < count) {
							int sameCount = 0;
							if (result[start][0] == hisSource[hisSource.length - 1][0]) {
								sameCount = 1;
							}
							int toAppend = count - start - sameCount;
							int mergeLen = hisSource.length + toAppend;
							if (mergeLen > getSize(2)) {
								mergeLen = getSize(2);
							}
							int[][] merge = new int[mergeLen][];
							int cpLen = merge.length - toAppend;
							System.arraycopy(hisSource, hisSource.length - cpLen, merge, 0, cpLen);
							System.arraycopy(result, start, merge, cpLen - sameCount, toAppend + sameCount);
							return merge;
						}
					}
					result = hisSource;
				}
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Reads a trailing AH block: one skipped byte, a length-prefixed byte block, new and close
	 * prices as unsigned ints, and two decimal bytes. Both prices are formatted with the first
	 * decimal count and stored only when ahPriceData exists.
	 */
	private void parseAHData(BinaryReader reader,int type) {
		if (reader != null
				&& reader.hasMore()) {
			
			reader.readByte();
			reader.readBytes((byte) reader.readByte());
			int newPrice = (int)reader.readUnsignedInt();
			int closePrice = (int)reader.readUnsignedInt();
			int ahDec = reader.readByte();
			int remoteDec = reader.readByte();
			LogUtil.debug(KLineFragment.class.getSimpleName(), "len11==>>" + ahDec);
			LogUtil.debug(KLineFragment.class.getSimpleName(), "len22==>>" + remoteDec);
			LogUtil.debug(KLineFragment.class.getSimpleName(), "closePrice====>>" + closePrice);
			LogUtil.debug(KLineFragment.class.getSimpleName(), "newPrice====>>" + newPrice);
			String newPriceText = PriceFormatter.formatScaled(newPrice, ahDec);
			String closePriceText = PriceFormatter.formatScaled(closePrice, ahDec);
			if(ahPriceData != null){
				ahPriceData.setExClosePrice(closePriceText);
				ahPriceData.setExPrice(newPriceText);
			}
		}
	}

	/**
	 * Bars to request, kept at least 1 by send and autoSend; several methods overwrite it before
	 * setSend writes it into the requests.
	 */
	int requestSize = 1;
	/**
	 * Start offset written into the bar requests; every path in this class resets it to 0.
	 */
	int position = 0;

	/**
	 * Builds and sends one batch for the current stock and cycle. For window-server stocks it
	 * sends a today request with the cycle capped at 7, an optional extra-structure request, an AH
	 * request queued on the listener, and with force a 6016 history request. For others it sends
	 * 5037 today and, with force, 6007 history, then stock info, money-flow, market-quote, 2200
	 * and order-book requests. The returned map replaces autoHash.
	 */
	final void setSend(HttpListenerActivity listener, boolean force) {
		if (stock == null) {
			return;
		}
		NetTask commonRequest;
		switch (mCycleType) {
		case 2:

			LogUtil.debug("KLineFragment", "StockActivity_five_minute_KineLine_Request_Start");
			break;
		case 3:

			LogUtil.debug("KLineFragment", "StockActivity_fiften_minute_KineLine_Request_Start");
			break;
		case 4:

			LogUtil.debug("KLineFragment", "StockActivity_thirty_KineLine_Request_Start");
			break;
		case 5:

			LogUtil.debug("KLineFragment", "StockActivity_Hour_KineLine_Request_Start");
			break;
		case 6:

			LogUtil.debug("KLineFragment", "StockActivity_TwoHour_KineLine_Request_Start");
			break;
		case 7:

			LogUtil.debug("KLineFragment", "StockActivity_Day_KineLine_Request_Start");
			break;
		case 8:

			LogUtil.debug("KLineFragment", "StockActivity_Week_KineLine_Request_Start");
			break;
		case 9:

			LogUtil.debug("KLineFragment", "StockActivity_Month_KineLine_Request_Start");
			break;
		default:
			break;
		}
		List<NetTask> list = new ArrayList<NetTask>();

		if(stock.isToWindowsServer()){
			byte cycle = (mCycleType > 7) ? 7 : mCycleType;
			list.add(RequestFactory.createTodayKLineRequest(code, cycle));
			if(getExStructRequest() != null){
				list.add(getExStructRequest());
			}
			mLastSendAHRequest = getARequestForH();
			if(mLastSendAHRequest != null && listener != null){
				listener.addRequest(mLastSendAHRequest);
			}
			if (force) {
				commonRequest=new NetTask(6016);
				commonRequest.writeByteValue(Stock.getMarket(code));
				commonRequest.writeString(stock.getCode());
				commonRequest.writeByte(mCycleType);
				commonRequest.writeInt(position);
				commonRequest.writeShort(requestSize);
				commonRequest.setUpdateMode((byte) 3);
				list.add(commonRequest);
			}

			HashMap<String, HttpRequest> hashMap = resps.sendRequests(list.toArray(new NetTask[0]), listener);
			autoHash.clear();
			autoHash.putAll(hashMap);
		}else{
			mLastSendAHRequest = getOuterRequestABH();
			if(mLastSendAHRequest != null){
				listener.addRequest(mLastSendAHRequest);
			}
				// Cycles above 7 ask for today's data as a single bar at cycle 7; longer cycles
				// come from the history request and the merge.
				byte cycle = mCycleType > 7 ? 7 : mCycleType;
				int size = mCycleType > 7 ? 1 : requestSize;
				commonRequest=new NetTask(5037);
				commonRequest.setUpdateMode((byte) 1);
				commonRequest.writeString(code);
				commonRequest.writeByte(cycle);
				commonRequest.writeInt(position);
				commonRequest.writeShort(size);
				commonRequest.writeByteValue(fuQuan);
				list.add(commonRequest);

				LogUtil.info(KLineFragment.class.getSimpleName(), "autoSend：" + force);
				LogUtil.info(KLineFragment.class.getSimpleName(), "position = " + position);
				LogUtil.info(KLineFragment.class.getSimpleName(), "mTodayCycleType = " + cycle);
				LogUtil.info(KLineFragment.class.getSimpleName(), "当日请求根数：" + size);
				//以下是历史请求
					if (force) {

					commonRequest=new NetTask(6007);
					commonRequest.writeString(this.code);
					commonRequest.writeByte(this.mCycleType);
					commonRequest.writeInt(this.position);
					commonRequest.writeShort(this.requestSize);
					commonRequest.writeByteValue(fuQuan);
					commonRequest.setUpdateMode((byte) 3);
					list.add(commonRequest);
					}

				LogUtil.info(KLineFragment.class.getSimpleName(), "历史请求根数：" + requestSize);
				LogUtil.info(KLineFragment.class.getSimpleName(), "mCycleType = " + mCycleType);
				LogUtil.info(KLineFragment.class.getSimpleName(), "fuQuan = " + fuQuan);


			list.add(StockInfoRequest.create(code));
			//资金指标数据
			if (!code.startsWith("SF")) {
				switch (mLastIndexType) {
					case 9:
						list.add(MoneyDayRequest.create(code, position, size, (byte) 1));
						if(force){
							list.add(MoneyHisRequest.create(code, 0, requestSize, (byte) 3));
						}
						break;
					case 10:
						list.add(DDXDayRequest.create(code, position, size, (byte) 1));
						if(force){
							list.add(DDXHisRequest.create(code, 0, requestSize, (byte) 3));
						}
						break;
					case 11:
						list.add(DDYDayRequest.create(code, position, size, (byte) 1));
						if(force){
							list.add(DDYHisRequest.create(code, 0, requestSize, (byte) 3));
						}
						break;
					case 12:
						list.add(DDZDayRequest.create(code, position, size, (byte) 1));
						if(force){
							list.add(DDZHisRequest.create(code, 0, requestSize, (byte) 3));
						}
						break;
					default:
						break;
				}
			} else {
				list.add(ForeignIndexRequest.create(code));
			}

			// 各个市场价格条需要的信息
			if(stock.getMarketType() == 0) {
				list.add(MarketRequest.create(stock.getStockNum()));
			} else if(stock.getMarketType()==1||stock.getMarketType()==4){
				list.add(UsRequest.create(stock.getStockNum()));
			} else if(stock.getMarketType() == 2){
				list.add(HkRequest.create(stock.getStockNum()));
			}else if(stock.getMarketType() == 10){
				Vector<String> macroCodes = new Vector<String>();
				macroCodes.add(stock.getStockNum());
				NetTask macroRequest = QuoteRequests.create(0, 0, 0, 0, 1,
						0, new int[]{3,16,215,5,18,19,17,181,9,11,194,197,178,196,211,207,212,213,214}, macroCodes);
				macroRequest.setUpdateMode((byte) 1);
				list.add(macroRequest);
			}

			// Its reply is read in onCompleted for the code and the decimal length.
			commonRequest = new NetTask(2200);
			commonRequest.setUpdateMode((byte) 1);
			commonRequest.writeString(code);
			list.add(commonRequest);

			list.add(OrderBookRequest.create(code, (byte) 1));

			HashMap<String, HttpRequest> hashMap = resps.sendRequests(list.toArray(new NetTask[0]),listener);
			autoHash.clear();
			autoHash.putAll(hashMap);
		}
	}


	/**
	 * Message 0 is where every UI change ends up: rescale, repaint and refresh the indicator
	 * label.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				computeScale();
				paint();
				mIndexHint.setText(mIndexItems[mLastIndexType]);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Window-server batches accept keys "1", "2" and "3"; other batches accept "2" and "3". Both
	 * also accept the AH request.
	 */
	@Override
	public boolean acceptResponse(HttpRequest request) {
		if (request != null) {

			if(stock.isToWindowsServer()){
				return request.equals(autoHash.get("1")) ||
						request.equals(autoHash.get("2")) ||
						request.equals(autoHash.get("3")) ||
						request.equals(mLastSendAHRequest);
			}else{
				return request.equals(autoHash.get("2")) ||
						request.equals(autoHash.get("3")) ||
						request.equals(mLastSendAHRequest);
			}
		} else {
			return false;
		}
	}

	/**
	 * Handles a batch reply. It drops the push packets 5056–5059 and 5061, marks the current width
	 * as loaded and merges the partial responses. It then parses quote, AH, stock info, bar and
	 * money-flow packets, installs the bars through setData and posts a repaint. A merged result
	 * that still holds a push packet is logged and discarded.
	 */
	@Override
	public synchronized void onCompleted(HttpResponse3 response) {
		if (null != response) {
			if (((HttpResponse2)response).isRemoved()) {
				LogUtil.error("KLineFragment", ">>>>>>>Push package isRemove>>>>>>>>>");
			}else if(((HttpResponse2)response).getData().isEmpty()){
				LogUtil.error("KLineFragment", ">>>>>>>Hash map isEmpty>>>>>>>>>");
			} else {
				((HttpResponse2)response).getData().remove(String.valueOf(5056));
				((HttpResponse2)response).getData().remove(String.valueOf(5057));
				((HttpResponse2)response).getData().remove(String.valueOf(5058));
				((HttpResponse2)response).getData().remove(String.valueOf(5059));
				((HttpResponse2)response).getData().remove(String.valueOf(5061));


				//K线请求结束
				switch (mCycleType) {
				case 2:
					LogUtil.debug("KLineFragment", "StockActivity_five_minute_KineLine_Request_End");

					break;
				case 3:
					LogUtil.debug("KLineFragment", "StockActivity_fiften_minute_KineLine_Request_end");
					break;
				case 4:
					LogUtil.debug("KLineFragment", "StockActivity_thirty_KineLine_Request_End");

					break;
				case 5:
					LogUtil.debug("KLineFragment", "StockActivity_Hour_KineLine_Request_End");
					break;
				case 6:
					LogUtil.debug("KLineFragment", "StockActivity_TwoHour_KineLine_Request_End");
					break;
				case 7:
					LogUtil.debug("KLineFragment", "StockActivity_Day_KineLine_Request_End");
					break;
				case 8:
					LogUtil.debug("KLineFragment", "StockActivity_Week_KineLine_Request_End");
					break;
				case 9:
					LogUtil.debug("KLineFragment", "StockActivity_Month_KineLine_Request_End");
					break;
				default:
					break;
				}

				// Clears the full-reload flag on the first reply, so later sends resume from the
				// last bar time.
				if (mNeedTotalRefreshData) {
					mNeedTotalRefreshData = false;
				}

				switch (mKlineWidth) {
				case 4:
					KDataSize[0] = 0;
					KDataSize[1] = 0;
					KDataSize[2] = 0;
					KDataSize[3] = 0;
					KDataSize[4] = 0;
					KDataSize[5] = 0;
					break;
				case 8:
					KDataSize[2] = 0;
					KDataSize[3] = 0;
					break;
				case 12:
					KDataSize[4] = 0;
					KDataSize[5] = 0;
					break;
				default:
					break;
				}

				// Counted for autoSend, which at widths 4 and 8 waits for 5 replies before it
				// recomputes requestSize.
				requestTimes++;
				HttpResponse2 ipcResponse;
				if (stock.isToWindowsServer()) {
					ipcResponse = resps.mergeWindowResponse(response);
				} else {
					ipcResponse = resps.mergeResponse(response);
				}

				// Parsing continues only when the merge returned a response.
				if (null != ipcResponse) {

					if (ipcResponse.getData().containsKey(String.valueOf(5056))||
							ipcResponse.getData().containsKey(String.valueOf(5057))||
							ipcResponse.getData().containsKey(String.valueOf(5058))||
							ipcResponse.getData().containsKey(String.valueOf(5059))||
							ipcResponse.getData().containsKey(String.valueOf(5061))
							) {
						LogUtil.error("KLineFragment", ">>>>>>>Push package isRemove !!!>>>>>>>>>" + ipcResponse.getData());
					} else {
						if (ipcResponse != null && ipcResponse.getPacket(2203) != null) {
							mPackage2203 = Package2203Parser.parse(ipcResponse);
						}

						if (ipcResponse != null && ipcResponse.getPacket(2110) != null) {
							mPackage2110 = Package2110Parser.parse(ipcResponse);
						}


						if (ipcResponse != null && ipcResponse.getPacket(5028) != null && stock.isToWindowsServer()) {
							StockGroupPriceData newstockPriceData = get5028AHPriceData(ipcResponse);
							LogUtil.debug(KLineFragment.class.getSimpleName(), "ah data==>>" + newstockPriceData);
							if(newstockPriceData != null){
								isApriceBack = true;
								if(aStockGroupPriceData != null){
									newstockPriceData.setExPrice(aStockGroupPriceData
											.getExPrice());
								}
								super.refreshAHPriceData(newstockPriceData);
							}
						}

						LogUtil.error("KLineFragment", (ipcResponse != null ? (Object) ipcResponse.getData() : "") + ">>>>>>>2222>>>>>>>>>");

						// The 2200 packet starts with the code, a skipped string and a skipped
						// byte, followed by the decimal length.
						byte[] stockinfo = ipcResponse.getPacket(2200);
						if (stockinfo != null) {
							BinaryReader reader = new BinaryReader(stockinfo);
							sharedData.code = reader.readString();
							reader.readString();
							reader.readByte();
							sharedData.mDecLen = (byte) reader.readByte();
						}
						// 重新计算均值 均量
						int[][] newdata;
						// Packets missing from this reply make the parsers return the cached
						// arrays, so a today-only reply still merges with the stored history.
						if(!stock.isToWindowsServer()){
							mPackage5036 = Package5036Parser.parse(ipcResponse);
							byte[] atualdata = ipcResponse.getPacket(5037);

							byte[] hisdata = ipcResponse.getPacket(6007);
							todayKLine = parseKLineData(atualdata, false, 5037);

							hisKLine = parseKLineData(hisdata, true, 6007);

							newdata = KLineController.mergeKData(hisKLine, todayKLine, mCycleType);
						}else{
							byte[] atualdata = ipcResponse.getPacket(5501);

							byte[] hisdata = ipcResponse.getPacket(6016);
							todayKLine = parseWpKLineData(atualdata, false, 5501);

							hisKLine = parseWpKLineData(hisdata, true, 6016);

							newdata = KLineController.mergeKData(hisKLine, todayKLine, mCycleType);
						}

						// Only the selected money indicator is parsed, for eligible codes on the
						// daily cycle. The previous arrays and the row limit for the current width
						// are passed in, and history and today are then joined with mergeData.
						if (checkHasMoneyIndex(code)&& mCycleType==7) {
							switch (mLastIndexType) {
								case 9:
									todayMoneyData = MoneyDayParser.parse(ipcResponse, todayMoneyData,
											getSize(mKlineWidth))
											.getData();
									hisMoneyData = MoneyHisParser.parse(ipcResponse, hisMoneyData,
														getSize(mKlineWidth))
										.getData();
									MoneyData = mergeData(hisMoneyData,todayMoneyData);
									break;
								case 10:
									todayDDXData = DDXDayParser.parse(ipcResponse, todayDDXData,
											getSize(mKlineWidth))
											.getData();
									hisDDXData = DDXHisParser.parse(ipcResponse, hisDDXData,
											getSize(mKlineWidth))
											.getData();
									DDXData = mergeData(hisDDXData,todayDDXData);
									break;
								case 11:
									todayDDYData = DDYDayParser.parse(ipcResponse, todayDDYData,
											getSize(mKlineWidth))
											.getData();
									hisDDYData = DDYHisParser.parse(ipcResponse, hisDDYData,
											getSize(mKlineWidth))
											.getData();
									DDYData = mergeData(hisDDYData,todayDDYData);
									break;
								case 12:
									todayDDZData = DDZDayParser.parse(ipcResponse, todayDDZData,
											getSize(mKlineWidth))
											.getData();
									hisDDZData = DDZHisParser.parse(ipcResponse, hisDDZData,
											getSize(mKlineWidth))
											.getData();
									DDZData = mergeData(hisDDZData,todayDDZData);
									break;
								default:
									break;
							}
						}

						setData(newdata);

						// The first successful reply moves the state from 0 to 1.
						if(getState() == 0){
							setState(1);
						}
						mHandler.sendEmptyMessage(0);
						requestSuccess = true;
					}
				}
			}

		}
	}


	/**
	 * Sent on finger up: it hides the crosshair overlays, marks the crosshair closed, clears the
	 * selected bar and repaints.
	 */
	Handler DismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isDragable = true;
				horizontalLine.setVisibility(View.GONE);
				mKView.findViewById(R.id.detailmessage).setVisibility(
						View.GONE);
				dateview.setVisibility(View.GONE);
				moveline.setVisibility(View.GONE);
				sharedData.mIndex = -1;
				mHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * The message code carries the touch-down x. It shows the overlays only if this is the latest
	 * press and the crosshair is not already open.
	 */
	Handler DisplayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == eventX && isDragable) {
				isDragable = false;
				horizontalLine.setVisibility(View.VISIBLE);
				mKView.findViewById(R.id.detailmessage).setVisibility(
						View.VISIBLE);
				dateview.setVisibility(View.VISIBLE);
				moveline.setVisibility(View.VISIBLE);
			}

		}

	};

	/**
	 * Receives the flag from the bar packets as its message code and only passes it to the base
	 * handler.
	 */
	Handler StockTitleBarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * State shared by KView, the move line, the date view and the horizontal line.
	 * clearCurrentViewData replaces it with a new object, so each view must be handed the new
	 * reference.
	 */
	public class SharedData {

		public int[][] mData;

		/**
		 * Keeps mCycleType, kLineWidth and the scale bounds; everything else returns to its empty
		 * value.
		 */
		public void reset(){
			mData = null;
			mAvgPrice = null;
			mAvgVol = null;
			mKDec = 0;
			mDecLen = 0;
			mIndex = -1;
			offset = 0;
			mScaleFactor = 0;
			mScreenHeight = 0;
			mScreenWidth = 0;
			mVisibleKNum = 0;
			mKTotalCount = 0;
			mKDatabuffer = null;
			mPaintDKData = false;

			code = null;
		}

		public long[][] mAvgPrice;
		public long[][] mAvgVol;

		public KLineData[] mKDatabuffer;

		public byte mKDec;
		public byte mDecLen;
		/**
		 * Selected bar relative to offset, or -1 when no crosshair is shown.
		 */
		public int mIndex = -1;
		/**
		 * Row in mData of the first visible bar.
		 */
		public int offset;
		public int mScaleFactor;
		public int mScreenHeight;
		public int mScreenWidth;
		public int mVisibleKNum;
		public int mKTotalCount;// 服务器K线总数

		/**
		 * Cycle code used by the views; setCycleType updates it, and clearCurrentViewData carries
		 * it into the new object.
		 */
		public byte mCycleType = 5;
		public boolean mPaintDKData = false;
		public int kLineWidth = 4;
		public String code = "";

		public int max1;
		public int min1;

		public long max2;
	}

	SharedData sharedData = new SharedData();

	/** 显示小十字的标志，false为显示，true为关闭 */
	boolean isDragable = true;
	private String code = "SH600000";

	/**
	 * Installs a new stock and clears its price data and AH flags; it sends nothing. The
	 * adjustment hint is visible only for market types 0, 10 and 11, or when the stock is null.
	 */
	@Override
	public void switchStock(Stock stock, boolean show) {
		LogUtil.info(KLineFragment.class.getSimpleName(), "KLineFragment switchStock");
		priceData = null;
		ahPriceData = null;
		isHpriceBack = false;
		isApriceBack = false;
		if(stock != null){
			this.stock=stock;
			code = stock.getStockNum();
			sharedData.code = code;
		}
		setKlineFuQuan();
		if(stock != null && stock.getMarketType() != 0 && stock.getMarketType() != 10 && stock.getMarketType() != 11){
			mKView.getTv_KFuQuanHint().setVisibility(View.GONE);
		}else{
			mKView.getTv_KFuQuanHint().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取当前视图
	 */
	@Override
	public View getCurrentView(){
		return mKView;
	}
	
	/**
	 * Joins the item texts, adding the separator after each item including the last, and colours
	 * each text range. Example: "A1" and "B22" with " " give "A1 B22 " with spans 0–2 and 3–6.
	 * SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a span's end take its colour.
	 */
	static SpannableString formatTextAndColor(SpanItem[] items,
			String seperator) {
		SpannableString ss = null;
		if (items == null) {
			ss = null;
		} else {
			StringBuilder sb = new StringBuilder();
			int count = items.length;
			for (int i = 0; i < count; i++) {
				sb.append(items[i].text);
				if (seperator != null) {
					sb.append(seperator);
				}

			}
			ss = new SpannableString(sb.toString());
			int separerLen = seperator == null ? 0 : seperator.length();
			int pos = 0;
			for (int i = 0; i < count; i++) {
				ss.setSpan(new ForegroundColorSpan(items[i].color), pos,
						pos + items[i].text.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				pos += items[i].text.length() + separerLen;
			}
		}
		return ss;
	}

	/**
	 * 重算正要显示点的在数组中的位置
	 */
	protected int computeIndex(int index) {
		index = (index > -1) ? sharedData.offset + index
				: sharedData.mData.length - 1;
		index = Math.min(sharedData.mData.length - 1, index);
		index = Math.max(0, index);
		return index;
	}

	/**
	 * Distance between the first two pointers, so the event must have at least two.
	 */
	final float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Touch down starts a long-press timer, with the message code set to x. Finger up cancels the
	 * timer and dismisses the crosshair, while cancel only stops the timer. Moving with the
	 * crosshair open moves the selected bar and repaints.
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDragable = true;
				eventX = (int) event.getX();
				Message message = new Message();
				message.what = eventX;
				DisplayHandler
						.sendMessageDelayed(message, ViewConfiguration.getLongPressTimeout());
				break;

			case MotionEvent.ACTION_UP:
				DisplayHandler.removeMessages(eventX);
				DismissHandler.sendEmptyMessage(0);
				break;

			case MotionEvent.ACTION_CANCEL:
				DisplayHandler.removeMessages(eventX);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDragable) {
					setXPosition((int) event.getX() - mKView.getMarginLeft());
					mHandler.sendEmptyMessage(0);
				}
				break;
		}

	}

	/**
	 * Sets the crosshair bar, ignoring negative values and empty data. maxOffset is the number of
	 * bars left of the screen, and indexes at or past the visible count are clamped to its last
	 * slot. Example: 200 bars and 80 visible give maxOffset 120, so index 95 becomes 79.
	 */
	private void setIndex(int index) {
		int[][] mdata = sharedData.mData;

		if (mdata == null || mdata.length == 0) {
			return;
		}

		int klen = mdata.length;
		initScreenWH();
		int maxOffset = Math.max(0, klen - (sharedData.mScreenWidth - mKView.getMarginLeft())
				/ mKlineWidth);

		if (index >= 0) {
			sharedData.mIndex = index >= klen - maxOffset ? klen - maxOffset - 1
					: index;

		}
	}

	/**
	 * Periodic refresh that mirrors send without progress. A request is forced only when no
	 * history is cached, and then the full count for the current width is asked for, plus 30 when
	 * fully zoomed out and needed. At widths 4 and 8 the previous requestSize stays until five
	 * replies have arrived.
	 */
	@Override
	public void autoSend() {
		int cycleLength = KLineController.computeCycleLength(mCycleType);

		int[][] mData = sharedData.mData;
		int newTime;
		if (mData == null || mData.length <= 0 || mNeedTotalRefreshData) {
			newTime = 0;
		} else {
			newTime = mData[mData.length - 1][0];
		}
		if (newTime == 0) {
			hisKLine = todayKLine = null;
			todayDDXData = hisDDXData = DDXData = null;
			todayDDYData = hisDDYData = DDYData = null;
			todayDDZData = hisDDZData = DDZData = null;
			todayMoneyData = hisMoneyData = MoneyData = null;
		}
		if (cycleLength < 0) {
			requestSize = getSize(mKlineWidth);
		} else {

			int k = 0;
			for (k = 0; k < KDataSize.length; k++) {
				if (KDataSize[k] != 0) {
					break;
				} else {
					continue;
				}
			}
			int tempWidth = -1;
			switch (k) {
			case 0:
			case 1:
				tempWidth = 4;
				break;
			case 2:
			case 3:
				tempWidth = 8;
				break;
			case 4:
			case 5:
				tempWidth = 12;
				break;
			case 6:
			case 7:
				tempWidth = 16;
				break;
			default:
				tempWidth = -1;
				break;
			}
			if (tempWidth == -1 || mNeedTotalRefreshData) {
				tempWidth = mKlineWidth;
			}

			if (mKlineWidth == 4 || mKlineWidth == 8) {
				if (requestTimes >= 5) {
					requestSize = GlobalState.countBars(newTime,
							KLineController.computeTime(mCycleType,
									GlobalState.getCurrentTime()), cycleLength,
							getSize(tempWidth)) + 1;
				}
			} else {
				requestSize = GlobalState.countBars(newTime, KLineController
						.computeTime(mCycleType, GlobalState.getCurrentTime()),
						cycleLength, getSize(tempWidth)) + 1;
			}
		}// 给requestSize赋值
		boolean force = (hisKLine == null);
		if (force) {
			if (cycleLength < 0) {
				requestSize = getSize(mKlineWidth);
			} else {
				requestSize = GlobalState.countBars(0, KLineController
						.computeTime(mCycleType, GlobalState.getCurrentTime()),
						cycleLength, getSize(mKlineWidth)) + 1;
			}

			if (mKlineWidth <= DEFAULT_KLINE_MIN && isRequestMore(requestSize)) {
				requestSize += MASETTING_DATA_NEEDED_LENGTH;
			}
		}
		requestSize = Math.max(1, requestSize);
		position = 0;
		setSend((HttpListenerActivity)mContext, force);
	}

	/**
	 * Money-flow indicators apply to three fixed index codes and to any code that Stock classes as
	 * an A share or a sector.
	 */
	final boolean checkHasMoneyIndex(String stockCode) {
		return stockCode.equals("SH000001") || stockCode.equals("SZ399001") || stockCode.equals("SH000300")
				|| Stock.isAShare(stockCode) || Stock.isBanKuai(stockCode);
	}

	/**
	 * Bars that fit the chart plus 19. Example: (1080 − 120) / 12 = 80, so the size is 99. At
	 * width 4 or less, 30 more are added when the longest average needs them.
	 */
	final int getSize(int width) {
		initScreenWH();
		int size = (sharedData.mScreenWidth - mKView.getMarginLeft()) / width + 20 - 1;
		return width <= 4 && isRequestMore(size) ? size + 30 : size;
	}

	/**
	 * True when the longest stored MA period for the current cycle is at least size − 30; for
	 * example, longest 250 and size 259 gives 250 ≥ 229.
	 */
	final boolean isRequestMore(int size) {
		return MaSettingsStore.getLongestPeriod(switchCycleType2MaType(mCycleType)) >= size - 30;
	}

	/**
	 * Only for width 4 or less. requestSize is changed only when isRequestMore holds, to the full
	 * count plus 30; otherwise it is left as it was.
	 */
	final void computeRequestSize() {
		if (mKlineWidth <= 4) {
			int cycleLength = KLineController.computeCycleLength(mCycleType);
			int size;
			if (cycleLength < 0) {
				size = getSize(mKlineWidth);
			} else {
				size = GlobalState.countBars(0, KLineController
						.computeTime(mCycleType, GlobalState.getCurrentTime()),
						cycleLength, getSize(mKlineWidth)) + 1;
			}
			if (isRequestMore(size)) {
				size += 30;
				requestSize = size;
			}
		}
	}

	public static AlertDialog initCycleSelector(
			DialogInterface.OnClickListener cycleDialogListener, Context context) {
		AlertDialog.Builder cycleDialogBuilder = new AlertDialog.Builder(
				context);
		cycleDialogBuilder.setTitle("K线周期");
		cycleDialogBuilder.setItems(cycleItems, cycleDialogListener);
		cycleDialogBuilder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		return cycleDialogBuilder.create();
	}

	/**
	 * View type 5 empties the shared data; every call re-applies the adjustment to the view.
	 */
	@Override
	public void onSwitchView(int viewType, Bundle bundle) {
		LogUtil.info(KLineFragment.class.getSimpleName(), "KLineFragment onSwitchView");
		if(viewType==5){
			sharedData.reset();
		}
		setKlineFuQuan();
	}

	/**
	 * 考虑到K线周期需要控制前复权与非复权的开关
	 */
	private void setKlineFuQuan() {
		if(mCycleType < 7 && fuQuan == 1){
			fuQuan = 2;
		}
		mKView.setFuQuan(fuQuan);
	}

	/**
	 * Replaces the shared data with an empty object that keeps the cycle code. It re-runs init and
	 * computeScale, hands the new object to every view, repaints and blanks the price bar.
	 */
	@Override
	public void clearCurrentViewData() {
		super.clearCurrentViewData();
		if(sharedData != null){
			byte cycleType = sharedData.mCycleType;
			sharedData = null;
			sharedData = new SharedData();
			sharedData.mCycleType = cycleType;
		}
		init();
		computeScale();
		mKView.setfinalData(sharedData);
		moveline.setSharedData(sharedData);
		dateview.setSharedData(sharedData);
		horizontalLine.setSharedData(sharedData);
		paint();
		super.refreshPriceBar(new StockGroupPriceData());
	}

	@Override
	public boolean isLineShow() {
		return !isDragable ? true : false;
	}

	@Override
	public void setPriceBarDat(StockGroupPriceData mstockgrouppricedata){
		mStockGroupPriceData = mstockgrouppricedata;
	}

	@Override
	public Bundle getBundleData() {
		return bundle;
	}

	@Override
	public void setViewData(Bundle bundle) {
	}

	@Override
	public Bundle getViewData() {
		return null;
	}

	/**
	 * K线界面指标选择统计
	 */
	final void logZBEvent(int id){
		switch (id){
			case 0:
				EventLogger.onEvent(mContext,"kx.vol");
				break;
			case 1:
				EventLogger.onEvent(mContext,"zb.macd");
				break;
			case 2:
				EventLogger.onEvent(mContext,"zb.kdj");
				break;
			case 3:
				EventLogger.onEvent(mContext,"zb.rsi");
				break;
			case 4:
				EventLogger.onEvent(mContext,"zb.boll");
				break;
			case 5:
				EventLogger.onEvent(mContext,"zb.expma");
				break;
			case 6:
				EventLogger.onEvent(mContext,"zb.wr");
				break;
			case 7:
				EventLogger.onEvent(mContext,"zb.bias");
				break;
			case 8:
				EventLogger.onEvent(mContext,"zb.cci");
				break;
			case 9:
				EventLogger.onEvent(mContext,"zb.zjqs");
				break;
			case 10:
				EventLogger.onEvent(mContext,"zb.ddx");
				break;
			case 11:
				EventLogger.onEvent(mContext,"zb.ddy");
				break;
			case 12:
				EventLogger.onEvent(mContext,"zb.ddz");
				break;
			case 13:
				EventLogger.onEvent(mContext,"zb.trix");
				break;
			case 14:
				EventLogger.onEvent(mContext,"zb.vr");
				break;
			case 15:
				EventLogger.onEvent(mContext,"zb.dmi");
				break;
			case 16:
				EventLogger.onEvent(mContext,"zb.dpo");
				break;
			case 17:
				EventLogger.onEvent(mContext,"zb.dma");
				break;
			default:
				break;
		}
	}
}
