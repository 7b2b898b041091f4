/*
 * Shows one stock's candlestick chart so the user can pick a 30, 60, 90 or 120 bar window, then
 * opens SimilarKLineActivity with that stock and count. When there are too few bars, it opens a
 * stock search instead. Each resume sends three socket requests: a quote for the price scale,
 * today's bars (5091) and history bars (6030). Both bar replies reach messageHandler on the main
 * thread. The handler merges them into similarData once history has arrived. refreshChart then
 * enables the window buttons that the bar count allows and redraws. resetState clears the cached
 * bars whenever the stock changes.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.activity.kline.KLineChart;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5091.Protocol5091Keys;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockTableSearchType;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相似K线入口页，选择历史时间跨度，点击按钮跳转到相似K线页面
 **/
public class SimilarKLineEntryActivity extends BaseActivity implements View.OnClickListener {

	/** 股票名称 */
	private TextView stockNameView;

	/** 股票代码 */
	private TextView stockCodeView;

	/** 切换股票按钮 */
	private Button stockChangeButton;

	/** 查看相似数据按钮 */
	private Button selectButton;

	/** 加载提示信息 */
	private LinearLayout hintLayout;

	/** 图表 */
	private ChartView chartView;

	/** K线图层 */
	private KLineChart klineLayer;

	/** 周期切换 */
	RadioGroup cycleGroup;

	/** 周期切换 - 30 */
	RadioButton radioCycle30;

	/** 周期切换 - 60 */
	RadioButton radioCycle60;

	/** 周期切换 - 90 */
	RadioButton radioCycle90;

	/** 周期切换 - 120 */
	RadioButton radioCycle120;

	/** 股票 */
	private Stock stock;

	/** 相似图表数据 */
	private KLineBar[] similarData;

	/** 当天 K 线数据 */
	private KLineBar[] dayData;

	/** 历史 K 线数据 */
	private KLineBar[] historyData;

	/** 协议请求任务 */
	private Job requestJob;

	/**
	 * K 线周期，默认日线
	 */
	private $KlineCycleType cycle = $KlineCycleType.DAY;

    /**
     * 复权类型，默认：前复权
     */
	private $FuquanType fuquan = $FuquanType.QIAN_FUQUAN;
	
	/**
	 * Used as the chart's price precision in drawChart; it stays 4 until a history reply has been
	 * handled.
	 */
	private int fuquanFlag = 4;

	private int requestDays = 2;

	/**
	 * 向前取 30, 60, 90, 120 条，默认 30
	 */
	private int cycleCount = 30;

	/**
	 * 历史请求位置
	 */
	private int historyPosition = 0;

	/**
	 * 是否加载过历史数据
	 */
	private boolean historyLoaded = false;
	
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it uses the main
     * thread's looper. Both request callbacks post their replies here, which keeps every write to
     * the bar arrays on one thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            TypedDataMap data = (TypedDataMap) msg.obj;
            try {
                switch (msg.what) {
                    // 当日K线数据
                    case 5091: {
						// The third argument is true only for cycles shorter than DAY. For today's
						// bars it has no effect, because parseKLines reads their time field as is.
						dayData = parseKLines(data.get(Protocol5091Keys.KLINES), false, cycle.toValue() < $KlineCycleType.DAY.toValue());
						break;
					}

					// 历史K线数据
					case 6030: {
						// Set before parsing, so the merge below runs even if reading this reply
						// throws.
						historyLoaded = true;
						// The price decimals of the history reply replace the default and are
						// passed to the chart (its price precision) on the next draw.
						fuquanFlag = data.get(KlineRequest.PRICE_DECIMAL).byteValue();
						historyPosition = data.get(KlineRequest.HISTORY_POSITION).intValue();
						// For cycles shorter than DAY, history times are converted in parseKLines
						// before they are stored.
						historyData = parseKLines(data.get(KlineRequest.KLINES), true, cycle.toValue() < $KlineCycleType.DAY.toValue());
						break;
					}

                    default:
                        break;
                }
            } catch (Exception e) {
                // A malformed reply is only printed; the arrays keep whatever values they had
                // before the failing step.
                e.printStackTrace();
            }
			
