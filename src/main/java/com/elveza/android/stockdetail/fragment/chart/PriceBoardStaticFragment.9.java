package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.http.HttpSender;
import com.elveza.android.sdk.net.http.protocol.fund.FundSnapshotProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.sender.SocketSender;
import com.elveza.android.sdk.net.socket.server.ServerRoute;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.BoardReleaseInfo;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.http.bean.FundSnapshotResponse;
import com.elveza.android.stockdetail.keys.BoardKeys;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.stockdetail.util.StockOptionUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.data.StockDataProvider;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Price board fragment. It fills PriceBoardData from polled fund and related-future quotes and
 * handles the board's click callbacks.
 */
public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener, BoardListener,
		PriceBoardLayer.Callback {
	private Stock stock;
	private ChartView chartView;
	private AuxBoardLayer tradeLayer;
	private OverlayLayer infoLayer;
	private ChartLayer priceLayer;
	private PriceBoardData boardData;
	private BoardReleaseInfo boardBean;

	/**
	 * Holds the RNGDD flag that loadRngddFlag sets.
	 */
	private boolean dataLoaded =false;

	/**
	 * 关联可转收，关联可转债，可交换债券 .. 等关联债券
	 */
	private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;

	/**
	 * 三板修订关联信息
	 */
	private List<XinSanBanConfig.OCRelation> ocRelations;

	private RelatedStockBondConfig.RelatedStockBond currentBond;

	private boolean animating;
	private boolean isSubscribed;

	private DataMap pendingParams;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
	private Calendar calendar = Calendar.getInstance();

	/**
	 * 基金实时净值
	 */
	private void requestFundSnapshot() {
		final String netCode = FundSnapshotResponse.getRequestCode();
		// Polls every 60 seconds and is owned by this fragment. The job name carries the request
		// code, so each code gets its own job.
		HttpSender.create(new FundSnapshotProtocol.Request(101, netCode),
				String.format("%s_otcfundsnapshot_%s", "PriceBoardStaticFragment", netCode)).loop()
				.interval(60L * 1000L).owner(this).life(new StockMatchLife())
				.onSuccess(new com.elveza.android.lib.job.JobCallback() {
					@Override
					public void run(com.elveza.android.lib.job.jobs.Job job) {
						FundSnapshotResponse resp = JsonUtil.fromJson(
								job.getResponse().get(FundSnapshotProtocol.RESULT), FundSnapshotResponse.class);
						if (resp == null) {
							return;
						}
						if (!resp.isSuccess()) {
							return;
						}
						String content = resp.getData();
						if (content == null) {
							return;
						}
						String[] items = content.split(",");
						// The snapshot must be exactly four comma-separated fields: price, date,
						// rate and an extra value. Any other count is logged and the board keeps
						// its previous values.
						if (items.length != 4) {
							AppLog.e("PriceBoardStaticFragment", "Fund real price error:" + content);
							return;
						}
						boardData.fundRealPrice = items[0];
						boardData.fundRealDate = items[1];
						// The server sends the rate as a bare number, so the percent sign is added
						// here. For example, "1.0230,d,0.52,x" gives a rate of "0.52%".
						boardData.fundRealRate = items[2]+"%";
						boardData.fundRealExtra = items[3];
						// Redraw only after all four fund fields are set, so the board never shows
						// a mix of old and new values.
						refreshAmendBoard();
					}
				}).build().start();
	}

	/**
	 * 请求指数的关联期货
	 */
	private void requestIndexRelatedFuture(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		final Stock stock = StockDataProvider.getInstance().getStock(code);
		if (stock == null) {
			return;
		}
		// The name is set before any price reply arrives, so the board can show the future's name
		// first.
		boardData.relatedFutureName = stock.getStockName();

		// Stocks on the Windows server use P5512 with a route chosen by AfterCloseSettings and
		// also ask for the display decimal. All other stocks use P5056 on the default route. Both
		// poll every 5 seconds.
		if (stock.isToWindowsServer()) {
			final DataMap request = new DataMap();
			request.put(P5512Protocol.CODE, code);
			request.put(P5512Protocol.REQUEST_FIELDS,
					new SocketField[] {
							P5512Protocol.PRICE_LATEST,
							P5512Protocol.PRICE_PRE_CLOSE,
							P5512Protocol.PRICE_PRE_SETTLE,
							P5512Protocol.PRICE_DECIMAL,
							P5512Protocol.DISPLAY_DECIMAL });
			request.put(NatureFields.PUSH_TYPE, PushType.REQUEST);

			SocketSender.create(new P5512Protocol(),
					"PriceBoardStaticFragment-P5512-IndexRelatedFuture").request(request).loop().interval(5000l).owner(this)
					.route(AfterCloseSettings.getServerRoute(stock))
					.life(new StockMatchLife()).onSuccess(new JobCallback() {
				@Override
				public void run(Job job) {
					DataMap reply = job.getResponse();
					handleIndexRelatedReply(stock, reply);
				}
			}).build().start();
		} else {
			final DataMap request = new DataMap();
			request.put(P5056Protocol.CODE, code);
			request.put(P5056Protocol.REQUEST_FIELDS,
					new SocketField[] {
							P5056Protocol.PRICE_LATEST,
							P5056Protocol.PRICE_PRE_CLOSE,
							P5056Protocol.PRICE_PRE_SETTLE,
							P5056Protocol.PRICE_DECIMAL });
			request.put(NatureFields.PUSH_TYPE, PushType.REQUEST);

			SocketSender.create(new P5056Protocol(),
					"PriceBoardStaticFragment-P5056-IndexRelatedFuture").request(request).loop().interval(5000l).owner(this)
					.route(ServerRoute.DEFAULT).life(new StockMatchLife())
					.onSuccess(new JobCallback() {
				@Override
				public void run(Job job) {
					DataMap reply = job.getResponse();
					handleIndexRelatedReply(stock, reply);
				}
			}).build().start();
		}
	}

	private void handleIndexRelatedReply(Stock stock, DataMap reply) {
		if (reply == null || stock == null) {
			return;
		}
		if (stock.isToWindowsServer()) {
			DataMap content = reply.get(P5512Protocol.RESPONSE_DATA);
			String requestCode = reply.get(P5512Protocol.CODE);
			// Replies whose code does not match this stock's code with market are dropped. This
			// keeps a reply for another request from overwriting the future's values.
			if (!stock.getStockCodeWithMarket().equals(requestCode)) {
				return;
			}
			long latestPrice = content.get(P5512Protocol.PRICE_LATEST).longValue();
			// Stocks that use yesterday's settle measure change against the previous settlement
			// instead of the previous close.
			long lastClose = content.get(stock.isUseYesterdaySettle() ? P5512Protocol.PRICE_PRE_SETTLE : P5512Protocol.PRICE_PRE_CLOSE).longValue();
			short dp = content.get(P5512Protocol.PRICE_DECIMAL).shortValue();
			short stockType = content.get(P5512Protocol.DISPLAY_DECIMAL).shortValue();
			// With no latest trade, the reference price is shown instead, so the delta and rate
			// read as zero change.
			if(latestPrice == 0) {
				latestPrice = lastClose;
			}
			boardData.relatedFuturePrice = DataFormatter.formatOuterPrice(latestPrice, dp, stockType);
			boardData.relatedFutureDelta = DataFormatter.formatBigDecimal(DataFormatter.formatDelta((int)latestPrice, (int)lastClose, dp, false), stockType);
			boardData.relatedFutureRate = DataFormatter.formatRate(latestPrice, lastClose);
			refreshAmendBoard();
		} else {
			DataMap content = reply.get(P5056Protocol.RESPONSE_DATA);
			String requestCode = reply.get(P5056Protocol.CODE);
			if (!stock.getStockCodeWithMarket().equals(requestCode)) {
				return;
			}
			long latestPrice = content.get(P5056Protocol.PRICE_LATEST).longValue();
			long lastClose = content.get(stock.isUseYesterdaySettle() ? P5056Protocol.PRICE_PRE_SETTLE : P5056Protocol.PRICE_PRE_CLOSE).longValue();
			short stockType = content.get(P5056Protocol.PRICE_DECIMAL).shortValue();
			if(latestPrice == 0) {
				latestPrice = lastClose;
			}
			boardData.relatedFuturePrice = DataFormatter.formatPrice(latestPrice, stockType);
			// P5056 has no separate display decimal, so the price decimal serves as both the value
			// scale and the display precision.
			boardData.relatedFutureDelta = DataFormatter.formatWithDecimal(latestPrice - lastClose, stockType, stockType);
			boardData.relatedFutureRate = DataFormatter.formatRate(latestPrice, lastClose);
			refreshAmendBoard();
		}
	}


	@Override
	public void onMoreClick(String type) {
		// Only act while the hosting activity exists and is not finishing. Of the more-click
		// types, only "查看更多" opens a page.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (TextUtils.equals(type, "查看更多")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), StockMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_STOCK", stock);
			// The anchor is a fragment class name, given as text, that the more page scrolls to.
			bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Parses with the default-locale percent format, so "12.5%" becomes 0.125. Text that cannot be
	 * parsed gives 0.
	 */
	private static BigDecimal parsePercent(String percent) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		try {
			Number number = nf.parse(percent);
			return parseDecimal(number.toString());
		} catch (ParseException e) {
		}
		return new BigDecimal(0);
	}

	/**
	 * Text that is not a valid decimal gives 0 instead of throwing.
	 */
	private static BigDecimal parseDecimal(String decimal) {
		try {
			return new BigDecimal(decimal);
		} catch (NumberFormatException e) {
		}
		return new BigDecimal(0);
	}

	@Override
	public void openMorePage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_STOCK", stock);
		bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
		intent.putExtras(bundle);
		startActivity(intent);
	}



	@Override
	public void openStockAt(int index) {
		String code = null;
		// For a stock option, the underlying stock is opened. Otherwise the index selects an entry
		// in the related bonds.
		if(StockOptionUtil.isStockOption(stock)) {
			code = StockOptionUtil.getUnderlyingCode(stock);
		} else if ((relatedBonds != null && index < relatedBonds.size()) || StockOptionUtil.isStockOption(stock)) {
			code = relatedBonds.get(index).code;
		}
		// Nothing opens when the code does not resolve to a known stock.
		Stock targetStock = StockDataProvider.getInstance().getStock(code);
		if (targetStock == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", targetStock);
		bundle.putBoolean("fromGuba", true);
		bundle.putBoolean("noclearcache", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void requestPriceSubscription(long timestamp) {
		// Packs the time-share parameters together with the requested timestamp. They are then
		// passed on through sendData under the time-share request key.
		DataMap params = new DataMap();
		params.put(BoardKeys.TIME, timestamp);
		params.put(BoardKeys.TIME_SHARE_TYPE, boardData.timeShareType);
		params.put(BoardKeys.TIME_SHARE_COUNT, boardData.timeShareCount);
		params.put(BoardKeys.STOCK, stock);
		params.put(BoardKeys.US_PRE_POST_PARAMS, boardData.usPrePostParams); //美股盘前盘后分时的请求参数
		DataMap data = new DataMap();
		data.put(BoardKeys.TIME_SHARE_REQUEST, params);
		sendData(data);
	}


	@Override
	public void showUsPrePostDialog(PriceBoardData.DisplayType type) {
		USPrePostDialogFragment usPrePostDialogFragment = new USPrePostDialogFragment();
		usPrePostDialogFragment.setData(stock,
				boardData.usPrePostState,  boardData.usPrePostParams, boardData.usPrePostDisplay);
		usPrePostDialogFragment.show(getFragmentManager(), "USPrePostDialog");
	}

	@Override
	public void openBoardStock() {
		// Needs a board stock code and a live activity.
		if (boardData == null
				|| TextUtils.isEmpty(boardData.boardStockCode)
				|| getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Built directly from the board's code and name, so the target does not need to be known
		// to StockDataProvider.
		Stock targetStock = new Stock(boardData.boardStockCode, boardData.boardStockName);
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", targetStock);
		bundle.putBoolean("fromGuba", true);
		bundle.putBoolean("noclearcache", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 点击三板修订区域
	 */
	@Override
	public void onSanbanAmendClick(int index) {
		// Any exception while handling the click is logged and ignored, so a tap here never
		// crashes the page.
		try {
			if (ocRelations == null) {
				return;
			}
			// Indexes past the end of the relation list are ignored.
			if (index < ocRelations.size()) {
				XinSanBanConfig.OCRelation oc = ocRelations.get(index);
				// "type_fx" entries show the release details dialog built from boardBean, and do
				// nothing while boardBean is null. Every other type opens the stock named by
				// offerCode.
				if (oc.offerType.equals("type_fx")) {
					if (boardBean != null) {
						View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sanban_release_info, null);
						AppCompatTextView tvCodeV = (AppCompatTextView) contentView.findViewById(R.id.tv_code_v);
						tvCodeV.setText(boardBean.code);
						AppCompatTextView tvParentCodeV = (AppCompatTextView) contentView.findViewById(R.id.tv_parent_code_v);
						tvParentCodeV.setText(boardBean.parentCode);
						AppCompatTextView tvNameV = (AppCompatTextView) contentView.findViewById(R.id.tv_name_v);
						tvNameV.setText(boardBean.name);
						AppCompatTextView tvStatusV = (AppCompatTextView) contentView.findViewById(R.id.tv_status_v);
						tvStatusV.setText(boardBean.status);
						AppCompatTextView tvPriceDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_price_down_v);
						tvPriceDownV.setText(boardBean.priceDown);
						AppCompatTextView tvPriceUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_price_up_v);
						tvPriceUpV.setText(boardBean.priceUp);
						AppCompatTextView tvDateV = (AppCompatTextView) contentView.findViewById(R.id.tv_date_v);
						tvDateV.setText(boardBean.date);
						AppCompatTextView tvEnquiryStartV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_start_v);
						tvEnquiryStartV.setText(boardBean.enquiryStart);
						AppCompatTextView tvEnquiryEndV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_end_v);
						tvEnquiryEndV.setText(boardBean.enquiryEnd);
						AppCompatTextView tvEnquiryDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_down_v);
						tvEnquiryDownV.setText(boardBean.enquiryDown);
						AppCompatTextView tvEnquiryUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_up_v);
						tvEnquiryUpV.setText(boardBean.enquiryUp);
						AppCompatTextView tvEnquiryVolumeDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_volume_down_v);
						tvEnquiryVolumeDownV.setText(boardBean.enquiryVolumeDown);
						AppCompatTextView tvEnquiryVolumeUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_volume_up_v);
						tvEnquiryVolumeUpV.setText(boardBean.enquiryVolumeUp);
						AppCompatTextView tvOfflineDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_offline_down_v);
						tvOfflineDownV.setText(boardBean.offlineDown);
						AppCompatTextView tvOfflineUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_offline_up_v);
						tvOfflineUpV.setText(boardBean.offlineUp);
						AlertDialog dialog = DialogUtil.createDialog(getActivity(), "发行详情",
								contentView, "确定", null, null, null);
						DialogUtil.showDialog(getActivity(), dialog);
						return;
					}
				} else {
					Stock targetStock = StockDataProvider.getInstance().getStock(oc.offerCode);
					Intent intent = new Intent();
					intent.setClass(getActivity(), StockActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("stock", targetStock);
					bundle.putBoolean("fromGuba", true);
					bundle.putBoolean("noclearcache", true);
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}
			}
		} catch (Exception e) {
			AppLog.e("PriceBoardStaticFragment", "clickSanBanAmendArea() catch error: " + e.getMessage());
			return;
		}

	}



	@Override
	public void openLinkedStock() {
		// Acts only when the board data marks a linked stock as present.
		if (boardData == null || !boardData.hasLinkedStock) {
			return;
		}
		Stock targetStock = StockDataProvider.getInstance().getStock(boardData.linkedStockCode);
		if (targetStock == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", targetStock);
		bundle.putBoolean("fromGuba", true);
		bundle.putBoolean("noclearcache", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	public PriceBoardData getBoardData() {
		return boardData;
	}

	/**
	 * 是否是RNGDD股票
	 */
	public void loadRngddFlag(){
		// The flag is read from the intent only when the intent's "stock" extra equals this
		// fragment's stock. Any failure, such as having no activity, leaves it false.
		try {
			if (stock.equals(getActivity().getIntent().getSerializableExtra("stock"))) {
				dataLoaded = getActivity().getIntent().getBooleanExtra("hasRNGDD",false);
			}
			else{
				dataLoaded = false;
			}
		} catch (Exception e) {
			AppLog.e("PriceBoardStaticFragment", e.getMessage());
			dataLoaded = false;
		}

	}

	/**
	 * Loop jobs take this life so that they stop polling once the fragment shows another stock.
	 * The job stays alive only while the current stock's code with market equals the one captured
	 * here.
	 */
	class StockMatchLife extends LoopJob.Life {
		/**
		 * Captured once, when the life object is built. Each request therefore stays bound to the
		 * stock that was showing when it started.
		 */
		private final Stock initialStock = getStock();

		@Override
		public LoopJob.Life.State getState(LoopJob job) {
			Stock stock = getStock();
			// A missing stock or code on either side counts as a change, so the job ends rather
			// than polling with nothing to compare.
			if (initialStock == null || stock == null
					|| initialStock.getStockCodeWithMarket() == null
					|| !initialStock.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
				return LoopJob.Life.State.STATE_DEAD;
			}
			return LoopJob.Life.State.STATE_ALIVE;
		}

		@Override
		protected void onStop(LoopJob job) {
		}

		@Override
		protected void onStart(LoopJob job) {
		}
	}

}
