package com.elveza.android.stockdetail.fragment.chart;

import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.policy.SocketPolicy;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028Fields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.sender.SocketSender;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Static price board. Each request stores its formatted results in boardData. Every reply is bound
 * to the stock that was current when the request was made, so switching stocks discards late
 * replies.
 */
public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener,BoardListener,BoardLayerListener.ChartLayerCallback {
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMddHHmm");
	private RelativeLayout containerLayout;
	private Stock stock;
	private ChartView chartView;
	private PriceBoardData boardData;
	private ChartLayer chartLayer;
	private OverlayLayer overlayLayer;
	private List<XinSanBanConfig.OCRelation> ocRelations;
	private RelatedStockBondConfig.RelatedStockBond relatedStockBond;
	private Calendar calendar = Calendar.getInstance();
	private boolean firstLoad;
	private boolean dataReady;

	// 设置匹配声明周期
	class StockMatchLife extends LoopJob.Life {
		// 在协议发出之前的Stock对象
		private final Stock initialStock;

		/**
		 * Captures the stock shown when the request is built, so a later reply can be compared
		 * against the stock shown when it arrives.
		 */
		public StockMatchLife() {
			super();
			initialStock = getStock();
		}

		@Override
		protected void onLoopStart(LoopJob job) {
		}

		/**
		 * A reply survives only if both the captured and the current stock exist and their
		 * market-qualified codes are equal. A null captured code, a null stock or a switch to
		 * another stock marks the job dead, so stale results never reach boardData.
		 */
		@Override
		public LoopJob.Life.State checkState(LoopJob job) {
			// 在协议发回来以后，获取最新的Stock对象
			Stock currStock = getStock();
			if (initialStock == null || currStock == null || initialStock.getStockCodeWithMarket() == null
					|| !initialStock.getStockCodeWithMarket().equals(currStock.getStockCodeWithMarket())) {
				return LoopJob.Life.State.STATE_DEAD;
			}
			return LoopJob.Life.State.STATE_ALIVE;
		}

		@Override
		protected void onLoopStop(LoopJob job) {
		}
	}

	/**
	 * Fills the trade price, pre-close and NAV maps, keyed by the requested code. Several codes
	 * can be requested in turn without overwriting each other.
	 */
	private void requestTradePrices(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.PRE_CLOSE,
				Protocol5056Fields.PRICE, Protocol5056Fields.DECIMAL, Protocol5056Fields.NAV });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);

		// The tag carries the code, so trade-price requests for different codes get different
		// tags. The CDR and KCB requests below use fixed tags.
		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-Z" + code)
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				long price = resultMap.get(Protocol5056Fields.PRICE);
				long pclose = resultMap.get(Protocol5056Fields.PRE_CLOSE);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);
				// A price of zero means nothing has traded yet, so the previous close is shown
				// instead. For example, price 0 with pre-close 1234 displays 1234 at the same
				// decimal scale.
				price = price == 0 ? pclose : price;
				boardData.tradePriceMap.put(code, DataFormatter.formatPrice(price, decimal));
				boardData.tradePreCloseMap.put(code, DataFormatter.formatPrice(pclose, decimal));

				// NAV is read as an Integer because it may be missing. Both null and 0 display a
				// dash rather than a formatted zero.
				Integer pnav = resultMap.get(Protocol5056Fields.NAV);
				boardData.tradeNavMap.put(code, pnav == null || pnav == 0 ?
						DataFormatter.SYMBOL_DASH : DataFormatter.formatPrice(pnav, decimal));
			}
		}).build().start();
	}



	/**
	 * The change ratio comes from the bond config, not from the reply. Only price and pre-close
	 * are taken from the server.
	 */
	private void requestCdrPrice(final RelatedStockBondConfig.RelatedStockBond bond) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, bond.code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.PRE_CLOSE,
				Protocol5056Fields.PRICE, Protocol5056Fields.DECIMAL });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);

		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-CDR")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				long price = resultMap.get(Protocol5056Fields.PRICE);
				long pclose = resultMap.get(Protocol5056Fields.PRE_CLOSE);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);

				price = price == 0 ? pclose : price;
				boardData.cdrPrice = DataFormatter.formatPrice(price, decimal);
				// Copied here so the ratio is set together with the CDR price it belongs to.
				boardData.cdrChgRatio = bond.chgRatio;
				boardData.cdrPreClose = DataFormatter.formatPrice(pclose, decimal);

				AppLog.log("PriceBoardStaticFragment", "AmendBoard CDR price:"+price);
			}
		}).build().start();
	}

	/**
	 * Same shape as the CDR request, but it writes the KCB fields and sends no change ratio.
	 */
	private void requestKcbPrice(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.PRE_CLOSE,
				Protocol5056Fields.PRICE, Protocol5056Fields.DECIMAL });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);

		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-KCB")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				long price = resultMap.get(Protocol5056Fields.PRICE);
				long pclose = resultMap.get(Protocol5056Fields.PRE_CLOSE);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);
				price = price == 0 ? pclose : price;
				boardData.kcbPrice = DataFormatter.formatPrice(price, decimal);
				boardData.kcbPreClose = DataFormatter.formatPrice(pclose, decimal);
				AppLog.log("PriceBoardStaticFragment", "AmendBoard KCB price:"+price);
			}
		}).build().start();
	}

	/**
	 * Updates offer price and volume on the relations whose offerCode matches. ocRelations must be
	 * set before this reply arrives.
	 */
	private void requestOfferPrices(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.OFFER_PRICE,
				Protocol5056Fields.OFFER_VOLUME, Protocol5056Fields.DECIMAL });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-SBOCR-" + code)
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				int price = resultMap.get(Protocol5056Fields.OFFER_PRICE);
				long volume = resultMap.get(Protocol5056Fields.OFFER_VOLUME);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);
				// Every matching relation is updated, not just the first, so duplicate offer codes
				// all get the same values.
				for(XinSanBanConfig.OCRelation sanban : ocRelations) {
					if(sanban.offerCode.equals(code)) {
						sanban.offerPrice = DataFormatter.formatPrice(price,
								decimal);
						sanban.offerVolume = DataFormatter.formatVolumn(volume);
					}
				}
				AppLog.log("PriceBoardStaticFragment", "AmendBoard SBOCR code: " + code + "price = " + price + "volume = " + volume);
			}
		}).build().start();
	}

	/**
	 * Unlike the other requests, this one loops forever with no timeout and no explicit policy.
	 * Only StockMatchLife ends it, once the stock changes.
	 */
	private void requestSanBanRelease(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, buildDetailProtocolArray());
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-SBRelease")
				.request(requestParams).asJob().owner(this).loop(LoopJob.LOOP_FOREVER)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				updateFxRelease(resultMap);
				AppLog.log("PriceBoardStaticFragment", "AmendBoard SanBanRelease code: " + code);
			}
		}).build().start();
	}

	/**
	 * Uses the outer-market policy and the 5512 protocol. Outer prices need a unit besides the
	 * decimal, so they go through formatOuterPrice.
	 */
	private void requestGdrPrice(final RelatedStockBondConfig.RelatedStockBond bond) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestParams.put(Protocol5512Fields.CODE, bond.code);
		requestParams.put(Protocol5512Fields.REQ_FIELDS, new SocketField[] { Protocol5512Fields.PRICE,
				Protocol5512Fields.PRE_CLOSE, Protocol5512Fields.DECIMAL, Protocol5512Fields.UNIT,Protocol5512Fields.TRADE_CURRENCY});
		SocketSender.create(new Protocol5512Fields(), "PriceBoardStaticFragment-P5512-GDR")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.OUTER)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5512Fields.RESULT);
				long price = resultMap.get(Protocol5512Fields.PRICE);
				long pclose = resultMap.get(Protocol5512Fields.PRE_CLOSE);
				short pcDecimal = resultMap.get(Protocol5512Fields.DECIMAL);
				short pcUnit = resultMap.get(Protocol5512Fields.UNIT);
				// Same zero fallback as the domestic requests: with no trade price, the previous
				// close stands in.
				price = price == 0 ? pclose : price;
				boardData.gdrChgRatio = bond.chgRatio;
				boardData.gdrPrice = DataFormatter.formatOuterPrice(price, pcDecimal, pcUnit);
				boardData.gdrPreClose = DataFormatter.formatOuterPrice(pclose, pcDecimal, pcUnit);

				AppLog.log("PriceBoardStaticFragment", "AmendBoard GDR price:"+price);

				// The trade currency from this reply drives a follow-up request. The currency
				// lookup therefore always happens after the GDR price has been stored.
				String bondCode = resultMap.get(Protocol5512Fields.TRADE_CURRENCY);
				requestTradeCurrency(bondCode);
			}
		}).build().start();
	}


	/**
	 * Mirrors the GDR request but writes the UK fields. It also chains the trade-currency request
	 * from its reply.
	 */
	private void requestUkPrice(String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestParams.put(Protocol5512Fields.CODE, code);
		requestParams.put(Protocol5512Fields.REQ_FIELDS, new SocketField[] { Protocol5512Fields.PRICE,
				Protocol5512Fields.PRE_CLOSE, Protocol5512Fields.DECIMAL, Protocol5512Fields.UNIT,Protocol5512Fields.TRADE_CURRENCY});
		SocketSender.create(new Protocol5512Fields(), "PriceBoardStaticFragment-P5512-UK")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.OUTER)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5512Fields.RESULT);
				long price = resultMap.get(Protocol5512Fields.PRICE);
				long pclose = resultMap.get(Protocol5512Fields.PRE_CLOSE);
				short pcDecimal = resultMap.get(Protocol5512Fields.DECIMAL);
				short pcUnit = resultMap.get(Protocol5512Fields.UNIT);
				price = price == 0 ? pclose : price;
				boardData.ukPrice = DataFormatter.formatOuterPrice(price, pcDecimal, pcUnit);
				boardData.ukPreClose = DataFormatter.formatOuterPrice(pclose, pcDecimal, pcUnit);

				AppLog.log("PriceBoardStaticFragment", "AmendBoard UK price:"+price);


				String bondCode = resultMap.get(Protocol5512Fields.TRADE_CURRENCY);
				requestTradeCurrency(bondCode);
			}
		}).build().start();
	}


	/**
	 * Asks for the related board of the current stock. stock must be non-null here, since its code
	 * is read when the request is built.
	 */
	private void loadRelatedBoards() {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5028Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
		requestParams.put(Protocol5028Fields.SORT_FIELD, (short) 0);
		requestParams.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
		requestParams.put(Protocol5028Fields.BEGIN_INDEX, (short) 0);
		// Only one row is requested, and only the first row is ever read.
		requestParams.put(Protocol5028Fields.COUNT, (short) 1);
		requestParams.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
		requestParams.put(Protocol5028Fields.REQ_FIELDS, new SocketField[]{
				Protocol5028Fields.BD_CODE, Protocol5028Fields.BD_NAME, Protocol5028Fields.BD_BUY_VALUE,
				Protocol5028Fields.BD_SELL_VALUE, Protocol5028Fields.BD_DECIMAL
		});
		requestParams.put(Protocol5028Fields.CODES, new String[] {
				stock.getStockCodeWithMarket()
		});

		SocketSender.create(new Protocol5028Fields(), "PriceBoardStaticFragment-P5028")
				.request(requestParams).asJob().owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {

			@Override
			@SuppressWarnings("unchecked")
			public void run(Job job) {
				DataMap response = job.getResponse();
				List<DataMap> result = response.get(Protocol5028Fields.RESULT_LIST);
				// An empty list leaves boardData unchanged and skips the refresh. This is the only
				// callback shown here that triggers a refresh.
				if (result.size() > 0) {
					String bdName = result.get(0).get(Protocol5028Fields.BD_NAME);
					String bdCode = result.get(0).get(Protocol5028Fields.BD_CODE);
					int buyValue = result.get(0).get(Protocol5028Fields.BD_BUY_VALUE);
					int sellValue = result.get(0).get(Protocol5028Fields.BD_SELL_VALUE);
					short decimal = result.get(0).get(Protocol5028Fields.BD_DECIMAL);

					boardData.bdName = bdName;
					boardData.bdCode = bdCode;
					AppLog.log("IFRelation","bdName = " + bdName + ", bdCode = " + bdCode);

					boardData.bdBuyValue = DataFormatter.formatPrice(buyValue, decimal);
					boardData.bdSellValue = DataFormatter.formatPrice(sellValue, decimal);
					// 刷新界面数据
					refresh();
				}
			}
		}).build().start();
	}
}
