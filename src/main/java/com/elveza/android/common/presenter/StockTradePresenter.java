/*
 * Drives a buy/sell order form: it validates input, picks which confirmation dialog to open, and
 * sends entrust, order-check, assets and order-query requests through TradeNetManager with itself
 * as the callback. Replies come back through setView(Processor), which dispatches on message id,
 * stores the account fields of the 2003 reply and hands results to the BuySellView held in
 * dialogs. Fields from the 2003 reply (tszqType, risk tips, split values, quantity) steer later
 * calls of submitOrder, isSupported and getMarketCode. A lock set by cancelOrder and cleared by
 * refresh makes the submit methods use the stored account and price. Subclasses supply
 * normalizeCode and initHolder.
 */
package com.elveza.android.common.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.elveza.android.common.view.BuySellView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.req.AbstractTradeReq;
import com.elveza.service.trade.req.stock.AssetsReq;
import com.elveza.service.trade.req.stock.EntrustPriceReq;
import com.elveza.service.trade.req.stock.EntrustReq;
import com.elveza.service.trade.req.stock.OrderCheckReq;
import com.elveza.service.trade.req.stock.QueryOrderReq;
import com.elveza.service.trade.response.stock.AccountInfoResponse;
import com.elveza.service.trade.response.stock.AssetsResponse;
import com.elveza.service.trade.response.stock.EntrustResponse;
import com.elveza.service.trade.response.stock.OrderStatusResponse;
import com.elveza.service.trade.response.stock.RevokeResponse;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票买卖部分，进行逻辑处理
 */
public abstract class StockTradePresenter extends AbstractTradePresenter implements OrderPresenter, HttpCallback {
	// 记录缓存的股票代码
	protected String lastStockCode;
	/*
	 * 用于填写买卖委托单的股票代码，用于数据封装到网络请求对象之前的缓存
	 */
	protected String stockCode;
	// 股东账号
	private String holderInfo;
	// 可用资金
	protected String availableFunds;
	// 市场类型
	protected String market;
	/**
	 * Set by submitOrderFull and used there to build the order-check request and its HK flag;
	 * clearSuggestions empties it.
	 */
	protected String exchangeCode;
	/**
	 * Starts as "0" and is overwritten by each 2003 reply; getMarketCode hands it out only when it
	 * parses as an int.
	 */
	private String quantity = "0";
	/**
	 * Filled from the 2003 reply and returned as is by getPriceType.
	 */
	private String extraInfo;
	/**
	 * 订单标识
	 */
	private String orderNumber;
	/**
	 * Filled from the 2003 reply and emptied by clearSuggestions.
	 */
	private String extraCode;

	/**
	 * Shown next to the converted code in showHolderInfo after a successful 2003 reply.
	 */
	private String holderLimit;
	/**
	 * 风险提示
	 */
	private String tszqType;

	/**
	 * When tszqType is "Z" and TradeUtils.isNotEmptyAndNotDash accepts this text, submitOrder
	 * shows it in the tszq risk dialog instead of submitting.
	 */
	private String tszqInfo;

	/**
	 * 风险提示
	 */
	private String riskBuyTips;
	/**
	 * Used with riskBuyTips: submitOrder opens the pre-buy risk dialog only when both pass
	 * TradeUtils.isNotEmptyAndNotDash.
	 */
	private String riskBuyContent;
	/**
	 * Passed through to the pre-buy risk dialog unchanged.
	 */
	private String riskBuyLimit;
	/**
	 * 分拆数量
	 */
	private String totalQuantity;

	/**
	 * The four split values come from the 2003 reply; isSupported compares totalQuantity and
	 * splitFlag against code to decide on the split dialog.
	 */
	private String splitMinQuantity;

	private String splitFlag;

	private String splitCount;
	/**
	 * Decides isEnabled through TradeRule.isBSTrade; that result controls whether a price is
	 * required and sent.
	 */
	protected EntrustTypeDict entrustType;
	/**
	 * 锁定状态
	 */
	protected boolean stockLocked;
	/**
	 * 锁定代码
	 */
	protected String lockedStockCode;
	/**
	 * 锁定股东
	 */
	protected String lockedAccount;
	/**
	 * 锁定价格
	 */
	protected String lockedPrice;
	/**
	 * 特殊股票
	 */
	protected boolean isSpecialStock;
	// 当前所需要操作的对象视图
	protected BuySellView dialogs;

	/**
	 * 请求数据的处理器
	 */
	protected ValueFormatter requestFormatter;

