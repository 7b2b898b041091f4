package com.elveza.android.stockdetail.fragment.chart;
import android.text.TextUtils;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.P5502;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512;
import com.elveza.android.sdk.net.socket.sender.SocketSender;
import com.elveza.android.sdk.net.socket.server.ServerGroup;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Fills PriceBoardData from a P5512 quote and from side requests; each side request carries a
 * StockMatchLife, so its job is dropped once the shown stock changes.
 */
public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener, BoardListener,
		OverlayLayer.ChartLayerCallback {
	private AuxBoardLayer auxLayer;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
	private Calendar calendar = Calendar.getInstance();
	private boolean dataLoaded;

	private PriceBoardData boardData;

	private ChartLayer priceLayer;
	private Stock stock;
	private List<XinSanBanConfig.OCRelation> ocRelations;
	private RelatedStockBondConfig.RelatedStockBond selectedBond;
	private boolean isSubscribed;

	/**
	 * 利用Job的Life机制来管理Subscribe的生命周期，当stock变化的时候，之前的所有请求将被丢弃。
	 */
	class StockMatchLife extends LoopJob.Life {
		/**
		 * 记录life被创建的时候，stock的值。
		 */
		private final Stock initialStock = getStock();

		@Override
		public LoopJob.Life.State check(LoopJob job) {
			// The stock is re-read on every check; a null stock on either side counts as a change,
			// so a job created before any stock was set dies at its first check.
			final Stock currentStock = getStock();
			if (initialStock == null || currentStock == null || initialStock.getStockCodeWithMarket() == null
					|| !initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
				return LoopJob.Life.State.STATE_DEAD;
			}
			return LoopJob.Life.State.STATE_ALIVE;
		}

		@Override
		protected void onStart(LoopJob job) {
		}

		@Override
		protected void onStop(LoopJob job) {
		}
	}

	/**
	 * Copies one quote into boardData; hqxs and hqpz must already be set on boardData, since every
	 * price here is formatted with them.
	 */
	private void fillQuoteData(DataMap quote) {
		int hqxs = boardData.hqxs;
		int hqpz = boardData.hqpz;
		long zt = quote.get(P5512.PREV_CLOSE);
		long nowPrice = quote.get(P5512.NOW_PRICE);

		boardData.prevClose = String.valueOf(zt);
		boardData.change = String.valueOf(nowPrice - zt);

		long outSize = quote.get(P5512.OUTER_SIZE);
		long inSize = quote.get(P5512.INNER_SIZE);
		long tick = quote.get(P5512.TICK);
		boardData.innerSize = DataFormatter.formatVolumn(Math.abs(inSize));
		// The magnitude is formatted and the minus sign added back by hand, so a negative inner
		// size keeps its sign.
		if (inSize < 0) {
			boardData.innerSize = "-" + boardData.innerSize;
		}
		boardData.outerSize = DataFormatter.formatVolumn(outSize);
		boardData.tick = DataFormatter.formatOuterPrice(tick, hqxs, hqpz, stock.isWaiHui());

		// 外汇：最高最低价差（点）
		if (stock.isWaiHui()) {
			DataMap price = quote.get(P5512.PRICE_RANGE);
			long min_ = price.get(P5512.MIN_PRICE);
			long max_ = price.get(P5512.MAX_PRICE);
			// Range counted in units of the fourth decimal: hqxs=4, max 71250, min 71000 gives
			// 250*10000/10^4 = 250; with hqxs=2 the same raw gap of 250 gives 25000.
			long avg_ = (long) ((max_ - min_) * 10000L / Math.pow(10, hqxs));
			boardData.spread = avg_ + "";
		}

		Integer deal = quote.get(P5512.DEAL_COUNT);
		Integer buy = quote.get(P5512.BUY_COUNT);
		Integer sell = quote.get(P5512.SELL_COUNT);
		// If any of the three counts is missing, the previous counts stay as they were; zero deals
		// shows dashes instead of 0/0/0.
		if (buy != null && sell != null && deal != null) {
			if (deal == 0) {
				boardData.buyCount = DataFormatter.SYMBOL_DASH;
				boardData.sellCount = DataFormatter.SYMBOL_DASH;
				boardData.neutralCount = DataFormatter.SYMBOL_DASH;
			} else {
				boardData.buyCount = buy + "";
				boardData.sellCount = sell + "";
				// The subtraction runs before the string concatenation: 100 deals, 60 buys and 30
				// sells give "10".
				boardData.neutralCount = deal - buy - sell + "";
			}
		}

		// 换手率
		long liutonggu = quote.get(P5512.FLOAT_SHARES);
		long shicaishu = quote.get(P5512.TOTAL_SHARES);
		float totalshare;
		// The base and shareCount come from total shares for codes that usesTotalShares accepts,
		// otherwise from float shares.
		if (StockCategoryUtil.usesTotalShares(stock.getStockCodeWithMarket())) {
			totalshare = shicaishu * 1f;
			boardData.shareCount = shicaishu;
		} else {
			totalshare = liutonggu * 1f;
			boardData.shareCount = liutonggu;
		}
		boardData.turnoverRate = formatPercent(nowPrice, "0.00", totalshare);

		// 流通市值
		long liutongshizhi = quote.get(P5512.FLOAT_MARKET_VALUE);
		boardData.floatMarketValue = DataFormatter.FormatLiuTongShiZhi(liutongshizhi);

		// HIGH and both limit prices default to 0 when absent, so 0 is formatted rather than the
		// field being skipped.
		long high = quote.get(P5512.HIGH, (long) 0);
		boardData.high = DataFormatter.formatOuterPrice(high, hqxs, hqpz);

		long ztPrice = quote.get(P5512.LIMIT_UP_PRICE, (long) 0);
		long dtPrice = quote.get(P5512.LIMIT_DOWN_PRICE, (long) 0);

		// 获取停板价
		boardData.limitUpPrice = DataFormatter.formatOuterPrice(ztPrice, hqxs, hqpz);
		boardData.limitDownPrice = DataFormatter.formatOuterPrice(dtPrice, hqxs, hqpz);

		// 添加盘后成交
		DataMap tradeInfo = quote.get(P5512.AFTER_HOURS_TRADE);
		applyTradeInfo(tradeInfo);
	}

	/**
	 * Returns a dash when either input is zero, which also keeps the division away from a zero
	 * base; otherwise value*100/base, e.g. 5 over 1000 with "0.00" gives "0.50%".
	 */
	private String formatPercent(float nowPrice, String pattern, float totalshare) {
		if (totalshare == 0 || nowPrice == 0) {
			return DataFormatter.SYMBOL_DASH;
		} else {
			float huanshou = nowPrice * 100 / totalshare;
			return new DecimalFormat(pattern).format(huanshou) + "%";
		}
	}

	private void requestForexRates() {
		DataMap dm = new DataMap();
		dm.put(P5502.RESERVED, (short) 0);
		dm.put(P5502.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
		dm.put(P5502.FIELDS, new SocketField[] { P5501.NOW_PRICE, P5501.PREV_CLOSE, P5501.DECIMAL });
		dm.put(P5502.SORT_FIELD, 0);
		dm.put(P5502.START, 0);
		dm.put(P5502.SORT_TYPE, SortType.DESC);
		// Exactly two rows are expected; the callback reads row 0 as HKD and row 1 as USD, so the
		// reply order must match.
		dm.put(P5502.COUNT, 2);
		dm.put(P5502.CODES, new String[] { "CNYFOREX|HKDCNYI", "CNYFOREX|USDCNYI" });
		SocketSender.create(new P5502(), "PriceBoardStaticFragment-P5502").withData(dm).prepare().timeout(10000L).bindTo(this)
				.server(ServerGroup.FOREX).life(new StockMatchLife()).callback(new JobCallback() {
					@Override
					public void run(Job job) {
						List<DataMap> list = job.getResult().get(P5502.RESULT_LIST);
						// Any other row count leaves the four HKD and USD fields unchanged and
						// only logs.
						if (list.size() == 2) {
							// HKDCNY
							long now = list.get(0).get(P5501.NOW_PRICE);
							long zt = list.get(0).get(P5501.PREV_CLOSE);
							short pz = list.get(0).get(P5501.DECIMAL);
							boardData.hkdCnyPrevClose = DataFormatter.formatPrice(zt, pz);
							boardData.hkdCnyPrice = DataFormatter.formatPrice(now, pz);
							// USDCNY
							now = list.get(1).get(P5501.NOW_PRICE);
							zt = list.get(1).get(P5501.PREV_CLOSE);
							pz = list.get(1).get(P5501.DECIMAL);
							boardData.usdCnyPrevClose = DataFormatter.formatPrice(zt, pz);
							boardData.usdCnyPrice = DataFormatter.formatPrice(now, pz);
						} else {
							AppLog.e("PriceBoardStaticFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
						}
					}
				}).build().start();
	}

	/**
	 * After isSubscribed is set, later calls return early; the flag is set right after the job
	 * starts, not when a reply arrives, so a request that fails is not sent again from here.
	 */
	private void requestTradeCurrency(String tradeCurrency) {
		if (TextUtils.isEmpty(tradeCurrency) || isSubscribed) {
			return;
		}

		// A GBX currency is looked up through the GBP rate; isGbx keeps the fact that the quote
		// currency was GBX.
		boardData.isGbx = "GBX".equals(tradeCurrency.toUpperCase());
		if (boardData.isGbx) {
			tradeCurrency = "GBP";
		}

		AppLog.info("PriceBoardStaticFragment", "AmendBoard trade currency:" + tradeCurrency);

		// For example, "usd" becomes "CNYFOREX|USDCNYI".
		tradeCurrency = "CNYFOREX|" + tradeCurrency.toUpperCase() + "CNYI";
		DataMap dm = new DataMap();
		dm.put(P5501.CODE, tradeCurrency);
		dm.put(P5501.DATA_TYPE, DataType.Nothing);
		dm.put(P5501.FIELDS, new SocketField[] {
				P5501.NOW_PRICE,
				P5501.PREV_CLOSE,
				P5501.DECIMAL });
		dm.put(P5501.Option.TIME, (long) 0);
		dm.put(P5501.Option.EXTRA_FIELDS,
				new SocketField[] {});
		SocketSender.create(new P5501(), "PriceBoardStaticFragment-P5501-Exchange").withData(dm).prepare()
				.timeout(10000L).bindTo(this).server(ServerGroup.FOREX).life(new StockMatchLife()).callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5501.RESULT);
						long zt = map.get(P5501.PREV_CLOSE);
						long now = map.get(P5501.NOW_PRICE);
						short pz = map.get(P5501.DECIMAL);

						// A zero previous close falls back to the current price, so both shown
						// values are equal instead of the previous close showing 0.
						if (zt == 0)
							zt = now;

						boardData.exchangeRatePrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.exchangeRatePrice = DataFormatter.formatPrice(now, pz);

						AppLog.info("PriceBoardStaticFragment", "AmendBoard Exchange uk price:" + zt);
					}
				}).build().start();
		isSubscribed = true;
	}

	/**
	 * The A, B and H lookups share one pattern: a 5 s timeout, a reply ignored once the stock
	 * changes, and a zero previous close replaced by the current price.
	 */
	private void requestPricesA(String stockCodeWithMarketA) {
		DataMap dm = new DataMap();
		dm.put(P5056.CODE, stockCodeWithMarketA);
		dm.put(P5056.FIELDS, new SocketField[] {
				P5056.NOW_PRICE, P5056.PREV_CLOSE,
				P5056.DECIMAL });
		dm.put(Nature.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new P5056(), "PriceBoardStaticFragment-P5056-A").withData(dm).prepare()
				.timeout(5000L).bindTo(this).server(ServerGroup.AB_SHARE).life(new StockMatchLife())
				.callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5056.RESULT);
						long zt = map.get(P5056.PREV_CLOSE);
						long now = map.get(P5056.NOW_PRICE);
						short pz = map.get(P5056.DECIMAL);

						if (zt == 0)
							zt = now;

						boardData.aStockPrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.aStockPrice = DataFormatter.formatPrice(now, pz);
					}
				}).build().start();
	}

	private void requestPricesB(String stockCodeWithMarketB) {
		DataMap dm = new DataMap();
		dm.put(P5056.CODE, stockCodeWithMarketB);
		dm.put(P5056.FIELDS, new SocketField[] {
				P5056.NOW_PRICE, P5056.PREV_CLOSE,
				P5056.DECIMAL });
		dm.put(Nature.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new P5056(), "PriceBoardStaticFragment-P5056-B").withData(dm).prepare()
				.timeout(5000L).bindTo(this).server(ServerGroup.AB_SHARE).life(new StockMatchLife())
				.callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5056.RESULT);
						long zt = map.get(P5056.PREV_CLOSE);
						long now = map.get(P5056.NOW_PRICE);
						short pz = map.get(P5056.DECIMAL);

						if (zt == 0)
							zt = now;

						boardData.bStockPrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.bStockPrice = DataFormatter.formatPrice(now, pz);
					}
				}).build().start();
	}

	private void requestPricesH(String stockCodeWithMarketH) {
		DataMap dm = new DataMap();
		dm.put(P5501.CODE, stockCodeWithMarketH);
		dm.put(P5501.DATA_TYPE, DataType.Nothing);
		dm.put(P5501.FIELDS, new SocketField[] {
				P5501.NOW_PRICE,
				P5501.PREV_CLOSE,
				P5501.DECIMAL });
		dm.put(P5501.Option.TIME, (long) 0);
		dm.put(P5501.Option.EXTRA_FIELDS, new SocketField[] {});
		SocketSender.create(new P5501(), "PriceBoardStaticFragment-P5501-H").withData(dm).prepare().timeout(5000L).bindTo(this)
				.server(ServerGroup.H_SHARE).life(new StockMatchLife()).callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5501.RESULT);
						long zt = map.get(P5501.PREV_CLOSE);
						long now = map.get(P5501.NOW_PRICE);
						short pz = map.get(P5501.DECIMAL);

						if (zt == 0)
							zt = now;

						boardData.hStockPrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.hStockPrice = DataFormatter.formatPrice(now, pz);
					}
				}).build().start();
	}

}
