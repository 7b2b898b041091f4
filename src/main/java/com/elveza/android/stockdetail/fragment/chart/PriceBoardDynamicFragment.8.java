package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.http.HttpSender;
import com.elveza.android.sdk.net.http.protocol.fund.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.loop.QuoteLoops;
import com.elveza.android.sdk.net.socket.protocol.nature.SendReceiver;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028Fields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.sender.SocketSender;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.http.bean.FundSnapshotResponse;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PriceBoardDynamicFragment extends ChartFragment implements
		ChartDataListener, BoardListener, ChartLayer.ChartLayerCallback {
	/**
	 * Pattern yields ten digits: two-digit year, month, day, hour and minute. SimpleDateFormat
	 * keeps mutable state, so this shared instance should be used from one thread at a time.
	 */
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyMMddHHmm");
	/**
	 * Converted to pixels once, when the class loads.
	 */
	private static final int SIZE_115_DP = DensityUtil.dpToPx(115.0F);
	private Stock stock;
	private ChartView topChartView;
	private ChartView bottomChartView;

	private PriceBoardData boardData;
	private List<XinSanBanConfig.OCRelation> ocRelations;
	private RelatedStockBondConfig.RelatedStockBond relatedBond;
	private boolean dataChanged;
	private Calendar calendar = Calendar.getInstance();
	private boolean pendingRefresh;
	private boolean abHjActive;

	class DividerDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void onDrawOver(Canvas canvas, RecyclerView view, RecyclerView.State state) {
			int childCount = view.getChildCount();
			// Dividers start 10 dp from the left edge and run to the full width of the list.
			int left = DensityUtil.dpToPx(10.0F);
			int width = view.getWidth();
			// Color taken from the skin resource. With zero or one child, nothing is drawn.
			Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
			// one-pixel line under every child except the last
			for (int i = 0; i < childCount - 1; i++) {
				// Each divider is one pixel tall and sits directly under the child's bottom edge.
				divider.setBounds(left, view.getChildAt(i).getBottom(), width, view.getChildAt(i).getBottom() + 1);
				divider.draw(canvas);
			}
		}
	}

	class RequestTypeLife extends LoopJob.Life {
		private final P5101RequestType requestType;

		RequestTypeLife(P5101RequestType requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void onBegin(LoopJob loopJob) {

		}

		@Override
		protected void onEnd(LoopJob loopJob) {

		}

		@Override
		public State checkState(LoopJob loopJob) {
			// Identity comparison: the loop stays alive only while the fragment holds the same
			// request type captured here, and ends once it switches to another value.
			return requestType == PriceBoardDynamicFragment.this.requestType ? State.STATE_ALIVE : State.STATE_DEAD;
		}
	}

	class StockChangeLife extends LoopJob.Life {
		private final Stock stock;

		/**
		 * Captures the stock when the job is built, so each job is tied to the stock that was
		 * showing at that moment.
		 */
		StockChangeLife() {
			stock = getStock();
		}

		@Override
		protected void onBegin(LoopJob loopJob) {
			// do nothing
		}

		@Override
		protected void onEnd(LoopJob loopJob) {
			// do nothing
		}

		@Override
		public State checkState(LoopJob loopJob) {
			Stock currentStock = getStock();
			// The job dies if either stock is null, the captured code is null, or the codes
			// differ. Switching to another stock therefore stops loops started for the previous
			// one.
			if (stock != null && currentStock != null
					&& stock.getStockCodeWithMarket() != null
					&& stock.getStockCodeWithMarket().equals(
							currentStock.getStockCodeWithMarket())) {
				return State.STATE_ALIVE;
			} else {
				return State.STATE_DEAD;
			}
		}
	}

	/**
	 * 科创板数据处理
	 *
	 * @param stockCodeWithMarket
	 */
	private void amendKcbPrice(String stockCodeWithMarket) {
		DataMap requestData = new DataMap();
		requestData.put(Protocol5056Fields.CODE, stockCodeWithMarket);

		requestData.put(Protocol5056Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5056Fields.PRICE_AFTER_HOURS, Protocol5056Fields.PRICE_DAY_END, Protocol5056Fields.PRICE_DECIMAL
		});

		requestData.put(SendReceiver.PUSH_TYPE, PushType.REQUEST);
		// Quote requests here use a 5000 ms timeout and the domestic loop. StockChangeLife ends
		// them when the user moves to another stock.
		SocketSender.create(new Protocol5056Fields(), "PriceBoardDynamicFragment-P5056-KCB")
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.DOMESTIC)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap dataMap = job.getResult().get(Protocol5056Fields.RESPONSE_DATA);
						long priceDayEnd = dataMap.get(Protocol5056Fields.PRICE_DAY_END).longValue();
						long priceAfter = dataMap.get(Protocol5056Fields.PRICE_AFTER_HOURS).longValue();
						short priceDigit = dataMap.get(Protocol5056Fields.PRICE_DECIMAL).shortValue();

						// A zero day-end price falls back to the after-hours price, so both board
						// fields hold the same value in that case.
						if (priceDayEnd == 0) {
							priceDayEnd = priceAfter;
						}
						boardData.kcbDayEndPrice = DataFormatter.formatPrice(priceDayEnd, priceDigit);
						boardData.kcbAfterHoursPrice = DataFormatter.formatPrice(priceAfter, priceDigit);
						AppLog.debug("PriceBoardDynamicFragment",
								"AmendBoard KCB price:" + priceDayEnd);
					}
				}).build().start();
	}

	/**
	 * 股转板-要约报价-请求单代码的最新数据
	 *
	 * @param stockCodeWithMarket 要约代码
	 */
	private void amendOcrRelation(final String stockCodeWithMarket) {
		DataMap requestData = new DataMap();
		requestData.put(Protocol5056Fields.CODE, stockCodeWithMarket);
		requestData.put(Protocol5056Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5056Fields.OFFER_PRICE, Protocol5056Fields.OFFER_VOLUME, Protocol5056Fields.PRICE_DECIMAL
		});
		requestData.put(SendReceiver.PUSH_TYPE, PushType.REQUEST);
		// The offer code is part of the job name, so each code is sent under its own name.
		SocketSender.create(new Protocol5056Fields(), "PriceBoardDynamicFragment-P5056-SBOCR-" + stockCodeWithMarket)
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.DOMESTIC)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap dataMap = job.getResult().get(Protocol5056Fields.RESPONSE_DATA);
						int price = dataMap.get(Protocol5056Fields.OFFER_PRICE).intValue();
						long volume = dataMap.get(Protocol5056Fields.OFFER_VOLUME).longValue();
						short priceDigit = dataMap.get(Protocol5056Fields.PRICE_DECIMAL).shortValue();

						// 股转板-要约报价
						for (XinSanBanConfig.OCRelation ocRelation : ocRelations) {
							if (ocRelation.offerCode.equals(stockCodeWithMarket)) {
								ocRelation.offerPrice = DataFormatter.formatPrice(price, priceDigit);
								ocRelation.offerVolume = DataFormatter.formatVolumn(volume);
							}
						}
						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard SBOCR code: " + stockCodeWithMarket + "price = " + price + "volume = " + volume);
					}
				}).build().start();
	}

	/**
	 * 股转板-解禁明细
	 *
	 * @param stockCodeWithMarket
	 */
	private void requestSanBanRelease(final String stockCodeWithMarket) {
		DataMap requestData = new DataMap();
		requestData.put(Protocol5056Fields.CODE, stockCodeWithMarket);
		// The requested fields come from getSupplementTypes(), and the response is handed to
		// applyReleaseInfo() as a whole.
		requestData.put(Protocol5056Fields.REQUEST_FIELDS, getSupplementTypes());
		requestData.put(SendReceiver.PUSH_TYPE, PushType.REQUEST);
		// Unlike the other quote requests, this one sets no timeout and runs on the default loop.
		SocketSender.create(new Protocol5056Fields(), "PriceBoardDynamicFragment-P5056-SBRelease")
				.request(requestData).jobBuilder().bindTo(this)
				.loop(LoopJob.DEFAULT_LOOP)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap dataMap = job.getResult().get(Protocol5056Fields.RESPONSE_DATA);
						applyReleaseInfo(dataMap);
						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard SanBanRelease code: " + stockCodeWithMarket);
					}
				}).build().start();
	}

	/**
	 * 存托凭证行情请求
	 *
	 * @param info 与股票相关的存托凭证的 配置
	 */
	private void requestGdrQuote(final RelatedStockBondConfig.RelatedStockBond info) {
		DataMap requestData = new DataMap();
		requestData.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestData.put(Protocol5512Fields.CODE, info.code);
		requestData.put(Protocol5512Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5512Fields.PRICE_DAY_END, Protocol5512Fields.PRICE_AFTER_HOURS,
				Protocol5512Fields.PRICE_EXPONENT, Protocol5512Fields.MIN_PRICE_UNIT, Protocol5512Fields.CURRENCY
		});
		// Sent on the overseas loop. The currency in the reply is applied through
		// amendTradeCurrency().
		SocketSender.create(new Protocol5512Fields(), "PriceBoardDynamicFragment-P5512-GDR")
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.OVERSEAS)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap flashPriceData = job.getResult().get(Protocol5512Fields.RESPONSE_DATA);

						long priceDayEnd = flashPriceData.get(Protocol5512Fields.PRICE_DAY_END).longValue();
						long priceAfter = flashPriceData.get(Protocol5512Fields.PRICE_AFTER_HOURS).longValue();
						short exponent = flashPriceData.get(Protocol5512Fields.PRICE_EXPONENT).shortValue();
						short minPriceUnit = flashPriceData.get(Protocol5512Fields.MIN_PRICE_UNIT).shortValue();

						// Same fallback as the other price requests: a zero day-end price takes
						// the after-hours value.
						if (priceDayEnd == 0) {
							priceDayEnd = priceAfter;
						}

						// The change ratio comes from the related-bond config passed in, not from
						// this response.
						boardData.gdrChgRatio = info.chgRatio;
						boardData.gdrDayEndPrice = DataFormatter.formatOuterPrice(priceDayEnd, exponent, minPriceUnit);
						boardData.gdrAfterHoursPrice = DataFormatter.formatOuterPrice(priceAfter, exponent, minPriceUnit);
						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard GDR price:" + priceDayEnd);

						String currency = flashPriceData.get(Protocol5512Fields.CURRENCY);
						amendTradeCurrency(currency);
					}
				}).build().start();
	}

	/**
	 * UK 行情请求
	 *
	 * @param stockCodeWithMarket Stock.getStockCodeWithMarket()
	 */
	private void requestUkQuote(String stockCodeWithMarket) {
		DataMap requestData = new DataMap();
		requestData.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestData.put(Protocol5512Fields.CODE, stockCodeWithMarket);
		requestData.put(Protocol5512Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5512Fields.PRICE_DAY_END, Protocol5512Fields.PRICE_AFTER_HOURS,
				Protocol5512Fields.PRICE_EXPONENT, Protocol5512Fields.MIN_PRICE_UNIT, Protocol5512Fields.CURRENCY
		});
		// Same field set as the GDR request, but sent for the stock's own code.
		SocketSender.create(new Protocol5512Fields(), "PriceBoardDynamicFragment-P5512-UK")
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.OVERSEAS)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap flashPriceData = job.getResult().get(Protocol5512Fields.RESPONSE_DATA);

						long priceDayEnd = flashPriceData.get(Protocol5512Fields.PRICE_DAY_END).longValue();
						long priceAfter = flashPriceData.get(Protocol5512Fields.PRICE_AFTER_HOURS).longValue();
						short exponent = flashPriceData.get(Protocol5512Fields.PRICE_EXPONENT).shortValue();
						short minPriceUnit = flashPriceData.get(Protocol5512Fields.MIN_PRICE_UNIT).shortValue();
						// A zero day-end price is replaced by the after-hours price before
						// formatting.
						if (priceDayEnd == 0) {
							priceDayEnd = priceAfter;
						}

						boardData.ukDayEndPrice = DataFormatter.formatOuterPrice(priceDayEnd, exponent, minPriceUnit);
						boardData.ukAfterHoursPrice = DataFormatter.formatOuterPrice(priceAfter, exponent, minPriceUnit);

						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard UK price:" + priceDayEnd);

						String currency = flashPriceData.get(Protocol5512Fields.CURRENCY);
						amendTradeCurrency(currency);
					}
				}).build().start();
	}

	private void requestIfRelation() {
		DataMap dataMap = new DataMap();
		dataMap.put(Protocol5028Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
		dataMap.put(Protocol5028Fields.SORT_FIELD, (short) 0);
		dataMap.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
		dataMap.put(Protocol5028Fields.START_INDEX, (short) 0);
		dataMap.put(Protocol5028Fields.COUNT, (short) 1);
		dataMap.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
		dataMap.put(Protocol5028Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5028Fields.BD_CODE, Protocol5028Fields.BD_NAME, Protocol5028Fields.PRICE_A,
				Protocol5028Fields.PRICE_B, Protocol5028Fields.PRICE_DECIMAL
		});
		// Only the current stock's code is sent, so stock must be set before this is called.
		dataMap.put(Protocol5028Fields.CODES, new String[]{
				stock.getStockCodeWithMarket()
		});

		SocketSender.create(new Protocol5028Fields(),
				"PriceBoardDynamicFragment-P5028").request(dataMap).jobBuilder()
				.bindTo(PriceBoardDynamicFragment.this).loop(QuoteLoops.DOMESTIC)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {

					@Override
					public void run(Job job) {
						List<DataMap> board = job.getResult().get(Protocol5028Fields.RESULT_LIST);
						// Only one row is requested (start 0, count 1), so only the first entry is
						// read. An empty list changes nothing and skips the refresh.
						if (board.size() > 0) {

							String bdName = board.get(0).get(Protocol5028Fields.BD_NAME);
							String bdCode = board.get(0).get(Protocol5028Fields.BD_CODE);

							int aPrice = board.get(0).get(Protocol5028Fields.PRICE_A).intValue();
							int bPrice = board.get(0).get(Protocol5028Fields.PRICE_B).intValue();
							short digit = board.get(0).get(Protocol5028Fields.PRICE_DECIMAL).shortValue();

							boardData.bdName = bdName;
							boardData.bdCode = bdCode;

							AppLog.debug("IFRelation", "bdName = " + bdName
									+ ", bdCode = " + bdCode);
							boardData.bdPriceA = DataFormatter.formatPrice(aPrice, digit);
							boardData.bdPriceB = DataFormatter.formatPrice(bPrice, digit);

							refresh();
						}
					}
				}).build().start();
	}

	/**
	 * 场外基金实时价格
	 */
	private void requestFundRealPrice() {
		// Uses the request code, not the code with market, for both the request and the job name.
		String stockCode = stock.getRequestCode();
		// The job has a 60000 ms timeout and no loop is set on it. It still ends once the stock
		// changes.
		OtcFundProtocol.Request reqData = new OtcFundProtocol.Request(101, stockCode);
		HttpSender.create(reqData, String.format("%s_otcfundsnapshot_%s", "PriceBoardDynamicFragment", stockCode))
				.jobBuilder().timeout(60000L).bindTo(this)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						String regData = job.getResult().get(OtcFundProtocol.RESPONSE);
						FundSnapshotResponse response = JsonUtil.fromJson(regData, FundSnapshotResponse.class);
						// A body that fails to parse, or a response that is not successful, leaves
						// the board untouched without logging.
						if (response == null) {
							return;
						}
						if (response.isSuccess()) {
							String datas = response.getData();
							if (datas == null) {
								return;
							}
							String[] items = datas.split(",");
							// The data must split into exactly four comma-separated items: price,
							// change, change ratio and time. Any other count is logged and the
							// board is left unchanged.
							if (items.length != 4) {
								AppLog.error("PriceBoardDynamicFragment", "Fund real price error:" + datas);
								return;
							}

							boardData.fundRealPrice = items[0];
							boardData.fundRealChange = items[1];
							// The ratio arrives without a sign, so "0.82" is stored as "0.82%".
							boardData.fundRealChangeRatio = items[2] + "%";
							boardData.fundRealTime = items[3];

							refreshAmendBoard();
						}
					}
				})
				.build().start();
	}
}