	/**
	 * initHolder is abstract and runs here, before any subclass field initializers, so overrides
	 * must not depend on subclass fields.
	 */
	public StockTradePresenter() {
		if (isTradeEnabled()) {
			TradeNetManager.getInstance().removeCallbackFromConnection(this);
		}
		initHolder("");
	}

	/**
	 * Checks run in a fixed order and the first match wins: code, price, quantity, then the tszq
	 * dialog, the pre-buy risk dialog, the split dialog, and only then the plain confirmation.
	 */
	@Override
	public void submitOrder(String stockCode,
							String price, String quantity) {
		if (checkNotEmpty(stockCode, R.string.trade_stockcode_noempty_message)) {
			return;
		}
		// A price is required only when isEnabled is true or the stock is special; otherwise an
		// empty price passes and later submits send "".
		if (TextUtils.isEmpty(price) && (isEnabled() || isSpecialStock)) {
			view.showErrorCode(getInputHintRes());
			return;
		}
		if (TextUtils.isEmpty(quantity)) {
			view.showErrorCode(R.string.trade_stocknum_noempty_message);
			return;
		}

		if ("Z".equals(tszqType) && TradeUtils.isNotEmptyAndNotDash(tszqInfo)) {
			TradeLog.logDebug(className, "openRiskTipsDialog,mTszqxx=" + tszqInfo);
			dialogs.showTszqRiskTips(tszqInfo, quantity, totalQuantity, splitMinQuantity, splitFlag, splitCount);
			return;
		} else if (TradeUtils.isNotEmptyAndNotDash(riskBuyTips) && TradeUtils.isNotEmptyAndNotDash(riskBuyContent)) {
			TradeLog.logDebug(className, "showPreBuyRiskDailog,mTsybt=" + riskBuyTips + ", mTsynr=" + riskBuyContent);
			dialogs.showPreBuyRisk(riskBuyTips, riskBuyContent, riskBuyLimit, quantity,
					totalQuantity, splitMinQuantity, splitFlag, splitCount);
			return;
		} else if (isSupported(quantity)) {
			TradeLog.logDebug(className,
					"showSplitOrderDailog,mZgsl=" + totalQuantity + ", mZdsl=" + splitMinQuantity + ", mKcdbz="
							+ splitFlag + ", mZdcdcs=" + splitCount);
			dialogs.showSplitOrder(totalQuantity, splitMinQuantity, splitFlag, splitCount);
		} else {
			dialogs.confirmSubmit();
		}
	}

	/**
	 * Returns true when the field is empty, after showing the message, so callers return on true.
	 */
	protected boolean checkNotEmpty(String field, @StringRes int messageRes) {
		if (TextUtils.isEmpty(field)) {
			view.showErrorCode(messageRes);
			return true;
		}
		return false;
	}

	@Override
	public boolean isTrading() {
		return TradeRule.hasFjjjAuthenticated(market);
	}

	@Override
	public String getAccountId() {
		// Pads holderInfo with TradeUtils.prefixLeadingZero and passes it to DecimalMath.setScale2
		// with 3; before a 2003 reply has filled holderInfo it returns "".
		if (!TextUtils.isEmpty(holderInfo)) {
			return DecimalMath.setScale2(TradeUtils.prefixLeadingZero(holderInfo), 3);
		}
		return "";
	}

	@Override
	public String getOrderStatus(@NonNull String number) {
		if (!TextUtils.isEmpty(holderInfo)) {
			return TradeUtils.formatToScale3(TradeUtils.prefixLeadingZero(holderInfo), number);
		} else {
			return "";
		}
	}

	/**
	 * 获取市场代码
	 */
	@Override
	public String getMarketCode() {
		// Returns the quantity field only when Integer.valueOf accepts it: "500" gives "500",
		// "1.5" or an empty value gives "0". Callers treat "0" as a separate case.
		if (!TextUtils.isEmpty(quantity)) {
			try {
				Integer.valueOf(quantity);
				return quantity;
			} catch (NumberFormatException e) {
				return "0";
			}
		}
		return "0";
	}

	/**
	 * 获取价格类型
	 */
	@Override
	public String getPriceType() {
		return extraInfo;
	}

	@Override
	public void setFormatter(ValueFormatter formatter) {
		this.requestFormatter = formatter;
	}