			// Today's bars alone never redraw. With historyData still null, mergeKLines returns
			// dayData unchanged. Example: 120 history bars plus 1 today bar with a new time gives
			// 121 bars.
			if(historyLoaded) {
				similarData = mergeKLines(historyData, dayData, cycle);
				refreshChart();
			}
        }
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stock is read before the layout is set; a null result is handled in onResume, which
		// shows a toast and finishes.
		stock = stockFromIntent(getIntent());
		setContentView(R.layout.activity_similar_kline_entry);
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clearing the cached bars makes the following onResume request history for the new stock
		// instead of redrawing the old one.
		resetState();
		setIntent(intent);
		stock = stockFromIntent(getIntent());
	}
	
	/**
	 * 从Intent中解析股票信息
	 */
	private Stock stockFromIntent(Intent intent) {
		String stockcode = intent.getStringExtra("stockcode");
		String stockname = intent.getStringExtra("stockname");
		// For the deep-link form, the stockcode query parameter replaces the extra; the name still
		// comes from the stockname extra.
		if (intent.getDataString() != null && intent.getDataString().startsWith("dfcft://xskx?")) {
			Uri uri = intent.getData();
			TrackUrlUtil.trackUri(uri);
			String codeUri = uri.getQueryParameter("stockcode");
			stockcode = codeUri;
		}
		
		Stock stock = new Stock(stockcode, stockname);

		// Returns null when either the market-qualified code or the plain code is empty, for
		// example when neither source supplied a code.
		if (!TextUtils.isEmpty(stock.getStockCodeWithMarket()) && !TextUtils.isEmpty(stock.getCode())) {
			return stock;
		}

		return null;
	}
    
    /**
     * 初始化布局
     */
	private void initViews() {
		EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleText("相似K线").setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		stockNameView = (TextView) findViewById(R.id.tv_stockname);
		stockCodeView = (TextView) findViewById(R.id.tv_stockcode);
		
		stockChangeButton = (Button) findViewById(R.id.btn_stock_change);
		stockChangeButton.setOnClickListener(this);
		
		selectButton = (Button) findViewById(R.id.btn_select);
		selectButton.setOnClickListener(this);

        hintLayout = (LinearLayout) findViewById(R.id.ll_hint);
        
        // 图表
        chartView = (ChartView) findViewById(R.id.cv_kline);

		// These click listeners only send tracking events; the window size changes through the
		// group's checked-change listener below.
		radioCycle30 = (RadioButton) findViewById(R.id.rb_cycle30);
		radioCycle30.setOnClickListener(this);
		radioCycle60 = (RadioButton) findViewById(R.id.rb_cycle60);
		radioCycle60.setOnClickListener(this);
		radioCycle90 = (RadioButton) findViewById(R.id.rb_cycle90);
		radioCycle90.setOnClickListener(this);
		radioCycle120 = (RadioButton) findViewById(R.id.rb_cycle120);
		radioCycle120.setOnClickListener(this);
		cycleGroup = (RadioGroup) findViewById(R.id.rg_cycle);
		cycleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, such as -1 after clearCheck, leaves cycleCount unchanged but still
				// redraws.
				if (checkedId == R.id.rb_cycle30) {
					cycleCount = 30;
				} else
				if (checkedId == R.id.rb_cycle60) {
					cycleCount = 60;
				} else
				if (checkedId == R.id.rb_cycle90) {
					cycleCount = 90;
				} else
				if (checkedId == R.id.rb_cycle120) {
					cycleCount = 120;
				}
				// Redraws with the new visible count; drawChart passes cycleCount to
				// setVisibleCount.
				refreshChart();
			}
		});
	}

	/**
	 * 绑定股票信息
	 */
	private void bindStockInfo() {
		stockNameView.setText(stock.getStockName());
		stockCodeView.setText(stock.getCode());
		
		// The window controls stay disabled until refreshChart finds at least 30 merged bars.
		// While radioCycle30 is disabled, onClick treats the main button as "open search", which
		// matches the text set here.
		cycleGroup.setEnabled(false);
		cycleGroup.setAlpha(0.5F);
		radioCycle30.setEnabled(false);
		radioCycle60.setEnabled(false);
		radioCycle90.setEnabled(false);
		radioCycle120.setEnabled(false);
		selectButton.setText("搜索其他股票试试");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides the fields, this clears the radio group's check.
		resetState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the 5091 job is kept in a field; the quote and history jobs are started without a
		// reference.
		if (requestJob != null) {
			requestJob.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A null stock comes from stockFromIntent when the intent lacked a usable code.
		if (stock == null) {
			EMToast.show("股票不存在！");
			finish();
			return;
		}

		bindStockInfo();

		// Today's bars are requested on every resume, so returning to this screen refreshes the
		// last bars.
		requestKLines();

		// Cached history is redrawn without a new request; history is requested only after
		// resetState or on first entry.
		if(historyData != null && historyData.length > 0) {
			refreshChart();
		} else {
			showHint("正在加载...");
			requestHistoryKLines();
		}
	}

	/**
	 * 请求当日数据
	 */
	private void requestKLines() {
		TypedDataMap stockDays2 = new TypedDataMap();
		// Asks only for the decimal count field, which the success callback stores in requestDays.
		stockDays2.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
		stockDays2.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
		stockDays2.put(StockQuoteProtocol.fieldIdList, new SocketField[] { StockQuoteProtocol.decimalNum });
		SocketRequestBuilder.create(new StockQuoteProtocol(), "SimilarKLineEntryActivity_P5056").setRequest(stockDays2).onSuccess(new JobCallback2() {
			@Override
			public void run(Job param) {
				TypedDataMap data = param.getResult();
				if (data != null) {
					// The quote's decimal count replaces the default of 2 and is handed to the
					// chart (its price scale).
					requestDays = data.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).byteValue();
				}
			}
		}).onFailure(new JobCallback2() {
			@Override
			public void run(Job param) {
			}
		}).bindTo(this).setSessionLife(MarketSessionLife.COMM).setLoopPolicy(LoopJob.LOOP_POLICY).build().toJob().start();
		
		// cycle is only set at its declaration, so it stays DAY here. The request is then DAY
		// cycle with 120 bars. A cycle above DAY would instead request 1 DAY bar.
		int realCycleCount = (cycle.toValue() > $KlineCycleType.DAY.toValue()) ? 1 : 120;
		$KlineCycleType requestCycle = (cycle.toValue() > $KlineCycleType.DAY.toValue()) ? $KlineCycleType.DAY : cycle;
		TypedDataMap param = new TypedDataMap();
		param.put(Protocol5091Keys.INTERFACE_ID, 1);
		param.put(Protocol5091Keys.CODE_WITH_MARKET, stock.getStockCodeWithMarket()); // 市场编号+股票代码
		param.put(Protocol5091Keys.CYCLE, $KlineCycleType.fromSynonym(KlineCycleType.class, requestCycle)); // K线周期
		param.put(Protocol5091Keys.POSITION, 0); // 数据位置
		param.put(Protocol5091Keys.COUNT, (short) realCycleCount); // 根数
		param.put(Protocol5091Keys.FUQUAN, $FuquanType.fromSynonym(FuquanType.class, fuquan)); // 复权
		param.put(Protocol5091Keys.REQUEST_TYPE, RequestType.NO); // 请求方向
		Logger3.e("SimilarKLineEntryActivity", "$code：" + stock.getStockCodeWithMarket());
		Logger3.e("SimilarKLineEntryActivity", "$cycle：" + requestCycle);
		Logger3.e("SimilarKLineEntryActivity", "当日数据位置$position：" + 0);
		Logger3.e("SimilarKLineEntryActivity", "当日请求根数$requestCount：" + realCycleCount);
		Logger3.e("SimilarKLineEntryActivity", "$fuquan：" + fuquan + "  " + param.get(Protocol5091Keys.FUQUAN));
		
		requestJob = SocketRequestBuilder.create(new Protocol5091Keys(), "SimilarKLineEntryActivity_P5091").setRequest(param).onSuccess(new JobCallback2() {
			@Override
			public void run(Job job) {
				TypedDataMap response = job.getResult();
				if (null != response) {
					Message msg = new Message();
					msg.what = 5091;
					msg.obj = response;
					messageHandler.sendMessage(msg);
				}
			}
		}).onFailure(new JobCallback2() {
			@Override
			public void run(Job job) {
			}
		}).bindTo(this).setSessionLife(MarketSessionLife.COMM).build().toJob();
		// Kept in requestJob so onPause can stop it.
		requestJob.start();
    }
    
    /**
     * 请求历史数据
     */
	private void requestHistoryKLines() {
		$KlineCycleType kcycle = cycle;
		
		// Always asks for 120 bars from position 0, the most any window button needs.
		int realCycleCount = 120;
		TypedDataMap param = new TypedDataMap();
		// The market number is derived from the market-qualified code, while CODE takes the plain
		// code.
		param.put(KlineRequest.MARKET, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
		param.put(KlineRequest.CODE, stock.getCode());
		param.put(KlineRequest.CYCLE, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, kcycle));
		param.put(KlineRequest.FUQUAN, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquan));
		param.put(KlineRequest.COUNT, Long.valueOf(realCycleCount));
		param.put(KlineRequest.POSITION, Long.valueOf(0));
		Logger3.e("SimilarKLineEntryActivity", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
		Logger3.e("SimilarKLineEntryActivity", "$code：" + stock.getCode());
		Logger3.e("SimilarKLineEntryActivity", "$cycle：" + kcycle);
		Logger3.e("SimilarKLineEntryActivity", "$fuquan：" + fuquan + "  " + param.get(KlineRequest.FUQUAN));
		Logger3.e("SimilarKLineEntryActivity", "请求根数$requestCount：" + realCycleCount);
		Logger3.e("SimilarKLineEntryActivity", "历史数据位置his_position：" + 0);
		Logger3.e("SimilarKLineEntryActivity", "$requestType：2");
		param.put(KlineRequest.REQUEST_TYPE, Byte.valueOf((byte) 2)); // 请求方向
		param.put(KlineRequest.OFFSET, 0L);
		
		SocketRequestBuilder.create(new KlineRequest(), "SimilarKLineEntryActivity_P6030").setRequest(param).onSuccess(new JobCallback2() {
			@Override
			public void run(Job param) {
				TypedDataMap response = param.getResult();

				if (response != null) {
					Message msg = new Message();
					msg.what = 6030;
					msg.obj = response;
					messageHandler.sendMessage(msg);
				}
			}
		}).onFailure(new JobCallback2() {
			@Override
			public void run(Job param) {
				// 数据请求失败
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						showHint("行情数据加载失败，正在重试...");
					}
				});
			}
		}).bindTo(this).setSessionLife(MarketSessionLife.COMM).setLoopPolicy(LoopJob.LOOP_POLICY).build().toJob().start();
	}

	/**
	 * 解析K线数据
	 */
	private KLineBar[] parseKLines(TypedDataMap[] histories, boolean isHistories, boolean isMinute) {
		// An empty or null reply returns the array already stored for that kind, so an empty reply
		// never wipes earlier bars.
		if (histories == null || histories.length < 1) {
			return isHistories ? historyData : dayData;
		}

		int n = histories.length;
		Logger3.e("SimilarKLineEntryActivity", "返回" + (isHistories ? "历史" : "当日") + "根数:" + n);
		if (n > 0) {

			List<KLineBar> results = new ArrayList<>();

			for (int i = 0; i < n; i++) {
				KLineBar kline = new KLineBar();
				// For history bars on a sub-day cycle, the time is passed through
				// DataFormatter.parseIntToYYMMDDHHMM. Other history times are read as long and
				// cast to int, and today's times are read directly as int.
				kline.time = (int) (isHistories ? (isMinute ? DataFormatter.parseIntToYYMMDDHHMM(histories[i].get(KlineRequest.TIME).intValue()) : histories[i].get(KlineRequest.TIME).longValue()) : histories[i].get(Protocol5091Keys.TIME).intValue());
				kline.open = isHistories ? histories[i].get(KlineRequest.OPEN) : histories[i].get(Protocol5091Keys.OPEN);
				kline.high = isHistories ? histories[i].get(KlineRequest.HIGH) : histories[i].get(Protocol5091Keys.HIGH);
				kline.low = isHistories ? histories[i].get(KlineRequest.LOW) : histories[i].get(Protocol5091Keys.LOW);
				kline.close = isHistories ? histories[i].get(KlineRequest.CLOSE) : histories[i].get(Protocol5091Keys.CLOSE);

				results.add(kline);
			}

			// Bars keep the order of the reply.
			return results.toArray(new KLineBar[0]);

		}

		return null;
	}

	/**
	 * K线数据合并
	 * @param d1 历史数据
	 * @param d2 当日数据
	 * @param cycle 相似K线的时间维度
	 * @return 合并的数据
	 */
	public static KLineBar[] mergeKLines(KLineBar[] d1, KLineBar[] d2, $KlineCycleType cycle) {
		// If either side is null, the other is returned as is; if both are null, the result is
		// null.
		if (d1 == null) {
			return d2;
		}
		
		if (d2 == null) {
			return d1;
		}
		
		int m = d2.length;
		int n1 = d1.length;
		
		// 目前只支持日K及以下Level
		if(cycle.toValue() > $KlineCycleType.DAY.toValue()) {
			return null;
		}

		// d2[0] is read below, so a non-null d2 must have at least one bar.
		int i = n1 - 1;
		
		// 找到历史数据中不晚于当日首条数据的位置
		while (i >= 0 && d1[i].time > d2[0].time) {
			i--;
		}
		
		if (i >= 0) {
			// With history times 1..5 and today's times 5,6: i=4 and a=1. The copy takes history
			// bars 1..4 and then 5,6 from today, 6 bars in all. If today starts at 6 instead, a=0
			// and all 5 history bars are kept, giving 7.
			int a = (d1[i].time == d2[0].time) ? 1 : 0;
			KLineBar[] merged_data = new KLineBar[m + i + (1 - a)];
			System.arraycopy(d1, 0, merged_data, 0, i + (1 - a));
			System.arraycopy(d2, 0, merged_data, i + (1 - a), d2.length);
			return merged_data;
		}
		
		// When every history bar is later than today's first bar, only history is returned.
		return d1;
	}

	public void refreshChart() {
        // View changes run on the UI thread via uiHandler. drawChart below runs at once on the
        // calling thread, before this runnable.
        uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Windows need as many bars as their size. For example, 75 bars enables 30 and 60,
				// while 90 and 120 stay dimmed at 0.5.
				if(similarData != null && similarData.length >= 30) {
					hintLayout.setVisibility(View.GONE);
					selectButton.setText("查看相似数据");
					cycleGroup.setEnabled(true);
					cycleGroup.setAlpha(1);
					radioCycle30.setEnabled(true);
					radioCycle60.setAlpha(0.5F);
					radioCycle90.setAlpha(0.5F);
					radioCycle120.setAlpha(0.5F);
					if(similarData.length >= 60) {
						radioCycle60.setEnabled(true);
						radioCycle60.setAlpha(1);
						if(similarData.length >= 90) {
							radioCycle90.setEnabled(true);
							radioCycle90.setAlpha(1);
							if(similarData.length >= 120) {
								radioCycle120.setEnabled(true);
								radioCycle120.setAlpha(1);
							}
						}
					}
					// Re-checks the button for the kept count, restoring 30 after resetState
					// cleared the group.
					selectCycleRadio(cycleCount);
				} else {
					// Under 30 bars, the main button becomes a search prompt. The individual
					// radios keep their enabled state.
					hintLayout.setVisibility(View.VISIBLE);
					selectButton.setText("搜索其他股票试试");
					cycleGroup.setEnabled(false);
					cycleGroup.setAlpha(0.5F);
				}
			}
		});
		drawChart();
	}

	/**
	 * 绘制图表
	 */
	private void drawChart() {
		// A new layer is built for each draw and placed in slot 0, replacing any hint layer.
		klineLayer = new KLineChart(1);
		if(similarData != null) {
			// The offset is the bar count clamped to 50..120: 45 bars gives 50, 80 gives 80 and
			// 200 gives 120.
			klineLayer.setRightOffset(Math.max(Math.min(120, similarData.length), 50));
			klineLayer.setPricePrecision(fuquanFlag);
			klineLayer.setPriceScale(requestDays);
			klineLayer.setStock(stock);
			// The chart receives its own array copy; the bars themselves are shared.
			klineLayer.setKlineData(similarData.clone());
		}
		// Set even when there is no data, so the empty chart still uses the chosen window.
		klineLayer.setVisibleCount(cycleCount);
		chartView.drawLayer(0, new ChartView.Layer[] { klineLayer });
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_stock_change) {
			Tracking.event("xskx.xzjm.qhgp", v).send();
			openStockSearch();
		} else if (i == R.id.btn_select) {
			Tracking.event("xskx.xzjm.ckxssj", v).send();

			// radioCycle30 is enabled only by refreshChart with at least 30 bars, so this check
			// stands for "not enough data".
			if (!radioCycle30.isEnabled()) {
				openStockSearch();
			} else if (stock != null) {
				// Passes the stock and the chosen window size (30, 60, 90 or 120) to the detail
				// screen.
				Intent intent = new Intent(this, SimilarKLineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("KEY_STOCK", stock);
				bundle.putInt("KEY_COUNT", cycleCount);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (i == R.id.rb_cycle30) {
			Tracking.event("xskx.xzjm.30jyr", (View) null).send();
		} else if (i == R.id.rb_cycle60) {
			Tracking.event("xskx.xzjm.60jyr", (View) null).send();
		} else if (i == R.id.rb_cycle90) {
			Tracking.event("xskx.xzjm.90jyr", (View) null).send();
		} else if (i == R.id.rb_cycle120) {
			Tracking.event("xskx.xzjm.120jyr", (View) null).send();
		}
	}
	
	private void openStockSearch() {
		// Limits the search to A-share stocks; the result comes back in onActivityResult with
		// searchRequestCode.
		Router.build("launcher", "searchStock")
			.withParam("searchTypeValue", StockTableSearchType.ONLY_A_STOCK.getTypeValue())
			.navigateForResult(this, searchRequestCode);
	}

	/**
	 * 请求结果Code
	 */
	int searchRequestCode = 999;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		// A result without a "stock" extra leaves the current stock and data untouched.
		if (requestCode == searchRequestCode) {
			Serializable serializable = data.getSerializableExtra("stock");
			if (serializable != null) {
				// Only state is swapped here. The onResume that follows rebinds the views and
				// requests both kinds of bars for the new stock.
				resetState();
				stock = (Stock) serializable;
			}
		}
	}

	private void selectCycleRadio(int count) {
		// When this checks a different button, the group's listener runs and calls refreshChart
		// again; counts other than the four sizes check nothing.
		switch (count) {
			case 30: {
				cycleGroup.check(radioCycle30.getId());
				break;
			}

			case 60: {
				cycleGroup.check(radioCycle60.getId());
				break;
			}

			case 90: {
				cycleGroup.check(radioCycle90.getId());
				break;
			}

			case 120: {
				cycleGroup.check(radioCycle120.getId());
				break;
			}

			default:
				break;
		}
	}
	
	/**
	 * 重置页面状态
	 */
	private void resetState() {
		if (cycleGroup != null) {
			cycleGroup.clearCheck();
		}

		// Leaves fuquanFlag, requestDays and historyPosition at their last values.
		cycleCount = 30;
		dayData = null;
		historyData = null;
		similarData = null;
		historyLoaded = false;
	}
	
	/**
	 * 显示提示信息
	 */
	private void showHint(String text) {
		// Uses the same layer slot as drawChart, so the text stays until the next draw.
		MessageLayer layer = new MessageLayer();
		layer.setText(text);
		chartView.drawLayer(0, new ChartView.Layer[] { layer });
	}
}