	@Override
	public void submitOrderWithPrice(String dialogtitle, String price,
									 String qunatity, String stockCode) {
		// Open dialogs are dismissed before the request is built.
		BuySellView buySellDialog = dialogs;
		buySellDialog.dismissAll();
		String scode = normalizeCode(stockCode);
		// A market kept from the 2003 reply wins; only an empty market is derived from
		// dialogtitle.
		market = TextUtils.isEmpty(market) ? TradeRule.getMarketWithCode(dialogtitle) : market;
		String holder = TradeRule.getStockHolderWithMarket(market);
		// Price is blanked unless isEnabled is true or the stock is special, matching the check in
		// submitOrder.
		price = isEnabled() || isSpecialStock ? price : "";
		AbstractTradeReq req;
		// The lock applies only when the locked code equals dialogtitle; then the locked account
		// and price replace market and holder. The last argument is 1 for codes starting with
		// "HK", else 0.
		if (stockLocked && lockedStockCode != null && lockedStockCode.equals(dialogtitle)) {
			req = new EntrustReq(scode, this.lockedAccount, this.lockedPrice, dialogtitle, price, qunatity,
					stockCode != null && stockCode.startsWith("HK") ? 1 : 0);
		} else {
			req = new EntrustReq(scode, market, holder, dialogtitle, price, qunatity,
					stockCode != null && stockCode.startsWith("HK") ? 1 : 0);
		}
		TradeRequest request = req.createPacket();
		TradeRequestTask task = new TradeRequestTask(request, 0, null, false);
		// When isTradeEnabled is false nothing is sent and no callback or dialog follows.
		if (isTradeEnabled()) {
			TradeNetManager.getInstance().sendPacket(task, false, this);
		}
	}

	@Override
	public void submitOrderDetailed(String tradeTitle, String price, String quantity, String stockCode, String entrustType) {
		String scode = normalizeCode(stockCode);
		market = TextUtils.isEmpty(market) ? TradeRule.getMarketWithCode(tradeTitle) : market;
		String holder = TradeRule.getStockHolderWithMarket(market);
		price = isEnabled() || isSpecialStock ? price : "";
		AbstractTradeReq req;
		if (stockLocked && lockedStockCode != null && lockedStockCode.equals(tradeTitle)) {
			req = new EntrustPriceReq(scode, this.lockedAccount, this.lockedPrice, tradeTitle, price, quantity, entrustType);
		} else {
			req = new EntrustPriceReq(scode, market, holder, tradeTitle, price, quantity, entrustType);
		}
		TradeRequest request = req.createPacket();
		TradeRequestTask task = new TradeRequestTask(request, 0, null, false);
		if (isTradeEnabled()) {
			TradeNetManager.getInstance().sendPacket(task, false, this);
		}
	}

	@Override
	public void refresh() {
		// Drops the lock so later submits use market and holder again; the locked values stay
		// stored but are ignored.
		stockLocked = false;
	}

	@Override
	public void cancelOrder(String orderNumber, String stockCode, String price) {
		// Stores the lock: orderNumber is what the submit methods compare with the title or code,
		// stockCode becomes the account and price the price used while locked.
		stockLocked = true;
		lockedStockCode = orderNumber;// 代码
		lockedAccount = stockCode;// 股东
		lockedPrice = price;// 价格
	}

	@Override
	public void submitOrderFull(String code, String holder, String price, String exchangeCode, String currentPrice,
								String prevClose) {
		if (TextUtils.isEmpty(code))
			return;
		stockCode = code;
		this.exchangeCode = exchangeCode;
		// Market is reset so the next submit derives it from the title, unless a 2003 reply fills
		// it first.
		market = "";
		// Special is decided from exchangeCode joined with the code; if either is null the stock
		// counts as not special.
		isSpecialStock = exchangeCode != null && stockCode != null
				&& StockMarketUtil.isPlainCodeAType23(exchangeCode.concat(stockCode), -1);
		String scode = normalizeCode(exchangeCode);
		// When not enabled and not special, the given price is replaced by prevClose or
		// currentPrice, as TradeRule.isShowYesterdayPrice decides; when enabled, a price that
		// TradeUtils.isPositiveNumber rejects, for example "0", ends the call with no request.
		if (!isEnabled()) {
			if (!isSpecialStock) {
				price = TradeRule.isShowYesterdayPrice(currentPrice) ? prevClose : currentPrice;
			}
		} else if (!TradeUtils.isPositiveNumber(price)) {
			return;
		}
		AbstractTradeReq req;
		// The locked account and price are appended only when the locked code equals this code.
		if (stockLocked && lockedStockCode != null && lockedStockCode.equals(code)) {
			req = new OrderCheckReq(code, this.exchangeCode, holder, scode, price,
					exchangeCode != null && exchangeCode.startsWith("HK") ? 1 : 0, this.lockedAccount, this.lockedPrice);
		} else {
			req = new OrderCheckReq(code, this.exchangeCode, holder, scode, price,
					exchangeCode != null && exchangeCode.startsWith("HK") ? 1 : 0);
		}
		TradeRequest request = req.createPacket();
		TradeRequestTask task = new TradeRequestTask(request, 0, null, true);
		if (isTradeEnabled()) {
			TradeNetManager.getInstance().sendPacket(task, false, this);
		}
	}

	protected abstract String normalizeCode(String exchangeCode);

	protected abstract void initHolder(String holder);

	@Override
	public void setEntrustType(EntrustTypeDict entrustType) {
		this.entrustType = entrustType;
	}

	/**
	 * The currency comes from the market field, not from the argument; the reply arrives as
	 * message 2001 and fills availableFunds.
	 */
	@Override
	public void queryOrder(String market) {
		AssetsReq req = new AssetsReq((short) 2001, TradeRule.marketToCurrency(this.market));
		TradeRequest tReq = req.createPacket();
		TradeRequestTask task = new TradeRequestTask(tReq, 0, null);
		if (isTradeEnabled()) {
			TradeNetManager.getInstance().sendPacket(task, false, this);
		}
	}

	@Override
	public void setView(BuySellView view) {
		dialogs = view;
	}

	/**
	 * Every send path checks this: the config manager is asked with the Base64 encoding of the
	 * device's secure Android ID bytes.
	 */
	protected boolean isTradeEnabled() {
		return TradeGlobalConfigManager.getInstance().isNativeTrade(
				CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()));
	}

	/**
	 * Dispatches each reply by message id; the 2003 and 2001 branches read parser.getMsgId() while
	 * the others read the header id.
	 */
	@Override
	public void setView(Processor processor) {
		if (processor instanceof TradeResponseParser) {
			TradeResponseParser parser = (TradeResponseParser) processor;
			TradeLog.logDebug(className, parser.getHeader().getmPkgSize() + ">>>>>>>"
					+ (int) parser.getHeader().getmMsgId());
			if (parser.getHeader().getmMsgId() == 0x7e1) {// 委托确认
				EntrustResponse res = new EntrustResponse(parser);
				TradeLog.logDebug(className, res.getMessage() + ">>>>>>>" + res.isSuccess());
				// On failure, an expired session wins over the limit retry; a positive limit count
				// shows the retry dialog, otherwise the plain message.
				if (res.isSuccess()) {
					dialogs.showEntrustSuccess(res.getEntrustNo(), res.getMessage());
				} else {
					if (!res.isSessionExpired()) {
						if (res.getLimitCount() > 0) {
							dialogs.showLimitRetry(res.getLimitTitle(), res.getLimitDetail(), res.getLimitMessage());
						} else {
							dialogs.showMessage(res.getMessage());
						}
					} else {
						dialogs.showSessionExpired();
					}
				}
			} else if (parser.getHeader().getmMsgId() == 0x7e4) {// 撤单确认
				RevokeResponse res = new RevokeResponse(parser);
				TradeLog.logDebug(className, res.getMessage() + ">>>>>>>" + res.isSuccess());
				// A failed revoke with an expired session shows nothing.
				if (res.isSuccess()) {
					// 撤单成功，传入撤单成功信息
					dialogs.showRevokeSuccess(res.getMessage(), res.getCount());
				} else {
					if (!res.isSessionExpired()) {
						if (res.getCount() > 0) {
							dialogs.showRevokeRetry(res.getMessage(), res.getCount());
						} else {
							dialogs.showMessage(res.getMessage());
						}
					}
				}
			} else if (parser.getMsgId() == 2003) {// 查询股东信息返回
				AccountInfoResponse res = new AccountInfoResponse(parser);
				TradeLog.logDebug(className, res.getMessage() + ">>>>>>>" + res.isSuccess());
				// 存储当前的数据
				market = res.getMarket();
				tszqType = res.getTszqType();
				tszqInfo = res.getTszqInfo();
				holderInfo = res.getHolderInfo();
				quantity = res.getQuantity();
				extraInfo = res.getExtraInfo();
				holderLimit = res.getHolderLimit();
				riskBuyTips = res.getRiskBuyTips();
				riskBuyContent = res.getRiskBuyContent();
				riskBuyLimit = res.getRiskBuyLimit();
				totalQuantity = res.getTotalQuantity();
				splitMinQuantity = res.getSplitMinQuantity();
				splitFlag = res.getSplitFlag();
				splitCount = res.getSplitCount();
				extraCode = res.getExtraCode();
				if (res.isSuccess()) {
					// Only a successful reply records lastStockCode and runs the code through
					// convertPrice; an empty result shows the holder info as nulls.
					lastStockCode = this.stockCode;
					code = convertPrice(res.getCode());
					if (!TextUtils.isEmpty(code)) {
						dialogs.showHolderInfo(code, holderLimit);
					} else {
						dialogs.showHolderInfo(null, null);
					}
				} else {
					// Only error code -1 shows the holder error; other failures show nothing.
					if (res.getErrorCode() == -1) {
						dialogs.showHolderError(null);
					}
				}
			} else if (parser.getMsgId() == 2001) {// 查询可用资金返回
				AssetsResponse res = new AssetsResponse(parser);
				if (res.isSuccess()) {
					// Only the first asset entry is used; its getKyzj value goes through
					// convertFunds before being shown. An empty or null list shows the assets
					// error.
					if (res.getAssetsList() != null && res.getAssetsList().size() > 0) {
						availableFunds = convertFunds(res.getAssetsList().get(0).getKyzj());
						dialogs.showAvailableFunds(availableFunds);
					} else {
						dialogs.showAssetsError(res.getMessage());
					}
				} else {
					dialogs.showAssetsError(res.getMessage());
				}
			} else if (parser.getHeader().getmMsgId() == 2019)
			{
				OrderStatusResponse orderResponse = new OrderStatusResponse(parser);
				// The order number is stored before the success check, so the error view also
				// receives it.
				orderNumber = orderResponse.getOrderNumber();
				if (orderResponse.isSuccess()) {
					dialogs.showOrderNumber(orderNumber);
				} else {
					dialogs.showOrderError(orderResponse.getMessage(), orderNumber);
				}
			}
		}
	}

	/**
	 * Hook for subclasses; here the funds text passes through unchanged.
	 */
	protected String convertFunds(String availableFunds) {
		return availableFunds;
	}

	/**
	 * Hook for subclasses; here the code passes through unchanged.
	 */
	protected String convertPrice(String code) {
		return code;
	}

	@Override
	public boolean setView(Packet2 packet) {
		// Accepts every packet without reading it.
		return true;
	}

	@Override
	public void onError(Exception exception, HttpHandler handler) {
		TradeLog.logError(className, "exception " + exception.getMessage());
		dialogs.showError(exception.getMessage());
	}

	@Override
	public void showSuggestions(String text) {
		// When getMarketCode is "0", the rate uses "100" and the amount gets null. Example: with
		// buyMax above etfMax and etfMax not "0", the exceed message is shown instead of buyMax.
		// Any exception is swallowed, so the view then gets nothing.
		try {
			String etfMax = "0".equals(getMarketCode()) ? requestFormatter.formatRate(code, 1, "100") : requestFormatter.formatRate(code, 1, getMarketCode());
			String buyMax = "0".equals(getMarketCode()) ? requestFormatter.formatAmount(text, null) : requestFormatter.formatAmount(text, getMarketCode());
			if (isLargerThan(buyMax, etfMax) && (!"0".equals(etfMax) || "0".equals(code))) {
				view.showTitleRes(getExceedMaxMessageRes());
				return;
			}
			view.showWarning(buyMax);
		} catch (Exception e) {
		}
	}

	@Override
	public void onKeywordChanged(String volume) {
		// Same market-code switch as showSuggestions, without the limit check.
		String buyMax = "0".equals(getMarketCode()) ? requestFormatter.formatQuantity(volume, null) : requestFormatter.formatQuantity(volume, getMarketCode());
		view.showWarning(buyMax);
	}

	@Override
	public void onQueryStock(String price, int scale) {
		boolean isPercent = false;
		// Enabled stocks use the plain price unit, special stocks the percent unit; when neither
		// applies, nothing is shown.
		if (isEnabled()) {
			String scaleDegree = "" + TradeUtils.getPriceUnit(scale, isPercent);
			price = requestFormatter.formatValue(price, scale, scaleDegree);
			view.showSuccess(price);
		} else if (isSpecialStock) {
			isPercent = true;
			String scaleDegree = "" + TradeUtils.getPriceUnit(scale, isPercent);
			price = requestFormatter.formatValue(price, scale, scaleDegree);
			view.showSuccess(price);
		}
	}

	@Override
	public void onSelectStock(String price, int scale) {
		// Same branching as onQueryStock, but formatting goes through formatPrice.
		if (isEnabled()) {
			boolean isPercent = false;
			String scaleDegree = "" + TradeUtils.getPriceUnit(scale, isPercent);
			price = requestFormatter.formatPrice(price, scale, scaleDegree);
			view.showSuccess(price);
		} else if (isSpecialStock) {
			boolean isPercent = true;
			String scaleDegree = "" + TradeUtils.getPriceUnit(scale, isPercent);
			price = requestFormatter.formatPrice(price, scale, scaleDegree);
			view.showSuccess(price);
		}
	}

	@Override
	public void setMarket(int direction) {
		// The direction goes straight to formatRate; a market code of "0" is replaced by "100" as
		// in showSuggestions.
		String etfMax = "0".equals(getMarketCode()) ? requestFormatter.formatRate(code, direction, "100") : requestFormatter.formatRate(code, direction, getMarketCode());
		view.showInfo(etfMax);
	}

	@Override
	public void clearSuggestions() {
		// Only stock-specific state is reset; market, holderInfo, quantity and the risk and split
		// fields keep their values until the next 2003 reply.
		code = "";
		tszqType = "";
		tszqInfo = "";
		exchangeCode = "";
		stockCode = "";
		extraCode = "";
		isSpecialStock = false;
		view.finishLoading();
	}

	@Override
	public void showStock(Stock stock) {
		// Null stocks and codes that StockMarketUtil.isPrefixCodeG accepts show nothing.
		if (stock == null) return;
		if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) return;
		view.showToastText(stock.getStockCodeWithMarket());
	}

	@Override
	public void hideKeyboard() {
		// With all callbacks of this presenter removed, replies to requests still in flight no
		// longer reach it.
		if (isTradeEnabled()) {
			// 移除不需要的callback
			TradeNetManager.getInstance().removeAllCallbacks(this);
		}
	}

	@Override
	public ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String typedString) {
		TradeLog.logDebug("stockquery result start..:", typedString);
		ArrayList<EditTextStockQueryNew.StockItem2> suggestions = new ArrayList<EditTextStockQueryNew.StockItem2>();
		List<StockDataBaseHelper.StockRecord> stockRecords = StockDataBaseHelper.getInstance().searchStocks(typedString);

		// A null or empty search result gives an empty, non-null list.
		if (stockRecords == null || stockRecords.size() <= 0) {
			return suggestions;
		}

		StockDataBaseHelper.StockRecord stock;
		EditTextStockQueryNew.StockItem2 item;
		String code;
		String name;
		String market;
		int recordSize = stockRecords.size();
		for (int i = 0; i < recordSize; i++) {
			stock = stockRecords.get(i);
			code = stock.code;
			name = stock.name;
			if (name != null) {
				// All whitespace inside the name is removed.
				name = name.replaceAll("\\s*", "");
			}

			// Records rejected by isTradableStock, or with no numeric code, are left out of the
			// list.
			if (!TradeUtils.isTradableStock(stock.market, stock.code)) {
				continue;
			}
			// The numeric code becomes the item's market.
			market = StockDataBaseHelper.getStockNumericCode(stock);
			TradeLog.logDebug("stockquery result..:" + stock.market, market + ">>>>>" + code + ">>>>" + name);
			if (market == null) {
				continue;
			}

			item = new EditTextStockQueryNew.StockItem2();
			item.code = code;
			item.option = stock.pinyin;
			item.name = name;
			item.type = StockDataBaseHelper.getMarketName(stock);
			item.market = market;
			suggestions.add(item);
		}
		return suggestions;
	}

	@Override
	public boolean isSupported(String quantity) {
		try {
			if (TradeUtils.isPositive(totalQuantity) && TradeUtils.isPositive(code) && TradeUtils.isPositive(quantity) && "1".equals(splitFlag)) {
				if (DecimalMath.compare(quantity, code) > 0 && DecimalMath.compare(totalQuantity, code) == 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	public boolean isEnabled() {
		return TradeRule.isBSTrade(entrustType);
	}

	@Override
	public void reset() {
		// Queries by the cached stockCode and market, with an empty third argument and 0.
		QueryOrderReq req = new QueryOrderReq(stockCode, market, "", 0);
		TradeRequest tReq = req.createPacket();
		TradeRequestTask task = new TradeRequestTask(tReq, 0, null);
		if (isTradeEnabled()) {
			TradeNetManager.getInstance().sendPacket(task, false, this);
		}
	}
}
